/*
 * Loads and shows the ads of one activity through the Mobile Ads SDK: an interstitial shown between
 * a tap and the screen it opens, a banner in the layout's banner container, and native ads in the
 * layout's TemplateView or a given one. Every callback a caller passes still runs when no ad loaded,
 * and views of ads that did not load stay hidden.
 */
package com.mivorio.dev540689.app521846.AdManager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mivorio.dev540689.app521846.AdManager.InterfaceAd.OnAdClosed;
import com.mivorio.dev540689.app521846.AdManager.NativeTemplates.TemplateView;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.R;

/**
 * Use one instance per activity. Nothing can be shown until buildInterstitial has loaded an ad
 * into the field, and onDestroyBanner releases the banner this instance created.
 */
public class AdManager {

    /**
     * Ad unit ids sent with each load request; APP_OPEN_UNIT_ID is read by AppOpenAdManager.
     */
    static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    static final String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    static final String NATIVE_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";
    static final String APP_OPEN_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";

    private final Activity activity;
    /**
     * Holds at most one loaded interstitial, and is cleared when that ad is shown.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerView;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void buildInterstitial() {
        InterstitialAd.load(activity, INTERSTITIAL_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // After a failed load there is no ad, so the next showInterstitial calls
                        // back at once.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Calls back when the interstitial closes or fails to show, and at once when none is loaded.
     */
    public void showInterstitial(View view, OnAdClosed onAdClosed) {
        Utils.animateTapFeedback(view);
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            onAdClosed.onAdClosed();
            return;
        }
        // Cleared before show, so a second tap while the ad is on screen goes straight to its
        // callback instead of showing the same ad again.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Only a dismissed ad starts a new load; after a failed show the field stays empty
                // until buildInterstitial is called again.
                buildInterstitial();
                onAdClosed.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                onAdClosed.onAdClosed();
            }
        });
        ad.show(activity);
    }

    public void buildBanner() {
        FrameLayout container = activity.findViewById(R.id.banner_container);
        // Layouts without a banner_container get no banner.
        if (container == null) {
            return;
        }
        // The AdView is created and added only once; later calls request a new ad into the same
        // view.
        if (bannerView == null) {
            bannerView = new AdView(activity);
            bannerView.setAdUnitId(BANNER_UNIT_ID);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container becomes visible only once an ad has filled it, and is hidden
                    // again when a load fails.
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    container.setVisibility(View.GONE);
                }
            });
            container.removeAllViews();
            container.addView(bannerView);
        }
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    public void onDestroyBanner() {
        if (bannerView != null) {
            bannerView.destroy();
            // Clearing the field lets a later buildBanner create a fresh view.
            bannerView = null;
        }
    }

    public void buildNative() {
        TemplateView template = activity.findViewById(R.id.native_template);
        if (template != null) {
            buildNative(template);
        }
    }

    /**
     * Shows the template once a native ad fills it and hides it when none loads.
     */
    public void buildNative(TemplateView template) {
        AdLoader loader = new AdLoader.Builder(activity, NATIVE_UNIT_ID)
                .forNativeAd(nativeAd -> {
                    // An ad that arrives after the activity was destroyed is released instead of
                    // being bound to a view that is gone.
                    if (activity.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    template.setNativeAd(nativeAd);
                    template.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        template.setVisibility(View.GONE);
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * True only when an active network reports connected; a missing connectivity service counts as
     * offline. None of the loads above check it.
     */
    public boolean isNativeNetworkAvailable() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
