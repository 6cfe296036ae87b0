// Stand-in for Leonids' ParticleSystem: a one-shot burst of image particles over the activity,
// each flying off at a speed from the given ranges and fading out, then removed.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * Unlike Leonids, which draws every particle on one ParticleField view, this stub adds a separate
 * ImageView per particle to the activity's content view, moves it with ViewPropertyAnimator and
 * removes it when its time to live ends.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final Random random = new Random();
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
    }

    /** Speeds in pixels per millisecond. */
    public ParticleSystem setSpeedByComponentsRange(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
        this.minSpeedX = minSpeedX;
        this.maxSpeedX = maxSpeedX;
        this.minSpeedY = minSpeedY;
        this.maxSpeedY = maxSpeedY;
        return this;
    }

    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
        fadeOutDuration = duration;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits numParticles (at most maxParticles) from the centre of the emitter view. */
    public void oneShot(View emitter, int numParticles) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null || bitmap == null) {
            return;
        }
        int[] parentPos = new int[2];
        int[] emitterPos = new int[2];
        parent.getLocationInWindow(parentPos);
        emitter.getLocationInWindow(emitterPos);
        float startX = emitterPos[0] - parentPos[0] + emitter.getWidth() / 2f - bitmap.getWidth() / 2f;
        float startY = emitterPos[1] - parentPos[1] + emitter.getHeight() / 2f - bitmap.getHeight() / 2f;
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            ImageView particle = new ImageView(activity);
            particle.setImageBitmap(bitmap);
            parent.addView(particle, new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            particle.setX(startX);
            particle.setY(startY);
            float speedX = minSpeedX + random.nextFloat() * (maxSpeedX - minSpeedX);
            float speedY = minSpeedY + random.nextFloat() * (maxSpeedY - minSpeedY);
            particle.animate()
                    .translationXBy(speedX * timeToLive)
                    .translationYBy(speedY * timeToLive)
                    .setDuration(timeToLive)
                    .withEndAction(() -> parent.removeView(particle))
                    .start();
            if (fadeOutDuration > 0) {
                particle.postDelayed(() -> particle.animate().alpha(0f).setDuration(Math.min(fadeOutDuration, timeToLive))
                        .setInterpolator(fadeOutInterpolator).start(), Math.max(0, timeToLive - fadeOutDuration));
            }
        }
    }
}
