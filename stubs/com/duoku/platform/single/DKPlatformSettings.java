/*
 * Plain stand-in for the Baidu single-player game SDK (DuoKu) settings class
 * com.duoku.platform.single.DKPlatformSettings, with only its SDK mode enum.
 */
package com.duoku.platform.single;

public class DKPlatformSettings {

    public enum SdkMode {
        SDK_BASIC
    }
}
