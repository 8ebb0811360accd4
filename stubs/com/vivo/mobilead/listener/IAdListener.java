/*
 * Plain stand-in for the vivo ad SDK's ad listener (com.vivo.mobilead.listener.IAdListener).
 */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.model.VivoAdError;

public interface IAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(VivoAdError error);
}
