/*
 * Chooses colours and drawables for price moves from one static mode. In mode 0 rises show green
 * and falls red; mode 1 swaps them. setColorSchemeMode updates that in-memory field and also saves
 * it through SystemCache, but nothing here reads the saved value back, so the field changes only
 * through that method. Until it is set, the field holds Java's default 0. Most methods combine a
 * direction flag with the mode and look up a resource via ContextCompat; a few return raw resource
 * ids or fixed colours that ignore the mode.
 */
package com.welvito.co.stockflash.ToolUtil.Global;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

/**
 * Green mode 0
 * Red mode 1
 */
public class MyColorScheme {
    /**
     * The only state in the class, shared by every method below. Any int is stored as given,
     * including values other than 0 and 1.
     */
    private static int ColorSchemeMode;

    /**
     * Any mode other than 0 counts as red mode here, so mode 2 gives red for up. The drawable
     * methods below test for 1 explicitly instead, and give red for both directions in that case.
     */
    public static int getColorUp(Context context) {
        if (getColorSchemeMode() == 0)
            return ContextCompat.getColor(context, R.color.stockGreen);
        else
            return ContextCompat.getColor(context, R.color.stockRed);

    }

    /**
     * Mirror of getColorUp: mode 0 gives red, and any other mode gives green.
     */
    public static int getColorDown(Context context) {
        if (getColorSchemeMode() == 0)
            return ContextCompat.getColor(context, R.color.stockRed);
        else
            return ContextCompat.getColor(context, R.color.stockGreen);
    }

    /**
     * Ignores the mode and resolves the same inactiveText colour as getInactiveTextColor.
     */
    public static int getColorFlat(Context context) {
        return ContextCompat.getColor(context, R.color.inactiveText);
    }

    /**
     * Green when the move is positive in mode 0 or negative in mode 1. A positive value in mode 1
     * therefore gets dark red, matching getColorUp in that mode.
     */
    public static int getPerformanceChartDarkColor(Context context, boolean positive) {
        if ((getColorSchemeMode() == 0 && positive) || (getColorSchemeMode() == 1 && !positive))
            return ContextCompat.getColor(context, R.color.performance_chart_dark_green);
        else
            return ContextCompat.getColor(context, R.color.performance_chart_dark_red);
    }

    public static int getColorSchemeMode() {
        return ColorSchemeMode;
    }

    /**
     * The field is set first, so if the SystemCache call throws, the new mode is already in effect
     * for this process but has not been saved.
     */
    public static void setColorSchemeMode(Context context, int colorSchemeMode) {
        ColorSchemeMode = colorSchemeMode;
        // Set in local preference
        SystemCache.setMyColorScheme(context, colorSchemeMode);
    }

    /**
     * Example: mode 1 with isUp false satisfies the second test and gives the green background. A
     * mode other than 0 or 1 fails both tests and gives red for either direction.
     */
    public static Drawable getStockIndexBackgroundDrawable(Context context, boolean isUp) {
        /* For Green Mode 0 */
        if ((isUp && getColorSchemeMode() == 0) || (!isUp && getColorSchemeMode() == 1))
            return ContextCompat.getDrawable(context, R.drawable.stock_index_radius_green_background);
        else
            return ContextCompat.getDrawable(context, R.drawable.stock_index_radius_red_background);
    }

    /**
     * The left half, right half and full voting bars all use the same green test, so they stay
     * consistent with each other within one mode.
     */
    public static Drawable getVotingHalfBarLeftBackground(Context context, boolean isUp) {
        /* For Green Mode 0 */
        if ((isUp && getColorSchemeMode() == 0) || (!isUp && getColorSchemeMode() == 1))
            return ContextCompat.getDrawable(context, R.drawable.stock_list_cell_voting_statistic_half_left_bar_green_bg);
        else
            return ContextCompat.getDrawable(context, R.drawable.stock_list_cell_voting_statistic_half_left_bar_red_bg);
    }

