/*
 * Shows a user's tip performance as a card: three labelled figures and a reference figure around a
 * radar chart with one triangle whose corners are return rate, activity and hit rate. The
 * constructor finds the views and styles the chart once through initChart; updateStaticUI then
 * pulls values from a profile and a tip summary and hands them to setData. setData sets
 * isPosReturnRate and dynamicColor before calling the text setters, because setRetRateText reads
 * dynamicColor for its number. It then rebuilds the chart data and highlights all three vertices.
 */
package com.welvito.co.stockflash.Tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.welvito.co.stockflash.DataModel.FetchUserTipList;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.ArrayList;

public class PerformanceViewHolder extends RecyclerView.ViewHolder {

    private TextView returnRateTv;
    private TextView hitRateTv;
    private TextView activeRateTv;
    private TextView refRateTv;

    private RadarChart performanceChart;

    /**
     * Sign of the last return rate given to setData; picks the positive or negative colour scheme.
     */
    private boolean isPosReturnRate = true;
    /**
     * Dark colour for the current sign, set in setData and reused by setRetRateText and the
     * highlight circles; stays 0 until the first setData.
     */
    private int dynamicColor = 0;

    public Context mContext;

    public ImageView questionIcon;
    public ConstraintLayout wholeLayout;

    /**
     * One highlight per radar vertex (x 0, 1 and 2 on data set 0), so all three entries get the
     * circle markers configured in setData; tap highlighting is switched off so these remain.
     */
    private Highlight[] highlights = new Highlight[]{
            new Highlight(0f, 0, 0),
            new Highlight(1f, 0, 0),
            new Highlight(2f, 0, 0)
    };

    /**
     * Expects the performance_view_holder layout; the context is kept for the colour lookups in
     * setData.
     */
    PerformanceViewHolder(View itemView, Context context){
        super(itemView);
        mContext = context;
        TextView titleView = itemView.findViewById(R.id.performance_view_holder_title);
        titleView.setText(System.getLocalString("performance_graph_title"));

        questionIcon = itemView.findViewById(R.id.performance_view_holder_question_icon);
        wholeLayout = itemView.findViewById(R.id.performance_view_holder_layout);

        performanceChart = itemView.findViewById(R.id.performance_view_holder_performance_chart);
        returnRateTv = itemView.findViewById(R.id.performance_view_holder_return_rate_tv);
        hitRateTv = itemView.findViewById(R.id.performance_view_holder_hit_rate_tv);
        activeRateTv = itemView.findViewById(R.id.performance_view_holder_active_rate_tv);
        refRateTv = itemView.findViewById(R.id.performance_view_holder_ref_rate_tv);

        initChart();

    }

