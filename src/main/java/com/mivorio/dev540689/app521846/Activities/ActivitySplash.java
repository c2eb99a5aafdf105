/*
 * The launcher. Runs the consent flow, then loads the remote configuration and keeps its sections
 * and promoted apps in static lists; Config.SPLASH_TIME seconds later it opens MenuHome, and the
 * notification-choice overlay on top of it while that choice is still open. A failed load shows
 * its error and opens MenuHome with empty lists.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorio.dev540689.app521846.AdManager.ConsentManager.ConsentManager;
import com.mivorio.dev540689.app521846.AdManager.ConsentManager.ConsentStatus;
import com.mivorio.dev540689.app521846.Config;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Helper.RemoteConfig;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Interfaces.OnConnectionListener;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;
import com.mivorio.dev540689.app521846.Models.PromotedApp;
import com.mivorio.dev540689.app521846.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent is requested first. Both its success and its error callbacks go on to the remote load,
 * so the configuration is loaded whatever the consent outcome.
 */
public class ActivitySplash extends AppCompatActivity implements ConsentStatus, OnConnectionListener {

    /**
     * Each load assigns new lists instead of changing these in place, so a reference taken before
     * a load keeps the old contents.
     */
    public static List<OnlineSection> onlineSections = new ArrayList<>();
    public static List<PromotedApp> moreAppsList = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utils.useTransparentStatusBar(this);
        new ConsentManager(this).setConsentStatus(this);
    }

    @Override
    public void ConsentSuccessfully(String completed) {
        RemoteConfig.load(this, this);
    }

    @Override
    public void ConsentError(String error) {
        RemoteConfig.load(this, this);
    }

    @Override
    public void onConnectionSuccessful(List<AudioModel> musics, List<PromotedApp> promotedAppsList,
                                       List<OnlineSection> sections) {
        // Copies are stored, so later changes to the loader's lists do not reach the static ones.
        onlineSections = new ArrayList<>(sections);
        moreAppsList = new ArrayList<>(promotedAppsList);
        // The catalog receives the sections and tracks that ActivityPlayer later looks up by
        // section id and source URL.
        PlaylistCatalog.update(sections, musics);
        openHome();
    }

    @Override
    public void onConnectionFailed(String err) {
        Toast.makeText(this, getString(R.string.error_loading_data) + ": " + err, Toast.LENGTH_LONG).show();
        onlineSections = new ArrayList<>();
        moreAppsList = new ArrayList<>();
        openHome();
    }

    private void openHome() {
        // SPLASH_TIME is in seconds; for example, 3 gives a delay of 3000 ms.
        handler.postDelayed(() -> {
            // Skips navigation if the splash was closed during the delay.
            if (isFinishing() || isDestroyed()) return;
            startActivity(new Intent(this, MenuHome.class));
            if (Utils.shouldShowNotificationChoice(this)) {
                // Started after MenuHome so that it opens on top of it.
                startActivity(new Intent(this, PermissionNotification.class));
            }
            // The splash finishes itself, so Back from the home screen does not return to it.
            finish();
        }, Config.SPLASH_TIME * 1000L);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending openHome task so that it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
