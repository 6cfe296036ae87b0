/*
 * Lists posts for the stocks in the user's portfolio, filtered by a post category picked in a
 * spinner. Each pick starts a load through a PostLoader and shows a loading dialog. When the load
 * finishes, the loader's callback rebuilds the list with one row per sentiment, post or news item,
 * with gray bars between rows. Views are found through the hosting activity rather than the page
 * this fragment inflates, and the shared create control is hidden while this tab is in use.
 */
package com.welvito.sllin.moleculezfinancial.portfolio.subtabs;

import APILoader.DataHolder;
import APILoader.Portfolio.PortfolioObject;
import APILoader.Post.LoadPost;
import APILoader.Post.PostLoader;
import APILoader.Post.PostObject;
import APILoader.SentimentObject;

import InfocastLoader.News;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.post.PostElementView;
import com.welvito.sllin.moleculezfinancial.post.SentimentElementView;
import com.welvito.sllin.moleculezfinancial.stock.news.NewsElementView;

import java.util.ArrayList;

public class ExpertPostFragment extends Fragment {

    LinearLayout listview;
    Spinner spinner;
    /**
     * Replaced on every spinner pick, and displayList reads its results from whichever loader was
     * created last.
     */
    PostLoader postLoader;
    /**
     * Kept between loadList and displayList so the callback can close it, then set to null so a
     * later callback does not dismiss it again.
     */
    ProgressDialog dialog;

    /**
     * PostLoader calls this when a load completes, which hands control to displayList to read
     * results from postLoader.
     */
    PostLoader.LoadingListener listener = new PostLoader.LoadingListener() {
        @Override
        public void onLoadingFinished() {
            displayList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_subtab_page, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs getActivity() to look up views, so it runs here, once the activity exists,
        // and not in onCreateView.
        init();
    }

    private void init() {
        listview = (LinearLayout) getActivity().findViewById(R.id.portfolio_listlayout);
        // The create control is reached through the same activity that MyStockFragment uses to
        // show it, so this tab must hide it.
        getActivity().findViewById(R.id.portfolio_create).setVisibility(View.GONE);

        spinnerSetup();
    }

    private void spinnerSetup() {
        getActivity().findViewById(R.id.stock_detail_post_spinnerLayout).setVisibility(View.VISIBLE);
        spinner = (Spinner) getActivity().findViewById(R.id.stock_detail_post_spinner);
        // The spinner entries come from a resource array whose order must match spinnerArray,
        // because the selected position indexes that array directly.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.post_spiner_items2, R.layout.spinner_style);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every pick starts a fresh load, which replaces both the loader and the dialog.
                loadList(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    private void loadList(int pos) {
        // With no portfolio stocks, nothing is loaded, no dialog appears and the list keeps its
        // current rows.
        if (DataHolder.portfolioList.isEmpty()) return;

        dialog = ShowLoadingDialog.show(getActivity(), null);
        ArrayList<Integer> stockCode = new ArrayList();
        for (PortfolioObject obj : DataHolder.portfolioList) stockCode.add(obj.stockCode);
        if(stockCode.size() == 0) stockCode.add(0);
        // The position picks a LoadPost.TYPE, and the next line converts it by name, so position 2
        // gives market and then PostLoader.TYPE.market. valueOf throws IllegalArgumentException if
        // PostLoader.TYPE has no constant with that name.
        LoadPost.TYPE typeObj = spinnerArray[pos];
        PostLoader.TYPE type = PostLoader.TYPE.valueOf(typeObj.toString());
        // The value is -1 when no user ID has been stored.
        int userId = SharedPreferencesManager.getInt(getActivity(),"userID", -1);
        postLoader = new PostLoader(userId, type, true);
        // The language defaults to "zh" when the user has not set one.
        String lang = SharedPreferencesManager.getString(getActivity(), "lang_user", "zh");
        postLoader.load(stockCode, listener, lang);

    }

    private void displayList() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The tab may have been left while the posts loaded.
        if (getActivity() == null) return;

        // The sorted result mixes item types, and only the three classes matched below get a row.
        ArrayList<Object> postList = postLoader.sortedResult();
        listview.removeAllViews();
        // A leading divider comes first, and every rendered item adds one more after it, so three
        // items give four dividers.
        listview.addView(addDivider());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int userId = SharedPreferencesManager.getInt(getActivity(),"userID", -1);
        int isIncreaseRed = SharedPreferencesManager.getInt(getActivity(), "color", 1);
        for (int i = 0; i < postList.size(); i++) {
            Object item = postList.get(i);
            View newView;
            // The match is on the exact class, so a subclass falls through to continue and gets
            // neither a row nor a divider.
            if (item.getClass().equals(SentimentObject.class))
                newView = SentimentElementView.createView(inflater, (SentimentObject) item, null, listview, true, true, isIncreaseRed);
            else if (item.getClass().equals(PostObject.class)) {
                newView = PostElementView.createView(inflater, (PostObject) item, null, listview, userId);
            } else if (item.getClass().equals(News.class)) {
                newView = NewsElementView.createView(inflater, (News) item, null, listview);
            } else
                continue;
            listview.addView(newView);
            listview.addView(addDivider());
        }
    }

    /**
     * Builds a gray bar that spans the full width and is 10 dp tall, converted to pixels for the
     * screen density.
     */
    private View addDivider(){
        int gray = getResources().getColor(R.color.light_gray2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DataConverter.convertDpToPixel(listview.getContext(), 10));
        View divider = new View(getActivity());
        divider.setLayoutParams(params);
        divider.setBackgroundColor(gray);
        return divider;
    }

    /**
     * The index order matches the spinner positions: 0 all, 1 vote, 2 market, 3 stock. A position
     * of 4 or more would throw ArrayIndexOutOfBoundsException.
     */
    static LoadPost.TYPE[] spinnerArray = {LoadPost.TYPE.all,
            LoadPost.TYPE.vote,
            LoadPost.TYPE.market,
            LoadPost.TYPE.stock
    };
}
