/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: 
 * the callbacks of a banner or native load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
