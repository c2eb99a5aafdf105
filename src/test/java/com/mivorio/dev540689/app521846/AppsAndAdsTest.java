/*
 * Robolectric tests for the other-apps screen and for the ad manager's interstitial. The list must
 * show the configured apps, and a tap must open either a store page by package name or a web link.
 * The share action must send an ACTION_SEND intent. With no apps the screen opens the developer
 * page and finishes, and an interstitial with no ad loaded still runs its close callback.
 */
package com.mivorio.dev540689.app521846;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Activities.ActivityApps;
import com.mivorio.dev540689.app521846.Activities.ActivitySplash;
import com.mivorio.dev540689.app521846.AdManager.AdManager;
import com.mivorio.dev540689.app521846.Models.PromotedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppsAndAdsTest {

    /**
     * moreAppsList is static, so it is reset after each test to keep one test's apps out of the
     * next.
     */
    @After
    public void clearApps() {
        ActivitySplash.moreAppsList = new ArrayList<>();
    }

    @Test
    public void listsConfiguredAppsAndOpensTheTappedOne() {
        // One entry carries a package name and the other a web link, so both tap paths are
        // covered. The padded " 10K+ " shows that the row trims the text.
        ActivitySplash.moreAppsList = new ArrayList<>(Arrays.asList(
                new PromotedApp("Tasbih", " 10K+ ", null, "com.example.tasbih"),
                new PromotedApp("Qibla", "1K+", null, "https://apps.example/qibla")));
        ActivityApps activity = Robolectric.buildActivity(ActivityApps.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Without a measure and layout, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tasbih", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        assertEquals("10K+", ((TextView) first.findViewById(R.id.app_download)).getText().toString());

        // A package-name entry opens the store's market details URI for that id.
        first.findViewById(R.id.install).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.tasbih", store.getDataString());

        // A link entry opens the link exactly as given.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://apps.example/qibla", web.getDataString());

        TextView share = (TextView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_share).getActionView();
        // The share item is a TextView action view. Its start drawable must come from ic_share.
        assertEquals(R.drawable.ic_share, shadowOf(share.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        share.performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyListOpensTheDeveloperPageAndFinishes() {
        // With the list left empty, creating the activity is enough to send it to the developer
        // page.
        ActivityApps activity = Robolectric.buildActivity(ActivityApps.class).setup().get();

        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/developer?id=sample+developer",
                intent.getDataString());
    }

    @Test
    public void interstitialCallsBackWhenNoAdLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager adManager = new AdManager(activity);
        adManager.buildInterstitial();
        // Lets any work queued on the main looper by buildInterstitial run before showing.
        shadowOf(Looper.getMainLooper()).idle();

        boolean[] closed = {false};
        adManager.showInterstitial(null, () -> closed[0] = true);

        // Checked with no further idling, so with no ad loaded the callback must run within
        // showInterstitial itself.
        assertTrue(closed[0]);
    }
}
