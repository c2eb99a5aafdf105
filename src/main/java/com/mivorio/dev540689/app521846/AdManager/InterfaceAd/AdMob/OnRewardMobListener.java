/*
 * Rewarded ad callbacks for load, earned reward, failure with a message, and skip.
 */
package com.mivorio.dev540689.app521846.AdManager.InterfaceAd.AdMob;

public interface OnRewardMobListener {
    void onAdRewardLoaded();
    void onEarnedReward();
    void onAdRewardFailed(String error);
    void onVideoSkipped();
}
