/*
 * Robolectric tests for the player screen and the media service it binds. setUp fills the static
 * PlaylistCatalog with one section of two tracks, registers 10-second stub media for each track
 * URL, and links the activity's bindService to a service instance the test holds. The tests then
 * check the service state and the views together. Simulated time moves only through idle, in steps
 * of at most 100 ms, so playback position, track ends, the sleep timer and animations all advance
 * only as a test calls it. The catalog is emptied after each test.
 */
package com.mivorio.dev540689.app521846;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mivorio.dev540689.app521846.Activities.ActivityPlayer;
import com.mivorio.dev540689.app521846.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app521846.Helper.AudioDownloadRepository;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;
import com.mivorio.dev540689.app521846.services.PlayerMediaService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The order given in setUp makes FATIHA position 0 and BAQARA position 1 for openSection.
     */
    private static final AudioModel FATIHA = new AudioModel("الفاتحة", "1", "Al-Fatiha", "7", "mak", "s1",
            "https://audio.example/r/001.mp3", 1, 3);
    private static final AudioModel BAQARA = new AudioModel("البقرة", "2", "Al-Baqara", "286", "mad", "s2",
            "https://audio.example/r/002.mp3", 2, 3);

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerMediaService service;
    private ActivityPlayer activity;

    @Before
    public void setUp() {
        // Frames come only as the test moves the clock, so the endless artwork spin does not run it
        // on; idle() moves it in steps, each letting one frame pass so the messages behind it run.
        ShadowChoreographer.setPaused(true);
        PlaylistCatalog.update(Collections.singletonList(new OnlineSection(3, "القارئ", "Reciter", null, null)),
                Arrays.asList(FATIHA, BAQARA));
        // The device's audio: each stub track plays for 10 s.
        deviceHas(FATIHA.getTrackPath(), new MediaInfo(10_000, 0));
        deviceHas(BAQARA.getTrackPath(), new MediaInfo(10_000, 0));
        // The binder of this same service is registered for its component, so when the activity
        // binds it reaches the instance the test reads from.
        service = Robolectric.setupService(PlayerMediaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerMediaService.class), service.onBind(null));
    }

    @After
    public void clearCatalog() {
        // The catalog is static, so it is emptied to keep these tracks out of later tests.
        PlaylistCatalog.update(Collections.emptyList(), Collections.emptyList());
    }

    private static void deviceHas(String path, MediaInfo info) {
        // Keyed by data source, so a player given this path prepares and reports the given
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        // 50 ms of simulated time lets the binding, prepare and start callbacks run before
        // anything is asserted.
        idle(50);
    }

    private void openSection(int position) {
        // The extras pick the catalog list and the starting index. The tests pass 0 for FATIHA and
        // 1 for BAQARA.
        open(new Intent(app, ActivityPlayer.class).putExtra("LIST_TYPE", 3).putExtra("POSITION", position));
    }

    private static void idle(long millis) {
        // Example: idle(250) moves the clock by 100, 100 and then 50 ms.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by 50 ms, so work posted by the service and the views lands
        // before the next assertion.
        idle(50);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void playsSectionMovesToNextAndDownloadsTrack() {
        openSection(0);
        assertEquals(FATIHA, service.getCurrentTrack());
        assertTrue(service.isPlaying());
        assertEquals("Al-Fatiha", text(R.id.player_track_title));
        assertEquals("Reciter", text(R.id.toolbar_title));
        assertEquals(View.GONE, visibility(R.id.player_loading));

        idle(2_500);
        // After 2.5 s the elapsed time shows whole seconds, "00:00:02", against the 10 s stub
        // length.
        assertEquals("00:00:02", text(R.id.player_current_time));
        assertEquals("00:00:10", text(R.id.player_total_time));

        click(R.id.btn_next);
        assertEquals(BAQARA, service.getCurrentTrack());
        assertTrue(service.isPlaying());
        assertEquals("Al-Baqara", text(R.id.player_track_title));

        click(R.id.btn_download);
        // The download list starts empty in each test, so entry 0 is the track just downloaded.
        AudioDownloadRepository.Entry entry = new AudioDownloadRepository(app).getDownloads().get(0);
        assertEquals(BAQARA.getTrackPath(), entry.sourceUrl);
    }

    @Test
    public void playsDownloadedFileAsSingleTrack() {
        // With the catalog empty, everything shown must come from the intent extras and the local
        // file.
        PlaylistCatalog.update(Collections.emptyList(), Collections.emptyList());
        String file = "file:///sdcard/Music/player/1a.mp3";
        deviceHas(file, new MediaInfo(5_000, 0));
        open(new Intent(app, ActivityPlayer.class).putExtra("LIST_TYPE", 9).putExtra("IS_SINGLE_TRACK", true)
                .putExtra("EXTRA_DOWNLOAD_SOURCE_URL", FATIHA.getTrackPath())
                .putExtra("EXTRA_DOWNLOAD_SOURCE_TITLE", "القارئ")
                .putExtra("EXTRA_DOWNLOAD_SOURCE_TITLE_EN", "Reciter")
                .putExtra("EXTRA_AUDIO_TITLE", "الفاتحة").putExtra("EXTRA_AUDIO_ENG", "Al-Fatiha")
                .putExtra("EXTRA_AUDIO", file));
        assertTrue(service.isPlaying());
        assertEquals(file, service.getCurrentTrack().getTrackPath());
        assertEquals("Al-Fatiha", text(R.id.player_track_title));
        assertEquals("Reciter", text(R.id.toolbar_title));
        assertEquals(View.GONE, visibility(R.id.btn_download));
    }

    /**
     * Timeline: starting at BAQARA, previous goes to FATIHA and then wraps round to BAQARA. With
     * repeat on, BAQARA ends at about 10 s and starts again. With shuffle on, the next end moves
     * to FATIHA, about 1 s before shuffle is switched off. FATIHA then ends within the next 10 s
     * and moves to BAQARA. The next 10 s finish BAQARA, the last track, and playback stops with
     * the controls back to "Play".
     */
    @Test
    public void trackEndFollowsRepeatShuffleAndStopsAfterLast() {
        openSection(1);
        click(R.id.btn_previous);
        assertEquals(FATIHA, service.getCurrentTrack());
        click(R.id.btn_previous);
        assertEquals(BAQARA, service.getCurrentTrack());

        click(R.id.btn_repeat);
        idle(10_500);
        assertEquals(BAQARA, service.getCurrentTrack());
        assertTrue(service.isPlaying() && service.getPosition() < 1_000);
        assertEquals("Pause", text(R.id.player_play_pause_label));

        click(R.id.btn_repeat);
        click(R.id.btn_shuffle);
        idle(10_500);
        assertEquals(FATIHA, service.getCurrentTrack());

        click(R.id.btn_shuffle);
        idle(10_000);
        assertEquals(BAQARA, service.getCurrentTrack());
        assertTrue(service.isPlaying());
        idle(10_000);
        assertEquals(BAQARA, service.getCurrentTrack());
        assertFalse(service.isPlaying());
        assertEquals("Play", activity.findViewById(R.id.btn_play_pause).getContentDescription().toString());
        assertEquals("Play", text(R.id.player_play_pause_label));
    }

    /**
     * Opens the popup through the button, then calls its listener directly with the item of the
     * given id. In these tests, 15 gives a 15-minute timer and 0 clears it.
     */
    private void chooseSleep(int itemId) {
        click(R.id.btn_sleep_timer);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Repeat keeps the 10 s track looping, so only the sleep timer can stop playback. Setting 30
     * and then 0 shows that clearing works. The 16 further minutes at the end go past the moment
     * the 30-minute timer would have fired.
     */
    @Test
    public void sleepTimerPausesPlaybackAndCanBeCleared() {
        openSection(0);
        click(R.id.btn_repeat);
        chooseSleep(30);
        chooseSleep(0);
        assertEquals(View.GONE, visibility(R.id.player_sleep_label));

        chooseSleep(15);
        assertEquals("Pauses in 00:15:00", text(R.id.player_sleep_label));
        idle(14 * 60_000);
        assertTrue(service.isPlaying());
        idle(61_000);
        assertFalse(service.isPlaying());
        assertEquals(View.GONE, visibility(R.id.player_sleep_label));

        // The cleared 30-minute timer does not pause again.
        click(R.id.btn_play_pause);
        idle(16 * 60_000);
        assertTrue(service.isPlaying());
    }

    @Test
    public void playbackErrorOffersRetryAndConnectionDialog() {
        MediaInfo failing = new MediaInfo(10_000, 0);
        failing.scheduleErrorAtOffset(1_000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        deviceHas(FATIHA.getTrackPath(), failing);
        // With no active network, the error also brings up the connection dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openSection(0);
        assertEquals(View.GONE, visibility(R.id.btn_retry));

        idle(1_500);
        assertFalse(service.isPlaying());
        assertEquals("Could not play this track", text(R.id.player_error));
        assertEquals(View.VISIBLE, visibility(R.id.btn_retry));
        assertEquals(View.VISIBLE, visibility(R.id.lyt_wifi_dialog));
        // The two 400 ms idles give the dialog's hiding 800 ms to finish before it reads as GONE.
        click(R.id.btn_wifi_close);
        idle(400);
        idle(400);
        assertEquals(View.GONE, visibility(R.id.lyt_wifi_dialog));

        // Retry starts the same track again and hides both the error text and the retry button.
        click(R.id.btn_retry);
        assertTrue(service.isPlaying());
        assertEquals(FATIHA, service.getCurrentTrack());
        assertEquals(View.GONE, visibility(R.id.btn_retry));
        assertEquals(View.GONE, visibility(R.id.player_error));
    }

    /**
     * Acceptance alone posts no notification. Only once POST_NOTIFICATIONS is granted does pausing
     * post one titled with the track, on a channel that exists. Playing again puts the service in
     * the foreground with a notification.
     */
    @Test
    public void notificationNeedsAcceptanceAndPermission() {
        new ApplicationPrefs(app).setPlayerNotificationsAccepted();
        openSection(0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(0, notifications.size());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        click(R.id.btn_play_pause);
        assertFalse(service.isPlaying());
        Notification paused = notifications.getAllNotifications().get(0);
        assertEquals("Al-Fatiha", paused.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(manager.getNotificationChannel(paused.getChannelId()));

        click(R.id.btn_play_pause);
        assertTrue(service.isPlaying());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
