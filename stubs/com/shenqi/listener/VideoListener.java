/*
 * Plain stand-in for the Shenqi ad SDK's video listener (com.shenqi.listener.VideoListener).
 */
package com.shenqi.listener;

public interface VideoListener {
    void onVideoAdReady();

    void onVideoAdPlayComplete();

    void onVideoAdFailed(String reason);
}
