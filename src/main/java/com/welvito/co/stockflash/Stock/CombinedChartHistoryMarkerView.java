/*
 * Shows a popup on a combined candlestick chart with the open, high, low and close prices, volume,
 * turnover and date of the highlighted row of a FetchStockHistory. The charting library calls
 * refreshContent when a point is highlighted. That method reads the row at the entry's x index and
 * the row before it, fills the text views, and colors each price against the previous close.
 * getOffset then uses the stored x and the cached row count to place the popup beside the point.
 * Entries that are not candles hide the content instead.
 */
package com.welvito.co.stockflash.Stock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.welvito.co.stockflash.DataModel.FetchStockHistory;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Formatter;

public class CombinedChartHistoryMarkerView extends MarkerView{

    private FetchStockHistory mFetchStockHistory;

    private TextView openPriceTv, maxPriceTv, minPriceTv , closePriceTv, volumeTv, turnoverTv, dateTv;

    private RelativeLayout volumeRow;
    private LinearLayout contentFrame;

    /**
     * Values of the last highlighted row, kept between calls; for index types volume is never
     * read, so it keeps whatever value it had before.
     */
    private double openPrice , maxPrice, minPrice , closePrice , lastClosePrice;
    private long volume , turnover, date;

    /**
     * The x index of the last highlight and the cached row count, read only by getOffset to choose
     * the side the popup opens on.
     */
    private int currentPosX = 0;
    private int dataSize = 0;
    private boolean isIndexType;

    public CombinedChartHistoryMarkerView(Context context, int layoutResource, FetchStockHistory fetchStockHistory, boolean isIndexType) {
        super(context, layoutResource);
        this.isIndexType = isIndexType;

        contentFrame = findViewById(R.id.my_marker_frame);

        openPriceTv = findViewById(R.id.marker_view_open_price);
        maxPriceTv = findViewById(R.id.marker_view_max_price);
        minPriceTv = findViewById(R.id.marker_view_min_price);
        closePriceTv = findViewById(R.id.marker_view_close_price);
        volumeRow = findViewById(R.id.marker_view_volume_row);
        volumeTv = findViewById(R.id.marker_view_volume);
        turnoverTv = findViewById(R.id.marker_view_turnover);
        dateTv = findViewById(R.id.marker_view_date);

        // Must run before any highlight, since refreshContent reads this data and getOffset reads
        // the size it caches; a null history throws here.
        setFetchStockHistory(fetchStockHistory);

        //hide the volume row for index types
        if (isIndexType){
            volumeRow.setVisibility(View.GONE);
        }else {
            volumeRow.setVisibility(View.VISIBLE);
        }

    }

    public void setFetchStockHistory(FetchStockHistory fetchStockHistory){
        this.mFetchStockHistory = fetchStockHistory;
        setDataSize(fetchStockHistory.getData().size());
    }

    public FetchStockHistory getFetchStockHistory(){
        return this.mFetchStockHistory;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Stored before the type check, so getOffset sees the position even for entries that are
        // not candles.
        setCurrentPosX((int) e.getX());

        if (e instanceof CandleEntry) {
            contentFrame.setVisibility(View.VISIBLE);

            // The x value is truncated and used as a list index, so the chart's x values must be
            // 0-based row indices of this same data; a value out of range makes get throw
            // IndexOutOfBoundsException.
            openPrice = getFetchStockHistory().getData().get((int) e.getX()).getOpen();
            maxPrice = getFetchStockHistory().getData().get((int) e.getX()).getHigh();
            minPrice = getFetchStockHistory().getData().get((int) e.getX()).getLow();
            closePrice = getFetchStockHistory().getData().get((int) e.getX()).getClose();
            if (!isIndexType){
                volume = getFetchStockHistory().getData().get((int) e.getX()).getVolume();
            }
            turnover = getFetchStockHistory().getData().get((int) e.getX()).getTurnover();
            date = getFetchStockHistory().getData().get((int) e.getX()).getDate();

            //careful not to get wrong price when highlighting first row
            if ((int) e.getX() > 0){
                lastClosePrice = getFetchStockHistory().getData().get((int) e.getX()-1).getClose();
            }else {
                // A previous close of 0.0 makes setupChangesColor use the flat color for every
                // price of the first row.
                lastClosePrice = 0.00;
            }

            openPriceTv.setText(Formatter.roundThreeDecimalPlace(openPrice));
            maxPriceTv.setText(Formatter.roundThreeDecimalPlace(maxPrice));
            minPriceTv.setText(Formatter.roundThreeDecimalPlace(minPrice));
            closePriceTv.setText(Formatter.roundThreeDecimalPlace(closePrice));
            if (!isIndexType) {
                volumeTv.setText(Formatter.numberToChineseUnit(volume));
            }
            turnoverTv.setText(Formatter.numberToChineseUnit(turnover));
            dateTv.setText(DateTool.getDateStringFromWithFormat(date , "MM/dd"));

            // Each price is compared with the previous row's close, not with this row's open.
            DayChartHistoryMarkerView.setupChangesColor(getContext() , openPrice , lastClosePrice , openPriceTv);
            DayChartHistoryMarkerView.setupChangesColor(getContext() , maxPrice , lastClosePrice , maxPriceTv);
            DayChartHistoryMarkerView.setupChangesColor(getContext() , minPrice , lastClosePrice , minPriceTv);
            DayChartHistoryMarkerView.setupChangesColor(getContext() , closePrice , lastClosePrice , closePriceTv);
        }else {
            // Other entries of the combined chart clear every field and hide the frame, so no
            // values from an earlier row stay visible.
            openPriceTv.setText("");
            maxPriceTv.setText("");
            minPriceTv.setText("");
            closePriceTv.setText("");
            volumeTv.setText("");
            turnoverTv.setText("");
            dateTv.setText("");
            contentFrame.setVisibility(View.GONE);
        }

        // The library's refreshContent measures and lays out the view, so it has to come after the
        // texts change for the popup to fit them.
        super.refreshContent(e, highlight);
    }

    public int getCurrentPosX() {
        return currentPosX;
    }

    public void setCurrentPosX(int currentPosX) {
        this.currentPosX = currentPosX;
    }


    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    @Override
    public MPPointF getOffset() {
        // Points in the left half put the popup a third of its width to the right of the point,
        // and the others put it one and a third widths to the left; both raise it by its full
        // height. For example, with width 300, height 200 and 100 rows, x 30 gives (100, -200) and
        // x 70 gives (-400, -200). With 5 rows the half rounds down to 2, so x 2 already opens to
        // the left.
        if(currentPosX < getDataSize() /2)
        {
            return new MPPointF(getWidth() / 3, -getHeight());
        }
        else
        {
            return new MPPointF(-getWidth() - getWidth() / 3, -getHeight());
        }
    }
}
