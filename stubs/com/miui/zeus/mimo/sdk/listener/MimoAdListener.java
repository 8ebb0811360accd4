/*
 * Plain stand-in for the Xiaomi Mimo ad SDK's ad listener (com.miui.zeus.mimo.sdk.listener.MimoAdListener).
 */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdLoaded();

    void onAdFailed(String reason);

    void onAdPresent();
}
