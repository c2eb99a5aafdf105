/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: 
 * the callbacks of a shown full-screen ad.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