    /**
     * Builds a two-line centred label: localized title, newline, then the rate rounded to two
     * decimals with a percent sign, bold and in dynamicColor. The signed value is passed here,
     * while the chart plots only its magnitude.
     */
    private void setRetRateText(double retRate){

        String retRateStr = System.getLocalString("performance_graph_ret_rate");
        SpannableStringBuilder allSX = new SpannableStringBuilder();

        SpannableString retRateSX = new SpannableString(retRateStr + "\n");
        retRateSX.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                retRateSX.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        allSX.append(retRateSX);

        SpannableString performanceSX = new SpannableString(Formatter.roundTwoDecimalPlaceWithPercentage(retRate));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(dynamicColor);
        StyleSpan sbold = new StyleSpan(android.graphics.Typeface.BOLD);
        performanceSX.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                performanceSX.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        performanceSX.setSpan(foregroundColorSpan, 0, performanceSX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        performanceSX.setSpan(sbold, 0, performanceSX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allSX.append(performanceSX);

        returnRateTv.setText(allSX);
    }

    /**
     * Same two-line centred layout as the return rate, but the number keeps the default text
     * colour.
     */
    private void setHitRateText(double hitRate){
        String hitRateStr = System.getLocalString("performance_graph_hit_rate");
        SpannableStringBuilder allSX = new SpannableStringBuilder();

        SpannableString hitRateSX = new SpannableString(hitRateStr + "\n");
        hitRateSX.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                hitRateSX.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        allSX.append(hitRateSX);

        SpannableString performanceSX = new SpannableString(Formatter.roundTwoDecimalPlaceWithPercentage(hitRate));
        StyleSpan sBold = new StyleSpan(Typeface.BOLD);
        performanceSX.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                performanceSX.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        performanceSX.setSpan(sBold, 0, performanceSX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allSX.append(performanceSX);

        hitRateTv.setText(allSX);
    }

    /**
     * Shows the raw tip count in bold under the title, not a percentage.
     */
    private void setActiveRateText(int tipCount){

        String activeRateStr = System.getLocalString("performance_graph_active_rate");
        SpannableStringBuilder allSX = new SpannableStringBuilder();

        SpannableString activeRateSX = new SpannableString(activeRateStr + "\n");
        activeRateSX.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                activeRateSX.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        allSX.append(activeRateSX);

        SpannableString tipCountSX = new SpannableString(String.valueOf(tipCount));
        StyleSpan sBold = new StyleSpan(Typeface.BOLD);
        tipCountSX.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                tipCountSX.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tipCountSX.setSpan(sBold, 0, tipCountSX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allSX.append(tipCountSX);

        activeRateTv.setText(allSX);
    }

    /**
     * Prefixes a fixed label to the reference rate and forces the view visible, including when the
     * rate fell back to 0.
     */
    private void setHSIRef(double refRate){

        refRateTv.setText("恒指: " +
                Formatter.roundTwoDecimalPlaceWithPercentage(refRate));
        refRateTv.setVisibility(View.VISIBLE);
    }

    /**
     * Styling applied once per holder: no description, rotation or legend, light grey web lines,
     * and a 1.4 second ease-in-out animation on both axes.
     */
    private void initChart(){
        performanceChart.setBackgroundColor(Color.TRANSPARENT);
        performanceChart.getDescription().setEnabled(false);
        performanceChart.setRotationEnabled(false);
        performanceChart.setWebLineWidth(1f);
        performanceChart.setWebColor(Color.LTGRAY);
        performanceChart.setWebLineWidthInner(1f);
        performanceChart.setWebColorInner(Color.LTGRAY);
        performanceChart.setWebAlpha(100);
        performanceChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        XAxis xAxis = performanceChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(14f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);

        // Empty labels plus transparent text hide the vertex captions.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });
        xAxis.setTextColor(Color.TRANSPARENT);

        YAxis yAxis = performanceChart.getYAxis();
        // Fixing the radial axis to 0..100 makes each entry a share of full scale, so setData must
        // map its values into this range; axis labels are off.
        yAxis.setLabelCount(1, true);
        yAxis.setTextSize(14f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);

        yAxis.setDrawLabels(false);

        Legend l = performanceChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Returns early if either argument is null, leaving the previous values on screen. The
     * reference rate is the performance of the first entry in getRef(), or 0 when that list is
     * null or empty.
     */
    public void updateStaticUI(User.Profile userProfile, FetchUserTipList.UserTip userTip){
        if ( userProfile==null || userTip==null ){
            return;
        }

        double hsiRef = 0f;
        if ( userTip.getRef() != null && userTip.getRef().size() > 0 ) {
            hsiRef = userTip.getRef().get(0).getPerformance();

        }
        setData(userProfile.getHitRate(), userProfile.getRetRate(), userTip.getTipCount(),
                hsiRef);
    }

    /**
     * Order matters: colour state first, then the texts that depend on it, then the chart data.
     */
    private void setData(double hitRate, double retRate, int tipCount, double hsiRef){

        // The chart plots only the magnitude; the sign survives as isPosReturnRate and picks the
        // colours.
        double absRetRate = retRate;
        isPosReturnRate = true;
        if ( retRate < 0 ){
            isPosReturnRate = false;
            absRetRate = retRate * -1;
        }

        dynamicColor = MyColorScheme.getPerformanceChartDarkColor(mContext, isPosReturnRate);
        Drawable radialGradient = MyColorScheme.getPerformanceChartRadialDrawable(mContext,
                isPosReturnRate);

        setHitRateText(hitRate);
        setRetRateText(retRate);
        setActiveRateText(tipCount);
        setHSIRef(hsiRef);

        // we use atan to enhance the visibility of small number (return rate is usually a small
        // value)
        float displayRetRate = (float)(Math.atan(absRetRate / 15f) * 69f);

        // a tip count of 30 or more fills the whole radar axis
        float displayActive = tipCount< 30 ? 100 * (tipCount / 30f) : 100;

        // Entry order fixes the vertex order: return rate at index 0, activity at 1, hit rate at
        // 2, matching highlights. Example: a return rate of -15 gives atan(15/15)·69 ≈ 54.2 drawn
        // in the negative colour, 12 tips give 100·12/30 = 40, and hitRate is plotted as given.
        ArrayList<RadarEntry> values = new ArrayList<>();
        values.add(new RadarEntry((float)displayRetRate));
        values.add(new RadarEntry(displayActive));
        values.add(new RadarEntry((float)hitRate));

        // Null label since the legend is disabled; full fill alpha leaves the look to the gradient
        // drawable.
        RadarDataSet set1 = new RadarDataSet(values, null);
        set1.setFillAlpha(255);
        set1.setLineWidth(2f);

        set1.setDrawHighlightCircleEnabled(true);
        set1.setHighlightCircleInnerRadius(0f);
        set1.setHighlightCircleOuterRadius(5f);
        set1.setHighlightCircleStrokeWidth(2f);
        set1.setHighlightCircleStrokeAlpha(255);
        set1.setHighlightCircleStrokeColor(Color.WHITE);
        set1.setHighlightCircleFillColor(dynamicColor);


        // On SDK 20 and up the shape is filled with the radial gradient and its outline is
        // transparent; below that it is drawn as an unfilled outline in dynamicColor.
        if (Utils.getSDKInt() >= 20) {
            set1.setDrawFilled(true);
            set1.setFillDrawable(radialGradient);
            set1.setColor(Color.TRANSPARENT);
        } else {
            set1.setDrawFilled(false);
            set1.setColor(dynamicColor);
        }
        set1.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        // Highlights are reapplied after new data on every bind so the vertex circles show without
        // a tap; invalidate then redraws the chart.
        performanceChart.setData(data);
        performanceChart.setHighlightPerTapEnabled(false);
        performanceChart.highlightValues(highlights);
        performanceChart.invalidate();


    }


}
