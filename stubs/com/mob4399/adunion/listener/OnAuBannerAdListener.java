/*
 * Plain stand-in for the 4399 ad union SDK's listener OnAuBannerAdListener
 * (the vendor SDK is not available here); the adapter implements it with a proxy.
 */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View banner);

    void onBannerFailed(String reason);

    void onBannerClicked();

    void onBannerClosed();
}
