/*
 * Plain stand-in for the 4399 ad union SDK's listener OnAuInterstitialAdListener
 * (the vendor SDK is not available here); the adapter implements it with a proxy.
 */
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String reason);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