    public static Drawable getVotingHalfBarRightBackground(Context context, boolean isUp) {
        /* For Green Mode 0 */
        if ((isUp && getColorSchemeMode() == 0) || (!isUp && getColorSchemeMode() == 1))
            return ContextCompat.getDrawable(context, R.drawable.stock_list_cell_voting_statistic_half_right_bar_green_bg);
        else
            return ContextCompat.getDrawable(context, R.drawable.stock_list_cell_voting_statistic_half_right_bar_red_bg);
    }

    public static Drawable getVotingFullBarBackground(Context context, boolean isUp) {
        /* For Green Mode 0 */
        if ((isUp && getColorSchemeMode() == 0) || (!isUp && getColorSchemeMode() == 1))
            return ContextCompat.getDrawable(context, R.drawable.stock_list_cell_voting_statistic_full_bar_green_bg);
        else
            return ContextCompat.getDrawable(context, R.drawable.stock_list_cell_voting_statistic_full_bar_red_bg);
    }

    /**
     * Returns a resource id, not a Drawable, so it needs no Context. A mode outside 0 and 1 fails
     * all four tests and falls through to the green increase arrow, whatever the direction.
     */
    public static int getArrowDrawable(boolean isUp) {
        if (isUp && getColorSchemeMode() == 0)
            return R.drawable.sv_icon_stock_increase_green;
        else if (isUp && getColorSchemeMode() == 1)
            return R.drawable.sv_icon_stock_increase_red;
        else if (!isUp && getColorSchemeMode() == 0)
            return R.drawable.sv_icon_stock_decrease_red;
        else if (!isUp && getColorSchemeMode() == 1)
            return R.drawable.sv_icon_stock_decrease_green;
        else
            return R.drawable.sv_icon_stock_increase_green;
    }

    /**
     * Same four-way choice as getArrowDrawable, including the green increase fallback for unknown
     * modes.
     */
    public static int getVotingButtonDrawable(boolean isUp) {
        if (isUp && getColorSchemeMode() == 0)
            return R.drawable.sv_button_increase_popup_green;
        else if (isUp && getColorSchemeMode() == 1)
            return R.drawable.sv_button_increase_popup_red;
        else if (!isUp && getColorSchemeMode() == 0)
            return R.drawable.sv_button_decrease_popup_red;
        else if (!isUp && getColorSchemeMode() == 1)
            return R.drawable.sv_button_decrease_popup_green;
        else
            return R.drawable.sv_button_increase_popup_green;
    }

    /**
     * Used by setTipReviewButtonButton for its 0 and 1 cases. It gives the green outline for up in
     * mode 0 or down in mode 1, and red otherwise.
     */
    public static Drawable getTipReviewButtonBackgroundDrawable(Context context, boolean isUp) {
        /* For Green Mode 0 */
        if ((isUp && getColorSchemeMode() == 0) || (!isUp && getColorSchemeMode() == 1))
            return ContextCompat.getDrawable(context, R.drawable.tips_radius_green_color_button_transparent_bg);
        else
            return ContextCompat.getDrawable(context, R.drawable.tips_radius_red_color_button_transparent_bg);

    }

