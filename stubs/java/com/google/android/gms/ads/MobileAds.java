/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: 
 * initialising it does nothing, since the stand-in serves no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
