/*
 * Builds badge views from badge ids: either a horizontal row limited to a given width, or one
 * badge attached to a ConstraintLayout. Both paths order several ids with sortBadgeIdByPriority,
 * look each id up in the system badge table, skip badges lacking a color or icon, and draw each as
 * a colored name label with a Glide-loaded icon on top at its left. The static iconSize is shared
 * state, refreshed from UITool at the start of each public call before any badge is built.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Badge {

    /**
     * Icon width and height in pixels; reassigned on every public call and read while loading and
     * sizing icons.
     */
    private static int iconSize = 0;

    /**
     * Returns a row of badges that fits inside width pixels; a null context, null or empty ids, or
     * an empty system badge list give an empty row. There is no break on overflow, so a narrower
     * badge later in the order can still be added after a wider one was skipped.
     */
    public static LinearLayout getBadgeSession(Context context,int width, int[] badgeArray,int maxBadgeNumber){

        LinearLayout badgeSession = new LinearLayout(context);
        if (context == null){
            return badgeSession;
        }

        badgeSession.setOrientation(LinearLayout.HORIZONTAL);

        iconSize = UITool.getBadgeIconSize(context);
        if(context == null || badgeArray == null ||badgeArray.length == 0 || System.getSystemBadgeList().size() ==0){
            return badgeSession;
        }

        int targetWidth = width;

        // A single id is not sorted, so it is kept even without a priority entry.
        if(badgeArray.length > 1 ) {
            // Any id without a priority entry is dropped.
            badgeArray = sortBadgeIdByPriority(badgeArray);
        }

        for(int item : badgeArray){

            // An id of 0 is looked up as badge 1.
            if(item == 0){
                item =1;
            }

            com.welvito.co.stockflash.Badge badge;

            badge = (com.welvito.co.stockflash.Badge) System.getBadgeIdObjectSparseArray().get(item,null);

            if(badge == null){
                continue;
            }

            if(badge.getColor().equals("") || badge.getIcon().equals("")) {
                continue;
            }

            ImageView icon = new ImageView(context);
            Glide.with(context).load(badge.getIcon()).apply(RequestOptions.overrideOf(iconSize,iconSize)).into(icon);
            FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(iconSize,iconSize);
            iconParam.gravity = Gravity.LEFT |Gravity.CENTER_VERTICAL;
            icon.setLayoutParams(iconParam);

            TextView name = new TextView(context);
            name.setMaxLines(1);
            name.setText(badge.getName() != null ? badge.getName().getLang(): "");

            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP , UITool.getBadgeTextDp(context));
            name.setTextColor(Color.WHITE);

            // The label gets its own container so the badge color fills its background; the left
            // margin pushes the text past the icon's start.
            RelativeLayout nameMask = new RelativeLayout(context);
            nameMask.setBackgroundDrawable(setBadgeIconBackgroundColor(context,badge.getColor()));
            nameMask.addView(name);
            FrameLayout.LayoutParams nameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            nameParam.setMargins(UITool.getBadgeTextMarginLeft(context), 0, 0, 0);
            nameParam.gravity = Gravity.CENTER_VERTICAL;
            nameMask.setLayoutParams(nameParam);

            FrameLayout combo = new FrameLayout(context);
            combo.addView(nameMask);
            // FrameLayout draws children in the order added, so the icon sits over the label's
            // left end.
            combo.addView(icon);

            // set margin right
            combo.setPadding(0,0,UITool.getBadgeGapSize(context) ,0);
            // only add the badge while it still fits in the remaining width
            combo.measure(0,0);
            // measure(0,0) uses an unspecified spec, giving the natural width including the right
            // gap padding. With 300 px and widths 120, 200, 90: the first is added leaving 180,
            // the second is skipped since 180 - 200 < 0, and the third is added leaving 90. A
            // badge exactly as wide as what remains is skipped.
            if(targetWidth - combo.getMeasuredWidth() > 0){
                badgeSession.addView(combo);
                targetWidth = targetWidth - combo.getMeasuredWidth();
            }

        }

        return badgeSession;
    }

    /**
     * Returns an array holding only the ids that have a priority, in the order
     * given by Formatter.sortByComparator (flag true).
     */
    private static int[] sortBadgeIdByPriority(int[] dataSet) {
        // Sized for every input id, then trimmed by Arrays.copyOf to the number that had a
        // priority: ids {5, 7, 9} with priorities only for 5 and 9 give two elements. Duplicate
        // ids collapse into one map key.
        int[] result = new int[dataSet.length];
        HashMap<Integer,Integer> unsortedMap = new HashMap<>();
        for(int id : dataSet){
            int order = System.getBadgeIdPrioritySparseIntArray().get(id,-1);
            if(order != -1){
                unsortedMap.put(id,order);
            }
        }
        Map<Integer,Integer> SortedMap = Formatter.sortByComparator(unsortedMap,true);
        int incrementalIndex =0;
        for(int item :SortedMap.keySet()){
            result[incrementalIndex] = item;
            incrementalIndex++;
        }
        return  Arrays.copyOf(result, incrementalIndex);
    }



    /**
     * Tints the default badge background with a hex color given without '#', so "FF8800" is parsed
     * as "#FF8800"; Color.parseColor throws IllegalArgumentException on text it cannot parse. Only
     * shape, gradient and plain color drawables are tinted.
     */
    private static Drawable setBadgeIconBackgroundColor(Context c,String color){
        Drawable gradientDrawable = ContextCompat.getDrawable(c, R.drawable.sv_icon_badge_default);

        if(color.equals("")){
            return gradientDrawable;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other views
        // using the same resource.
        gradientDrawable = gradientDrawable.mutate();

        if (gradientDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) gradientDrawable).getPaint().setColor(Color.parseColor("#"+color));
        } else if (gradientDrawable instanceof GradientDrawable) {
            ((GradientDrawable) gradientDrawable).setColor(Color.parseColor("#"+color));
        } else if (gradientDrawable instanceof ColorDrawable) {
            ((ColorDrawable) gradientDrawable).setColor(Color.parseColor("#"+color));
        }

        return gradientDrawable;
    }

    /**
     * A null or empty list adds nothing; a null element throws on unboxing.
     */
    public static void addBadge(final ConstraintLayout view, final Context context,List<Integer> badgeIntegerList){
        if(badgeIntegerList != null && badgeIntegerList.size() >0){
            int[] tempArray = new int[badgeIntegerList.size()];
            for(int item = 0; item <tempArray.length;item++){
                tempArray[item] =  badgeIntegerList.get(item);
            }
            addBadge(view,context,tempArray);
        }
    }

    /**
     * Adds only the first id after sorting, with no width check. When sorting leaves no id with a
     * priority, nothing is added.
     */
    public static void addBadge(final ConstraintLayout view, final Context context,int[] badgeIdArray){

        FrameLayout combo = new FrameLayout(context);
        iconSize = UITool.getBadgeIconSize(context);
        if(badgeIdArray == null ||badgeIdArray.length == 0 || view == null || System.getSystemBadgeList().size()==0 ){
            return; //return no badge
        }

        // use first one
        if(badgeIdArray.length > 1){
            badgeIdArray = sortBadgeIdByPriority(badgeIdArray);
            if(badgeIdArray.length == 0){
                return;
            }
        }

        int itemId = badgeIdArray[0] != 0 ? badgeIdArray[0] : 1;
        com.welvito.co.stockflash.Badge badge;
        badge = (com.welvito.co.stockflash.Badge) System.getBadgeIdObjectSparseArray().get(itemId,null);

        if(badge == null){
            return;
        }

        if(badge.getColor().equals("") || badge.getIcon().equals("")) {
            return;
        }
        ImageView icon = new ImageView(context);
        Glide.with(context).load(badge.getIcon()).apply(RequestOptions.overrideOf(iconSize,iconSize)).into(icon);
        FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(iconSize,iconSize);
        iconParam.gravity = Gravity.LEFT |Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iconParam);

        TextView name = new TextView(context);
        name.setMaxLines(1);
        name.setText(badge.getName() != null ? badge.getName().getLang(): "");
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP , UITool.getBadgeTextDp(context));
        name.setTextColor(Color.WHITE);

        RelativeLayout nameMask = new RelativeLayout(context);
        nameMask.setBackgroundDrawable(setBadgeIconBackgroundColor(context,badge.getColor()));
        nameMask.addView(name);
        FrameLayout.LayoutParams nameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nameParam.setMargins(UITool.getBadgeTextMarginLeft(context), 0, 0, 0);
        nameParam.gravity = Gravity.CENTER_VERTICAL;
        nameMask.setLayoutParams(nameParam);


        combo.addView(nameMask);
        combo.addView(icon);

        // set margin right
        combo.setPadding(0,0,UITool.getBadgeGapSize(context) ,0);

        view.addView(combo);


        combo.setId(0);

        // Cloning copies the constraints of the layout's current children, so applying the set
        // keeps them while adding the new top and bottom links.
        ConstraintSet set = new ConstraintSet();
        set.clone(view);

        set.connect(combo.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        set.connect(combo.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        set.applyTo(view);
    }
}
