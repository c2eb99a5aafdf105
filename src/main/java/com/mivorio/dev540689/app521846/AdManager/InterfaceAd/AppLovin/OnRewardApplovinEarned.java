/*
 * Rewarded ad callbacks for load, earned reward, failure with an error message, and skip.
 */
package com.mivorio.dev540689.app521846.AdManager.InterfaceAd.AppLovin;

public interface OnRewardApplovinEarned {
    void onApplovinRewardLoaded();
    void onApplovinEarnedReward();
    void onApplovinRewardFailed(String error);
    void onApplovinVideoSkipped();
}
