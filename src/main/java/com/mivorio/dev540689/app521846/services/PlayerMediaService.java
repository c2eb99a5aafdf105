/*
 * Bound playback service holding one MediaPlayer and the current playlist. It plays a track from
 * its URL or local file URI, moves on at the end of a track as the repeat and shuffle modes say,
 * and reports status, loading, readiness and errors to its OnPlayerListener. While playing it runs
 * in the foreground with a media notification, shown only when the user accepted player
 * notifications (and, on API 33+, granted the permission); the notification's actions come back
 * through onStartCommand.
 */
package com.mivorio.dev540689.app521846.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mivorio.dev540689.app521846.Activities.ActivityPlayer;
import com.mivorio.dev540689.app521846.Helper.ApiModelHelper;
import com.mivorio.dev540689.app521846.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app521846.Helper.LanguageManager;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Control comes in two ways: calls from the bound presenter, and notification PendingIntents
 * arriving through onStartCommand. Both end up in the same play, pause, next and previous methods.
 * Every change of track goes through playAt, which resets the player and prepares it
 * asynchronously. onPrepared then starts playback, and the prepared flag guards every query and
 * command in between. Each change of state calls reportStatus, which tells the listener and
 * rebuilds the notification, so the service enters the foreground while playing and leaves it when
 * paused.
 */
