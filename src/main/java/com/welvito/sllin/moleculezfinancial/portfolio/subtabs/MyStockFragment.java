/*
 * Shows the user's portfolio stocks as rows, one PortfolioElementView per PortfolioData entry,
 * each followed by a 10 dp gray divider, and makes the shared create control visible. The list is
 * drawn once the activity is ready. It can be drawn again by calling displayData, which clears the
 * layout before adding rows.
 */
package com.welvito.sllin.moleculezfinancial.portfolio.subtabs;

import APILoader.Portfolio.PortfolioData;
import APILoader.Portfolio.PortfolioObject;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.portfolio.MyPortfolioFragment;
import com.welvito.sllin.moleculezfinancial.portfolio.PortfolioElementView;

import java.util.ArrayList;

public class MyStockFragment extends Fragment {
    /**
     * The field is static, so a value set through setParent is shared by every instance of this
     * class.
     */
    public static MyPortfolioFragment parent;
    LinearLayout stockListLinearLayout;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container's context is kept because displayData later uses it for inflating rows and
        // for the dp-to-pixel conversion.
        context = container.getContext();
        View view = inflater.inflate(R.layout.portfolio_subtab_page, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // The list layout is looked up through the activity and not through the view inflated in
        // onCreateView.
        stockListLinearLayout = (LinearLayout)getActivity().findViewById(R.id.portfolio_listlayout);
        // The other two tabs hide this control, so this tab turns it back on.
        getActivity().findViewById(R.id.portfolio_create).setVisibility(View.VISIBLE);
        displayData();
    }

    public void setParent(MyPortfolioFragment parent) {
        this.parent = parent;
    }

    public void displayData() {
        ArrayList<PortfolioObject> list = PortfolioData.portfolioList;
        // A null list only clears the layout, and an empty list ends the same way because the loop
        // adds nothing.
        if (list == null) stockListLinearLayout.removeAllViews();
        else {
            LayoutInflater inflater = LayoutInflater.from(context);
            stockListLinearLayout.removeAllViews();
            int gray = stockListLinearLayout.getResources().getColor(R.color.light_gray2);
            // The color preference defaults to -1 here and is passed to every row.
            int isRenIn = SharedPreferencesManager.getInt(getActivity(), "color", -1);
            for (PortfolioObject obj : list) {
                // The fragment itself is passed to each row view along with the portfolio entry.
                stockListLinearLayout.addView(PortfolioElementView.getView(this, inflater, obj, stockListLinearLayout, isRenIn));
                // 分隔線
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DataConverter.convertDpToPixel(context, 10));
                View divider = new View(stockListLinearLayout.getContext());
                divider.setLayoutParams(params);
                divider.setBackgroundColor(gray);
                stockListLinearLayout.addView(divider);
            }
        }
    }
}
