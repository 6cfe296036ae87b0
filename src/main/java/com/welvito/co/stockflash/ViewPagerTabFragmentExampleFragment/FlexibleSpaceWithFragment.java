/*
 * Base fragment for pages with a scrollable view of id scroll whose scroll position drives a
 * header area drawn by the subclass. Scroll events go through onScrollChanged, which filters them
 * and hands the position to the abstract updateFlexibleSpace together with the current root view.
 * The last accepted position is kept in previousScrollY so a large jump from the top can be
 * ignored. The start position travels in the fragment arguments under ARG_SCROLL_Y.
 */
package com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.R;

public abstract class FlexibleSpaceWithFragment<S extends Scrollable> extends Fragment
        implements ObservableScrollViewCallbacks {

    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
    private int previousScrollY = 0;

    /**
     * A negative scrollY leaves the bundle empty, so neither the key nor ARG_SCROLL_Y is stored.
     */
    public void setArgumentsWithScrollY(int scrollY, String key, int position) {
        Bundle args = new Bundle();

        if (scrollY >= 0)
        {
            if (key != null) {
                args.putInt(key, position);
            }
            args.putInt(ARG_SCROLL_Y, scrollY);
        }

        setArguments(args);
    }

    /**
     * Does nothing until the view exists and holds a Scrollable with id scroll.
     */
    public void setScrollY(int scrollY, int threshold) {
        if (getView() == null) {
            return;
        }

        Scrollable s = (Scrollable)getView().findViewById(R.id.scroll);
        if (s == null) {
            return;
        }
        s.scrollVerticallyTo(scrollY);
    }

    protected abstract void updateFlexibleSpace(int scrollY, View view);

    public void updateFlexibleSpace(int scrollY) {
        updateFlexibleSpace(scrollY, getView());
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Ignore a large jump from the top unless the user is dragging
        if (getView() == null || (!dragging && previousScrollY == 0 && scrollY - previousScrollY > 200))
        {
            return;
        }

        updateFlexibleSpace(scrollY, getView());

        previousScrollY = scrollY;
    }

    /**
     * Declared final, so subclasses cannot react to touch start or end through these callbacks.
     */
    @Override
    public final void onDownMotionEvent() {}

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {}

    @Override
    public void onDestroyView() {
        // Reset the flexible space to the top before the view goes away
        onScrollChanged(0, true, false);

        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    protected S getScrollable() {
        View view = getView();

        // Unchecked cast to S; gives null when there is no view yet.
        return view == null ? null : (S)view.findViewById(R.id.scroll);
    }
}
