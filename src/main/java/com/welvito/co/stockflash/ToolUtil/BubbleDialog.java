/*
 * Shows a bubble for a live status update: it turns the update's localized template into bold
 * text, then runs fade-in, shake and delayed fade-out animations on the bubble layout while
 * resetting and showing a slide-up panel. When the animations end, the layout and panel are
 * hidden. A static status shared by all callers decides whether a tracking event is saved at that
 * point.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mancj.slideup.SlideUp;
import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.LiveStatusUpdatedSubscription;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.List;

public class BubbleDialog {

    /**
     * Values held in status; popup compares against SHOWN and resets to HIDDEN.
     */
    public static int HIDDEN = 0, SHOWN = 1, SLIDING = 2;

    /**
     * Static, so one value is shared by every popup; other code changes it through setStatus.
     */
    private static int status = HIDDEN;

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int status) {
        BubbleDialog.status = status;
    }

    /**
     * Returns without touching any view when an argument is null or the localized content is null
     * or empty.
     */
    public static void popup (final Context context, final RelativeLayout layout, final SlideUp bubbleDialogSlideUp, TextView content, final LiveStatusUpdatedSubscription.LiveStatusUpdated liveData) {

        if (context == null || layout == null || content == null || liveData == null){
            return;
        }

        String liveContent = System.getLocalString(liveData.content());
        String contentValue = "";

        if (liveContent == null || liveContent.equals("")){
            return;
        }

        SpannableStringBuilder format = new SpannableStringBuilder();

        // Each segment is either literal text or a key; the keys count, stockCode, userGroupKey
        // and title are replaced by liveData fields, and any other key adds nothing.
        List<SpanPattern> originStringPattern = SpanPattern.splitBracket(liveContent);

        if (originStringPattern.size() > 0) {
            for (SpanPattern f: originStringPattern) {
                if (f.isKey()) {
                    switch (f.getValue()) {
                        case "count": {
                            SpannableString count = new SpannableString(String.valueOf(liveData.count()));
                            count.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            format.append(count);
                            break;
                        }
                        case "stockCode": {
                            // Uses the stock's localized name when the code is in the stock map,
                            // else the raw code, then appends Formatter.getStockCodeNo of the
                            // code.
                            contentValue = liveData.stockCode();
                            if (System.getStockCodeObjectHashMap().containsKey(liveData.stockCode())) {
                                contentValue = ((BasicInfo) System.getStockCodeObjectHashMap().get(liveData.stockCode())).getName().getLang();
                            }
                            contentValue+=Formatter.getStockCodeNo(liveData.stockCode());
                            SpannableString stockCode = new SpannableString(contentValue);
                            stockCode.setSpan(new StyleSpan(Typeface.BOLD), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            format.append(stockCode);
                            break;
                        }
                        case "userGroupKey": {
                            SpannableString userNickName = new SpannableString(System.getLocalString(liveData.userGroupKey()));
                            userNickName.setSpan(new StyleSpan(Typeface.BOLD), 0, userNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            format.append(userNickName);
                            break;
                        }
                        case "title": {
                            SpannableString title = new SpannableString(liveData.title());
                            title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            format.append(title);
                            break;
                        }
                    }
                } else {
                    // Literal text is bold too, so the whole message is bold.
                    SpannableString tempString = new SpannableString(f.getValue());
                    tempString.setSpan(new StyleSpan(Typeface.BOLD), 0, tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    format.append(tempString);
                }
            }
        }

        content.setText(format);

        layout.setVisibility(View.INVISIBLE);

        // From the start: fade-in over 0–500 ms, full opacity until the fade-out starts at 5500
        // ms, and fully transparent at 6500 ms.
        Animation FadeIn = new AlphaAnimation(0, 1);
        FadeIn.setInterpolator(new DecelerateInterpolator());
        FadeIn.setDuration(500);

        Animation FadeOut = new AlphaAnimation(1, 0);
        FadeOut.setInterpolator(new AccelerateInterpolator());
        FadeOut.setStartOffset(5500);
        FadeOut.setDuration(1000);

        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_animation);

        // false lets each animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(FadeIn);
        animationSet.addAnimation(FadeOut);
        animationSet.addAnimation(shakeAnim);
        animationSet.setRepeatCount(1);

        layout.setAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // Hiding first makes show start from the hidden state even if an earlier popup
                // left the panel up.
                bubbleDialogSlideUp.hideImmediately();
                bubbleDialogSlideUp.show();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The event is saved only when status is SHOWN at the end, and status then returns
                // to HIDDEN, so each SHOWN setting yields at most one event.
                if (context != null && getStatus() == BubbleDialog.SHOWN) {
                    BubbleDialog.setStatus(BubbleDialog.HIDDEN);
                    TrackingHelper.saveEvent(context, "live_status_tap", "action", "none", "url", liveData.link());
                }
                if ((layout != null)){
                    layout.setVisibility(View.GONE);
                }
                if (bubbleDialogSlideUp != null){
                    bubbleDialogSlideUp.hideImmediately();
                }
            }
        });
    }
}
