/*
 * Shows one user's posts in a scrolling list under a header row whose height matches the parent's
 * flexible space, and loads those posts from the server one page at a time. onCreateView builds
 * the list with scrolling turned off. It then either fetches the signed-in user's first page, or,
 * for a logged-out viewer of their own tab, marks the adapter ready with no data. fetchPostData
 * queues the request, and a status-0 reply goes to updateAdapterData, which turns scrolling on,
 * appends the posts and stores the next-page hash. The scroll listener reads that hash to ask for
 * more, and the loading flag stops it from queuing another page while one is pending. Scroll
 * positions go out to the parent through updateFlexibleSpace and come back in through setScrollY.
 */
package com.welvito.co.stockflash.PersonalTab.Viewpager.Posts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.DataModel.FetchPosts;
import com.welvito.co.stockflash.PersonalTab.PersonalFragment;
import com.welvito.co.stockflash.Post.PostRecyclerViewAdapter;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.CustomLinearLayoutManager;
import com.welvito.co.stockflash.ToolUtil.CustomObservableRecyclerView;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalPagePostFragment extends FlexibleSpaceWithFragment<ObservableRecyclerView> implements
        View.OnClickListener {

    private View headerView;
    private CustomObservableRecyclerView recyclerView;
    private PostRecyclerViewAdapter postRecyclerViewAdapter;
    private PersonalPagePostFragmentListener personalPagePostFragmentListener;
    /**
     * These flags are written only in setUserVisibleHint. Only fragmentOnCreated is read, and only
     * there, to skip the reset branch until the tab has first been shown.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    /**
     * Next-page cursor taken from the last successful reply. It is null before any data arrives,
     * and a null cursor asks for the first page. A reply without posts leaves it unchanged.
     */
    private String mNextHash = null;
    private Boolean loading = false;
    /**
     * -1 means no user has been set yet. The tracking event reports 0 in that case.
     */
    private int targetUid = -1;
    /**
     * Added to every y in setScrollY, and reset to 0 when the tab is hidden.
     */
    private int currentScrollY = 0;
    private CustomLinearLayoutManager customLM;
    private PersonalFragment parentFragment;
    /**
     * Scratch holders that each setScrollY call overwrites. They carry no state between calls.
     */
    private View setScrollYView;
    private ObservableRecyclerView setScrollYRecyclerView;
    private View setScrollYFirstVisibleChild;
    private int setScrollYOffset;
    private int setScrollYPosition;
    private RecyclerView.LayoutManager setScrollYlm;
    /**
     * Written by the scroll listener on every scroll event, just before the load-more check.
     */
    private int currentTotalItemCount;
    private int lastVisibleItem;
    private int flexibleSpacePersonalHeight = 0;
    private boolean isShowingMyself = true;
    /**
     * With 1, a page is requested once the very last item is visible. For 20 items (positions 0 to
     * 19), the check 20 <= 19 + 1 first passes when position 19 shows.
     */
    private static final int VISIBLE_THRESHOLD = 1;

    //scroll to top for post
    public void scrollPostToTop(){
        // When the list is far down, it first jumps so that position 14 is in view. The smooth
        // scroll to position 0 then animates across about 14 rows instead of the whole list.
        if(recyclerView!=null) {
            if (customLM.findLastVisibleItemPosition() >= 14)
                recyclerView.scrollToPosition(14);
            customLM.smoothScrollToPosition(recyclerView,new RecyclerView.State(),0);
        }
    }

    /**
     * Before initView runs the adapter is null, so only the field changes, and initView then
     * overwrites it with the height from UITool.
     */
    public void updateFlexibleSpaceAndHeaderViewHeight(int flexibleSpacePersonalHeight){

        this.flexibleSpacePersonalHeight = flexibleSpacePersonalHeight;

        if(postRecyclerViewAdapter!=null)
            postRecyclerViewAdapter.updateHeaderViewHeight(this.flexibleSpacePersonalHeight);

    }

    /**
     * Clears the shown posts and requests the first page again, with a null hash, for whatever uid
     * was last stored. New posts are appended by updateAdapterData, so without clearData they
     * would follow the old ones.
     */
    public void updatePersonalPagePostList(){
        if(postRecyclerViewAdapter!=null)
            postRecyclerViewAdapter.clearData();

        fetchPostData(getTargetUid(),null);
    }


    /**
     * The host activity implements this. onAttach casts the context to it, so attaching to any
     * other activity throws ClassCastException.
     */
    public interface PersonalPagePostFragmentListener {
        void personalPagePostFragmentVisible();
    }

    public String getNextHash() {
        return mNextHash;
    }

    public void setNextHash(String mNextHash) {
        this.mNextHash = mNextHash;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout;
        layout = inflater.inflate(R.layout.personal_page_post_fragment, container, false);
        initView(layout);
        setupListener();
        // Only the own-profile cases load anything here. When another user is being shown, the
        // list stays empty with scrolling disabled until fetchPostData is called from outside.
        if(isShowingMyself()&& MyAccount.isLoginSuccess()&&MyAccount.getUID()!=-1){
            //for getting my posts
            setTargetUid(MyAccount.getUID());
            fetchPostData(getTargetUid(),null);
        }else if(isShowingMyself()&&!MyAccount.isLoginSuccess()){
            //if user is not login, show the onboarding page
            updateAdapterData(null);

        }

        return layout;

    }

    /**
     * Runs on the main thread from the network callback or from onCreateView. Data ready,
     * scrolling enabled and loading cleared are set in both branches, so even an empty reply
     * unlocks the list. Only a reply with a posts list changes the next hash.
     */
    private void updateAdapterData(FetchPosts.Posts data) {
        if(postRecyclerViewAdapter!=null) {
            postRecyclerViewAdapter.setDataReady(true);
            customLM.setScrollEnabled(true);
            loading = false;
            if (data != null && data.getPosts() != null) {
                setNextHash(data.getNext());
                postRecyclerViewAdapter.addItems(data.getPosts());
            } else {
                postRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setupListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A next page is requested only when all of these hold: the list holds more than 8
                // items, the last item is on screen, no request is pending, and the stored hash is
                // not the empty string.
                super.onScrolled(recyclerView, dx, dy);

                //get current total item count when scroll down
                currentTotalItemCount = customLM.getItemCount();
                //get last visible item when scroll down
                lastVisibleItem = customLM.findLastVisibleItemPosition();

                //need to check if list reach the bottom or not
                if (currentTotalItemCount > 8&&(currentTotalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD))&&!loading&&!getNextHash().equals("")) {
                    fetchPostData(getTargetUid(),getNextHash());
                    // This is set after the asynchronous call is queued, which blocks duplicate
                    // requests while scrolling continues. It is cleared by any reply or by
                    // onFailure.
                    loading = true;
                }

            }
        });

    }

    /**
     * Stores the uid first, so that later page loads from the scroll listener and the tracking
     * event use the same user. Each call builds a new callback. Status 0 fills the list, 99 shows
     * the maintenance dialog, and 97 or any other status is ignored.
     */
    public void fetchPostData(int uid, String mNextHash) {
        setTargetUid(uid);

        Callback<FetchPosts> mFetchPostResultCallBack = new Callback<FetchPosts>() {

            @Override
            public void onResponse(@NonNull Call<FetchPosts> call, @NonNull Response<FetchPosts> response) {
                // Cleared before the body check, so that a reply with no body or with any status
                // still lets scrolling request again.
                loading = false;
                if(response.body()== null)return;

                switch (response.body().getStatus()) {

                    case 0:
                        updateAdapterData(response.body().getData());
                        break;

                    case 97:
                        break;

                    case 99:
                        //show maintenance mode
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                        break;
                }

            }

            @Override
            public void onFailure(@NonNull Call<FetchPosts> call, @NonNull Throwable t) {
                loading = false;
            }
        };

        System.fetchUserPost(uid,mNextHash, mFetchPostResultCallBack);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        personalPagePostFragmentListener = (PersonalPagePostFragmentListener) context;
    }

    public void initView(View v) {

        // The header is inflated without a parent, so its height is set here explicitly. It uses
        // the visitor height when a logged-out user views their own tab, and the user height
        // otherwise.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);

        //for visitor background height
        if(!MyAccount.isLoginSuccess()&&isShowingMyself())
            flexibleSpacePersonalHeight = UITool.getVisitorFlexibleSpacePersonalHeight(getContext());
        else//for user background height
            flexibleSpacePersonalHeight = UITool.getUserFlexibleSpacePersonalHeight(getContext());

        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, flexibleSpacePersonalHeight));
        recyclerView = (CustomObservableRecyclerView) v.findViewById(R.id.scroll);

        // Pushes the list down by the status bar height so that its top is not drawn under the
        // status bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = UITool.getStatusBarHeight();
        recyclerView.setLayoutParams(layoutParams);

        customLM = new CustomLinearLayoutManager(getActivity());
        // Scrolling stays off until updateAdapterData turns it on after the first data, or after
        // the visitor case.
        customLM.setScrollEnabled(false);
        recyclerView.setLayoutManager(customLM);

        postRecyclerViewAdapter = new PostRecyclerViewAdapter(getContext(),headerView);
        recyclerView.setAdapter(postRecyclerViewAdapter);

        recyclerView.setTouchInterceptionViewGroup((ViewGroup) v.findViewById(R.id.personal_page_post_fragment_root));

        Bundle args = getArguments();
        // Restores a scroll position passed in the arguments. After layout, the header row is
        // shifted up by scrollY modulo the header height. For example, with scrollY 700 and height
        // 600, it moves up 100 px. The parent is told the full scrollY right away, and 0 when no
        // argument is given.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    int offset = scrollY % flexibleSpacePersonalHeight;
                    RecyclerView.LayoutManager lmz = recyclerView.getLayoutManager();
                    if (lmz != null && lmz instanceof LinearLayoutManager)
                        ((LinearLayoutManager) lmz).scrollToPositionWithOffset(0, -offset);

                }
            });
            updateFlexibleSpace(scrollY, v);
        } else
            updateFlexibleSpace(0, v);

        // Registers this fragment for scroll callbacks, so list scrolling reaches the base class
        // and, through updateFlexibleSpace, the parent.
        recyclerView.setScrollViewCallbacks(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab is visible and resumed, the host is notified and a tab change is logged
        // with tab_id 2. When it is visible before being resumed, only the flags change. When it
        // is hidden after having been shown, currentScrollY goes back to 0, so the next setScrollY
        // adds no leftover offset.
        if (isVisibleToUser && isResumed()) {
            personalPagePostFragmentListener.personalPagePostFragmentVisible();
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;
            if(getContext()!=null)
                TrackingHelper.saveEvent(getContext(),"user_tab_change",
                        "uid",(targetUid!=-1)?targetUid:0,
                        "tab_id",2);

        } else if (isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;

        } else if (fragmentOnCreated) {

            currentScrollY = 0;
            fragmentVisible = false;
            fragmentResume = false;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View scrollable) {

        // The parent must be a PersonalFragment, or the cast throws. With no parent, nothing is
        // reported.
        parentFragment = ((PersonalFragment) getParentFragment());
        if(parentFragment!=null) parentFragment.onScrollChanged(scrollY, (Scrollable) scrollable.findViewById(R.id.scroll));

    }

    @Override
    public void setScrollY(int y, int threshold) {
        // Turns a pixel offset into a row and an offset, using the first child's height as the row
        // height. For y 1000, threshold 500 and a child height of 400, this gives position 2 with
        // 200 px scrolled off. When y is at most the threshold, it stays on position 0 shifted by
        // y. The method returns quietly while the view or list is missing or the list has no
        // children.
        y += currentScrollY;
        setScrollYView = getView();
        if (setScrollYView == null)
            return;
        setScrollYRecyclerView = (ObservableRecyclerView) setScrollYView.findViewById(R.id.scroll);
        if (setScrollYRecyclerView == null)
            return;
        setScrollYFirstVisibleChild = setScrollYRecyclerView.getChildAt(0);
        if (setScrollYFirstVisibleChild != null) {
            setScrollYOffset = y;
            setScrollYPosition = 0;
            if (threshold < y) {
                int baseHeight = setScrollYFirstVisibleChild.getHeight();
                setScrollYPosition = y / baseHeight;
                setScrollYOffset = y % baseHeight;
            }
            setScrollYlm = setScrollYRecyclerView.getLayoutManager();
            if (setScrollYlm != null && setScrollYlm instanceof LinearLayoutManager)
                ((LinearLayoutManager) setScrollYlm).scrollToPositionWithOffset(setScrollYPosition, -setScrollYOffset);

        }
    }

    public int getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
    }

    public boolean isShowingMyself() {
        return isShowingMyself;
    }

    /**
     * onCreateView and initView read this flag, so it only affects the first load and the header
     * height if it is set before the view is created.
     */
    public void setShowingMyself(boolean showingMyself) {
        isShowingMyself = showingMyself;
    }
}
