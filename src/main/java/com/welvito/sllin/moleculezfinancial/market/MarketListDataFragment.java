/*
 * Shows one market page inside a pull-to-refresh layout: page 0 lists rising stocks and page 1
 * falling ones, each as three short lists (expert, sheep, ranking). onCreateView builds the view,
 * wires the clicks and calls loadData, which picks the page's three MarketData types and hands
 * them to displayData. displayData reads each list and either draws its rows or asks DataManager
 * to load it, then tries again when loading finishes. onResume asks DataManager for the page's
 * rank data and redraws afterwards. The page number must be set before the view is built, and the
 * host activity must implement OnRefreshCalledListener.
 */
package com.welvito.sllin.moleculezfinancial.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.naughtyspirit.showcaseview.ShowcaseView;
import co.naughtyspirit.showcaseview.targets.Target;
import co.naughtyspirit.showcaseview.targets.TargetView;
import co.naughtyspirit.showcaseview.utils.PositionsUtil;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.Data.MarketData;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketListDataFragment extends Fragment{

    //這個page的頁數
    private int mPageNumber;
    private final int LAYOUT_MARGIN = 0;
    //根目錄
    SwipeRefreshLayout rootView;
    //所有寫的字
    TextView expertTite, sheepTite, rankTite, expertMore, sheepMore, increaseMore;
    /**
     * Login state as read when the view was built; -1 means nobody is logged in, and the more
     * links then open the login popup instead of the list.
     */
    int userId;
    /**
     * The host activity, cast in onAttach; it is told to refresh when this page is pulled and when
     * a rank load started in onResume finishes.
     */
    MarketPagesManager.OnRefreshCalledListener refreshCalledListener;

    //這個分頁本身的tutorial
    ShowcaseView builder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets no setArguments call, so the page comes back
        // from its saved state.
        if (savedInstanceState != null)
            mPageNumber = savedInstanceState.getInt("pageNumber", mPageNumber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageNumber", mPageNumber);
    }

    /**
     * Overloads rather than overrides Fragment.setArguments(Bundle), so the page number lives only
     * in the field and in saved state. Page 0 shows rising lists, page 1 falling lists.
     */
    public void setArguments(int pageNumber){
        mPageNumber = pageNumber;
    }

    /**
     * Appends a light-gray divider across the parent's full width, 1 dp high, converted to pixels
     * for the screen density so it keeps the same physical thickness.
     */
    private void addSplitter(LinearLayout parentLayout) {

        View splitter = new View(parentLayout.getContext());
        splitter.setBackgroundColor(parentLayout.getContext().getResources().getColor(R.color.light_gray));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DataConverter.convertDpToPixel(parentLayout.getContext(), 1));
        splitter.setLayoutParams(layoutParams);

        parentLayout.addView(splitter);
    }

    /**創建頁面
     */
    private View createViewFromData(String data, LayoutInflater inflater, ViewGroup container) {

        // The inflated root must be a SwipeRefreshLayout, because this cast and every later
        // setRefreshing call rely on it; the spinner started here is stopped by the list-drawing
        // displayData once rows are in.
        rootView = (SwipeRefreshLayout) inflater.inflate(
                R.layout.market_page, container, false);
        //顯示更新動畫
        rootView.setRefreshing(true);
        //各種欄位的字
        expertTite = (TextView) rootView.findViewById(R.id.market_page_title_expert);
        sheepTite = (TextView) rootView.findViewById(R.id.market_page_title_sheep);
        rankTite = (TextView) rootView.findViewById(R.id.market_page_title_ranking);
        expertMore = (TextView) rootView.findViewById(R.id.market_more_expert);
        sheepMore = (TextView) rootView.findViewById(R.id.market_more_sheeplist);
        increaseMore = (TextView) rootView.findViewById(R.id.market_more_increaserankinglist);
        //檢查有沒有登入
        userId = SharedPreferencesManager.getInt(getActivity(), "userID", -1);
        //button listener
        View.OnClickListener mOnclickLister = new View.OnClickListener() {
            // Both switches run on the same click: the first turns the view into a
            // MoreDataActivity index, the second shows an explanation dialog for a title or opens
            // the list for a more link. Example: on page 1 the ranking link gives 3 + 2 = 5, on
            // page 0 the sheep link gives 0 + 1 = 1.
            @Override
            public void onClick(View v) {
                //0是看漲的page，1是看跌的page，看跌的index從3開始
                int page = (mPageNumber == 1) ? 3 : 0;

                switch(v.getId()){
                    case R.id.market_more_sheeplist:
                        page++;
                        break;
                    case R.id.market_more_increaserankinglist:
                        page += 2;
                        break;
                    case R.id.market_page_title_expert:
                    case R.id.market_page_title_sheep:
                        break;
                }
                // The rising explanation is chosen only for page 0; any other page number gets the
                // falling text.
                switch (v.getId()){
                    case R.id.market_page_title_expert:
                        showAlertDialog(getString(mPageNumber == 0 ?
                                R.string.market_expert_rise_explanation :
                                R.string.market_expert_fall_explanation));
                        break;
                    case R.id.market_page_title_sheep:
                        showAlertDialog(getString(mPageNumber == 0 ?
                                R.string.market_sheep_rise_explanation :
                                R.string.market_sheep_fall_explanation));
                        break;
                    // The three more links share one path; the index computed above tells
                    // MoreDataActivity which list to open, and the userId stored when the view was
                    // built decides whether login is asked for first.
                    case R.id.market_more_expert:
                    case R.id.market_more_sheeplist:
                    case R.id.market_more_increaserankinglist:
                        //沒有登入就要求登入
                        if (userId == -1)
                            AppHelper.needLoginPopup(getActivity(), false);
                        else {
                            Intent i = new Intent(rootView.getContext(), MoreDataActivity.class);
                            i.putExtra("index",page);
                            rootView.getContext().startActivity(i);
                        }
                        break;

                }
            }
        };

        // Five of the six text views get the listener here; rankTite gets none.
        expertMore.setOnClickListener(mOnclickLister);
        sheepMore.setOnClickListener(mOnclickLister);
        increaseMore.setOnClickListener(mOnclickLister);
        expertTite.setOnClickListener(mOnclickLister);
        sheepTite.setOnClickListener(mOnclickLister);
        //只有在最上面的時候才能下拉更新
        rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // Runs on every scroll in the view tree; swipe-to-refresh is enabled only while the
            // root's vertical offset is 0, so a downward drag in scrolled content scrolls it
            // instead of refreshing.
            @Override public void onScrollChanged() {
                rootView.setEnabled(rootView.getScrollY() == 0);
            }
        });
        rootView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //先通知其他的分頁更新
                refreshCalledListener.onRefreshCalled();
                //再更新這一頁
                loadData();
            }
        });
        //放資料
        loadData();
        //第一次要顯示tutorial
        if(mPageNumber == 0 && SharedPreferencesManager.getBoolean(getActivity(), "marketTutorial", true)) {
            // Only page 0 ever shows the tutorial; the stored flag defaults to true and becomes
            // false when the tutorial's button is pressed.
            marketTutorial();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so each return to the page asks DataManager again. Page 0 waits
        // 2000 ms on the root view's message queue before asking for rise data, page 1 asks for
        // fall data at once, and other page numbers ask for nothing.
        super.onResume();

        // Defaults to "zh" when no language is stored; the same setting goes into every data
        // request in this class.
        final String lang = SharedPreferencesManager.getString(getActivity(),
                "lang_user", "zh");

        final DataManager.DataLoadingFinishListener loadingFinishListener = new DataManager.DataLoadingFinishListener() {
            @Override
            public void onLoadingFinished() {
                Log.d("DataFrag","loadFinished");
                // The page may have been left while the data loaded.
                if (getActivity() == null) return;
                // After the load the page redraws itself first and only then tells the host to
                // refresh the other pages.
                loadData();
                refreshCalledListener.onRefreshCalled();
            }
        };

        if(mPageNumber == 0)
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataManager.readyRiseRankData(lang, loadingFinishListener);
                }
            }, 2000);
        else if(mPageNumber == 1)
            DataManager.readyFallRankData(lang, loadingFinishListener);
    }

    //顯示資料
    private void loadData() {
        LinearLayout expert = (LinearLayout) rootView.findViewById(R.id.market_page_expertlist);
        LinearLayout sheeplist = (LinearLayout) rootView.findViewById(R.id.market_page_sheeplist);
        LinearLayout rankinglist = (LinearLayout) rootView.findViewById(R.id.market_page_increaserankinglist);

        // displayData pairs containers and types by index, so this order must match the order of
        // the type arrays below.
        LinearLayout[] view_holders = {expert, sheeplist, rankinglist};

        // Titles come from HTML strings so their markup is rendered; the ranking title is plain
        // text. Page numbers other than 0 and 1 set no titles and draw nothing.
        if (mPageNumber == 0) {
            //看漲
            expertTite.setText(Html.fromHtml(getString(R.string.market_expert_increase)));
            sheepTite.setText(Html.fromHtml(getString(R.string.market_sheep_increase)));
            rankTite.setText(R.string.market_increase_ranking);

            MarketData.MARKET_DATA_TYPE[] data_types =
                    {MarketData.MARKET_DATA_TYPE.RISE_EXPERT,
                            MarketData.MARKET_DATA_TYPE.RISE_SHEEP,
                            MarketData.MARKET_DATA_TYPE.RISE_RANK};
            displayData(data_types, view_holders);

        } else if (mPageNumber == 1) {
            //看跌
            expertTite.setText(Html.fromHtml(getString(R.string.market_expert_decrease)));
            sheepTite.setText(Html.fromHtml(getString(R.string.market_sheep_decrease)));
            rankTite.setText(R.string.market_decrease_ranking);

            MarketData.MARKET_DATA_TYPE[] data_types =
                    {MarketData.MARKET_DATA_TYPE.FALL_EXPERT,
                            MarketData.MARKET_DATA_TYPE.FALL_SHEEP,
                            MarketData.MARKET_DATA_TYPE.FALL_RANK};
            displayData(data_types, view_holders);

        }
    }

    //三個列表：expert sheep rank
    private void displayData(final MarketData.MARKET_DATA_TYPE[] type, final LinearLayout[] parent) {
        // A length mismatch draws nothing; loadData always passes three types and three
        // containers.
        if (type.length != parent.length)
            return;

        for (int i = 0; i < type.length; i++) {
            // Each type is read fresh from MarketData with a count of 3; a null or empty list goes
            // to the load branch below.
            ArrayList<HashMap<String, Object>> stockList = new MarketData().getStockList(type[i], 3);

            //有資料就直接顯示
            if (stockList != null && !stockList.isEmpty()) {
                displayData(stockList, parent[i]);
            } else {
                //沒有資料就先載入，載入完再顯示
                Log.d("Datafrag", type[i].toString() + " empty");
                // A final copy of i, so the callback can still use this index after the loop has
                // moved on.
                final int typeIndex = i;
                final String lang = SharedPreferencesManager.getString(getActivity(),
                        "lang_user", "zh");
                //repetitively trigger loading
                DataManager.readySpecificData(type[typeIndex], lang, new DataManager.DataLoadingFinishListener() {
                    @Override
                    public void onLoadingFinished() {
                        // The finished load re-enters the single-type overload, which keeps
                        // retrying while that list stays empty.
                        displayData(type[typeIndex], parent[typeIndex]);
                    }
                });
            }

        }
    }

    //單一資料更新
    private void displayData(final MarketData.MARKET_DATA_TYPE type, final LinearLayout parent) {
        // After every finished load this retries while the list stays empty, with no cap on
        // attempts, so it keeps requesting until data arrives or the page is left.
        if (getActivity() == null) return;
        // A non-empty list is drawn through the list overload, which also stops the spinner; null
        // or empty starts another load.
        ArrayList<HashMap<String, Object>> stockList = new MarketData().getStockList(type, 3);

        //get data first, then display
        if (stockList != null && !stockList.isEmpty())
            displayData(stockList, parent);
        else{
            final String lang = SharedPreferencesManager.getString(getActivity(),
                    "lang_user", "zh");
            //repetitively trigger loading
            DataManager.readySpecificData(type, lang, new DataManager.DataLoadingFinishListener() {
                @Override
                public void onLoadingFinished() {
                    displayData(type, parent);
                }
            });
        }
    }

    //開始放資料
    private void displayData(ArrayList<HashMap<String, Object>> data, LinearLayout parent) {
        // A new adapter is built on every draw, and its rows are added straight into the
        // LinearLayout rather than through an AdapterView.
        MarketListAdepter ma = new MarketListAdepter(getActivity(),
                data, 0);
        // Clearing first keeps a redraw from stacking rows on the old ones. With three rows the
        // parent ends up with six children: row, splitter, row, splitter, row, splitter, the last
        // divider following the final row.
        parent.removeAllViews();
        //這邊是在跑每一筆資料
        for (int i = 0; i < data.size(); i++) {
            //沒有可重用的view，每一列都重新產生
            parent.addView(ma.getView(i, null, parent));
            addSplitter(parent);
        }
        //更新結束
        rootView.setRefreshing(false);
    }

    /**
     * Builds the overlay only once per fragment instance: after the first call builder is no
     * longer null, so later calls do nothing. It outlines market_foo_view as a rectangle with no
     * margin, centers the description and puts the OK button at bottom right.
     */
    public void marketTutorial(){
        if(builder == null) {
            Target viewTarget = new TargetView(rootView.findViewById(R.id.market_foo_view), TargetView.ShowcaseType.RECTANGLE);
            viewTarget.setTargetMargin(0);
            builder = new ShowcaseView.Builder(getActivity(), "marketTutorial")
                    .setTarget(viewTarget)
                    .setDescription(getActivity().getString(R.string.tutorial_market), PositionsUtil.ItemPosition.CENTER)
                    .setButton(getActivity().getString(R.string.disclaimer_ok), PositionsUtil.ItemPosition.BOTTOM_RIGHT)
                    .build();
            //擋住所有touch
            builder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // Pressing the button hides the overlay and stores false under marketTutorial, so the
            // check in createViewFromData skips the tutorial on later view builds.
            builder.setButtonOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    builder.hide();
                    SharedPreferencesManager.write(view.getContext(), "marketTutorial", false);
                }
            });
            //背景顏色
            builder.setBackgroundColor(Color.parseColor("#DD000000"));
            builder.setBorderColor("#DD000000");
            //在最上面
            builder.bringToFront();
        }
    }

    /**
     * A cancelable message with one OK button whose listener is null, so pressing it only
     * dismisses the dialog.
     */
    private void showAlertDialog(String content) {
        new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton(getString(R.string.disclaimer_ok), null)
                .setCancelable(true).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // The data argument is passed as null; what the page shows depends only on mPageNumber.
        return createViewFromData(null, inflater, container);
    }
    /**
     * Tells callers which page this fragment was set to: 0 for rising, 1 for falling.
     */
    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails as soon as the fragment attaches to a host that does not implement the
        // listener; the rethrown exception names that host.
        try {
            refreshCalledListener = (MarketPagesManager.OnRefreshCalledListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement OnRefreshCalledListener");
        }
    }


}
