/*
 * Sizes derive from density in the constructor, which also loads the six drawables and places
 * them. show, selected and both backToNormal forms go through animateTo, which fixes each
 * emotion's begin and end size and runs a ValueAnimator; every frame recomputes the sizes,
 * re-places the x positions and redraws. onDraw paints a white pill along the bottom with the
 * emotions bottom-aligned on it, so a grown one rises above it. targetCommentId, marginLeft,
 * startY and endY are only stored here for the host.
 */
package com.welvito.co.stockflash.ToolUtil.Reaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;

import com.welvito.co.stockflash.R;

/**
 * The reaction picker: six emotions in a row (like, love, laugh, wow, cry, angry; the positions
 * UIReactionUtils.getReactionType reads). The host moves the finger over it and calls
 * selected(position); the emotion under the finger grows and the others shrink. Sizes and x
 * positions are in pixels inside this view.
 */
public class ReactionView extends View {

    private static final int[] EMOTION_DRAWABLES = {
            R.drawable.sv_button_commentemoji_good,
            R.drawable.sv_button_commentemoji_heart,
            R.drawable.sv_button_commentemoji_laugh,
            R.drawable.sv_button_commentemoji_wow,
            R.drawable.sv_button_commentemoji_cry,
            R.drawable.sv_button_commentemoji_angry};
    private static final long SHOW_DURATION = 300;
    private static final long CHANGE_DURATION = 150;

    /** One emotion: its current left edge and size, updated while animating. */
    public static class Emotion {
        public float currentX;
        public float currentSize;
        float beginSize;
        float endSize;
        final Drawable drawable;

        Emotion(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public final Emotion[] emotions = new Emotion[EMOTION_DRAWABLES.length];

    /**
     * Six normal emotions take 6*40 + 7*6 = 282 dp of width, while one selected and five small
     * ones take 60 + 5*32 + 42 = 262 dp, so a selection never outgrows the measured width.
     */
    private final float normalSize, selectedSize, smallSize, divider;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF backgroundRect = new RectF();
    /** Handed to the host's AnimationListener; the picker itself animates with a ValueAnimator. */
    private final Animation sizeAnimation = new Animation() {
    };
    private ValueAnimator animator;

    /**
     * -1 means nothing is selected.
     */
    private int currentPosition = -1;
    private int targetCommentId;
    private int marginLeft;
    private int startY, endY;

    public ReactionView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        normalSize = 40 * density;
        selectedSize = 60 * density;
        smallSize = 32 * density;
        divider = 6 * density;
        for (int i = 0; i < emotions.length; i++) {
            emotions[i] = new Emotion(ContextCompat.getDrawable(context, EMOTION_DRAWABLES[i]));
        }
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setShadowLayer(2 * density, 0, density, 0x33000000);
        // A software layer lets the shadow set on the paint show around the rounded bar, since
        // hardware drawing skips shadows on shapes on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, backgroundPaint);
        // Sizes are still 0 here, so every emotion starts at x = divider until show runs.
        placeEmotions();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width holds six normal emotions and seven gaps, height one selected emotion and two
        // gaps: at density 2 that is 564 by 144 px.
        int width = (int) (normalSize * emotions.length + divider * (emotions.length + 1));
        int height = (int) (selectedSize + divider * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is one normal emotion plus two gaps tall, and a corner radius of half that
        // height makes its ends round.
        float barHeight = normalSize + divider * 2;
        backgroundRect.set(0, getHeight() - barHeight, getWidth(), getHeight());
        canvas.drawRoundRect(backgroundRect, barHeight / 2, barHeight / 2, backgroundPaint);
        for (Emotion emotion : emotions) {
            // Zero-size emotions, as at the start of show, are skipped.
            if (emotion.drawable == null || emotion.currentSize <= 0) {
                continue;
            }
            // Emotions share a bottom edge one gap above the view's bottom and grow upward.
            int bottom = (int) (getHeight() - divider);
            emotion.drawable.setBounds((int) emotion.currentX, (int) (bottom - emotion.currentSize),
                    (int) (emotion.currentX + emotion.currentSize), bottom);
            emotion.drawable.draw(canvas);
        }
    }

    /** Lays the emotions out left to right from their current sizes. */
    private void placeEmotions() {
        float x = divider;
        for (Emotion emotion : emotions) {
            emotion.currentX = x;
            // Each left edge follows from the sizes to its left, so growing one emotion pushes the
            // later ones to the right.
            x += emotion.currentSize + divider;
        }
    }

    /** Grows every emotion from nothing to its normal size. */
    public void show() {
        currentPosition = -1;
        for (Emotion emotion : emotions) {
            emotion.currentSize = 0;
        }
        animateTo(normalSize, -1, SHOW_DURATION, null);
    }

    /** The emotion at the position grows, the others shrink. */
    public void selected(int position) {
        // Out-of-range positions and the current one are ignored, so moving the finger within one
        // emotion does not restart the animation.
        if (position < 0 || position >= emotions.length || position == currentPosition) {
            return;
        }
        currentPosition = position;
        animateTo(smallSize, position, CHANGE_DURATION, null);
    }

    /** Back to normal sizes with nothing selected. */
    public void backToNormal() {
        currentPosition = -1;
        animateTo(normalSize, -1, CHANGE_DURATION, null);
    }

    /**
     * Back to normal sizes keeping the selection, so the listener can read getCurrentPosition
     * when the animation ends.
     */
    public void backToNormal(Animation.AnimationListener listener) {
        animateTo(normalSize, -1, CHANGE_DURATION, listener);
    }

    private void animateTo(float othersSize, int grown, long duration, final Animation.AnimationListener listener) {
        // Listeners are removed before cancel because cancel calls onAnimationEnd, which would
        // otherwise snap sizes to the old targets and notify the old host listener.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        for (int i = 0; i < emotions.length; i++) {
            // Starting from the current size lets an interrupted animation continue from where it
            // stopped instead of jumping.
            emotions[i].beginSize = emotions[i].currentSize;
            emotions[i].endSize = i == grown ? selectedSize : othersSize;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float time = animation.getAnimatedFraction() * duration;
            for (Emotion emotion : emotions) {
                // Each frame builds an EaseOutBack curve per emotion and reads it at the elapsed
                // time; the result is clamped at zero so a negative size never reaches setBounds.
                emotion.currentSize = Math.max(0f, EaseOutBack.newInstance(duration, emotion.beginSize, emotion.endSize)
                        .getCoordinateYFromTime(time));
            }
            placeEmotions();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(sizeAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end sizes are set exactly, whatever the last frame computed, before the host
                // listener hears of the end.
                for (Emotion emotion : emotions) {
                    emotion.currentSize = emotion.endSize;
                }
                placeEmotions();
                invalidate();
                if (listener != null) {
                    listener.onAnimationEnd(sizeAnimation);
                }
            }
        });
        animator.start();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getTargetCommentId() {
        return targetCommentId;
    }

    public void setTargetCommentId(int targetCommentId) {
        this.targetCommentId = targetCommentId;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }
}
