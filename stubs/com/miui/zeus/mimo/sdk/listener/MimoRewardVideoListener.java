/*
 * Plain stand-in for the Xiaomi Mimo ad SDK's reward-video listener
 * (com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener).
 */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
}
