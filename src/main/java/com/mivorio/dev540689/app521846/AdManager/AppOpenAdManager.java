/*
 * Keeps one app-open ad loaded for the application and shows it when an activity other than the
 * splash screen comes to the front while one is loaded; after it closes the next one is loaded.
 */
package com.mivorio.dev540689.app521846.AdManager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mivorio.dev540689.app521846.Activities.ActivitySplash;

/**
 * Registers itself for the lifecycle of every activity in the application when constructed;
 * onActivityStarted is the only callback that does any work.
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private AppOpenAd appOpenAd;
    /**
     * loading prevents overlapping requests; showing prevents a second ad from starting while one
     * is on screen.
     */
    private boolean loading;
    private boolean showing;

    public AppOpenAdManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private void loadAd() {
        // At most one ad is held or requested at a time.
        if (loading || appOpenAd != null) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, AdManager.APP_OPEN_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failure only clears the flag, so the next activity start tries again.
                        loading = false;
                    }
                });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The splash screen never gets the ad, and no second ad starts while one is showing.
        if (activity instanceof ActivitySplash || showing) {
            return;
        }
        if (appOpenAd == null) {
            // When no ad is held, this start only begins a load; the activity itself gets no ad,
            // and a later start shows the loaded one.
            loadAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Cleared before show, so the same ad is never shown twice.
        appOpenAd = null;
        showing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                showing = false;
                loadAd();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
