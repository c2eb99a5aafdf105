/*
 * Declares callbacks through which a listener learns of playback status, loading, readiness and
 * errors.
 */
package com.mivorio.dev540689.app521846.services;

import com.mivorio.dev540689.app521846.Models.AudioModel;

public interface OnPlayerListener {
    /**
     * Reports whether audio is playing, along with the audio item concerned.
     */
    void onPlayerStatus(boolean isPlaying, AudioModel audio);
    void onPlayerLoading();
    void onPlayerReady();
    void onPlayerError(String message);
}
