/*
 * Shows a portfolio summary of best change, worst change, total profit and market value above
 * three sub-tabs. onCreateView inflates the header, sets up the tabs and chooses the colour
 * mapping. onStart calls loadData, which shows a cancellable dialog and asks PortfolioLoader for
 * data. When loading ends, onLoadingFinish reads the static PortfolioData, fills the header, tells
 * the first tab's MyStockFragment to display, and refreshes the disclaimer in Portfolio.
 */
package com.welvito.sllin.moleculezfinancial.portfolio;

import APILoader.Portfolio.PortfolioData;
import APILoader.Portfolio.PortfolioLoader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio.MyStockEditActivity;
import com.welvito.sllin.moleculezfinancial.portfolio.subtabs.ExpertPostFragment;
import com.welvito.sllin.moleculezfinancial.portfolio.subtabs.MyStockFragment;
import com.welvito.sllin.moleculezfinancial.portfolio.subtabs.NewsFragment;

public class MyPortfolioFragment extends Fragment {

    /**
     * Tab titles are static and loaded again from string resources on each onCreateView. The tab
     * specs use the literal tags "TAG_TAB_1" to "TAG_TAB_3", not these values.
     */
    private static String TAG_TAB_1;
    private static String TAG_TAB_2;
    private static String TAG_TAB_3;

    private TextView bestChange;
    private TextView worseChange;
    private TextView totalChange;
    private TextView marketValue;
    private TextView createPortfolio;
    private Context context;
    private LinearLayout rootView;
    FragmentTabHost mTabHost;


    /**
     * Colour resource ids for up and down values; onCreateView may swap them based on the "color"
     * preference.
     */
    int INCREASE =R.color.market_stock_increase;
    int DECREASE =R.color.market_stock_decrease;

    public MyPortfolioFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes the context from container, so the fragment needs a non-null parent container.
        context=container.getContext();
        TAG_TAB_1 = context.getResources().getString(R.string.portfolio_tab1);
        TAG_TAB_2 = context.getResources().getString(R.string.portfolio_tab2);
        TAG_TAB_3 = context.getResources().getString(R.string.portfolio_tab3);
        rootView= (LinearLayout)inflater.inflate(R.layout.portfolio_myportfo, container, false);
        bestChange= (TextView) rootView.findViewById(R.id.portfolio_best_change);
        worseChange= (TextView) rootView.findViewById(R.id.portfolio_worse_change);
        totalChange= (TextView) rootView.findViewById(R.id.portfolio_total_profit);
        marketValue=(TextView) rootView.findViewById(R.id.portfolio_market_value);
        createPortfolio= (TextView) rootView.findViewById(R.id.portfolio_create);

        createPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // portfolio_id -1 goes to MyStockEditActivity, which starts for a result with
                // request code 0.
                int id=-1;
                bundle.putInt("portfolio_id",id);
                //to popup window
                Intent intent=new Intent(getActivity(),MyStockEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
            }
        });
        loadTabPage(rootView);


        int redIn=SharedPreferencesManager.getInt(getActivity(),"color",-1);//-1 mean red green , 0 green red
        // When the preference is negative, including the default -1 when it is unset, INCREASE
        // gets the market_stock_decrease colour and DECREASE the increase colour.
        if (redIn<0){
            DECREASE =R.color.market_stock_increase;
            INCREASE =R.color.market_stock_decrease;
        }
        return rootView;
    }

     @Override
    public void onStart() {
        super.onStart();
        // Loads on every onStart, so coming back from the edit activity or the background fetches
        // the data again.
        loadData();
    }

   /**
    * Cancelling stops PortfolioLoader and sets dialog to null. A late finish is then ignored,
    * because onLoadingFinish acts only while dialog is non-null.
    */
   ShowLoadingDialog.CancelListener onCancel =new ShowLoadingDialog.CancelListener(){
       @Override
       public void onCancel() {
           PortfolioLoader.cancel();
           if(dialog!=null && dialog.isShowing())
           {
               dialog.dismiss();
               dialog=null;
           }
       }
   };

    ProgressDialog dialog;

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadData(){
        // Dismisses an open dialog first so that repeated loads do not stack dialogs.
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog= ShowLoadingDialog.show(getActivity(),onCancel);

        int userId= SharedPreferencesManager.getInt(getActivity(), "userID", -1);
        PortfolioLoader.PortfolioLoadingListener listener=new PortfolioLoader.PortfolioLoadingListener(){
            @Override
            public void onPortfolioLoadingFinished() {
                onLoadingFinish();
            }
        };
        String lang=SharedPreferencesManager.getString(getActivity(),"lang_user","zh");
        PortfolioLoader.loadPortfolioData(userId,lang, listener);
    }

    private void onLoadingFinish() {
        // The null dialog check drops results that arrive after a cancel or a finish that was
        // already handled. The activity check skips UI work when the fragment is detached.
        if (dialog!=null) {
            dialog.dismiss();
            dialog = null;
            if (getActivity()!=null){
                // calc must run before the best, worst and total values below are read.
                PortfolioData.calc();
                // Fractions are scaled to percent with no decimals, e.g. 0.1234 shows as "12%".
                bestChange.setText(DataConverter.roundToString(PortfolioData.best_change_per*100, 0) +"%");
                worseChange.setText(DataConverter.roundToString(PortfolioData.worse_change_per*100, 0)+"%");
                double total=PortfolioData.getTotalProfit();
                String valText="";
                // Picks a unit by absolute size, keeping the sign: under 10,000 there is no
                // suffix; below 100,000 the value is divided by 10,000 (25,000 becomes 2.5); below
                // 10,000,000 by 1,000,000 (2,500,000 becomes 2.5); otherwise by 100,000,000
                // (50,000,000 becomes 0.5).
                if (Math.abs(total)<10000){
                    valText="";
                }else if (Math.abs(total)<100000) {
                    total/=10000;
                    valText=getActivity().getResources().getString(R.string.stock_info_10thoud);
                }else if (Math.abs(total)<10000000){
                    total/=1000000;
                    valText=getResources().getString(R.string.stock_info_million);
                }else{
                    total/=100000000; //hundred million
                    valText=getResources().getString(R.string.stock_info_100million);
                }
                totalChange.setText(DataConverter.roundToString(total,2)+valText);
                // Zero counts as an increase here and in the two checks below.
                if (PortfolioData.best_change_per>=0){
                    bestChange.setTextColor(getResources().getColor(INCREASE));
                }else{
                    bestChange.setTextColor(getResources().getColor(DECREASE));
                }

                if (PortfolioData.worse_change_per>=0){
                    worseChange.setTextColor(getResources().getColor(INCREASE));
                }else{
                    worseChange.setTextColor(getResources().getColor(DECREASE));
                }

                // The colour follows the field total_profit, while the text came from
                // getTotalProfit().
                if (PortfolioData.total_profit>=0){
                    totalChange.setTextColor(getResources().getColor(INCREASE));
                }else{
                    totalChange.setTextColor(getResources().getColor(DECREASE));
                }
                // Posted so the resize runs after the new text has been laid out.
                totalChange.post(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.textResize(totalChange);
                    }
                });
                String valueTag=context.getResources().getString(R.string.portfolio_market_value);
                marketValue.setText(valueTag+ " "+ DataConverter.roundAndFormat(PortfolioData.getMarketValue(),2));
                int redIn = SharedPreferencesManager.getInt(getActivity(), "color", -1);

                // Looks up the first tab by its literal tag and casts it to MyStockFragment, so
                // that tab's fragment must already exist when loading finishes.
                MyStockFragment f= (MyStockFragment) getChildFragmentManager().findFragmentByTag("TAG_TAB_1");
                f.setParent(this);
                f.displayData();

                // Relies on a Portfolio having been built already, because it sets the static
                // disclaimer view.
                Portfolio.updateDisclaimer();

            }
        }
    }


    private void loadTabPage(ViewGroup view) {
        mTabHost = (FragmentTabHost) view.findViewById(R.id.portfolio_tabhost);
        // The child fragment manager hosts the tab fragments inside this fragment's tab_container.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.tab_container);

        mTabHost.addTab(mTabHost.newTabSpec("TAG_TAB_1").setIndicator(getTabIndicator(mTabHost.getContext(), TAG_TAB_1)),
                MyStockFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("TAG_TAB_2").setIndicator(getTabIndicator(mTabHost.getContext(), TAG_TAB_2)),
                ExpertPostFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("TAG_TAB_3").setIndicator(getTabIndicator(mTabHost.getContext(), TAG_TAB_3)),
                NewsFragment.class, null);
    }

    private View getTabIndicator(Context context, String title) {
        // Inflated without a parent; the tab host attaches it as the indicator.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(title);
        return view;
    }
}
