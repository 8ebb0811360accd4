/*
 * Plain stand-in for the vivo union SDK's exit callback (com.vivo.unionsdk.open.VivoExitCallback):
 * the player's answer to the exit question.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
