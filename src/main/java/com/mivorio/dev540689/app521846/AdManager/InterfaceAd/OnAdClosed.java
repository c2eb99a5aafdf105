/*
 * Single no-argument callback that lets a caller react to an ad being closed.
 */
package com.mivorio.dev540689.app521846.AdManager.InterfaceAd;

public interface OnAdClosed {
    void onAdClosed();
}
