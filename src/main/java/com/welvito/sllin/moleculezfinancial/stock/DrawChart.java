/*
 * Sets up an MPAndroidChart LineChart for a stock's vote chart or post chart. Each public draw
 * runs the same steps in order: init sets the colours and the shared axis and viewport setup, a
 * loader builds one filled LineDataSet, a per-chart config finishes the axes, and refresh redraws.
 * The four static colour fields are written in init and read by the later steps. They therefore
 * hold the colours of the latest draw call, and init must run before the other steps.
 */
package com.welvito.sllin.moleculezfinancial.stock;

import APILoader.Stock.PostPageData;
import APILoader.Stock.VotePageData;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.welvito.sllin.moleculezfinancial.R;

import java.util.ArrayList;

public class DrawChart {

    /**
     * These hold the line and fill colours for the rising and falling cases. When up < 0, rising
     * is green and falling is red; for any other value of up the two pairs swap.
     */
    static int riseline, risefill, fallline, fallfill;

    /**
     * The vote chart uses no top offset, always draws with the rise colours, and shows a
     * percentage y-axis.
     */
    public static void draw(LineChart chart, VotePageData data, int up){
        init(chart, 0, up);
        loadVoteData(chart, data.xVals, data.yVals);
        voteConfig(chart);
        refresh(chart);
    }

    /**
     * The post chart leaves 40 pixels of space above the plot and picks its colours from the sign
     * of the price change.
     */
    public static void draw(LineChart chart, PostPageData data, int up){
        init(chart, 40, up);
        loadPostData(data, chart, data.xVals, data.yVals);
        postConfig(chart, data.yVals);
        refresh(chart);
    }

    private static void loadPostData(PostPageData priceData, LineChart chart, ArrayList<String> xVals, ArrayList<Integer> value){
        ArrayList<Entry> yVals = new ArrayList<>();

        // The maximum starts at 0, so a list that is empty or all negative leaves it at 0.
        float maxValue = 0f;
        for (int i = 0; i < value.size(); i++){
            int yValue = value.get(i);
            // In this Entry constructor the value comes first and the x index second; the int
            // count widens to float.
            yVals.add(new Entry(yValue, i));
            if (yValue > maxValue){
                maxValue = yValue;
            }
        }

        // For example, counts 0, 3 and 7 give a maximum of 7, so at most 8 y units are visible at
        // once.
        chart.setVisibleYRangeMaximum(maxValue+1, YAxis.AxisDependency.LEFT);

        // A negative changingRate draws with the falling pair. Zero or a positive rate draws with
        // the rising pair.
        if (priceData.changingRate < 0.0) {
            loadDataSet(chart, xVals, yVals, fallline, fallfill);
        }else{
            loadDataSet(chart, xVals, yVals, riseline, risefill);
        }
    }

    private static void loadVoteData(LineChart chart, ArrayList<String> xVals, ArrayList<Double> value){
        ArrayList<Entry> yVals = new ArrayList<>();

        for (int i = 0; i < value.size(); i++) {
            // Each element is already a Double. It is narrowed to float because Entry stores
            // floats.
            double yValue = Double.valueOf(value.get(i));
            yVals.add(new Entry((float) yValue, i));
        }

        loadDataSet(chart, xVals, yVals, riseline, risefill);
    }

    private static void loadDataSet(LineChart chart, ArrayList<String> xVals, ArrayList<Entry> yVals, int line, int fill){
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setColor(line);

        set1.setDrawCircles(false);
        set1.setLineWidth(2f);
        set1.setDrawValues(false);

        // A fill alpha of 255 makes the area under the line fully opaque.
        set1.setFillAlpha(255);
        set1.setFillColor(fill);
        set1.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // Each entry's x index points at the label in xVals at that position.
        LineData data = new LineData(xVals, dataSets);

        chart.setData(data);
    }

    private static void refresh(LineChart chart){
        chart.invalidate();
    }

    private static void init(LineChart chart, float topSpace, int up){
        // Only the sign of up matters here. Both branches load the same four colour resources and
        // swap which pair counts as rising.
        if (up < 0){
            fallline = chart.getResources().getColor(R.color.StockBorderRed);
            fallfill = chart.getResources().getColor(R.color.StockFillRed);

            riseline = chart.getResources().getColor(R.color.StockBorderGreen);
            risefill = chart.getResources().getColor(R.color.StockFillGreen);
        }else {
            riseline = chart.getResources().getColor(R.color.StockBorderRed);
            risefill = chart.getResources().getColor(R.color.StockFillRed);

            fallline = chart.getResources().getColor(R.color.StockBorderGreen);
            fallfill = chart.getResources().getColor(R.color.StockFillGreen);
        }

        chart.setDrawGridBackground(true);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);

        chart.setBackgroundColor(Color.WHITE);
        chart.setDescription("");

        // Only the top offset varies between the two charts. The other three sides are zero, so
        // the plot runs to the chart's edges.
        chart.setViewPortOffsets(0,topSpace,0,0);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);

        leftAxis.setDrawLimitLinesBehindData(true);

        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setXOffset(5);
        leftAxis.setYOffset(-5);

        // Pinning the minimum at 0 keeps the axis from dropping below zero, whatever the data
        // contains.
        leftAxis.setAxisMinValue(0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        // The formatter blanks the first x label. Together with setAvoidFirstLastClipping, this
        // keeps labels off the left edge.
        xAxis.setValueFormatter(new MyCustomXAxisValueFormatter());
        xAxis.setYOffset(0f);
        xAxis.setAvoidFirstLastClipping(true);
    }

    private static void voteConfig(LineChart chart){
        // The grid background takes the falling fill colour while the area under the line takes
        // the rising fill. The space above the vote line therefore shows the other colour.
        chart.setGridBackgroundColor(fallfill);

        YAxis leftAxis = chart.getAxisLeft();
        // Setting the top at 101 rather than 100 places a value of 100 just below the top edge.
        leftAxis.setAxisMaxValue(101f);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());
    }

    private static void postConfig(LineChart chart, ArrayList<Integer> postData){
        chart.setGridBackgroundColor(chart.getResources().getColor(R.color.white));

        int max = 0;
        for (int i = 0; i < postData.size(); i++){
            if (postData.get(i) > max){
                max = postData.get(i);
            }
        }

        YAxis leftAxis = chart.getAxisLeft();
        // With a maximum of 0, the axis runs from 0 to 1 with two labels. A maximum from 1 to 5
        // gives one label per integer; for example, a maximum of 3 gives an axis from 0 to 3 with
        // 4 labels. Above 5 the top value is left to the chart, and six labels are forced.
        if (max == 0){
            leftAxis.setAxisMaxValue(1f);
            leftAxis.setLabelCount(2, true);
        }else if (max <= 5) {
            leftAxis.setAxisMaxValue(max);
            leftAxis.setLabelCount(max + 1, true);
        }else{
            leftAxis.setLabelCount(6,true);
        }

    }

    public static class MyCustomXAxisValueFormatter implements XAxisValueFormatter {

        @Override
        public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
            // Index 0 is the first x label, and it is replaced by an empty string.
            if (index == 0){
                return "";
            }else {
                return original;
            }
        }
    }

    public static class MyYAxisValueFormatter implements YAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // The cast truncates toward zero, so 33.7 is shown as "33%".
            int yValue = (int)value;
            return yValue+"%";
        }

    }
}