public final class PlayerMediaService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String ACTION_PLAY_PAUSE = "com.mivorio.dev540689.app521846.PLAY_PAUSE";
    public static final String ACTION_PREVIOUS = "com.mivorio.dev540689.app521846.PREVIOUS";
    public static final String ACTION_NEXT = "com.mivorio.dev540689.app521846.NEXT";
    static final String CHANNEL_ID = "player_playback";
    static final int NOTIFICATION_ID = 521;

    public final class LocalBinder extends Binder {
        public PlayerMediaService getService() { return PlayerMediaService.this; }
    }

    /**
     * Hands the bound caller this same instance, so calls run in-process with no IPC.
     */
    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    /**
     * Created once in onCreate and reused for every track through reset, then released in
     * onDestroy.
     */
    private MediaPlayer player;
    private List<AudioModel> playlist = new ArrayList<>();
    /**
     * Position in playlist. It is only meaningful while index < playlist.size().
     */
    private int index;
    /**
     * False from playAt until onPrepared, and again after an error. While false, position and
     * duration read 0 and play and seek do nothing.
     */
    private boolean prepared;
    private boolean shuffle;
    private boolean repeat;
    private OnPlayerListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    /**
     * A notification action also starts the service, so it stops itself once the player unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent) { stopSelf(); return false; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart can deliver a null intent. It simply matches no action.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY_PAUSE.equals(action)) {
            if (isPlaying()) pause(); else play();
        } else if (ACTION_PREVIOUS.equals(action)) {
            previous();
        } else if (ACTION_NEXT.equals(action)) {
            next();
        }
        // NOT_STICKY keeps the system from recreating the service by itself after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification. cancel also clears one posted through notify while
        // paused.
        stopForeground(true);
        notificationManager().cancel(NOTIFICATION_ID);
        player.release();
        super.onDestroy();
    }

    public void setListener(OnPlayerListener listener) { this.listener = listener; }
    public void setShuffle(boolean shuffle) { this.shuffle = shuffle; }
    public void setRepeat(boolean repeat) { this.repeat = repeat; }

    public void setPlaylist(List<AudioModel> tracks, int start) {
        // Copies the list, so later changes by the caller don't alter the queue. start must be a
        // valid index of tracks.
        playlist = new ArrayList<>(tracks);
        playAt(start);
    }

    public AudioModel getCurrentTrack() {
        // Returns null for the empty playlist the service starts with.
        return index < playlist.size() ? playlist.get(index) : null;
    }

    public boolean isPlaying() { return prepared && player.isPlaying(); }
    public int getPosition() { return prepared ? player.getCurrentPosition() : 0; }
    public int getDuration() { return prepared ? player.getDuration() : 0; }

    public void seekTo(int millis) {
        if (prepared) player.seekTo(millis);
    }

    public void play() {
        // A tap while the track is still preparing is ignored, since onPrepared starts playback
        // anyway.
        if (!prepared) return;
        player.start();
        reportStatus();
    }

    public void pause() {
        // Pausing while already paused or still preparing sends no status.
        if (!isPlaying()) return;
        player.pause();
        reportStatus();
    }

    public void next() {
        if (playlist.isEmpty()) return;
        // Wraps around: with 5 tracks, next from index 4 goes to 0. Shuffle picks a different
        // random track instead.
        playAt(shuffle ? otherRandomIndex() : (index + 1) % playlist.size());
    }

    public void previous() {
        if (playlist.isEmpty()) return;
        // Adding the size keeps the index non-negative: from index 0 of 5 tracks it gives (0 - 1 +
        // 5) % 5 = 4.
        playAt((index - 1 + playlist.size()) % playlist.size());
    }

    /**
     * Prepares the current track again; false when there is none.
     */
    public boolean retry() {
        if (getCurrentTrack() == null) return false;
        playAt(index);
        return true;
    }

    private int otherRandomIndex() {
        // With one track there is no other to pick, so it stays on the same one.
        if (playlist.size() < 2) return index;
        // Draws from size - 1 slots and shifts picks at or above the current index up by one, so
        // the current track is never chosen. Example: size 5, index 2 gives nextInt(4) in 0..3,
        // mapped to 0, 1, 3 or 4.
        int pick = random.nextInt(playlist.size() - 1);
        return pick >= index ? pick + 1 : pick;
    }

    private void playAt(int position) {
        index = position;
        // Cleared before reset so that queries made during preparation return 0 and never reach a
        // player in the idle state.
        prepared = false;
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed.
        player.reset();
        if (listener != null) listener.onPlayerLoading();
        try {
            // Takes both http URLs and file:// URIs.
            player.setDataSource(playlist.get(index).getTrackPath());
            // Prepares off the calling thread. onPrepared or onError follows.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A bad path is reported through the same error route as a playback failure, so the
            // View hears about it.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Starts at once, so each prepared track plays without a separate play call.
        mp.start();
        if (listener != null) listener.onPlayerReady();
        reportStatus();
    }

    /**
     * Repeat plays the track again, shuffle picks another one, otherwise the next track plays and
     * playback stops after the last one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // With repeat on, the same track is prepared again. Repeat takes precedence over shuffle.
        if (repeat) playAt(index);
        else if (shuffle) playAt(otherRandomIndex());
        else if (index + 1 < playlist.size()) playAt(index + 1);
        else reportStatus();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        reportStatus();
        if (listener != null) listener.onPlayerError(getString(R.string.player_error_playback));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and skip to the next track.
        return true;
    }

    private void reportStatus() {
        // Runs on every change of state, so the listener and the notification always show the same
        // state.
        if (listener != null) listener.onPlayerStatus(isPlaying(), getCurrentTrack());
        updateNotification();
    }

    private boolean notificationsAllowed() {
        // Below API 33 the stored acceptance is enough. From API 33 the runtime permission must
        // also be granted.
        return new ApplicationPrefs(this).hasAcceptedPlayerNotifications()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED);
    }

    private NotificationManager notificationManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (NotificationManager) ApiModelHelper.getSystemService(this, NotificationManager.class);
        }
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private PendingIntent action(String action) {
        // Each action gets its own request code from its string's hash. FLAG_IMMUTABLE is
        // mandatory from API 31.
        return PendingIntent.getService(this, action.hashCode(),
                new Intent(this, PlayerMediaService.class).setAction(action), PendingIntent.FLAG_IMMUTABLE);
    }

    private void updateNotification() {
        AudioModel track = getCurrentTrack();
        boolean playing = isPlaying();
        if (track == null || !notificationsAllowed()) {
            // Nothing is shown then. The service leaves the foreground only once playback has
            // stopped.
            if (!playing) stopForeground(false);
            return;
        }
        NotificationManager manager = notificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every update. Re-creating a channel that already exists with the same values
            // does nothing, and low importance keeps the notification silent.
            manager.createNotificationChannel(ApiModelHelper.createNotificationChannel(CHANNEL_ID,
                    getString(R.string.player_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, ActivityPlayer.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music)
                .setContentTitle(LanguageManager.trackName(this, track.getTrackName(), track.getTrackEnglish()))
                .setContentIntent(open)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(playing)
                .addAction(R.drawable.player_ic_previous, getString(R.string.player_previous), action(ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.player_ic_pause : R.drawable.player_ic_play,
                        getString(playing ? R.string.player_pause : R.string.player_play), action(ACTION_PLAY_PAUSE))
                .addAction(R.drawable.player_ic_next, getString(R.string.player_next), action(ACTION_NEXT))
                .build();
        // Playing promotes the service to the foreground with this notification. Paused drops
        // foreground status but keeps the notification, updated to a play button, and swipeable
        // because it is no longer ongoing.
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
