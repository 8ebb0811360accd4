/*
 * Plain stand-in for the OPPO mobile-ad SDK's reward-video listener
 * (com.oppo.mobad.api.listener.IRewardVideoAdListener).
 */
package com.oppo.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onVideoPlayStart();

    void onAdFailed(String error);
}
