/*
 * A LinearLayout whose height is derived from its width, either equal or half, toggled through
 * setSquare.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DynamicSquareLinearLayout extends LinearLayout {

    private boolean isSquare = true;

    public DynamicSquareLinearLayout(Context context) {
        super(context);
    }

    public DynamicSquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicSquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height follows the width: equal when square, half otherwise
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions so children are measured with the width as
        // their height limit; the measured size is then replaced. A 600 pixel width gives 600 high
        // when square and 300 otherwise.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = isSquare() ? measuredWidth : measuredWidth / 2;
        setMeasuredDimension(measuredWidth, measuredHeight);

    }


    public boolean isSquare() {
        return isSquare;
    }

    /**
     * Only stores the flag; the new height applies at the next measure pass.
     */
    public void setSquare(boolean square) {
        isSquare = square;
    }
}
