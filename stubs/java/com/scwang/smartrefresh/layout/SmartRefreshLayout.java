// Stand-in for SmartRefreshLayout 1.x: a layout that shows its content child; pulling its content
// down past a threshold (or autoRefresh()) asks for a refresh, which calls the refresh listener
// until finishRefresh().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike SmartRefreshLayout, which drags a header into view and animates it back, this stub never
 * moves or draws anything of its own: children are stacked at the top-left corner, and a refresh
 * is only a flag plus a listener call.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean refreshing;
    private OnRefreshListener refreshListener;
    private float downY = Float.NaN;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Asks for a refresh; false when refreshing is off or one is already running. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            // The listener runs synchronously inside autoRefresh, while the library first animates
            // the header open.
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** A downward pull that starts while the content is at its top asks for a refresh. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = content != null && content.canScrollVertically(-1) ? Float.NaN : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!Float.isNaN(downY) && event.getY() - downY > getHeight() / 5f) {
                    downY = Float.NaN;
                    autoRefresh();
                }
                break;
            default:
                downY = Float.NaN;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
