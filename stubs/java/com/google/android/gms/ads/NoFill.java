/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: 
 * every load ends, posted on the main thread like the SDK's own callbacks, with a no-fill error.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class NoFill {
    private NoFill() {
    }

    public static void report(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }
}
