/*
 * Runs the splash screen under Robolectric against a local stub config server and checks what it
 * loads and which screens it starts. Each test points RemoteConfig at its server through a system
 * property, and the @After method clears that property. In the first test the fetch succeeds, and
 * the home list gets one row per loaded section. In the second the server is stopped before the
 * splash runs, so the fetch fails, an error toast appears and the home list is empty.
 */
package com.mivorio.dev540689.app521846;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Activities.ActivitySplash;
import com.mivorio.dev540689.app521846.Activities.MenuHome;
import com.mivorio.dev540689.app521846.Activities.PermissionNotification;
import com.mivorio.dev540689.app521846.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Helper.RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Without this, a later test could read the URL of a server that is already stopped.
     */
    @After
    public void clearSetting() {
        System.clearProperty(RemoteConfig.CONFIG_URL_PROPERTY);
    }

    /** Runs the splash until it has finished, letting the background fetch post back. */
    static ActivitySplash runSplash() throws InterruptedException {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Each pass sleeps 25 ms so the background fetch thread can progress, then idles the main
        // looper by 500 ms so results it posted get run. After 200 passes (about 5 s of sleep) it
        // returns even if the splash never finished.
        for (int i = 0; i < 200 && !splash.get().isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return splash.get();
    }

    @Test
    public void splashLoadsConfigurationAndOpensHomeWithOneRowPerSection() throws Exception {
        // Port 0 lets the system choose a free port; configUrl reads the chosen port back from the
        // server.
        ConfigServer server = ConfigServer.start(0);
        try {
            System.setProperty(RemoteConfig.CONFIG_URL_PROPERTY, server.configUrl());
            ActivitySplash splash = runSplash();

            assertTrue(splash.isFinishing());
            assertEquals(2, ActivitySplash.onlineSections.size());
            assertEquals(2, ActivitySplash.moreAppsList.size());
            assertEquals(3, PlaylistCatalog.tracksForSection(2).size());
            assertEquals("Stub Developer", new ApplicationPrefs(splash).getDeveloperName());
            // The overlay opens last, over the home list.
            assertEquals(PermissionNotification.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // Each getNextStartedActivity call consumes one started intent, so this second call
            // yields the home intent.
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertEquals(MenuHome.class.getName(), home.getComponent().getClassName());

            // The home screen is built from the splash's own intent, so it receives whatever that
            // intent carries.
            MenuHome menu = Robolectric.buildActivity(MenuHome.class, home).setup().get();
            RecyclerView rows = menu.findViewById(R.id.ActRecyclerView);
            assertEquals(2, rows.getAdapter().getItemCount());

            TextView share = (TextView) ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu()
                    .findItem(R.id.action_share).getActionView();
            assertEquals("Share", share.getText().toString());
            // Index 0 of the relative drawables is the start drawable, so this checks the icon
            // sits before the text.
            assertEquals(R.drawable.ic_share, shadowOf(share.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
            share.performClick();
            assertEquals(Intent.ACTION_SEND, shadowOf(menu).getNextStartedActivity().getAction());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void unreachableConfigurationShowsErrorAndOpensEmptyHome() throws Exception {
        // Starting and then stopping the server gives a URL with nothing listening, so the
        // splash's fetch fails.
        ConfigServer server = ConfigServer.start(0);
        String url = server.configUrl();
        server.stop();
        // With the notification choice deferred, home is the only screen the splash starts, which
        // the null check below relies on.
        new ApplicationPrefs(RuntimeEnvironment.getApplication()).deferNotificationChoice();
        System.setProperty(RemoteConfig.CONFIG_URL_PROPERTY, url);
        ActivitySplash splash = runSplash();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load the data"));
        assertEquals(0, ActivitySplash.onlineSections.size());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuHome.class.getName(), home.getComponent().getClassName());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        MenuHome menu = Robolectric.buildActivity(MenuHome.class, home).setup().get();
        assertEquals(0, ((RecyclerView) menu.findViewById(R.id.ActRecyclerView)).getAdapter().getItemCount());
    }
}
