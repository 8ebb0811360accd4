/*
 * Plain stand-in for the 4399 ad union SDK's listener OnAuInitListener
 * (the vendor SDK is not available here); the adapter implements it with a proxy.
 */
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String reason);
}
