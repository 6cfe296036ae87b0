/*
 * Sets the spacing around each list row from its row data: header rows get a gap above them, every
 * row gets a gap below, and the last row's gap below is the header gap instead of the row gap.
 */
package com.welvito.co.stockflash.BillingModule.skulist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvito.co.stockflash.BillingModule.skulist.row.RowDataProvider;

/**
 * RecyclerView decoration that applies paddings to rows
 * with a gap between.
 */
public class CardsWithHeadersDecoration extends RecyclerView.ItemDecoration {

    private final RowDataProvider mRowDataProvider;
    private final int mHeaderGap;
    private final int mRowGap;

    public CardsWithHeadersDecoration(RowDataProvider rowDataProvider, int headerGap,
                                      int rowGap) {
        mRowDataProvider = rowDataProvider;
        mHeaderGap = headerGap;
        mRowGap = rowGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The row type is looked up through the provider by adapter position. With 5 items,
        // position 4 gets bottom = headerGap and positions 0 to 3 get bottom = rowGap.
        int itemPosition = parent.getChildAdapterPosition(view);
        // Row type 0 is a header row
        if (mRowDataProvider.getData(itemPosition).getRowType() == 0) {
            outRect.top = mHeaderGap;
        }

        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mHeaderGap;
        } else {
            outRect.bottom = mRowGap;
        }
    }
}
