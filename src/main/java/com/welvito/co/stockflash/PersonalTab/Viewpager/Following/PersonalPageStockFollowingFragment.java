/*
 * A pager tab fragment that lists followed stocks under a spacer header whose height tracks the
 * parent's flexible space. For the user's own list it reads stock details from the local database
 * and reloads them whenever the content provider's stockdetail URI changes. For another user,
 * setProfileData splits that user's followed codes into pages of ten, fetches the first page from
 * the server, and fetches each later page when the list is scrolled to its end. Scrolling flows
 * both ways: this list reports its scroll to the parent PersonalFragment through
 * updateFlexibleSpace, and the parent moves it back through setScrollY. setShowingMyself must be
 * called before the view is created, and setProfileData after it.
 */
package com.welvito.co.stockflash.PersonalTab.Viewpager.Following;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.welvito.co.stockflash.DataModel.StockCodeRecommendation;
import com.welvito.co.stockflash.DataModel.StockInfo;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.PersonalTab.PersonalFragment;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.CustomObservableRecyclerView;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.ListTool;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalPageStockFollowingFragment extends FlexibleSpaceWithFragment<ObservableRecyclerView> {
    /**
     * Taken from the host Context in onAttach and called each time this tab becomes visible while
     * resumed.
     */
    private PersonalPageStockFollowingFragmentListener personalPageStockFollowingFragmentListener;

    /**
     * Created only in own-list mode; stays null otherwise, which onDestroy checks before
     * unregistering.
     */
    private ContentObserverSubClass mContentObserverSubClass;

    /**
     * Pixel height of the header spacer, first set in initView; it is also the divisor when the
     * ARG_SCROLL_Y argument is restored.
     */
    private int flexibleSpacePersonalHeight = 0;

    private CustomObservableRecyclerView recyclerView;
    private View headerView;
    private LinearLayoutManager customLM;
    private PersonalPageStockFollowingRecyclerViewAdapter personalPageStockFollowingRecyclerViewAdapter;
    private PersonalFragment parentFragment;

    /**
     * True reads the list from the local database; false means another user's list, fetched page
     * by page.
     */
    private boolean showingMyself = true;
    /**
     * Stays -1 until setProfileData receives a non-null profile.
     */
    private int targetUid = -1;

    /**
     * Added to the amount passed to setScrollY; here it is only ever set, to 0, when the tab is
     * hidden.
     */
    private int currentScrollY = 0;

    /**
     * These record the last visibility state seen by setUserVisibleHint, and fragmentOnCreated
     * gates its hidden branch.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;

    /**
     * Handed to the adapter: replaced wholesale from the database in own-list mode, and grown by
     * appending each fetched page otherwise.
     */
    private List<StockInfo.Stock> stockInfoList = null;

    /**
     * Scratch values reused by each setScrollY call.
     */
    private int setScrollYOffset;
    private int setScrollYPosition;
    private View setScrollYView;
    private ObservableRecyclerView setScrollYRecyclerView;
    private RecyclerView.LayoutManager setScrollYlm ;
    private View setScrollYFirstVisibleChild ;

    //-- pagination
    private int currentTotalItemCount = 0; //--目前的item數量
    private int lastVisibleItem = 0; //--目前顯示的最後一個item位置
    private int VISIBLE_THRESHOLD = 1; //--如果剩餘item數量為此值的話，就進行下一頁抓取 / 若剩餘數量為 1 表示只在最後一個item時才進行下一頁抓取
    /**
     * Index into the chopped pages; 0 is fetched by setPagination, and the scroll listener
     * increments it before each further fetch.
     */
    private int pageNumber = 0; //--記錄目前在第幾頁
    private int totalPageNumber = 0; //--總頁數
    private boolean loadingMoreStock = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visible while resumed: notify the host and log a tab change, sending 0 as the uid when
        // no profile has been set.
        if (isVisibleToUser && isResumed()) {
            personalPageStockFollowingFragmentListener.personalPageStockFollowingFragmentVisible();
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;

            if (getContext() != null) {
                TrackingHelper.saveEvent(getContext(),
                        "user_tab_change",
                        "uid", (targetUid != -1 ? targetUid: 0),
                        "tab_id", 1);
            }
        }
        else if (isVisibleToUser) {
            // Visible but not yet resumed: only the flags change, with no listener call or event.
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        }
        else if (fragmentOnCreated) {
            // Hidden after having been shown: drop the accumulated offset so setScrollY starts
            // from the parent's value alone.
            currentScrollY = 0;
            fragmentVisible = false;
            fragmentResume = false;
        }
    }

    public interface PersonalPageStockFollowingFragmentListener {
        void personalPageStockFollowingFragmentVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the listener
        // interface.
        personalPageStockFollowingFragmentListener = (PersonalPageStockFollowingFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_page_following_fragment, container, false);
        initView(view);

        // Only the user's own list is read from the local database, so only then is the observer
        // registered, once per fragment. onDestroy unregisters it under the same condition.
        if (showingMyself && mContentObserverSubClass == null) {
            initContentObserver();
        }

        return view;
    }

    /**
     * Enqueues one request for the given page of codes; Retrofit delivers the callback later on
     * the main thread.
     */
    private void fetchDataFromServer(String[] stockCodeList) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<StockInfo> hotRankCall = apiService.getStockInfo(stockCodeList);
        hotRankCall.enqueue(new Callback<StockInfo>() {
            @Override
            public void onResponse(@NonNull Call<StockInfo> call, @NonNull Response<StockInfo> response) {
                // This check runs before the switch, so status 99 also steps the page back besides
                // showing the dialog.
                if (response.body() == null || response.body().getStatus() != 0) {
                    pageNumber--; //--失敗時退回頁數，讓下一次捲動重新抓取此頁
                    loadingMoreStock = false;
                }
                if (response.body() != null) {
                    // Status 0 is success and 99 is maintenance mode; any other status is ignored.
                    // After another status, an empty body or a network failure, the page number is
                    // stepped back and loadingMoreStock cleared, so the next scroll retries the page.
                    switch (response.body().getStatus()) {
                        case 0:
                            // A success with null data still clears the loading flag below without
                            // appending anything, so that page is skipped.
                            if (response.body().getData() != null) {
                                // Each fetched page is appended to the adapter's list.
                                addFollowingListDataForViewingOther(response.body().getData());
                            }
                            loadingMoreStock = false; //--重設讓下一次進行新的分頁抓取
                            break;

                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<StockInfo> call, @NonNull Throwable t) {
                // A network or parsing failure is logged under an older method name, then undone
                // the same way as a bad status.
                UITool.DebugLog("System", "fetchStockDetailListByStockCodeRankingListFromServer Throwable", t.toString());
                pageNumber--; //--失敗時退回頁數，讓下一次捲動重新抓取此頁
                loadingMoreStock = false;
            }
        });
    }

    private void initContentObserver() {
        if (getContext() == null) {
            return;
        }
        // notifyForDescendants is true, so changes to URIs beneath this path also reach the
        // observer.
        Uri uri = Uri.parse("content://" + getContext().getPackageName() + ".databasecontentprovider/stockdetail");

        // The Handler binds to the calling thread's looper, so onChange runs on the main thread
        // and may update the adapter.
        mContentObserverSubClass = new ContentObserverSubClass(new Handler());
        getContext().getContentResolver().registerContentObserver(uri, true, mContentObserverSubClass);
    }


    @Override
    public void onDestroy() {
        // Mirrors the registration condition in onCreateView.
        if (showingMyself) {
            if (getContext() != null && mContentObserverSubClass != null) {
                getContext().getContentResolver().unregisterContentObserver(mContentObserverSubClass);
            }
        }

        super.onDestroy();
    }

    /**
     * onCreateView reads this flag to choose the data source and whether to register the observer.
     */
    public void setShowingMyself(boolean showingMyself) {
        this.showingMyself = showingMyself;
    }

    public void setProfileData(User.Profile profileData) {
        // A null profile resets targetUid to -1 and loads nothing.
        targetUid = profileData != null? profileData.getUid():-1;
        if (profileData == null) {
            return;
        }

        // The converted array is only tested for emptiness; paging works on the StockCode objects
        // themselves.
        String[] stockCodeList = com.welvito.co.stockflash.ToolUtil.Global.System.profileStockCodeObjectListToStringArray(profileData.getFollowingStock());

        if (stockCodeList != null && stockCodeList.length > 0) {
            //-- Load by pagination
            setPagination(profileData.getFollowingStock());
        }

    }

    private void setPagination(List<StockCodeRecommendation.StockCode> followingStock) {
        UITool.DebugLog("PersonalPageStockFollowingFragment", "followingStock.size ", String.valueOf(followingStock.size()));

        // Example: 25 followed codes give pages of 10, 10 and 5, so totalPageNumber is 3.
        final List<List<StockCodeRecommendation.StockCode>> totalList = ListTool.chopped(followingStock, 10); //--將取得的股票代號陣列以每10個為一頁進行分組

        totalPageNumber = totalList.size(); //--紀錄總頁數

        UITool.DebugLog("PersonalPageStockFollowingFragment", "setPagination ", String.valueOf(totalPageNumber));
        // Without a view the page count is kept, but no listener is added and no page is fetched.
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentTotalItemCount = customLM.getItemCount(); //--取得目前的item數量
                UITool.DebugLog("PersonalPageStockFollowingFragment", "currentTotalItemCount ", String.valueOf(currentTotalItemCount));

                lastVisibleItem = customLM.findLastVisibleItemPosition(); //--取得最後一個顯示的item位置
                UITool.DebugLog("PersonalPageStockFollowingFragment", "lastVisibleItem ", String.valueOf(lastVisibleItem));
                // Example: with 11 items and the last visible position at 10, 11 <= 10 + 1 holds
                // and the next page is requested.
                if (!loadingMoreStock && currentTotalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) { //--當前處於停止狀態，且剩餘數量少於指定值的話就繼續抓取
                    pageNumber++; //--紀錄頁數+1
                    // Past the last page no request is made and the flag stays false, so each
                    // later scroll at the end only increments pageNumber again.
                    if (pageNumber < totalPageNumber) { //--如果下一頁在總頁數內的話，就進行下一頁的抓取
                        fetchDataFromServer(com.welvito.co.stockflash.ToolUtil.Global.System.profileStockCodeObjectListToStringArray(totalList.get(pageNumber)));
                        // Set right after enqueuing; the response runs later on the main thread,
                        // so this is in place before the callback clears it.
                        loadingMoreStock = true;
                    }
                }
            }
        });
        // Fetches the page at the current pageNumber, which is 0 on a first call.
        fetchDataFromServer(com.welvito.co.stockflash.ToolUtil.Global.System.profileStockCodeObjectListToStringArray(totalList.get(pageNumber))); //--進行首頁抓取
    }

    public void scrollStockFollowingListToTop() {
        if (recyclerView != null) {
            // Smooth-scrolls to position 0, passing a new empty State.
            customLM.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
        }
    }

    /**
     * Before initView creates the adapter, only the stored height changes.
     */
    public void updateFlexibleSpaceAndHeaderViewHeight(int personalFragmentFlexibleSpaceHeight) {
        this.flexibleSpacePersonalHeight = personalFragmentFlexibleSpaceHeight;

        if (personalPageStockFollowingRecyclerViewAdapter != null) {
            personalPageStockFollowingRecyclerViewAdapter.updateHeaderViewHeight(this.flexibleSpacePersonalHeight);
        }
    }

    public void updateFollowingListData() {
        if (getContext() == null) {
            return;
        }
        // Reloads the whole own list from the database, replacing the earlier data instead of
        // appending to it.
        stockInfoList = com.welvito.co.stockflash.ToolUtil.Global.System.getStockDetailListFromDBByStockCodeListFromDB(getContext(), MyAccount.getMyStockCodeFollowingStringArray());
        personalPageStockFollowingRecyclerViewAdapter.updateStockListData(stockInfoList);
    }

    /**
     * Appends a page after the pages already shown by building a new merged list, then tells the
     * adapter the current targetUid, which is -1 if no profile was set.
     */
    public void addFollowingListDataForViewingOther(List<StockInfo.Stock> stockInfoList) {
        List<StockInfo.Stock> mergedList = new ArrayList<>();
        if (this.stockInfoList != null) mergedList.addAll(this.stockInfoList);
        mergedList.addAll(stockInfoList);
        this.stockInfoList = mergedList;
        personalPageStockFollowingRecyclerViewAdapter.updateStockListData(this.stockInfoList);
        personalPageStockFollowingRecyclerViewAdapter.updateTargetUid(targetUid);
    }

    public class ContentObserverSubClass extends ContentObserver {
        ContentObserverSubClass(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            UITool.DebugLog("PersonalPageStockFollowingFragment", "onChange ", "!!!");
            // Any change under the stockdetail URI reloads the full own list.
            updateFollowingListData();
        }

        @Override
        public boolean deliverSelfNotifications() {
            UITool.DebugLog("PersonalPageStockFollowingFragment", "deliverSelfNotifications " ,"!!!");
            // Returning true asks for changes that this observer itself caused to be delivered as
            // well.
            return true;
        }
    }

    private void initView(View view) {
        if (getContext() == null) {
            return;
        }
        // Inflated without a parent, so its LayoutParams are set explicitly below.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);

        // Only a visitor viewing their own page gets the visitor height; every other case,
        // including viewing another user, gets the logged-in height.
        if (!MyAccount.isLoginSuccess() && showingMyself) flexibleSpacePersonalHeight = UITool.getVisitorFlexibleSpacePersonalHeight(getContext());
        else flexibleSpacePersonalHeight = UITool.getUserFlexibleSpacePersonalHeight(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, flexibleSpacePersonalHeight));

        recyclerView = (CustomObservableRecyclerView) view.findViewById(R.id.scroll);
        FrameLayout.LayoutParams frameLP = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // Pushes the list below the status bar.
        frameLP.topMargin = UITool.getStatusBarHeight();
        recyclerView.setLayoutParams(frameLP);
        customLM = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(customLM);
        // Other-user mode starts empty and fills as pages arrive.
        if (showingMyself) stockInfoList = com.welvito.co.stockflash.ToolUtil.Global.System.getStockDetailListFromDBByStockCodeListFromDB(getContext(), MyAccount.getMyStockCodeFollowingStringArray());
        else stockInfoList = null;
        personalPageStockFollowingRecyclerViewAdapter = new PersonalPageStockFollowingRecyclerViewAdapter(getContext(), headerView, stockInfoList);
        recyclerView.setAdapter(personalPageStockFollowingRecyclerViewAdapter);
        // Names the fragment root as the view group that may intercept this list's touches.
        recyclerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.personal_page_following_fragment_root));

        // Scroll to the previous position if it is passed as an argument
        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    // Runs after layout and restores only the remainder within one header height
                    // at position 0; for example, scrollY 750 with a 600-pixel header scrolls 150
                    // pixels into position 0.
                    int offset = scrollY % flexibleSpacePersonalHeight;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, -offset);
                    }
                }
            });

            // The parent receives the saved scroll at once, before the deferred scroll runs.
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        recyclerView.setScrollViewCallbacks(this);
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // Outside a parent fragment nothing is reported; a parent of another type makes this cast
        // throw.
        parentFragment = (PersonalFragment) getParentFragment();
        if (parentFragment == null) { return; }

        parentFragment.onScrollChanged(scrollY, (Scrollable) view.findViewById(R.id.scroll));
    }

    @Override
    public void setScrollY(int scrollY, int threshold) {
        // Adds this tab's own offset to the requested amount.
        int totalScrollY = scrollY + currentScrollY;

        setScrollYView = getView();
        if (setScrollYView == null) {
            return;
        }
        setScrollYRecyclerView = (ObservableRecyclerView) setScrollYView.findViewById(R.id.scroll);
        if (setScrollYRecyclerView == null) {
            return;
        }

        // Scroll by converting the offset into a position and an offset within the first child
        setScrollYFirstVisibleChild = setScrollYRecyclerView.getChildAt(0);
        if (setScrollYFirstVisibleChild != null) {
            setScrollYOffset = totalScrollY;

            setScrollYPosition = 0;
            // Up to the threshold the whole amount stays an offset within position 0; beyond it,
            // it is split by the first child's height, treating every row as that tall, so 950
            // with 300-pixel children gives position 3 and offset 50.
            if (threshold < totalScrollY) {
                final int childHeight = setScrollYFirstVisibleChild.getHeight();
                setScrollYPosition = totalScrollY / childHeight;
                setScrollYOffset = totalScrollY % childHeight;
            }

            setScrollYlm = setScrollYRecyclerView.getLayoutManager();

            if (setScrollYlm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) setScrollYlm).scrollToPositionWithOffset(setScrollYPosition, -setScrollYOffset);
            }

        }
    }

}
