/*
 * Rewarded ad callbacks for load, earned reward, failure with a message, and skip.
 */
package com.mivorio.dev540689.app521846.AdManager.InterfaceAd.Facebook;

public interface OnRewardFacebookListener {
    void onAdRewardLoaded();
    void onEarnedReward();
    void onAdRewardFailed(String error);
    void onVideoSkipped();
}
