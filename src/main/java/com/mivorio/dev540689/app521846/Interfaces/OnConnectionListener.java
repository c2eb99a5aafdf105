/*
 * Callback for a content load that returns the track list, promoted apps and online sections
 * together on success, or an error text on failure.
 */
package com.mivorio.dev540689.app521846.Interfaces;

import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;
import com.mivorio.dev540689.app521846.Models.PromotedApp;

import java.util.List;

public interface OnConnectionListener {

    public void onConnectionSuccessful(List<AudioModel> musics,
                                       List<PromotedApp> promotedAppsList,
                                       List<OnlineSection> sections);

    public void onConnectionFailed(String err);
}
