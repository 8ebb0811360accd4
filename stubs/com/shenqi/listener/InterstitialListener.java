/*
 * Plain stand-in for the Shenqi ad SDK's interstitial listener
 * (com.shenqi.listener.InterstitialListener).
 */
package com.shenqi.listener;

public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdFailed(String reason);
}
