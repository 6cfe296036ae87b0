/*
 * Shows one tutorial picture that fills the page and is scaled to fit. The creator sets pos before
 * the page is shown. pos survives a rebuild through the saved-state bundle, and when the pager
 * marks the page visible it writes pos into the static Tutorial.page.
 */
package com.welvito.sllin.moleculezfinancial.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One tutorial page: the picture Tutorial.tutImg[pos]. The page in view is recorded in
 * Tutorial.page, which Back steps from.
 */
public class TutPage extends Fragment {

    Tutorial activity;
    int pos = 0;

    public void setActivity(Tutorial activity) {
        this.activity = activity;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rebuild the saved position replaces the default 0, so a page the system
        // recreates shows the same picture.
        if (savedInstanceState != null) pos = savedInstanceState.getInt("pos", pos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pos", pos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ImageView img = new ImageView(inflater.getContext());
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // pos must be a valid index into Tutorial.tutImg, or the array lookup throws.
        img.setImageResource(Tutorial.tutImg[pos]);
        return img;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible updates the static page; being hidden leaves it as is, so it holds
        // the last page shown.
        if (isVisibleToUser) Tutorial.page = pos;
    }
}
