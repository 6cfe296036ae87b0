/*
 * Shows a user's profile screen with header details, tags, an interest list and two tabs: one
 * renders a work view and the other a paged feed of posts and votes. onCreate reads the logged-in
 * id from shared preferences and the target id from the intent, builds the action bar, binds
 * views, and then calls loadData, which fetches profile info asynchronously and hands it to
 * displayInfo to fill the header and register click handlers. Choosing the action tab creates a
 * UserPostLoader and a scroll listener. Reaching the bottom calls loadMore with the lasttime
 * cursor, and every load ends in loadListFinished, which appends only the new items. The edit
 * button opens settings on one's own page and toggles following on anyone else's.
 */
package com.welvito.sllin.moleculezfinancial.profile;

import APILoader.Command.UpdateProfileInfo;
import APILoader.DataHolder;
import APILoader.Post.LoadPost;
import APILoader.Post.PostObject;
import APILoader.Preload.SelfUserInfo;
import APILoader.Profile.LoadProfile;
import APILoader.Profile.ProfileInfo;
import APILoader.Profile.UserPostLoader;
import APILoader.SentimentObject;
import APILoader.UserInfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.post.PostElementView;
import com.welvito.sllin.moleculezfinancial.post.SentimentElementView;
import com.welvito.sllin.moleculezfinancial.profile.accountSetting.SettingActivity;
import com.welvito.sllin.moleculezfinancial.stock.StockCommentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Profile extends AppCompatActivity{

    static LoadPost.TYPE[] spinnerArray =
            new LoadPost.TYPE[]{LoadPost.TYPE.all,LoadPost.TYPE.vote, LoadPost.TYPE.market, LoadPost.TYPE.stock};
    UserInfo userInfo;
    /**
     * Id of the logged-in user, read from shared preferences; -1 when none is stored, which hides
     * the edit button and stops own-profile loading.
     */
    int userId;
    /**
     * Id of the profile being shown; Integer.MIN_VALUE when the extras omit it, and 0 when the
     * intent carries no extras at all.
     */
    int targetId;
    /**
     * True when the page is the viewer's own, either passed in the intent or forced when userId
     * equals targetId. It decides what the edit button does and which loader loadData uses.
     */
    boolean isMinePage = false;
    TextView workTab;
    TextView actionTab;
    TextView edit;
    TextView company;
    TextView intro;
    TextView name;
    TextView fans;
    TextView subscript;
    TextView monitoring;
    TextView loadingMore;
    ImageView profilePic;
    Spinner spinner;
    ProgressDialog dialog;
    RelativeLayout spinnerHolder;
    UserPostLoader userPostLoader;
    LinearLayout dataList;
    LinearLayout intereseHolder;
    LinearLayout subcribeLayout;
    ScrollView scrollView;
    /**
     * Follow state taken from the last displayInfo and flipped locally on each follow tap.
     */
    boolean isFollowed = false;
    /**
     * Timestamp of the last rendered feed item, used as the paging cursor. Empty means nothing has
     * been rendered yet, so loadListFinished clears the list first.
     */
    String lasttime = "";
    /**
     * Guards against duplicate page requests: loadMore clears it, and loadListFinished sets it
     * again only when the cursor moves.
     */
    boolean availableForLoadmore = true;
    /**
     * Kept so loadList can remove the previous listener before adding a new one, leaving one
     * active at a time.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_main);

        // Defaults to -1 when no id is stored, which is the value loadData tests before loading
        // the user's own info.
        userId= SharedPreferencesManager.getInt(this, "userID",-1);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            targetId = bundle.getInt("userId", Integer.MIN_VALUE);
            isMinePage = bundle.getBoolean("isMinePage",false);
            // A matching id makes the page one's own even if the caller passed false.
            if(userId == targetId) isMinePage = true;
        }


        // Must run before loadData, because it assigns edit, which displayInfo and addListener
        // use.
        loadActionBar();

        initView();

        loadData();

    }

    private void initView() {
        fans= findViewById(R.id.profile_fans);
        name = findViewById(R.id.profile_displayname);
        company = findViewById(R.id.profile_company);
        subscript = findViewById(R.id.profile_subscript);
        monitoring = findViewById(R.id.profile_monitoring);
        intro = findViewById(R.id.profile_intro);
        profilePic = findViewById(R.id.profile_pic);
        subcribeLayout = findViewById(R.id.profile_subscribe_layout);
        workTab = findViewById(R.id.profile_tab_work);
        actionTab = findViewById(R.id.profile_tab_action);
        intereseHolder = findViewById(R.id.profile_interest_holder);
        dataList = findViewById(R.id.profile_datalist);
        scrollView = findViewById(R.id.profile_scroll);
        loadingMore = findViewById(R.id.profile_loadingMore);

        spinnerHolder = ((RelativeLayout)findViewById(R.id.spinnerLayout));
        // Hidden from the start and hidden again whenever the work tab is chosen.
        spinnerHolder.setVisibility(View.GONE);


        // The work tab starts selected, so loadList does nothing and displayInfo renders the work
        // view until the action tab is chosen.
        workTab.setSelected(true);
    }


    /**
     * Runs only while the action tab is selected. It starts a fresh UserPostLoader, swaps in a new
     * scroll listener and requests the first page, whose result goes to loadListFinished.
     */
    public void loadList(int pos){
        if(!workTab.isSelected()) {
            dialog = ShowLoadingDialog.show(this, null);

            // A new loader on every call, so pages held by an earlier loader are dropped.
            userPostLoader = new UserPostLoader(userId, targetId);

            if(scrollListener != null) scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The listener stays attached after switching back to the work tab, and this
                    // check keeps it from loading feed pages there.
                    if(!workTab.isSelected()) {
                        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                        // A value of zero or less means the bottom of the last child is at or above
                        // the bottom edge of the visible area, so the user has reached the end of the
                        // content.
                        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                        // availableForLoadmore stays false while a request is pending, so repeated
                        // scroll events at the bottom start only one loadMore.
                        if (diff <= 0 && availableForLoadmore) {
                            loadingMore.setVisibility(View.VISIBLE);
                            loadMore();
                        }
                    }
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

            userPostLoader.loadPostWithTarget(new UserPostLoader.LoadingListener() {
                @Override
                public void onLoadingFinished() {
                    loadListFinished();
                }
            });
        }
    }

    /**
     * Shared completion handler for the first page and for each loadMore. It closes the loading
     * dialog only when one is open, since loadMore opens none.
     */
    public void loadListFinished(){
        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }

        ArrayList<Object> postList = userPostLoader.postObjects;

        // Starts as the current cursor, so an empty page or a page of only other types leaves it
        // unchanged.
        String postlistLastTime = lasttime;
        // An empty cursor means this is the first page, so any earlier rows are removed.
        if(lasttime.isEmpty()) {
            dataList.removeAllViews();
        }


        LayoutInflater inflater = LayoutInflater.from(this);
        // Colour preference passed through to sentiment rows; it defaults to 1 when unset.
        int isIncreaseRed = SharedPreferencesManager.getInt(this,"color",1);

        // The loader keeps every page, so only the items not yet shown are rendered: each shown
        // item is one row and one divider. An empty page adds nothing.
        for (int i = dataList.getChildCount()/2; i < postList.size(); i++) {
            Object item = postList.get(i);

            View newView = null;
            // Exact class match: subclasses of either type fall to the else branch and are
            // skipped.
            if(item.getClass().equals(SentimentObject.class)){
                newView = SentimentElementView.createView(inflater, (SentimentObject)item, null, dataList, false, true, isIncreaseRed);
                // Only the last item in the loader's list sets the new cursor. A vote date is
                // formatted as yyyy-MM-dd HH:mm:ss, while posts use their own stored time string.
                if(i == postList.size() -1) postlistLastTime = ((SentimentObject)item).getVoteDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

            }else if(item.getClass().equals(PostObject.class)){
                newView = PostElementView.createView(inflater,(PostObject)item, null,dataList,userId);
                if(i == postList.size() -1) postlistLastTime = ((PostObject)item).getPostTime();

            }else{
                continue;
            }

            dataList.addView(newView);
            dataList.addView(addDivider());
        }

        // The cursor moves and load-more is re-armed only when the last timestamp differs from the
        // previous one. A page that ends on the same time, or an empty page, leaves
        // availableForLoadmore false, so scrolling stops requesting more.
        if(lasttime.compareToIgnoreCase(postlistLastTime) != 0){
            lasttime = postlistLastTime;
            availableForLoadmore = true;
        }
        // Hides the footer after the first page and after later pages alike.
        loadingMore.setVisibility(View.GONE);
    }

    /**
     * Clears the guard before requesting, so scroll events during the request cannot start a
     * second one. It passes lasttime as the cursor and reuses the same loader, whose list keeps
     * earlier pages.
     */
    private void loadMore(){
        availableForLoadmore = false;
        loadingMore.setVisibility(View.VISIBLE);
        userPostLoader.loadPostWithTarget(lasttime, new UserPostLoader.LoadingListener() {
            @Override
            public void onLoadingFinished() {
                loadListFinished();
            }
        });
    }

    private View addDivider(){
        int grey = getResources().getColor(R.color.light_gray2);

        // Full width and 10dp tall, converted to pixels for this display; the ActionBar constant
        // is the MATCH_PARENT value inherited from ViewGroup.LayoutParams.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, DataConverter.convertDpToPixel(this,10));
        View view = new View(this);
        view.setLayoutParams(params);
        view.setBackgroundColor(grey);
        return view;
    }




    /**
     * Builds one click listener that dispatches on view id and attaches it. It is called from
     * every displayInfo, and setOnClickListener replaces the previous listener, so handlers do not
     * stack.
     */
    private void addListener(){
        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                switch(v.getId()){
                    case R.id.action_bar_edit:
                        // The same button edits settings on one's own page and follows or
                        // unfollows on anyone else's.
                        if(isMinePage)
                            editOnClick();
                        else
                            addToFollowOnClick();

                        break;

                    case R.id.profile_subscribe_layout:
                        Intent i = new Intent(Profile.this,ProfileSubscriberList.class);
                        // The logged-in id goes under the key intent.
                        i.putExtra("intent",userId);
                        startActivity(i);
                        break;

                    case R.id.profile_tab_work:workTabOnClick();break;
                    case R.id.profile_tab_action:actionTabOnClick();break;


                }


            }
        };

        workTab.setOnClickListener(listener);
        actionTab.setOnClickListener(listener);

        // Matches loadActionBar, which makes edit visible only for a positive userId.
        if(userId>0){
            edit.setOnClickListener(listener);
        }
        // Only on one's own page and only with at least one subscriber; on other pages the layout
        // gets no handler.
        if(isMinePage&&userInfo.profileInfo.subscript>0){
            subcribeLayout.setOnClickListener(listener);}


    }



    /**
     * Ignores taps on the tab that is already selected. The scroll listener stays registered, but
     * its workTab check keeps it idle.
     */
    private void workTabOnClick(){
        if(!workTab.isSelected()){
            workTab.setSelected(true);
            actionTab.setSelected(false);

            spinnerHolder.setVisibility(View.GONE);

            displayWorkList();
        }
    }

    /**
     * Selection must change before loadList, which returns early while the work tab is selected.
     * The list is cleared here so loadListFinished starts appending at index 0.
     */
    private void actionTabOnClick(){
        if(!actionTab.isSelected()){
            actionTab.setSelected(true);
            workTab.setSelected(false);

            dataList.removeAllViews();
            loadList(0);
        }
    }

    /**
     * Sends the state from before the tap, then flips it and updates the count and label at once
     * without waiting for the server; the toast appears only on success. Example: a user not yet
     * following, with 10 fans shown, taps; the request sends false, and the screen shows 11 fans
     * and the unfollow label.
     */
    private void addToFollowOnClick(){

        UpdateProfileInfo.followUser(userId, targetId, isFollowed, new UpdateProfileInfo.UpdateListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(Profile.this,R.string.portfolio_edit_success, Toast.LENGTH_SHORT).show();
            }
        });

        isFollowed = !isFollowed;

        if(isFollowed){
            userInfo.profileInfo.fans ++;
            edit.setText(R.string.profile_unfollow);
        }else{
            userInfo.profileInfo.fans --;
            edit.setText(R.string.profile_follow);
        }

        fans.setText(String.valueOf(userInfo.profileInfo.fans));
    }

    private void editOnClick(){

        Intent i = new Intent(Profile.this, SettingActivity.class);
        // Uses request code 0, which onActivityResult does not check.
        startActivityForResult(i,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the header is redrawn from the userInfo already held; nothing is fetched
        // again.
        switch(resultCode){
            case RESULT_OK:
                displayInfo();
                break;
        }
    }

    @Override
    public void finish() {
        // Every close through finish, including the back button and the home item, reports
        // RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * On one's own page it loads through SelfUserInfo and reads DataHolder.myInfo; with no stored
     * id nothing loads and the header stays empty. On other pages it loads through LoadProfile and
     * reads DataHolder.getUserInfo(targetId).
     */
    private void loadData(){
        if(isMinePage) {
            if (userId != -1) {
                final ProgressDialog dialog = ShowLoadingDialog.show(this, null);
                SelfUserInfo.loadUserInfo(userId, new SelfUserInfo.LoadingFinishListener() {
                    @Override
                    public void onLoadingFinished() {
                        dialog.dismiss();
                        userInfo = DataHolder.myInfo;

                        // displayInfo dereferences both, so it is skipped when either is missing;
                        // the dialog is closed first either way.
                        if (userInfo != null&&userInfo.profileInfo!=null) {
                            displayInfo();
                        }

                    }
                });
            }
        }else{
            final ProgressDialog dialog = ShowLoadingDialog.show(this,null);
            LoadProfile.load(userId, this.targetId, new LoadProfile.LoadProfileListener() {
                @Override
                public void onLoadingFinish() {
                    // The listener reads the result from DataHolder by target id rather than
                    // receiving it as an argument.
                    userInfo = DataHolder.getUserInfo(targetId);
                    displayInfo();
                    dialog.dismiss();
                }
            });

            // Checked right after the load starts: if userInfo already holds profile data here,
            // the screen is filled without waiting for the listener.
            if (userInfo != null && userInfo.profileInfo != null) {
                displayInfo();
                dialog.dismiss();
            }
        }

    }

    /**
     * Fills the header from userInfo and reattaches click handlers. It needs userInfo and its
     * profileInfo to be non-null, and edit already assigned by loadActionBar. The work list is
     * redrawn only while the work tab is selected, so an open feed is left as it is.
     */
    public void displayInfo(){
        addListener();

        ProfileInfo result = userInfo.profileInfo;
        // The server's follow state replaces any local toggle each time the header is redrawn.
        isFollowed = result.isFollowing;

        if(!isMinePage) {
            if (isFollowed) edit.setText(R.string.profile_unfollow);
            else edit.setText(R.string.profile_follow);
        }

        name.setText(userInfo.displayName);
        fans.setText(String.valueOf(result.fans));
        subscript.setText(String.valueOf(result.subscript));
        monitoring.setText(String.valueOf(result.monitoring));
        intro.setText(result.intro);

        // The company row is hidden when the name is null or empty.
        if(userInfo.companyNameChi!=null&&userInfo.companyNameChi.length()>0){company.setText(userInfo.companyNameChi);}
        else company.setVisibility(View.GONE);

        ImageView verifiedIcon = findViewById(R.id.verified_license);
        if(userInfo.isVerified) verifiedIcon.setVisibility(View.VISIBLE);
        else verifiedIcon.setVisibility(View.GONE);


        ArrayList<Integer> interestlist = userInfo.strengthCode;

        //add tag and interest list
        ImageHandler.download(profilePic, userInfo.profilePicUrl);
        displayInterestList(interestlist);
        displayTag();
        if(workTab.isSelected()) displayWorkList();


    }


    /**
     * Builds up to three tags: a licence tag when isLicenseUser is set, the level label followed
     * by the number, and either the expert label or a level name.
     */
    private void displayTag() {

        //create tag list
        ArrayList<String> displayTags = new ArrayList<>();
        if(userInfo.isLicenseUser == true)
            displayTags.add(getResources().getString(R.string.user_tag_licensed));
        displayTags.add(getResources().getString(R.string.user_tag_level) + userInfo.level);
        String[] levelName = getResources().getStringArray(R.array.level_list);
        // Level bands map to level_list indexes, so the array needs at least ten entries. Below 6
        // maps to 0, then bands of five run up to 40, 41 to 50 maps to 8, and 51 or more maps to
        // 9. Example: level 23 fails the check for under 21 and passes the check for under 26,
        // giving index 4.
        if(userInfo.isExpert()) displayTags.add(getResources().getString(R.string.verified_person));
        else if(userInfo.level<6) displayTags.add(levelName[0]);
        else if(userInfo.level<11)   displayTags.add(levelName[1]);
        else if(userInfo.level<16)   displayTags.add(levelName[2]);
        else if(userInfo.level<21) displayTags.add(levelName[3]);
        else if(userInfo.level<26)   displayTags.add(levelName[4]);
        else if(userInfo.level<31)   displayTags.add(levelName[5]);
        else if(userInfo.level<36)   displayTags.add(levelName[6]);
        else if(userInfo.level<41)   displayTags.add(levelName[7]);
        else if(userInfo.level<51)   displayTags.add(levelName[8]);
        else   displayTags.add(levelName[9]);

        //grab index
        ArrayList<TextView> tags = new ArrayList<>();
        // There are six tag views, and those past the built list are hidden. For example, a
        // licensed non-expert user fills three, and the last three are hidden.
        tags.add((TextView)findViewById(R.id.post_item_heading_tag1));
        tags.add((TextView)findViewById(R.id.post_item_heading_tag2));
        tags.add((TextView)findViewById(R.id.post_item_heading_tag3));
        tags.add((TextView)findViewById(R.id.post_item_heading_tag4));
        tags.add((TextView)findViewById(R.id.post_item_heading_tag5));
        tags.add((TextView)findViewById(R.id.post_item_heading_tag6));

        if(displayTags.size() > 3)
            findViewById(R.id.profile_tagLine2).setVisibility(View.VISIBLE);

        //fill into tag textview
        for(int i=0; i<tags.size(); i++)
            if(i >= displayTags.size())
                tags.get(i).setVisibility(View.GONE);
            else
                tags.get(i).setText(displayTags.get(i));
    }

    /**
     * Clears the holder first so repeated displayInfo calls do not duplicate rows. Each code is an
     * index into user_interest_fullList, so it must lie within that array.
     */
    private void displayInterestList(ArrayList<Integer> interestList){
        intereseHolder.removeAllViews();

        String[] interestArray = getResources().getStringArray(R.array.user_interest_fullList);

        for(int index: interestList){
            String text = interestArray[index];

            TextView t = new TextView(getBaseContext());
            t.setText(text);
            t.setTextColor(getResources().getColor(R.color.white));
            t.setTextSize(20);
            t.setBackgroundResource(R.color.gray);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding here are raw pixels, while the text size of 20 is in scaled
            // pixels.
            params.setMargins(0, 5, 0, 5);
            t.setLayoutParams(params);
            t.setPadding(5,5,5,5);

            // Picks the background by code band: 0 to 5, 6 to 10, 11 to 31, then anything higher.
            // For example, code 8 gets type2.
            if(index <=5)t.setBackgroundResource(R.color.interest_bg_type1);
            else if(index <=10)t.setBackgroundResource(R.color.interest_bg_type2);
            else if(index <=31)t.setBackgroundResource(R.color.interest_bg_type3);
            else t.setBackgroundResource(R.color.interest_bg_others);

            intereseHolder.addView(t);

        }

    }

    /**
     * Clears the list before handing the inflater, userInfo and the list to
     * ProfileWorkVIew.getView.
     */
    private void displayWorkList(){
        dataList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        ProfileWorkVIew.getView(inflater,this.userInfo,this.dataList);
    }


    /**
     * Replaces the action bar with a centred custom title and sets up the back, edit and new-post
     * buttons. Because edit is assigned here, this must run before anything that uses it.
     */
    private void loadActionBar(){
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_pagetitle,null);
        TextView title = (TextView)actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        title.setText(R.string.profile_title);

        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);


        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // Expects the custom view's parent to be the AppCompat Toolbar; zeroing its insets lets
        // the custom layout span the full width.
        Toolbar parent =(Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0,0);


        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageView newPost = (ImageView)findViewById(R.id.new_post_btn);
        edit = (TextView)findViewById(R.id.action_bar_edit);

        // INVISIBLE rather than GONE keeps the button's space in the layout when no user id is
        // stored.
        edit.setVisibility(userId>0?View.VISIBLE:View.INVISIBLE);



        if(isMinePage){
            newPost.setVisibility(View.VISIBLE);
            newPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Profile.this,StockCommentActivity.class);
                    startActivity(i);
                }
            });

        }else {
            ((RelativeLayout.LayoutParams)edit.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen, which through finish also reports RESULT_OK.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Only defers to the superclass, so nothing is refreshed when the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }
}
