/*
 * Creates one app-open ad manager when the process starts and registers itself for activity
 * lifecycle callbacks. Each AppCompatActivity except the splash screen gets its status bar colored
 * as it is created. On API 35 and up it also gets a tint view in the decor view whose height
 * follows the status bar inset. Only the creation callback does any work; the other callbacks are
 * empty.
 */
package com.mivorio.dev540689.app521846;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.mivorio.dev540689.app521846.Activities.ActivitySplash;
import com.mivorio.dev540689.app521846.AdManager.AppOpenAdManager;

public final class QuranApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenAdManager = new AppOpenAdManager(this);
        // Registering here means every activity created after this point passes through
        // onActivityCreated below.
        registerActivityLifecycleCallbacks(this);
    }

    public AppOpenAdManager getAppOpenAdManager() {
        return appOpenAdManager;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The splash activity is left out, so it keeps whatever window styling it sets for itself.
        if (activity instanceof AppCompatActivity && !(activity instanceof ActivitySplash)) {
            styleStatusBar(activity);
        }
    }

    private void styleStatusBar(Activity activity) {
        final int statusBarColor = ContextCompat.getColor(activity, R.color.status_bar_fallback);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(statusBarColor);
        // Below API 35 the color set above is all that is done; from API 35 a separate view is
        // painted behind the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        // The cast assumes the decor view is a FrameLayout, which the FrameLayout params below
        // also rely on.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        View statusBarTint = new View(activity);
        statusBarTint.setBackgroundColor(ContextCompat.getColor(activity, R.color.status_bar_tint));
        // The height starts at 0 and is set only once insets arrive, so the tint never covers
        // content with a guessed size.
        decorView.addView(
                statusBarTint,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));

        ViewCompat.setOnApplyWindowInsetsListener(statusBarTint, (view, windowInsets) -> {
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Layout params are reapplied only when the height really changes, so repeated inset
            // dispatches do not keep requesting layout.
            if (layoutParams.height != statusBarHeight) {
                layoutParams.height = statusBarHeight;
                view.setLayoutParams(layoutParams);
            }
            // Returning the insets unconsumed lets the activity's own views still receive them.
            return windowInsets;
        });
        // Requests an inset pass now, so the tint gets its height without waiting for some later
        // dispatch.
        ViewCompat.requestApplyInsets(statusBarTint);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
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
