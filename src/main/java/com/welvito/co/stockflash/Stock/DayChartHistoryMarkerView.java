/*
 * Shows a popup on the intraday chart with the open, high, low, close, volume and time of the
 * highlighted StockDayHistoryChartData row, each price colored against the previous row's close.
 * On each highlight the library calls refreshContent, which reads the row at the entry's x index
 * and fills whichever text views the layout provides. It then measures the view, and getOffset
 * places it beside the point using that x and the list size cached by
 * setStockDayHistoryChartDataList. The static setupChangesColor is shared with
 * CombinedChartHistoryMarkerView.
 */
package com.welvito.co.stockflash.Stock;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.welvito.co.stockflash.DataModel.StockDayHistoryChartData;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;

import java.util.List;

class DayChartHistoryMarkerView extends MarkerView {

    /**
     * Held by reference, and the cached dataSize is only refreshed through the setter, so a list
     * that changes size later leaves getOffset using the old count.
     */
    private List<StockDayHistoryChartData> mDataList;
    private LinearLayout contentFrame;
    private TextView openPriceTv, maxPriceTv, minPriceTv , closePriceTv, volumeTv, dateTv;
    private double openPrice , maxPrice, minPrice , closePrice , lastClosePrice;
    private long volume;
    private long date;
    private int dataSize = 0;
    private int currentPosX = 0;

    public DayChartHistoryMarkerView(Context context, int layoutResource , List<StockDayHistoryChartData> dataList) {
        super(context, layoutResource);

        // findViewById returns null for IDs absent from the inflated layout, which is why
        // refreshContent and setupChangesColor check each view before using it.
        contentFrame = findViewById(R.id.day_chart_marker_frame);
        openPriceTv = findViewById(R.id.day_chart_marker_view_open_price);
        maxPriceTv = findViewById(R.id.day_chart_marker_view_max_price);
        minPriceTv = findViewById(R.id.day_chart_marker_view_min_price);
        closePriceTv = findViewById(R.id.day_chart_marker_view_close_price);
        volumeTv = findViewById(R.id.day_chart_marker_view_volume);
        dateTv = findViewById(R.id.day_chart_marker_view_date);
        setStockDayHistoryChartDataList(dataList);
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getCurrentPosX() {
        return currentPosX;
    }

    public void setCurrentPosX(int currentPosX) {
        this.currentPosX = currentPosX;
    }

    public List<StockDayHistoryChartData> getStockDayHistoryChartDataList(){
        return mDataList;
    }

    public void setStockDayHistoryChartDataList(List<StockDayHistoryChartData> dataList){
        this.mDataList = dataList;
        setDataSize(dataList.size());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        setCurrentPosX((int) e.getX());

        // Every field comes from the row at the truncated x, so x must be a valid 0-based index
        // into mDataList, or get throws IndexOutOfBoundsException.
        date = getStockDayHistoryChartDataList().get((int) e.getX()).getDate();
        openPrice = getStockDayHistoryChartDataList().get((int) e.getX()).getOpen();
        maxPrice = getStockDayHistoryChartDataList().get((int) e.getX()).getHigh();
        minPrice = getStockDayHistoryChartDataList().get((int) e.getX()).getLow();
        volume = getStockDayHistoryChartDataList().get((int) e.getX()).getVolume();
        closePrice = getStockDayHistoryChartDataList().get((int) e.getX()).getClose();

        //careful not to get wrong price when highlighting first row
        if ((int) e.getX() > 0){
            lastClosePrice = getStockDayHistoryChartDataList().get((int) e.getX()-1).getClose();
        }else {
            // Zero stands for no previous row, and setupChangesColor treats it as the flat case.
            lastClosePrice = 0.00;
        }

        if (openPriceTv != null) {
            openPriceTv.setText(Formatter.roundThreeDecimalPlace(openPrice));
        }
        if (maxPriceTv != null) {
            maxPriceTv.setText(Formatter.roundThreeDecimalPlace(maxPrice));
        }
        if (minPriceTv != null) {
            minPriceTv.setText(Formatter.roundThreeDecimalPlace(minPrice));
        }
        if (closePriceTv != null) {
            closePriceTv.setText(Formatter.roundThreeDecimalPlace(closePrice));
        }
        if (volumeTv != null) {
            volumeTv.setText(Formatter.numberToChineseUnit(volume));
        }
        if (dateTv != null) {
            // Passes a time-of-day pattern, whereas the combined marker passes MM/dd.
            dateTv.setText(DateTool.getDateStringFromWithFormat(date, "aaa hh:mm"));
        }

        setupChangesColor(getContext() , openPrice , lastClosePrice , openPriceTv);
        setupChangesColor(getContext() , maxPrice , lastClosePrice , maxPriceTv);
        setupChangesColor(getContext() , minPrice , lastClosePrice , minPriceTv);
        setupChangesColor(getContext() , closePrice , lastClosePrice , closePriceTv);


        // Lays out after the text is set, so the popup is sized to the new content.
        super.refreshContent(e, highlight);
    }

    /**
     * Colors textView by comparing valA with the reference valB: equal values or a valB of 0.0
     * give the flat color, a higher valA gives up and a lower one gives down. For example, 10.5
     * against 10.2 is up and 10.5 against 0.0 is flat. A previous close that really is 0.0 is
     * treated like the first row. If either value is NaN no branch matches and the existing color
     * stays.
     */
    public static void setupChangesColor(Context context , double valA , double valB, TextView textView){
        if (textView == null){
            return;
        }

        //if valA == valB or valB is 0.0 (first item)
        if (valA == valB || valB == 0.0){
            textView.setTextColor(MyColorScheme.getColorFlat(context));
        }else if (valA > valB){
            textView.setTextColor(MyColorScheme.getColorUp(context));
        }else if (valA < valB){
            textView.setTextColor(MyColorScheme.getColorDown(context));
        }
    }

    @Override
    public MPPointF getOffset() {
        // Uses the same placement as the combined marker: points in the left half open the popup
        // to the right and the rest to the left, both raised by the full height so it sits above
        // the point.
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
