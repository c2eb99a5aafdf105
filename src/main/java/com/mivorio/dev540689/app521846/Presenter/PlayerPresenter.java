/*
 * Presenter of the player screen: binds PlayerMediaService, hands it the playlist and the
 * transport, shuffle, repeat and seek commands, posts seek-bar updates once a second while a track
 * is ready, runs the sleep timer that pauses playback when it runs out, and passes the service's
 * callbacks on to the View. Seek-bar progress runs from 0 to SEEK_MAX over the track's duration.
 */
package com.mivorio.dev540689.app521846.Presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.mivorio.dev540689.app521846.Config;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Interfaces.PlayerContract;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.R;
import com.mivorio.dev540689.app521846.services.OnPlayerListener;
import com.mivorio.dev540689.app521846.services.PlayerMediaService;

import java.util.List;

/**
 * Commands reach the service only once the binding has connected. Calls made before that are
 * dropped, except shuffle and repeat, which are stored and pushed to the service on connect. The
 * View hears of the connection through onServiceConnected and can only then start a playlist,
 * after which the service's loading, ready, status and error callbacks flow back through this
 * object to the View. One main-thread Handler drives two runnables: the seek task, which reposts
 * itself every second from onPlayerReady until it is stopped, and the one-shot sleep task.
 * unbindService cancels both and detaches the listener before it unbinds.
 */
public final class PlayerPresenter implements PlayerContract.Presenter, OnPlayerListener {

    /**
     * Seek-bar scale: progress 500 means the middle of the track, whatever its length.
     */
    public static final int SEEK_MAX = 1000;
    private static final long SEEK_UPDATE_MILLIS = 1000L;

    private final PlayerContract.View view;
    /**
     * Both runnables run on the main thread, so they can touch the View directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerMediaService service;
    /**
     * True only when bindService succeeded, so unbindService never unbinds a connection that was
     * never made.
     */
    private boolean bound;
    /**
     * Kept here so that a toggle made before the service connects still takes effect once it does.
     */
    private boolean shuffle;
    private boolean repeat;
    /**
     * Elapsed-realtime end of the sleep timer; 0 while no timer is set.
     */
    private long sleepEndsAt;

    /**
     * Sets the listener before the View is told, so the loading and ready callbacks of the
     * playlist the View then starts reach this presenter.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((PlayerMediaService.LocalBinder) binder).getService();
            service.setListener(PlayerPresenter.this);
            service.setShuffle(shuffle);
            service.setRepeat(repeat);
            view.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private final Runnable seekTask = new Runnable() {
        @Override
        public void run() { updateSeek(); handler.postDelayed(this, SEEK_UPDATE_MILLIS); }
    };

    private final Runnable sleepTask = () -> {
        // Reset first so that getSleepTimerRemainingMillis reports 0 once the timer has fired. The
        // pause is skipped if the service is gone.
        sleepEndsAt = 0;
        if (service != null) service.pause();
    };

    public PlayerPresenter(PlayerContract.View view) {
        this.view = view;
    }

    @Override
    public void bindService() {
        Context context = view.getContext();
        // BIND_AUTO_CREATE creates the service if it is not running. The result tells whether the
        // system accepted the bind.
        bound = context.bindService(new Intent(context, PlayerMediaService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService() {
        // Both timers are cancelled even when nothing is bound, so no task can fire after the
        // screen leaves.
        stopSeekUpdates();
        clearSleepTimer();
        if (!bound) return;
        // Detaching the listener first stops the service calling back into a View that is going
        // away.
        if (service != null) service.setListener(null);
        view.getContext().unbindService(connection);
        bound = false;
        service = null;
    }

    /**
     * Plays the tracks of section {@code sectionId}, starting at {@code position}.
     */
    @Override
    public void initPlaylist(int position, int sectionId) {
        start(PlaylistCatalog.tracksForSection(sectionId), position);
    }

    @Override
    public void initializePlaylist(List<AudioModel> audioModels) {
        // A ready-made list, for example of downloaded files, always starts at its first track.
        start(audioModels, 0);
    }

    private void start(List<AudioModel> tracks, int position) {
        // Does nothing until the service has connected. An empty list shows an error and leaves
        // the service's current playlist unchanged.
        if (service == null) return;
        if (tracks.isEmpty()) {
            view.showError(view.getContext().getString(R.string.player_empty));
            return;
        }
        service.setPlaylist(tracks, position);
        view.onPlaylistInitialized();
    }

    @Override
    public void playPause() {
        if (service == null) return;
        if (service.isPlaying()) service.pause(); else service.play();
    }

    @Override
    public void previous() {
        if (service != null) service.previous();
    }

