/*
 * Callback for a playlist item click that also passes the track, its position and a category
 * number.
 */
package com.mivorio.dev540689.app521846.Interfaces;

import android.view.View;

import com.mivorio.dev540689.app521846.Models.AudioModel;

@FunctionalInterface
public interface OnPlayListListener {
    public void onPlayListClick(View view, AudioModel audio, int position, int category);
}
