package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

//When touch ScrollView and swipe up/down, it may scroll a long distance hard to control,
//reduce the flingYVelocity by a factor to make the scrolling more controllable
public class CustomObservableRecyclerView extends ObservableRecyclerView {
    /**
     * The factor is 0.6 above API 21 and 0.45 otherwise.
     */
    private static final float FLING_SCALE_DOWN_FACTOR = Build.VERSION.SDK_INT > 21 ? 0.6f : 0.45f;
    public CustomObservableRecyclerView(Context context) {
        super(context);
    }

    public CustomObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The compound assignment casts back to int, so 5000 px/s becomes 3000 at 0.6. Horizontal
        // velocity is not changed.
        velocityY *= FLING_SCALE_DOWN_FACTOR;
        return super.fling(velocityX, velocityY);
    }
}
