/*
 * Opens and closes an in-layout bottom sheet: the overlay becomes visible and the card slides up
 * from below the screen; closing slides the card back down and then hides the overlay.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.view.View;

public final class BottomSheetOverlay {

    private static final long DURATION = 250L;

    private BottomSheetOverlay() {
    }

    public static void show(View overlay, View card) {
        // Cancelling also drops a pending hide's end action, so it cannot hide the reopened sheet.
        card.animate().cancel();
        overlay.setVisibility(View.VISIBLE);
        card.setTranslationY(card.getResources().getDisplayMetrics().heightPixels);
        card.animate().translationY(0f).setDuration(DURATION).start();
    }

    public static void hide(View overlay, View card) {
        card.animate().cancel();
        card.animate().translationY(card.getResources().getDisplayMetrics().heightPixels)
                .setDuration(DURATION).withEndAction(() -> overlay.setVisibility(View.GONE)).start();
    }
}
