/*
 * Shows one post in full together with its list of comments or of the users who liked it. onCreate
 * reads the post id from the launching Intent, wires the buttons and calls loadData. loadData asks
 * LoadPostDetail for the post, and its listener passes the result to onDataLoadFinished.
 * onDataLoadFinished fills the post view and the two counters, keeps the result in postDetailObj
 * and shows the comments. The comment and like buttons then swap the rows in one shared
 * LinearLayout, and a successful comment from PostCommentActivity triggers a full reload.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Post.CommentObject;
import APILoader.Post.LikeObject;
import APILoader.Post.LoadPostDetail;
import APILoader.Post.PostDetails;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PostDetailsActivity extends AppCompatActivity {

    enum BUNDLE_TAG{POST_ID,USER_ID}
    class TAGS{public final static String TITLE = "title";}
    private Bundle bundle;
    private String TITLE;
    PostDetails postDetailObj;
    boolean isLiked = false;
    boolean isBookmarked = false;
    int likeCount;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String,Object>> likeList = new ArrayList<>();
    private ArrayList<HashMap<String,Object>> commentList = new ArrayList<>();
    int postId;
    static final int commentListItemLayout = R.layout.post_listitem_comment;
    TextView comment, like;
    LinearLayout commentLikeList;
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_detail_main);
        TITLE = getResources().getString(R.string.post_details_title);
        bundle = getIntent().getExtras();
        // The key is derived from the enum name, so POST_ID becomes "post_id", the same key
        // PostElementView.showPostDetail writes; Locale.ROOT keeps the lower-casing from changing
        // under locales with special casing rules.
        postId = bundle.getInt(BUNDLE_TAG.POST_ID.toString().toLowerCase(Locale.ROOT));
        comment = (TextView) findViewById(R.id.post_detail_comment);
        like = (TextView) findViewById(R.id.post_detail_like);
        commentLikeList = (LinearLayout) findViewById(R.id.post_detail_comment_like_list);
        inflater = LayoutInflater.from(this);
        // The action bar is set up before setListener, which looks up the custom back ImageView.
        loadActionBar();
        setListener();
        // loadData runs last, after the counters and list container have been looked up, because
        // its callback writes into them.
        loadData();
    }

    private void setListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves the three clickable views and tells them apart by view id.
                switch (v.getId()) {
                    case R.id.post_detail_button_comment:
                        showCommentList();
                        break;
                    case R.id.post_detail_button_like:
                        showLikeList();
                        break;
                    case R.id.action_bar_back:
                        onBackPressed();
                        break;
                }
            }
        };

        LinearLayout commentBtn = (LinearLayout) findViewById(R.id.post_detail_button_comment);
        LinearLayout likeBtn = (LinearLayout) findViewById(R.id.post_detail_button_like);
        ImageView backButton = (ImageView) findViewById(R.id.action_bar_back);
        commentBtn.setOnClickListener(listener);
        likeBtn.setOnClickListener(listener);
        backButton.setOnClickListener(listener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started activity ends without setting a result, so that case
        // counts as not commented.
        Boolean commented = data != null && data.getBooleanExtra("commented",false);

        if (commented) {
            Toast.makeText(PostDetailsActivity.this, getResources().getText(R.string.post_comment_success), Toast.LENGTH_SHORT).show();
            // A full reload refreshes the post, both counters and the comment list so the new
            // comment appears.
            loadData();
        }
    }

    private void loadData() {
        // A stored id of -1 means no user is saved; PostElementView treats -1 as logged out.
        int userId = SharedPreferencesManager.getInt(this, "userID", -1);

        LoadPostDetail.LoadPostDetailListener listener = new LoadPostDetail.LoadPostDetailListener() {
            @Override
            public void onLoadFinish(PostDetails obj) {
                onDataLoadFinished(obj);
            }
        };

        LoadPostDetail loadPostDetail = new LoadPostDetail();
        loadPostDetail.loadPost(userId, postId, listener);
    }

    public void onDataLoadFinished(PostDetails obj) {
        int userId = SharedPreferencesManager.getInt(this, "userID", -1);
        // R.id.main is found by its id, so its id is never -1 and PostElementView reuses it
        // instead of inflating, which is why a null inflater is passed.
        PostElementView.createView(null,obj.postObject,findViewById(R.id.main),(ViewGroup)findViewById(android.R.id.content),userId);
        comment.setText(Integer.toString(obj.commentCount));
        like.setText(Integer.toString(obj.likeCount));
        postDetailObj = obj;
        // After every load the comment list is shown, whichever list was open before.
        showCommentList();
    }

    private void showLikeList() {
        // Taps before the first load finishes do nothing, since there is no data to list yet.
        if (postDetailObj == null) {
            return;
        }
        // Clearing first keeps comment and like rows from stacking when the user switches between
        // lists.
        commentLikeList.removeAllViews();

        for (final LikeObject obj : postDetailObj.likeList) {
            commentLikeList.addView(PostLikeElementView.createView(inflater, obj,commentLikeList));
            // A divider follows every row, including the last one.
            addSplitter(commentLikeList);
        }
    }

    private void showCommentList() {
        if (postDetailObj == null) {
            return;
        }
        commentLikeList.removeAllViews();

        for (final CommentObject obj : postDetailObj.commentList) {
            commentLikeList.addView(PostCommentElementView.createView(inflater, obj, commentLikeList));
            addSplitter(commentLikeList);
        }
    }

    private void addSplitter(LinearLayout parent) {
        View view = new View(parent.getContext());
        view.setBackgroundColor(parent.getContext().getResources().getColor(R.color.light_gray));
        // The divider is full width and 1 dp tall, converted to pixels for the current screen
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DataConverter.convertDpToPixel(this, 1));
        view.setLayoutParams(params);
        parent.addView(view);

    }

    private void loadActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle,null);
        TextView tv = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        tv.setText(TITLE);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        // setDisplayOptions replaces all display flags, so only the custom title view remains
        // shown.
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout,params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // Hack to make content completely fill the action bar.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0,0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation is turned off in loadActionBar, so back taps normally come through the
            // custom back ImageView instead.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
