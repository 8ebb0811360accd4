/*
 * Plain stand-in for the OPPO mobile-ad SDK's banner listener
 * (com.oppo.mobad.api.listener.IBannerAdListener).
 */
package com.oppo.mobad.api.listener;

public interface IBannerAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String error);
}
