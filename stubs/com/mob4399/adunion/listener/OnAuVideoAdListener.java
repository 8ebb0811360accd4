/*
 * Plain stand-in for the 4399 ad union SDK's listener OnAuVideoAdListener
 * (the vendor SDK is not available here); the adapter implements it with a proxy.
 */
package com.mob4399.adunion.listener;

public interface OnAuVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String reason);

    void onVideoAdClicked();

    void onVideoAdClosed();
}
