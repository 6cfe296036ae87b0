/*
 * Computes the ease-out-back curve for one value: it starts at begin when time is zero, swings
 * past end by a margin set by s, then settles on end when time equals duration.
 */
package com.welvito.co.stockflash.ToolUtil.Reaction;

/**
 * Easing equation for a single value : easeOutBack
 */
public class EaseOutBack  {
    private final long duration;
    private final float begin;
    private final float s = 1.70158f;
    private final float change;

    public EaseOutBack(long duration, float begin, float end) {
        this.duration = duration;
        this.begin = begin;
        this.change =  end - begin;
    }

    public static EaseOutBack newInstance (long duration, float begin, float end) {
        return new EaseOutBack(duration, begin, end);
    }

    public float getCoordinateYFromTime(float time) {
        // For time in [0, duration] this runs from -1 to 0: at -1 the bracket is zero, giving
        // begin; at 0 it is one, giving begin plus change, which is end.
        float elapsedTimePercentage = (time / duration) - 1f;
        float valueProgress = change * (elapsedTimePercentage * elapsedTimePercentage *
                (( s + 1 ) * elapsedTimePercentage + s) + 1);
        return begin + valueProgress;
    }
}