    /**
     * Colours the tip review button by type:
     * 0: down colours, 1: up colours, anything else: flat grey.
     * Does nothing if the layout or either TextView is null.
     */
    public static void setTipReviewButtonButton(Context context, int tipReviewType, ConstraintLayout layout, TextView want2changeTextView, TextView want2changeTextView1) {
        // Only the views are null-checked; context is passed straight to the getters.
        if (layout != null && want2changeTextView != null && want2changeTextView1 != null)
            switch (tipReviewType) {
                case 0:
                    // Background and text both follow the mode. In mode 1, the drawable test
                    // (!isUp and mode 1) picks green and getColorDown also returns green, so the
                    // button stays one colour.
                    layout.setBackgroundDrawable(getTipReviewButtonBackgroundDrawable(context, false));
                    want2changeTextView.setTextColor(MyColorScheme.getColorDown(context));
                    want2changeTextView1.setTextColor(MyColorScheme.getColorDown(context));
                    break;
                case 1:
                    layout.setBackgroundDrawable(getTipReviewButtonBackgroundDrawable(context, true));
                    want2changeTextView.setTextColor(MyColorScheme.getColorUp(context));
                    want2changeTextView1.setTextColor(MyColorScheme.getColorUp(context));
                    break;
                // Any type other than 0 or 1, negatives included, gets the grey outline and the
                // mode-independent flat colour.
                default:
                    layout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tips_radius_grey_color_button_transparent_bg));
                    want2changeTextView.setTextColor(MyColorScheme.getColorFlat(context));
                    want2changeTextView1.setTextColor(MyColorScheme.getColorFlat(context));
                    break;
            }
    }

    public static int getActiveTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.activeText);
    }

    public static int getInactiveTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.inactiveText);
    }

    /**
     * Always stockRed, whatever the colour scheme mode.
     */
    public static int getRedTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.stockRed);
    }

    /**
     * getTipRadiusButtonInactiveBgDrawable below uses the same test, with light green and light
     * red drawables.
     */
    public static Drawable getTipRadiusButtonBgDrawable(Context context, boolean isUp) {
        if ((isUp && getColorSchemeMode() == 0) || (!isUp && getColorSchemeMode() == 1))
            return ContextCompat.getDrawable(context, R.drawable.tips_radius_green_button_bg);
        else
            return ContextCompat.getDrawable(context, R.drawable.tips_radius_red_color_bg_button);
    }

    public static Drawable getTipRadiusButtonInactiveBgDrawable(Context context, boolean isUp) {
        if ((isUp && getColorSchemeMode() == 0) || (!isUp && getColorSchemeMode() == 1))
            return ContextCompat.getDrawable(context, R.drawable.radius_light_green_color_bg_button);
        else
            return ContextCompat.getDrawable(context, R.drawable.radius_light_red_color_bg_button);
    }

    public static int getStockBlueColor(Context context) {
        return ContextCompat.getColor(context, R.color.stockBlue);
    }

    public static int getFeaturedColor(Context context) {
        return ContextCompat.getColor(context, R.color.featured_notification);
    }

    public static int getThirdLightPurpleColor(Context context) {
        return ContextCompat.getColor(context, R.color.thirdLightPurple);
    }

    /**
     * Does nothing if either argument is null; context is used only for that check.
     */
    public static void setViewBackgroundColor(Context context, View view, int color) {
        if (view != null && context != null)
            view.setBackgroundColor(color);
    }

    /**
     * For Positive: radial_gradient_green
     * For Negative: radial_gradient_red
     * (swapped in red mode)
     */
    public static Drawable getPerformanceChartRadialDrawable(Context context, boolean positive) {
        // Same test as getPerformanceChartDarkColor, so the gradient and the dark colour agree for
        // a given sign and mode.
        if ((getColorSchemeMode() == 0 && positive) || (getColorSchemeMode() == 1 && !positive))
            return ContextCompat.getDrawable(context, R.drawable.radial_gradient_green);
        else
            return ContextCompat.getDrawable(context, R.drawable.radial_gradient_red);
    }

    /**
     * Looks up the icon through Resources.getDrawable rather than ContextCompat. An index outside
     * 0 to 3 leaves imgResource null, so the method returns null.
     */
    public static Drawable getActiveRankingListTabIcon(Context context, int index) {
        Drawable imgResource = null;
        switch (index) {
            case 0:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_all_purple);
                break;
            case 1:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_profit_purple);
                break;
            case 2:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_probability_purple);
                break;
            case 3:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_popular_purple);
                break;
        }
        return imgResource;
    }

    /**
     * Grey counterpart of getActiveRankingListTabIcon for the same four indexes, and also null for
     * any other index.
     */
    public static Drawable getInactiveRankingListTabIcon(Context context, int index) {
        Drawable imgResource = null;
        switch (index) {
            case 0:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_all_grey);
                break;
            case 1:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_profit_grey);
                break;
            case 2:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_probability_grey);
                break;
            case 3:
                imgResource = context.getResources().getDrawable(R.drawable.sv_button_ranking_popular_grey);
                break;
        }
        return imgResource;
    }
}
