/*
 * Pairs a player screen (View) with its controller (Presenter). The Presenter binds to the
 * playback service, sets up the playlist, handles transport, shuffle, repeat, seeking and the
 * sleep timer, and reports back through the View's track, status, seek-bar, loading and error
 * methods. createRotateAnimation returns the pausable rotation from Utils, so the artwork spin can
 * be frozen and continued with playback. The names suggest bindService runs before playlist or
 * playback calls and unbindService ends the session; the interface itself does not enforce that
 * order.
 */
package com.mivorio.dev540689.app521846.Interfaces;

import android.content.Context;

import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Models.AudioModel;

import java.util.List;

public interface PlayerContract {

    interface View {
        void onServiceConnected();
        void onPlaylistInitialized();
        void onPlaybackReady();
        void onPlaybackError(String message);

        void updateTrackInfo(AudioModel audio);
        void updatePlaybackStatus(boolean isPlaying, AudioModel audio);
        void updateSeekBar(int progress, String currentTime, String totalTime);
        void updatePlayPauseButton(boolean isPlaying);

        void showLoading(boolean show);
        void showError(String message);

        void onSeekStart();
        void onSeekEnd();
        void setOnClickListener(int viewId, android.view.View.OnClickListener listener);
        Context getContext();
        void showWifiDialog(boolean show);
        
        public void updatePlayerLoading(boolean isLoading);
    }

    interface Presenter {
        void bindService();
        void unbindService();

        /**
         * Both ints are passed through to the implementation.
         */
        void initPlaylist(int position, int sectionId);
        void initializePlaylist(List<AudioModel> audioModels);

        void playPause();
        void previous();
        void next();
        void toggleShuffle(boolean isShuffleMode);
        void toggleRepeat(boolean isRepeatMode);

        AudioModel getCurrentTrack();
        boolean isPlaying();

        /**
         * The boolean result reports whether the timer was set.
         */
        boolean setSleepTimer(long durationMillis);
        void clearSleepTimer();
        long getSleepTimerRemainingMillis();

        void onSeekProgressChanged(int progress);
        void onSeekStart();
        /**
         * Takes the final progress value so the implementation can act on it when the drag ends.
         */
        void onSeekEnd(int progress);

        void startSeekUpdates();
        void stopSeekUpdates();

        Utils.PausableRotateAnimation createRotateAnimation();
        /**
         * The boolean result reports whether the retry was started.
         */
        boolean retryCurrentTrack();
    }
}
