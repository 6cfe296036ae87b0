// Stand-in for SlideUp's SlideUpBuilder: the settings of a SlideUp.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideUpBuilder {
    final View sliderView;
    SlideUp.State startState = SlideUp.State.HIDDEN;
    int startGravity = Gravity.BOTTOM;
    boolean gesturesEnabled;
    final List<SlideUp.Listener> listeners = new ArrayList<>();
    View alsoScrollView;

    public SlideUpBuilder(View sliderView) {
        this.sliderView = sliderView;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        startState = state;
        return this;
    }

    public SlideUpBuilder withStartGravity(int gravity) {
        startGravity = gravity;
        return this;
    }

    public SlideUpBuilder withGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
        return this;
    }

    public SlideUpBuilder withListeners(SlideUp.Listener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    /**
     * Stored but read by nothing here; in SlideUp, dragging this view also moves the slider.
     */
    public SlideUpBuilder withSlideFromOtherView(View view) {
        alsoScrollView = view;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(this);
    }
}