    @Override
    public void next() {
        if (service != null) service.next();
    }

    @Override
    public void toggleShuffle(boolean isShuffleMode) {
        shuffle = isShuffleMode;
        if (service != null) service.setShuffle(isShuffleMode);
    }

    @Override
    public void toggleRepeat(boolean isRepeatMode) {
        repeat = isRepeatMode;
        if (service != null) service.setRepeat(isRepeatMode);
    }

    @Override
    public AudioModel getCurrentTrack() {
        return service == null ? null : service.getCurrentTrack();
    }

    @Override
    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    @Override
    public boolean setSleepTimer(long durationMillis) {
        // A zero or negative duration is rejected with false and any running timer is left as it
        // was.
        if (durationMillis <= 0) return false;
        // A new timer replaces the old one rather than adding a second pause.
        clearSleepTimer();
        // Example: 900000 ms requested at elapsed 1000000 gives sleepEndsAt 1900000.
        sleepEndsAt = SystemClock.elapsedRealtime() + durationMillis;
        handler.postDelayed(sleepTask, durationMillis);
        return true;
    }

    @Override
    public void clearSleepTimer() {
        handler.removeCallbacks(sleepTask);
        sleepEndsAt = 0;
    }

    @Override
    public long getSleepTimerRemainingMillis() {
        // Clamped at 0, so a timer just past its end never shows a negative time.
        return sleepEndsAt == 0 ? 0 : Math.max(0, sleepEndsAt - SystemClock.elapsedRealtime());
    }

    @Override
    public void onSeekProgressChanged(int progress) {
        if (service == null) return;
        int duration = service.getDuration();
        // Only previews the time under the thumb and does not seek. Example: progress 250 of a
        // 200000 ms track shows 50000 ms. The long cast keeps progress times duration from
        // overflowing int.
        view.updateSeekBar(progress, time((long) progress * duration / SEEK_MAX), time(duration));
    }

    @Override
    public void onSeekStart() {
        // Stops the periodic updates so they don't move the thumb while the user drags it.
        stopSeekUpdates();
        view.onSeekStart();
    }

    @Override
    public void onSeekEnd(int progress) {
        // Converts progress back to milliseconds the same way as the preview, then resumes the
        // periodic updates.
        if (service != null) service.seekTo((int) ((long) progress * service.getDuration() / SEEK_MAX));
        view.onSeekEnd();
        startSeekUpdates();
    }

    @Override
    public void startSeekUpdates() {
        // Removing before posting keeps a single chain running, so repeated calls never speed up
        // the updates.
        handler.removeCallbacks(seekTask);
        handler.post(seekTask);
    }

    @Override
    public void stopSeekUpdates() {
        handler.removeCallbacks(seekTask);
    }

    private void updateSeek() {
        if (service == null) return;
        int duration = service.getDuration();
        int position = service.getPosition();
        // Duration is 0 while no track is prepared, which gives progress 0 and avoids dividing by
        // zero. Example: 30000 ms into 120000 ms gives 250. The long cast matters once position
        // times 1000 passes the int range, at about 35.8 minutes.
        int progress = duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0;
        view.updateSeekBar(progress, time(position), time(duration));
    }

    private static String time(long millis) {
        // Whole seconds, truncated: 59999 ms shows as 59 s.
        return Utils.formatDuration(millis / 1000);
    }

    @Override
    public Utils.PausableRotateAnimation createRotateAnimation() {
        // A full turn around the view's own centre. It repeats forever at constant speed, each
        // turn lasting Config.rotateSpeed.
        Utils.PausableRotateAnimation rotation = new Utils.PausableRotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(Config.rotateSpeed);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        return rotation;
    }

    @Override
    public boolean retryCurrentTrack() {
        // False when no service is bound or no current track exists.
        return service != null && service.retry();
    }

    @Override
    public void onPlayerStatus(boolean isPlaying, AudioModel audio) {
        view.updatePlaybackStatus(isPlaying, audio);
        view.updatePlayPauseButton(isPlaying);
    }

    @Override
    public void onPlayerLoading() {
        view.showLoading(true);
        view.updatePlayerLoading(true);
        // Shows the incoming track's info while it is still preparing.
        view.updateTrackInfo(service.getCurrentTrack());
    }

    @Override
    public void onPlayerReady() {
        view.showLoading(false);
        view.updatePlayerLoading(false);
        view.onPlaybackReady();
        // This is where the once-a-second seek updates begin for each newly prepared track.
        startSeekUpdates();
    }

    @Override
    public void onPlayerError(String message) {
        view.showLoading(false);
        view.updatePlayerLoading(false);
        view.onPlaybackError(message);
    }
}
