/*
 * Draws an intraday price chart. reDraw stores the timestamps and prices and requests a redraw. In
 * PRICE mode, onDraw paints a white background, grid lines, a filled area under the price line and
 * the axis labels. The x axis runs from the first timestamp to 16:03 that day, and the y axis maps
 * the lowest to highest price onto the middle 80% of the height. The single path mPath is shared:
 * drawPriceGrid builds and paints it as the grid, then drawPriceChart resets and rebuilds it as
 * the price area, so they must run in that order.
 */
package com.welvito.sllin.moleculezfinancial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PaintView extends View {
    private Paint paintBorder;
    private Paint paintFill;
    private Paint paintGrid;
    private Paint paintText;
    private Path mPath;

    /**
     * Holds the prices, read as Doubles by index. It needs at least as many entries as time, since
     * each timestamp takes the price at the same index.
     */
    ArrayList data;
    /**
     * Holds the timestamps. The first one sets the chart's left edge, and its day sets the 16:03
     * right edge.
     */
    ArrayList<Date> time;
    int mainColor;
    int voteFallColor;
    Context context;
    final private double GRAPH_INTERVAL = 0.15;

    /**
     * Grid positions in pixels and their labels, kept in matching order. drawPriceGrid replaces
     * these lists and drawGradText reads them afterwards.
     */
    ArrayList<Double> YGridPosArray = new ArrayList<>();
    ArrayList<Double> XGridPosArray = new ArrayList<>();
    ArrayList<String> YGridTextArray = new ArrayList<>();
    ArrayList<String> XGridTextArray = new ArrayList<>();

    /**
     * Refreshed from the view size on each draw and used by all the position calculations.
     */
    public int height;
    public int width;

    MODE mode;

    public enum MODE {
        VOTE, POST, PRICE
    }

    public PaintView(Context context) {
        super(context);
        init(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mPath = new Path();
        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(getResources().getColor(R.color.StockBorder));
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeWidth(2);

        paintFill = new Paint();
        paintFill.setColor(getResources().getColor(R.color.StockFill));
        paintFill.setStyle(Paint.Style.FILL);

        paintGrid = new Paint();
        paintGrid.setAntiAlias(true);
        paintGrid.setColor(getResources().getColor(R.color.light_gray2));
        paintGrid.setStyle(Paint.Style.STROKE);
        paintGrid.setStrokeWidth(2);

        paintText = new Paint();
        paintText.setTextSize(DataConverter.convertDpToPixel(context, 10));
        paintText.setColor(getResources().getColor(R.color.gray));
    }

    /**
     * Stores the main color, which the private setColor compares on each draw.
     */
    public void setColor(int color) {
        mainColor = color;
        voteFallColor = getResources().getColor(R.color.StockFillGreen);
    }

    /**
     * Picks the border and fill paints before each draw. VOTE mode, or a main color of opaque pure
     * red 0xFFFF0000, gets the red pair; any other color, including an unset 0, gets the green
     * pair.
     */
    private void setColor() {
        if (mode == MODE.VOTE) {
            paintBorder.setColor(getResources().getColor(R.color.StockBorderRed));
            paintFill.setColor(getResources().getColor(R.color.StockFillRed));
        } else if (mainColor == 0xFFFF0000) {
            paintBorder.setColor(getResources().getColor(R.color.StockBorderRed));
            paintFill.setColor(getResources().getColor(R.color.StockFillRed));
        } else {
            paintBorder.setColor(getResources().getColor(R.color.StockBorderGreen));
            paintFill.setColor(getResources().getColor(R.color.StockFillGreen));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setColor();

        width = getWidth();
        height = getHeight();

        // Every draw starts from white, so any mode other than PRICE shows a blank view.
        canvas.drawColor(0xFFFFFFFF);

        if (mode == MODE.PRICE) {
            drawPriceGrid(canvas);
            drawPriceChart();
            // The fill is painted first and the border stroke on top, both from the path
            // drawPriceChart just built.
            canvas.drawPath(mPath, paintFill);
            canvas.drawPath(mPath, paintBorder);
            drawGradText(canvas);
        }
    }

    private void drawPriceGrid(Canvas canvas) {
        ArrayList<Double> data = this.data;

        mPath.reset();

        // With no timestamps there is nothing to scale, so no grid is added.
        if (time == null || time.size() == 0) return;

        Date startTime = time.get(0);
        Calendar maxTime = Calendar.getInstance();
        maxTime.setTime(startTime);
        // The right edge is 16:03 on the start day. For example, a 09:30 start gives a 393-minute
        // axis.
        maxTime.set(Calendar.HOUR_OF_DAY, 16);
        maxTime.set(Calendar.MINUTE, 3);
        long startMs = startTime.getTime();
        long endMs = maxTime.getTime().getTime();
        long totalMsDiff = endMs - startMs;

        YGridPosArray = new ArrayList<>();
        XGridPosArray = new ArrayList<>();
        YGridTextArray = new ArrayList<>();
        XGridTextArray = new ArrayList<>();

        //vertical gridlines, one per hour
        Calendar startHour = Calendar.getInstance();
        startHour.setTime(startTime);
        //goto the next whole hour
        startHour.set(Calendar.MINUTE, 0);
        // Moves to the next whole hour, so a start of 09:30 or of 09:00 both begin at 10:00.
        startHour.set(Calendar.HOUR_OF_DAY, startHour.get(Calendar.HOUR_OF_DAY) + 1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        // Hourly lines stop before 16:03, so a 09:30 start gives seven lines, 10:00 through 16:00.
        while (startHour.getTimeInMillis() < maxTime.getTimeInMillis()) {
            long tmsDiff = startHour.getTimeInMillis() - startMs;
            // The position is the fraction of the axis times the width. With a 09:30 start and
            // width 786, 10:00 is 30 of 393 minutes and lands at 60 px.
            double possion = ((double)tmsDiff / totalMsDiff) * width;
            XGridPosArray.add(possion);
            XGridTextArray.add(simpleDateFormat.format(startHour.getTime()));
            startHour.set(Calendar.HOUR_OF_DAY, startHour.get(Calendar.HOUR_OF_DAY) + 1);
        }
        for (double pos : XGridPosArray) {
            // Lines run 30 px past the top and bottom so the stroke covers the full height.
            mPath.moveTo((float)pos, -30);
            mPath.lineTo((float)pos, height+30);
        }

        double maxPrice = (Double)data.get(0);
        double minPrice = (Double)data.get(0);
        for (int i = 0; i < data.size(); i++) {
            double price = (Double)data.get(i);
            if (price > maxPrice) {
                maxPrice = price;
            }
            if (price < minPrice) {
                minPrice = price;
            }
        }

        double range = maxPrice-minPrice;
        // Prices use the middle 80% of the height, leaving a 10% margin at each end.
        int falseHeight = (int) (height * 0.8);
        int boundary = (int) (height * 0.1);

        //horizontal gridlines
        double interval = range/10;
        // The grid step starts from a tenth of the range. The code takes the smallest power of ten
        // not below that, goes one power down and multiplies by five, then doubles until at most
        // eight steps span the range. For a range of 3, the tenth is 0.3, which leads to 10^0 and
        // then 0.5; that gives six steps, so 0.5 is kept.
        if (range != 0) {
            int pow = -5;
            while (Math.pow(10, pow) < interval) {
                pow ++;
            }
            pow -= 1;
            interval = 5 * Math.pow(10, pow);
            double range_10 = range/interval;
            while (range_10 > 8) {
                interval *= 2;
                range_10 = range / interval;
            }

            // Label decimals follow the power found above. A power of -1 labels with one decimal,
            // such as "101.5"; a power of zero or more gives no decimals.
            int roundup = 0;
            //if interval smaller than base unit (10^0)
            if (pow < 0)
                roundup = pow * -1;
            // Starts at the multiple of the step at or below the lowest price. For example, 101.3
            // with a step of 0.5 starts at 101.0.
            double grid = minPrice - minPrice%interval;
            while (true) {
                // Maps a price into the 80% band. With a minimum of 100, a range of 3 and a height
                // of 200, the price 101.5 gives 1.5/3*160+20 = 100 px from the bottom.
                double possion = (((double)grid-minPrice)/range * falseHeight) + boundary;
                // Levels keep being added until one would sit above the top edge; only then are
                // the collected lines put into the path.
                if (possion > height) {
                    for (double pos : YGridPosArray) {
                        mPath.moveTo(-30, (float)pos);
                        mPath.lineTo(width + 30, (float)pos);
                    }
                    break;
                }
                // Canvas y grows downward, so the distance from the bottom is flipped.
                possion = height - possion;
                YGridPosArray.add(possion);
                YGridTextArray.add(DataConverter.roundToString(grid, roundup));
                grid += interval;
            }
        } else {
            // A flat price has no range to divide by, so one line is drawn at mid-height and no
            // price labels are added.
            mPath.moveTo(-30, (float)(height*0.5));
            mPath.lineTo(width + 30, (float)(height*0.5));
        }

        // The grid is painted now, before drawPriceChart resets mPath for the price area.
        canvas.drawPath(mPath, paintGrid);
    }

    private void drawPriceChart() {

        ArrayList<Double> data = this.data;

        mPath.reset();

        if (time == null || time.size() == 0) return;

        Date startTime = time.get(0);
        Date endTime = time.get(time.size() - 1);
        Calendar maxTime = Calendar.getInstance();
        maxTime.setTime(startTime);
        maxTime.set(Calendar.HOUR_OF_DAY, 16);
        maxTime.set(Calendar.MINUTE, 3);
        long startMs = startTime.getTime();
        long endMs = maxTime.getTime().getTime();
        long totalMsDiff = endMs - startMs;

        ArrayList<Double> posX = new ArrayList<>();
        for (int i = 0; i < time.size(); i++) {
            long dataTime = time.get(i).getTime();
            long diff = dataTime - startMs;
            // Uses the same time-to-x mapping as the vertical grid, so points line up with the
            // hour lines.
            double possion = ((double)diff / totalMsDiff) * width;
            posX.add(possion);
        }

        double maxPrice = (Double)data.get(0);
        double minPrice = (Double)data.get(0);
        for (int i = 0; i < data.size(); i++) {
            double price = (Double)data.get(i);
            if (price > maxPrice) {
                maxPrice = price;
            }
            if (price < minPrice) {
                minPrice = price;
            }
        }
        double range = maxPrice-minPrice;

        ArrayList<Double> posY = new ArrayList<>();
        // When all prices are equal, the line sits at mid-height, matching the single grid line.
        if (range == 0) {
            for (int i = 0; i < data.size(); i++) {
                double possion = height*0.5;
                posY.add(possion);
            }
        } else {
            int falseHeight = (int) (height * 0.8);
            int boundary = (int) (height * 0.1);
            for (int i = 0; i < data.size(); i++) {
                double price = (Double) data.get(i);
                double possion = (((double) price - minPrice) / range * falseHeight) + boundary;
                posY.add(possion);
            }
        }

        // The path starts 30 px left of the view at the first price and follows every point. It
        // then drops below the bottom at the last x and returns left, so closing it encloses the
        // area under the line.
        for (int i = 0; i < posX.size(); i++) {
            double posy = posY.get(i);
            double posx = posX.get(i);
            float x = (float)posx;
            float y = (float)posy;
            y = height - y;
            if (i == 0) {
                mPath.moveTo(-30, y);
            }
            mPath.lineTo(x, y);
            if (i == posX.size()-1) {
                mPath.lineTo(x, height + 30);
            }
        }
        mPath.lineTo(-30, height + 30);
        mPath.close();
    }

    private void drawGradText(Canvas canvas) {
        // Price labels sit at x = 10 with their baseline on the grid line.
        for (int i = 0;i < YGridPosArray.size();i++) {
            double pos = YGridPosArray.get(i);
            String str = YGridTextArray.get(i);
            canvas.drawText(str, 10, (float)pos, paintText);
        }

        // onDraw only calls this in PRICE mode, so time labels move 10 dp left and every second
        // hour is labeled. Of seven lines, that means 10:00, 12:00, 14:00 and 16:00.
        int interval = 1;
        int change = DataConverter.convertDpToPixel(getContext(), 10);
        if (mode == MODE.PRICE) {
            change *= -1;
            interval = 2;
        }
        for (int i = 0;i < XGridPosArray.size();i+=interval) {
            double pos = XGridPosArray.get(i);
            pos += change;
            String str = XGridTextArray.get(i);
            // The last label, when the step reaches it, moves left by 5 px per character.
            if (i == XGridPosArray.size() - 1) {
                canvas.drawText(str, (float)(pos-str.length()*5), height, paintText);
            } else {
                canvas.drawText(str, (float)pos, height, paintText);
            }
        }
    }

    /**
     * Always stores the mode, but takes the new lists and requests a redraw only for PRICE. The
     * lists are kept by reference.
     */
    public void reDraw(ArrayList<Date> time, ArrayList data, MODE mode) {
        this.mode = mode;
        if (mode == MODE.PRICE) {
            this.time = time;
            this.data = data;
            invalidate();
        }
    }
}
