/*
 * Builds the portfolio main page: it sets two action-bar tab titles and installs a
 * PortfolioPagesManager. It also binds the disclaimer text and the opinion bar from the parent
 * activity into static fields. Fragments update those fields through the static methods, which
 * therefore work only after a Portfolio has been built and act on the views of the last one built.
 */
package com.welvito.sllin.moleculezfinancial.portfolio;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AbstractClass.MainPages;
import com.welvito.sllin.moleculezfinancial.AbstractClass.PagesManager;
import com.welvito.sllin.moleculezfinancial.Disclaimer;
import com.welvito.sllin.moleculezfinancial.R;

public class Portfolio extends MainPages {
    private PagesManager pagesManager;
    private String[] actionBarTabs;
    /**
     * Static so fragments can reach these views without a reference to the page; they keep the
     * views of the last activity passed in.
     */
    static TextView disclaimer;
    static RelativeLayout opinion;

    public Portfolio(final AppCompatActivity parent) {
        super(parent);
        actionBarTabs=new String[]{parent.getResources().getString(R.string.portfolio_actionbar_tab1),parent.getResources().getString(R.string.portfolio_actionbar_tab2)};
        setActionBarTabs(actionBarTabs);
        pagesManager = new PortfolioPagesManager(parent, getTabToolbar());
        setPagesManager(pagesManager);
        disclaimer = (TextView)parent.findViewById(R.id.market_disclaimer2);
        // Tapping the disclaimer opens the Disclaimer activity.
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent, Disclaimer.class);
                parent.startActivity(intent);
            }
        });
        opinion = (RelativeLayout)parent.findViewById(R.id.bar);
        // The opinion bar is made visible every time a Portfolio is built.
        opinion.setVisibility(View.VISIBLE);
    }

    public static void updateDisclaimer() {
        // Replaces the text with the current value from APILoader.Terms.Disclaimer.
        disclaimer.setText(APILoader.Terms.Disclaimer.getDisclaimer());
    }

    public static void showOpinion(boolean show) {
        // Logs the visibility before it changes.
        Log.i("Portfolio","opinion "+opinion.getVisibility());
        opinion.setVisibility(show?View.VISIBLE:View.GONE);
    }
}
