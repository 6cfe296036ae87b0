/*
 * Draws the portfolio value history from PortfolioData into an MPAndroidChart LineChart. draw runs
 * the steps in a fixed order. configXVals groups timestamps into runs of the same day, thins
 * longer days down to the length of the shortest, and records the dropped positions in skipIndex
 * and the shortest length in min. configYVals then builds the values while skipping those
 * positions. init styles the chart, using min for label spacing, and loadDataSet colors and
 * attaches the data before refresh redraws it. The static fields carry state between these steps
 * and are overwritten on each draw.
 */
package com.welvito.sllin.moleculezfinancial.portfolio;

import APILoader.Portfolio.PortfolioData;

import android.graphics.Color;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.welvito.sllin.moleculezfinancial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DrawPortfolioChart {
    /**
     * Positions in PortfolioData.xVals that configXVals dropped; configYVals drops the same
     * positions so values stay aligned with labels.
     */
    static ArrayList<Integer> skipIndex;
    /**
     * Point count of the shortest day run, written by configXVals and read by init.
     */
    static int min;
    static int risefill;
    static int riseline;
    static int fallfill;
    static int fallline;
    static SimpleDateFormat format = new SimpleDateFormat("MMM dd");

    /**
     * The call order matters: configYVals reads skipIndex and init reads min, and configXVals
     * writes both.
     */
    public static void draw(LineChart chartView, int isRedIn) {
        ArrayList<String> xVals = configXVals();
        ArrayList<Entry> yVals = configYVals();
        init(chartView);
        loadDataSet(chartView, xVals, yVals, isRedIn);
        refresh(chartView);
    }


    private static void loadDataSet(LineChart chartView, List<String> xVals, ArrayList<Entry> yVals, int isRedIn) {

        // isRedIn picks the color convention: a negative value draws gains green and losses red,
        // while zero or positive draws gains red and losses green.
        if (isRedIn < 0) {
            risefill = chartView.getResources().getColor(R.color.StockFillGreen);
            riseline = chartView.getResources().getColor(R.color.StockBorderGreen);
            fallfill = chartView.getResources().getColor(R.color.StockFillRed);
            fallline = chartView.getResources().getColor(R.color.StockBorderRed);
        } else {
            fallfill = chartView.getResources().getColor(R.color.StockFillGreen);
            fallline = chartView.getResources().getColor(R.color.StockBorderGreen);
            risefill = chartView.getResources().getColor(R.color.StockFillRed);
            riseline = chartView.getResources().getColor(R.color.StockBorderRed);

        }
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCircles(false);
        set1.setLineWidth(2f);
        set1.setDrawValues(false);
        // A fill alpha of 230 out of 255 keeps the filled area nearly opaque.
        set1.setFillAlpha(230);
        set1.setDrawFilled(true);

        // The whole line takes one color pair, chosen by the sign of total_change; zero counts as
        // a rise.
        if (PortfolioData.total_change < 0) {
            set1.setColor(fallline);
            set1.setFillColor(fallfill);
        } else {
            set1.setColor(riseline);
            set1.setFillColor(risefill);
        }

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        chartView.setData(data);
    }


    private static ArrayList<String> configXVals() {
        ArrayList<Date> array = PortfolioData.xVals;
        ArrayList<String> xVale = new ArrayList<>();
        skipIndex = new ArrayList<>();

        // number of points per run of consecutive same-day points, keyed by run index
        HashMap<Integer, Integer> countHash = new HashMap<>();

        // The first pass stores each run's length in countHash and tracks the shortest in min; -1
        // means no date has been read yet.
        int currentDate = -1;
        int count = 0;
        int group = 0;
        min = Integer.MAX_VALUE;
        for (Date date : array) {

            if (currentDate == -1) {
                currentDate = date.getDate();
                count = 1;
                continue;
            }

            // Only day of month is compared, so each run of equal day numbers gets one entry.
            if (currentDate == date.getDate()) {
                count++;
            } else {
                if (count < min) {
                    min = count;
                }

                countHash.put(group, count);
                group++;

                count = 1;
                currentDate = date.getDate();
            }
        }
        // The last run is never closed inside the loop, so it is stored and compared here. For an
        // empty list only group 0 with count 0 is stored, and min stays Integer.MAX_VALUE.
        countHash.put(group, count);
        if (currentDate != -1 && count < min) {
            min = count;
        }


        // The second pass splits runs the same way, so group numbers match the keys in countHash;
        // count becomes each point's 0-based place in its run.
        count = 0;
        currentDate = -1;
        group = -1;

        for (int i = 0; i < array.size(); i++) {
            Date date = array.get(i);

            if (currentDate != date.getDate()) {
                currentDate = date.getDate();
                count = 0;
                group++;
            } else {
                count++;
            }

            // The place is passed 1-based. A run whose length equals min keeps every point,
            // because checkIfKeep drops points only when count exceeds min.
            boolean isKeep = checkIfKeep(countHash.get(group), min, count + 1);

            if (isKeep) {
                xVale.add(format.format(date));
            } else {
                skipIndex.add(i);
            }
        }

        return xVale;
    }

    // thins out days with more points than the smallest day by dropping count - min evenly spaced points
    private static boolean checkIfKeep(int count, int min, int index) {
        Log.d("DEBUGG", count + " " + min + " " + index);
        // Example: count 6 and min 4 give diff 2 and interval 3, so positions 3 and 6 are dropped
        // and 4 remain. Count 5 and min 3 give interval 2, which drops positions 2 and 5.
        if (count > min) {

            int diff = count - min;

            // Integer division already truncates, so floor changes nothing; interval is the first
            // place to drop.
            int interval = (int) Math.floor(count / diff);
            Log.d("DEBUGG", "interval " + interval);

            int step = 1;
            int cal = interval;

            // Later dropped places are step*count/diff for step 2, 3 and so on, and the walk stops
            // once past the place asked about. Example: count 7 and min 2 give diff 5 and drop
            // places 1, 2, 4, 5 and 7.
            while (cal <= count && cal <= index) {
                if (cal == index) {
                    Log.d("DEBUGG", "false");
                    return false;
                }

                step++;
                cal = step * count / diff;
            }
        }

        return true;
    }

    private static ArrayList<Entry> configYVals() {
        ArrayList<Double> array = PortfolioData.yVals;
        ArrayList<Entry> yVals = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            // The x index is yVals.size(), a running count of kept points, so it matches the
            // position of the label configXVals kept for the same point.
            if (!skipIndex.contains(i)) {
                double val = array.get(i);

                // A zero is replaced by its raw neighbour, the previous point or the next one for
                // the first point, even if that neighbour was skipped; a zero neighbour leaves it
                // zero.
                if (val == 0) {
                    if (i != 0) {
                        val = array.get(i - 1);
                    } else {
                        val = array.get(i + 1);
                    }
                }
                yVals.add(new Entry((float) val, yVals.size()));
            }
        }

        Log.d("DEBUGG", "yVals " + yVals.size());
        return yVals;
    }

    private static void init(LineChart chartView) {
        chartView.setDrawGridBackground(true);
        chartView.getLegend().setEnabled(false);
        chartView.getAxisRight().setEnabled(false);
        chartView.setScaleEnabled(true);
        chartView.setDragEnabled(true);
        chartView.setBackgroundColor(Color.WHITE);
        chartView.setGridBackgroundColor(Color.WHITE);

        chartView.setDescription("");

        // Zero offsets let the plot fill the whole view, which is why the axis labels are placed
        // inside the chart area.
        chartView.setViewPortOffsets(0, 0, 0, 0);

        YAxis leftAxis = chartView.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setDrawGridLines(false);

        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setXOffset(0);
        leftAxis.setYOffset(-5);
        leftAxis.setStartAtZero(false);
        leftAxis.setLabelCount(7, true);
        leftAxis.setDrawLabels(false);
        leftAxis.setSpaceBottom(20);


        XAxis xAxis = chartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setValueFormatter(new MyCustomXAxisValueFormatter());

        xAxis.setYOffset(10);
        xAxis.setTextColor(Color.BLACK);
        // Skipping min-1 labels draws one label every min points, about one per day when each day
        // kept min points.
        xAxis.setLabelsToSkip(min-1);
        xAxis.setAvoidFirstLastClipping(true);
    }

    private static void refresh(LineChart chartView) {
        chartView.invalidate();
    }


    /**
     * Blanks the label at x index 0 and passes every other label through unchanged.
     */
    public static class MyCustomXAxisValueFormatter implements XAxisValueFormatter {
        @Override
        public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {

            if (index == 0) {
                return "";
            } else {
                return original;
            }
        }
    }
}
