/*
 * Installs this LinearLayout as the full-width custom view of the host activity's support action
 * bar. The back arrow is shown and the default title and home icon are hidden.
 */
package com.welvito.sllin.moleculezfinancial.actionbarViews;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ActionBarGeneral extends LinearLayout {

    public ActionBarGeneral(Context context) {
        super(context);
    }

    public ActionBarGeneral(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarGeneral(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The activity must be an AppCompatActivity that has a support action bar. setCustomView must
     * run before the last step, which can only cast this view's parent to a Toolbar once the view
     * is attached. Clearing that Toolbar's content insets lets the view span the whole bar with no
     * left gap.
     */
    public void setActionBarView(Activity parentActivity) {
        ActionBar actionBar = ((AppCompatActivity) parentActivity).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL);

        actionBar.setCustomView(this, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);// show back arrow in screen
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        ((Toolbar) this.getParent()).setContentInsetsAbsolute(0, 0);
    }
}
