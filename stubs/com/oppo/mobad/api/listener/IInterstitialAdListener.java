/*
 * Plain stand-in for the OPPO mobile-ad SDK's interstitial listener
 * (com.oppo.mobad.api.listener.IInterstitialAdListener).
 */
package com.oppo.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String error);
}
