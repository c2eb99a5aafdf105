/*
 * Runs the app end to end and prints what each screen shows instead of asserting. It starts the
 * stub configuration server, passes its URL through a system property, runs the splash screen and
 * follows the intents it starts to MenuHome. It then taps the first menu row to open the player
 * with a bound service, opens three menu destinations, and prints the visible texts of each
 * screen. The server is stopped in the finally block even when a step fails.
 */
package com.mivorio.dev540689.app521846;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Activities.ActivityPlayer;
import com.mivorio.dev540689.app521846.Activities.ActivitySplash;
import com.mivorio.dev540689.app521846.Activities.MenuHome;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Helper.RemoteConfig;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.services.PlayerMediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubs.ConfigServer;

/**
 * Starts the app under Robolectric from its launcher, against the stub configuration server on
 * loopback, and prints what each screen shows: `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConfigServer server = ConfigServer.start(0);
        // Set before any screen starts, so code reading this property sees the stub's URL.
        System.setProperty(RemoteConfig.CONFIG_URL_PROPERTY, server.configUrl());
        ShadowChoreographer.setPaused(true);
        try {
            ActivitySplash splash = StartTest.runSplash();
            Intent next;
            Intent home = null;
            // Drains every intent the splash started, printing each one, and keeps the last one
            // that ends in MenuHome. If there is none, home stays null.
            while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
                System.out.println("splash opened " + next.getComponent().getShortClassName());
                if (next.getComponent().getShortClassName().endsWith("MenuHome")) home = next;
            }
            Activity menu = show(Robolectric.buildActivity(MenuHome.class, home).setup().get());
            RecyclerView rows = menu.findViewById(R.id.ActRecyclerView);
            // Only the tracks of section 1 are registered. These tests expect the first row to
            // play them.
            for (AudioModel track : PlaylistCatalog.tracksForSection(1)) {
                // The device's part: Robolectric's media player knows the stub's audio files.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getTrackPath()),
                        new ShadowMediaPlayer.MediaInfo(ConfigServer.AUDIO_SECONDS * 1000, 0));
            }
            // The host's part: Robolectric hands the bound player service to the activity.
            PlayerMediaService service = Robolectric.setupService(PlayerMediaService.class);
            // Registered before the tap, so the player screen's bind reaches this service.
            shadowOf(menu.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(menu, PlayerMediaService.class), service.onBind(null));
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent player = shadowOf(menu).getNextStartedActivity();
            Activity playerActivity = Robolectric.buildActivity(ActivityPlayer.class, player).setup().get();
            // 20 steps of 100 ms give 2 s of simulated time to bind, prepare and start playback
            // before the screen is printed.
            for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            show(playerActivity);
            for (int id : new int[]{R.id.action_duas, R.id.action_downloads, R.id.action_more_apps}) {
                shadowOf(menu).clickMenuItem(id);
                Intent screen = shadowOf(menu).getNextStartedActivity();
                // The class named in each started intent is loaded by name and built with that
                // same intent.
                show(Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                        .asSubclass(Activity.class), screen).setup().get());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * A fixed 1080 × 1920 layout makes lists create their rows before the texts are collected.
     */
    private static Activity show(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(activity.getClass().getSimpleName() + " shows:" + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are not VISIBLE are skipped along with their children, and so are text views
        // with empty text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
