/*
 * A plain ScrollView subclass; the hot page reads its vertical offset to allow pull-to-refresh
 * only at the top.
 */
package com.welvito.sllin.moleculezfinancial.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MarketListScrollView extends ScrollView {

    public MarketListScrollView(Context context) {
        super(context);
    }

    public MarketListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
