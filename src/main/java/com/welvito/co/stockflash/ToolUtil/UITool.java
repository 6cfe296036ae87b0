/*
 * Static helpers for an Android UI, shared across screens, that read dimension resources as pixel
 * sizes, build header and tab heights, show and hide the soft keyboard, adjust margins, visibility
 * and text, and scroll a NestedScrollView to a nested view. Three static fields cache bar heights:
 * the action bar height is filled by saveActionBarHeight, while the status and navigation bar
 * heights are pushed in by callers through their setters. All three stay 0 until that happens. The
 * personal header heights subtract the cached status bar height, so setStatusBarHeight should run
 * before them or nothing is subtracted.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;

public class UITool {
    
    /**
     * Layout-type codes for setMargin; the code passed must match the LayoutParams class of the
     * view's parent, because setMargin casts to that class and the cast fails for any other.
     */
    public static final int RELATIVE_LAYOUT = 0;
    public static final int LINEAR_LAYOUT = 1;
    public static final int CONSTRAINT_LAYOUT = 2;
    public static final int FRAME_LAYOUT = 3;
    
    /**
     * Both are public and writable directly as well as through the accessors; both read 0 until
     * set.
     */
    public static int actionBarHeight = 0;
    public static int statusBarHeight = 0;

    /**
     * Written only by setBottomNavigationBarHeight; the getter returns it unchanged.
     */
    private static int navigationBarHeight = 0;

    public static void saveActionBarHeight(Context context){

        // A one-entry attribute array, so index 0 in getDimension below refers to actionBarSize;
        // if the theme lacks it, the default 0 is stored.
        int[] textSizeAttr = new int[] { android.R.attr.actionBarSize};
        //Get the value of actionBar.
        TypedArray a = context.getTheme().obtainStyledAttributes(textSizeAttr);
        //Convert value to pixel.
        actionBarHeight = (int) a.getDimension(0, 0);
        // Recycling returns the TypedArray to the framework pool, so it must come after the
        // dimension has been read.
        a.recycle();

    }

    public static int getActionBarHeight(){

        return actionBarHeight;

    }

    public static void setStatusBarHeight (int height) {

        statusBarHeight = height;

    }

    public static int getStatusBarHeight () {

        return statusBarHeight;

    }

    /**
     * Hides the keyboard when a touch lands outside the focused EditText, or unconditionally when
     * event is null. For example, if the field's visible rect is (0,100)-(500,200) and the raw
     * touch is at (250,400), the point is outside and the keyboard is hidden.
     */
    public static void checkEditTextFocusHideKeyboard(Activity activity, MotionEvent event){

        View v = activity.getCurrentFocus();

        // A null focus or a non-EditText focus fails instanceof, so the keyboard is left as it is.
        if ( v instanceof EditText) {

            if(event == null){

                hideKeyboard(activity, v);
                return;
            }
            Rect outRect = new Rect();
            v.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                hideKeyboard(activity, v);
            }

        }

    }

    private static void hideKeyboard(Context context, View view){

        if(view == null)
            return;

        // Focus is cleared first so the field stops holding input focus once the keyboard is gone.
        view.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Focuses the field, wipes its text and sets a hint before asking the input method to show the
     * keyboard. With replyName "abc" the hint becomes the localized reply placeholder followed by
     * "abc"; with null or an empty name it becomes the general placeholder.
     */
    public static void showKeyboard(Context context, EditText editText, String replyName){

        if(context == null || editText == null)
            return;

        editText.requestFocus();
        if(replyName != null && replyName.length() > 0){

            editText.setText("");
            editText.setHint(System.getLocalString("comment_input_reply_placeholder") + replyName);

        }else{

            editText.setText("");
            editText.setHint(System.getLocalString("comment_input_placeholder"));

        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null)
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

    }
    
    /**
     * Returns the default display's width or height in pixels, or 0 when the WindowManager or
     * display is unavailable; isWidth is unboxed, so it must not be null.
     */
    public static int getScreenDimension(Context context, Boolean isWidth){

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display defaultDisplay = null;
        
        if(windowManager != null)
            defaultDisplay = windowManager.getDefaultDisplay();

        Point size = new Point();
        
        if(defaultDisplay != null) {

            defaultDisplay.getSize(size);

            if(isWidth)
                return size.x;

            return size.y;

        }

        return 0;
        
    }
    
    /**
     * Sum of the 20sdp dimension and the general side padding, both resolved to pixels.
     */
    public static int getSearchBarMarginLeftRight(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen._20sdp) + context.getResources().getDimensionPixelSize(R.dimen.general_left_right_padding);

    }

    public static int getGeneralPadding(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen.general_left_right_padding);

    }

    public static int get_20SpdSize(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._20sdp);

    }

    public static int get_3SpdSize(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._3sdp);

    }

    public static int get_1SpdSize(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._1sdp);

    }

    public static int getGalleryViewFrameWidth(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen._2sdp);

    }

    public static int getToolBarIconSize(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen.tool_bar_icon_size);

    }

    public static int getFlexibleSpaceStockDetailMenuClosedHeight(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen.flexible_space_header_height_in_menu_closed_stock_detail_fragment);

    }

    public static int getFlexibleSpaceStockDetailMenuExpandedHeight(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen.flexible_space_header_height_in_menu_expanded_stock_detail_fragment);

    }

    /**
     * Profile block (background plus badge bar) plus one tab row, minus the cached status bar
     * height.
     */
    public static int getUserFlexibleSpacePersonalHeight(Context context) {

        return getUserProfileFragmentHeight(context) + getTabHeight(context) - getStatusBarHeight();

    }

    /**
     * Same as the user version but the profile block is only the background height, with no badge
     * bar.
     */
    public static int getVisitorFlexibleSpacePersonalHeight(Context context) {

        return getVisitorProfileFragmentHeight(context) + getTabHeight(context) - getStatusBarHeight();

    }

    public static int getUserProfileFragmentHeight(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen.personal_user_profile_background_shown_height) +
                context.getResources().getDimensionPixelSize(R.dimen.personal_user_profile_badge_bar_session_height);

    }

    public static int getVisitorProfileFragmentHeight(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen.personal_user_profile_background_shown_height);

    }

    public static int getBottomDisclaimerMessageBoxHeight(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen.disclaimer_message_box_height);

    }

    /**
     * The float division is truncated before the dimensions are added: with a screen width of
     * 1080, 1080 / 3.2 = 337.5 becomes 337, then the divider and ranking frame heights are added.
     * The width comes from System.getScreenWidth, not from getScreenDimension.
     */
    public static int getStatusFragmentTopFragmentHeight(Context context){

        return (int) ((float)System.getScreenWidth() / 3.2) + context.getResources().getDimensionPixelSize(R.dimen.top_dividing_line) +
                context.getResources().getDimensionPixelSize(R.dimen.status_page_ranking_frame_height);

    }

    public static int getFlexibleSpaceStatusHeight(Context context){

        return getStatusFragmentTopFragmentHeight(context);

    }

    public static int getFlexibleSpaceStockMarketHeight(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen.stock_market_page_banner_frame_height) + context.getResources().getDimensionPixelSize(R.dimen.stock_category_tab_height);

    }

    public static int getTabHeight(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen.tab_height);

    }

    public static int getStockCategoryTabHeight(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen.stock_category_tab_height);

    }

    public static int getStockDetailFragmentTabHeight(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen.stock_detail_fragment_tab_height);

    }

    public static int getBadgeGapSize(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._3sdp);

    }

    public static int getStockListCellHeight(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._48sdp);

    }

    public static int getStockListLabelHeight(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._21sdp);

    }

    public static int getCommentBoxHeight(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._45sdp);

    }

    public static int getBadgeTextMarginLeft(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._3sdp);

    }

    /**
     * getDimension yields pixels, and dividing by density converts back to dp, truncated; for
     * example 27 px at density 3 gives 9. The two methods below work the same way.
     */
    public static int getBadgeTextDp(Context context) {

        return (int) (context.getResources().getDimension(R.dimen._9sdp) / context.getResources().getDisplayMetrics().density);

    }

    public static int getContentTextDp(Context context) {

        return (int) (context.getResources().getDimension(R.dimen._14sdp) / context.getResources().getDisplayMetrics().density);

    }

    public static int getRoundedCornersTransformationDp(Context context) {

        return (int) (context.getResources().getDimension(R.dimen._8sdp) / context.getResources().getDisplayMetrics().density);

    }

    public static int getBadgeIconSize(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._13sdp);

    }

    public static int getVoteIconSdp(Context context) {

        return context.getResources().getDimensionPixelSize(R.dimen._34sdp);

    }

    public static int getPostContentBgBackgroundPadding(Context context){

        return context.getResources().getDimensionPixelSize(R.dimen._24sdp);

    }

    /**
     * Exactly one of the two views is shown; the other is set GONE so it takes no layout space.
     */
    public static void showFollowButton(boolean isButtonFollowed, View mFollowed, View mNeedFollow){

        if(isButtonFollowed){

            mFollowed.setVisibility(View.VISIBLE);
            mNeedFollow.setVisibility(View.GONE);
            return;

        }

        mFollowed.setVisibility(View.GONE);
        mNeedFollow.setVisibility(View.VISIBLE);

    }

    /**
     * Checks whether (x, y), given in the parent's coordinate space, lies inside the view's bounds
     * shifted by its translation, with edges inclusive. Translations are rounded half up: left 10,
     * right 110 and translationX 20.4 give tx = (int) 20.9 = 20, so x from 30 to 130 counts as a
     * hit.
     */
    public static boolean hitTest(View v, int x, int y) {

        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    /**
     * One shared empty state set; applying it drops states such as pressed or focused from the
     * drawable.
     */
    private static final int[] EMPTY_STATE = new int[] {};

    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }

    /**
     * Uses system resources rather than a Context, scaling by densityDpi / 160; 10 dp at 480 dpi
     * gives 30 px.
     */
    public static float convertDpToPixel(float dp){

        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float pixel = dp * (metrics.densityDpi / 160f);
        return pixel;

    }

    /**
     * The inverse of convertDpToPixel, but it reads the metrics from the given context; 30 px at
     * 480 dpi gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Always appends the width query, so "a.jpg" with 600 becomes "a.jpg?w=600".
     */
    public static String getResizedImageUrl(String origin, int originalWidth){

        String url = origin + "?w=";

        url += String.valueOf(originalWidth);

        return url;

    }

    /**
     * Adds the width query only when the source is wider than the target: 1200 and 400 gives
     * "?w=400", while 300 and 400, or equal widths, return origin unchanged.
     */
    public static String getResizedImageUrlWith(String origin, int originalWidth, int imageWidth){

        String url = origin;

        if(originalWidth > imageWidth){

            url += "?w=";

            url += String.valueOf(imageWidth);

        }

        return url;

    }
    
    public static void DebugLog(String method, String localVariableName, String localVariableContent){

    }

    public static void setBottomNavigationBarHeight(int navigationBarHeight) {

        UITool.navigationBarHeight = navigationBarHeight;

    }

    public static int getBottomNavigationBarHeight(Context context){

        return navigationBarHeight;

    }

    /**
     * Maps alpha linearly from 0..range onto 0..255 and returns 255 once alpha reaches range;
     * alpha 50 with range 200 gives 50 * 255 / 200 = 63.75, truncated to 63.
     */
    public static int alphaReturnWithinRange(int alpha, int range){

        if(alpha >= range)
            return 255;

        return (int) ((float)alpha * 255f / (float) range);

    }

    /**
     * Shows only the first line of description, cut to fit roughly maxLines screen widths less 200
     * px, and appends the colored button text whenever the shown text is shorter than the full
     * description. For example, a two-line description whose first line fits whole still gets the
     * button, because that line is shorter than the whole text.
     */
    public static void toggleEllipsize(Context context, TextView tv, int maxLines, String description, String buttonTextOn, int expandColor, int screenWidth){

        if(TextUtils.isEmpty(description))
            return;

        TextPaint tp = tv.getPaint();
        String str = description;
        // The length check matters: a description made only of newlines splits into an empty
        // array, and then the whole description is ellipsized instead.
        if(description.split("\n").length > 0)
            str = description.split("\n")[0];
        CharSequence ellipsized = TextUtils.ellipsize(str, tp, (float)(screenWidth * maxLines) - 200f, TextUtils.TruncateAt.END);
        if(ellipsized.length() < description.length()){

            String replaced = ellipsized + buttonTextOn;
            SpannableStringBuilder spanText = new SpannableStringBuilder(replaced);
            // getColor takes a color resource id, so expandColor must be an id such as R.color.x,
            // not an ARGB value.
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(context.getResources().getColor(expandColor));
            // The span covers just the appended button text, the last buttonTextOn.length()
            // characters.
            spanText.setSpan(fcsRed, replaced.length() - buttonTextOn.length(), replaced.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(spanText);

        }else{

            tv.setText(description);

        }

    }

    /**
     * Picks the news or no-news drawable by unread state and fits it into the icon. Only the
     * unread branch attaches the animation to the layout; the other branch does not touch any
     * animation already attached.
     */
    public static void updateNotificationIcon(Context context, Animation notificationAnimation, RelativeLayout notificationLayout, ImageView notificationIcon, boolean hasUnreadNotification){

        if(notificationIcon == null)
            return;

        if(hasUnreadNotification){

            Glide.with(context).load(R.drawable.sv_button_notification_news).apply(RequestOptions.fitCenterTransform()).into(notificationIcon);
            notificationLayout.setAnimation(notificationAnimation);

        }else{

            Glide.with(context).load(R.drawable.sv_button_notification_nonews).apply(RequestOptions.fitCenterTransform()).into(notificationIcon);

        }

    }

    /**
     * A null context is skipped, so it is safe to call after the screen has gone away.
     */
    public static void makeRetryToast(Context context){

        if(context != null)
            Toast.makeText(context, "發生問題，請再次嘗試", Toast.LENGTH_SHORT).show();

    }

    /**
     * Casts the view's LayoutParams to the class named by layoutType, sets all four margins in
     * pixels and assigns the params back. An unknown layoutType, or a null view, changes nothing.
     */
    public static void setMargin(View view, int layoutType, int left, int top, int right, int bottom){

        if(view == null)
            return;

        switch (layoutType){

            case RELATIVE_LAYOUT:
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                relativeLayoutParams.setMargins(left, top, right, bottom);
                // Re-assigning the params makes the view request a new layout; changing the
                // margins on the object alone does not trigger one.
                view.setLayoutParams(relativeLayoutParams);
                break;
            case LINEAR_LAYOUT:
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
                linearLayoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(linearLayoutParams);
                break;
            case CONSTRAINT_LAYOUT:
                ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                constraintLayoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(constraintLayoutParams);
                break;
            case FRAME_LAYOUT:
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                frameLayoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(frameLayoutParams);
                break;
            default:
                break;

        }

    }

    public static void setViewVisibility(View view, boolean isVisible){

        if(view == null) {
            return;
        }

        // Hidden means GONE, so the view also gives up its layout space rather than leaving a
        // blank gap.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * Scrolls vertically so the target's top sits at the top of the scroll view; the horizontal
     * offset is computed but not used. The target must be a descendant of scrollView.
     */
    public static void nestScrollViewScrollToTargetView(NestedScrollView scrollView, View target) {

        Point offset = new Point();

        // The offset starts at (0,0) and is filled in by walking from the target up to the scroll
        // view.
        getDeepChildOffset(scrollView, target.getParent(), target, offset);

        scrollView.scrollTo(0, offset.y);

    }

    // Sums the view's offsets up the hierarchy until the given ancestor is reached.
    private static void getDeepChildOffset(final ViewGroup parent, final ViewParent child, final View view, final Point accumulatedOffset) {

        // Every ancestor up to the scroll view must be a ViewGroup; if the target is outside the
        // scroll view, the walk reaches a parent that is not one, and the cast fails.
        final ViewGroup parentGroup = (ViewGroup) child;

        accumulatedOffset.x += view.getLeft();
        accumulatedOffset.y += view.getTop();

        // The view's own top is added before the check, so a target at top 40 inside a container
        // at top 300 in the scroll view gives 340.
        if (parentGroup.equals(parent)) {

            return;

        }

        getDeepChildOffset(parent, parentGroup.getParent(), parentGroup, accumulatedOffset);

    }

    /**
     * Both arguments must be non-null for the text to change; otherwise the call does nothing.
     */
    public static void setTextViewString(TextView textView, final String text){

        if(textView != null && text != null)
            textView.setText(text);

    }

    public static void setEditTextString(EditText editText, final String text){

        if(editText != null && text != null)
            editText.setText(text);

    }

    /**
     * The text is always cleared for a non-null field, but a null newHint keeps the existing hint.
     */
    public static void clearEditTextSetHint(EditText editText, final String newHint){

        if(editText != null){

            editText.setText("");

            if(newHint != null)
                editText.setHint(newHint);

        }

    }

}
