/*
 * Shows a swipe-to-refresh ListView of posts loaded through PostLoader, with infinite scrolling.
 * setPageNum must run before onCreateView: page 0 turns on the expert page, which loads the vote
 * list with no spinner, and page 1 turns on following mode. Other pages pick the post type through
 * a spinner. Each full load makes a new PostLoader, and onFinished installs a new adapter over its
 * sorted result. Reaching the bottom calls loadMore on the same loader, while loadingFinish and
 * noUpdate decide whether another page may be requested.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Event.AdLoader;
import APILoader.Post.LoadPost;
import APILoader.Post.PostLoader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;

import java.util.ArrayList;

public class PostFragment extends Fragment {

    private ProgressDialog loadingDialog;
    private int mPageNumber;
    LinearLayout rootView;
    SwipeRefreshLayout refreshLayout;
    PostLoader postLoader;
    private boolean isFollingPage = false;
    private boolean isExpertPage = false;
    ListView postListView;
    private int currentPosition = 0;
    PostListAdepter adepter;

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            PostFragment.this.onItemSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    ShowLoadingDialog.CancelListener cancelListener = new ShowLoadingDialog.CancelListener() {
        @Override
        public void onCancel() {
            // Dismisses the loading dialog if it is still showing.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    //create original post list
    PostLoader.LoadingListener postListener = new PostLoader.LoadingListener() {

        @Override
        public void onLoadingFinished() {
            onFinished();
        }
    };

    PostLoader.LoadingListener postLoadMoreListener = new PostLoader.LoadingListener() {

        @Override
        public void onLoadingFinished() {
            ArrayList<Object> list = postLoader.sortedResult();

            // An unchanged size means the loader found nothing new, so noUpdate stops further
            // requests. loadingFinish also stays false in that case.
            if (list.size() == adepter.listData.size()) {
                noUpdate = true;
            } else {
                // A grown list replaces the adapter data and re-arms scrolling for the next page.
                adepter.listData = list;
                loadingFinish = true;
                adepter.notifyDataSetChanged();
            }
        }
    };

    boolean loadingFinish = false;
    boolean noUpdate = false;
    AbsListView.OnScrollListener postScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible 10 and 5 visible rows give 15; with 15 rows in total the last
            // row is on screen and another page is requested.
            int lastInScreen = firstVisibleItem + visibleItemCount;

            // totalItemCount != 0 keeps an empty list from triggering a request.
            if ((lastInScreen == totalItemCount) && totalItemCount != 0 && loadingFinish && !noUpdate) {
                // Clearing the flag first stops the repeated onScroll callbacks from starting
                // overlapping requests.
                loadingFinish = false;
                loadMore();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is dismissed again in createViewFromData, and the refresh spinner shows
        // progress instead.
        loadingDialog = ShowLoadingDialog.show(getContext(),cancelListener);
        return createViewFromData(inflater,container);
    }

    /**
     * Positions map 0 all, 1 vote, 2 market, 3 stock and 4 news; any other position loads nothing.
     */
    private void onItemSelected(int position) {
        Log.i("PostFragment", Integer.toString(position));
        currentPosition = position;
        // Both paging flags are reset so scrolling stays disabled until the new list is installed.
        loadingFinish = false;
        noUpdate = false;
        LoadPost.TYPE type;
        switch (position) {
            case 0:
                type = LoadPost.TYPE.all;
                break;
            case 1:
                type = LoadPost.TYPE.vote;
                break;
            case 2:
                type = LoadPost.TYPE.market;
                break;
            case 3:
                type = LoadPost.TYPE.stock;
                break;
            case 4:
                loadDataList("news");
                return;
            default:
                return;
        }

        // The LoadPost.TYPE name is looked up in PostLoader.TYPE by valueOf, so the two enums must
        // share these constant names.
        loadDataList(type.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View createViewFromData(LayoutInflater inflater, ViewGroup container) {

        rootView = (LinearLayout) inflater.inflate(R.layout.post_page, container, false);
        postListView = (ListView) rootView.findViewById(R.id.post_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.post_refresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On the expert page a refresh always reloads the vote list, through loadDataList
                // rather than loadSentimentList.
                if (isExpertPage) {
                    onItemSelected(1);
                } else {
                    onItemSelected(currentPosition);
                }
            }
        });

        cancelListener.onCancel();
        // The indicator stays on until onFinished installs the adapter.
        refreshLayout.setRefreshing(true);

        if (isExpertPage) {
            removeSpinner();
            loadSentimentList();
        } else {
            // With a spinner, the first load comes from the spinner's initial selection callback.
            setSpinner();
        }

        return rootView;
    }

    private void startTutorial() {

    }

    private void loadSentimentList() {
        int userID = SharedPreferencesManager.getInt(getActivity(), "userID", -1);
        String lang = SharedPreferencesManager.getString(getActivity(), "lang_user", "zh");
        // It passes false where loadDataList passes the following-page flag. An ad load is started
        // as well, and its completion is reported to AdManager.
        postLoader = new PostLoader(userID, PostLoader.TYPE.vote);
        postLoader.load(false, postListener, lang);
        AdLoader.load(getActivity(), new AdLoader.FinishListener() {
            @Override
            public void onLoadingFinished() {
                AdManager.onLoadingFinish();
            }
        });
    }

    private void loadDataList(String postType) {
        int userID = SharedPreferencesManager.getInt(getActivity(), "userID", -1);
        String lang = SharedPreferencesManager.getString(getActivity(), "lang_user", "zh");
        // A new loader per selection means loadMore keeps paging the type chosen most recently.
        postLoader = new PostLoader(userID, PostLoader.TYPE.valueOf(postType));
        postLoader.load(isFollingPage, postListener, lang);
    }

    public void onFinished() {
        ArrayList<Object> list = postLoader.sortedResult();
        try {
            Post.updateDisclaimer();

            // A new adapter is built for every full load, and the scroll listener is attached only
            // after it.
            adepter = new PostListAdepter(this, list,isExpertPage);
            postListView.setAdapter(adepter);
            loadingFinish = true;
            postListView.setOnScrollListener(postScrollListener);
            refreshLayout.setRefreshing(false);

        } catch (Exception e) {

        }
    }


    private void loadMore() {
        String lang = SharedPreferencesManager.getString(getActivity(), "lang_user", "zh");
        // The loader's current type and page state are continued, with the saved language or "zh"
        // by default.
        postLoader.loadMore(postLoadMoreListener, lang);
    }

    private void setSpinner() {
        Spinner spinner = (Spinner) rootView.findViewById(R.id.post_posttype_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(rootView.getContext(),
                R.array.post_spiner_items, R.layout.spinner_style);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    private void removeSpinner() {
        RelativeLayout spinnerHolder = (RelativeLayout) rootView.findViewById(R.id.post_posttype_spinner_holder);
        // The holder must be a direct child of rootView for removeView to remove it.
        rootView.removeView(spinnerHolder);
    }

    public void setPageNum(int pageNumber) {
        mPageNumber = pageNumber;
        // Page 1 is the following page and page 0 the expert page; other numbers set neither flag.
        // Neither flag is ever cleared.
        if (mPageNumber == 1) {
            isFollingPage = true;
        } else if (mPageNumber == 0) {
            isExpertPage = true;
        }
    }
}
