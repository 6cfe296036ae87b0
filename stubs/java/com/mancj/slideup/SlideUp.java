// Stand-in for SlideUp: shows and hides its view (no animation) and tells its listeners: a
// slide percentage (0 shown, 100 hidden) and the view's new visibility.
package com.mancj.slideup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlideUp {
    private final View sliderView;
    private final List<Listener> listeners;
    private final boolean gesturesEnabled;
    private final int startGravity;
    private State state;

    SlideUp(SlideUpBuilder builder) {
        sliderView = builder.sliderView;
        listeners = new ArrayList<>(builder.listeners);
        // Gestures and start gravity are stored but read by nothing, so the view never answers
        // touch and always toggles in place, where SlideUp drags it and slides it from that edge.
        gesturesEnabled = builder.gesturesEnabled;
        startGravity = builder.startGravity;
        state = builder.startState;
        sliderView.setVisibility(state == State.SHOWED ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return sliderView.getVisibility() == View.VISIBLE;
    }

    public State getState() {
        return state;
    }

    public void show() {
        move(State.SHOWED, View.VISIBLE, 0f);
    }

    public void hide() {
        move(State.HIDDEN, View.GONE, 100f);
    }

    public void hideImmediately() {
        hide();
    }

    public void showImmediately() {
        show();
    }

    private void move(State newState, int visibility, float percent) {
        state = newState;
        sliderView.setVisibility(visibility);
        for (Listener listener : listeners) {
            if (listener instanceof Listener.Slide) {
                ((Listener.Slide) listener).onSlide(percent);
            }
            if (listener instanceof Listener.Visibility) {
                ((Listener.Visibility) listener).onVisibilityChanged(visibility);
            }
        }
    }

    public enum State {
        HIDDEN, SHOWED
    }

    public interface Listener {
        interface Slide extends Listener {
            void onSlide(float percent);
        }

        interface Visibility extends Listener {
            void onVisibilityChanged(int visibility);
        }

        interface Events extends Slide, Visibility {
        }
    }
}
