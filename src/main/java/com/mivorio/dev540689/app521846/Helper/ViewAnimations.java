/*
 * Slides a view into place while fading it in, either upward from below or leftward from the
 * right, with a slight overshoot at the end.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.view.View;
import android.view.animation.OvershootInterpolator;

public final class ViewAnimations {
    private ViewAnimations() {
    }

    public static void bounceInUp(View view, long duration) {
        animateIn(view, false, duration);
    }

    public static void bounceInRight(View view, long duration) {
        animateIn(view, true, duration);
    }

    private static void animateIn(View view, boolean fromRight, long duration) {
        // A fixed 48dp offset turned into pixels, e.g. 96 px at density 2.0.
        float distance = 48f * view.getResources().getDisplayMetrics().density;

        // Any running animation is cancelled first so it can't override the start values set
        // below.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setTranslationX(fromRight ? distance : 0f);
        view.setTranslationY(fromRight ? 0f : distance);

        view.animate()
                .alpha(1f)
                .translationX(0f)
                .translationY(0f)
                .setInterpolator(new OvershootInterpolator(0.8f))
                .setDuration(duration)
                .start();
    }
}
