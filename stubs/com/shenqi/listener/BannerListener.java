/*
 * Plain stand-in for the Shenqi ad SDK's banner listener (com.shenqi.listener.BannerListener).
 */
package com.shenqi.listener;

public interface BannerListener {
    void onAdShow();

    void onAdError(String reason);
}
