/*
 * Loads news items for the stocks in the user's portfolio and lists them. Loading starts once,
 * when the hosting activity is ready. loadList gathers the stock codes, shows a loading dialog and
 * asks a PostLoader for the news type. The loader's finish callback runs displayList, which closes
 * the dialog and rebuilds the list with a row and a divider per item. The category is fixed, and
 * the list has no leading divider.
 */
package com.welvito.sllin.moleculezfinancial.portfolio.subtabs;

import APILoader.DataHolder;
import APILoader.Portfolio.PortfolioObject;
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
import android.widget.LinearLayout;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.post.PostElementView;
import com.welvito.sllin.moleculezfinancial.post.SentimentElementView;
import com.welvito.sllin.moleculezfinancial.stock.news.NewsElementView;

import java.util.ArrayList;

public class NewsFragment extends Fragment {

    LinearLayout listview;
    PostLoader postLoader;
    /**
     * Kept until the load callback so displayList can close it, then set to null so it is
     * dismissed only once.
     */
    ProgressDialog dialog;

    /**
     * PostLoader calls this when loading ends, and displayList then reads the results from
     * postLoader.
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
        // init looks up views through getActivity(), so it must wait until the activity exists.
        init();
    }

    private void init() {
        listview = (LinearLayout) getActivity().findViewById(R.id.portfolio_listlayout);
        // Hides the create control that MyStockFragment makes visible in the same activity.
        getActivity().findViewById(R.id.portfolio_create).setVisibility(View.GONE);

        loadList();
    }

    private void loadList() {
        // An empty portfolio returns before any dialog is shown, so the list keeps whatever it
        // held.
        if (DataHolder.portfolioList.isEmpty()) return;
        dialog = ShowLoadingDialog.show(getActivity(), null);
        ArrayList<Integer> stockCode = new ArrayList();
        // Adds one code per portfolio entry, in list order, keeping any duplicates.
        for (PortfolioObject obj : DataHolder.portfolioList) stockCode.add(obj.stockCode);
        if(stockCode.isEmpty()) stockCode.add(0);
        PostLoader.TYPE type = PostLoader.TYPE.news;
        int userId = SharedPreferencesManager.getInt(getActivity(),"userID", -1);
        // The type is always news here, and this constructor takes two arguments, unlike the three
        // used by the expert post tab.
        postLoader = new PostLoader(userId, type);
        // The language defaults to "zh" when the user has not set one.
        String lang = SharedPreferencesManager.getString(getActivity(), "lang_user", "zh");
        postLoader.load(stockCode, listener, lang);
    }

    private void displayList() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        ArrayList<Object> postList = postLoader.sortedResult();
        // Clearing without a leading divider puts the first row at the top, and each row is then
        // followed by its own divider.
        listview.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int userId = SharedPreferencesManager.getInt(getActivity(),"userID", -1);
        // The color preference defaults to 1 when unset and is passed to the sentiment rows.
        int isIncreaseRed = SharedPreferencesManager.getInt(getActivity(), "color", 1);
        for (int i = 0; i < postList.size(); i++) {
            Object item = postList.get(i);
            View newView;
            // The match is on the exact class, so other types, including subclasses, are skipped
            // with no row or divider.
            if (item.getClass().equals(SentimentObject.class))
                newView = SentimentElementView.createView(inflater, (SentimentObject) item, null, listview, isIncreaseRed);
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
     * Builds a gray bar that spans the full width and is 10 dp tall, converted to pixels using the
     * list's context.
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
}
