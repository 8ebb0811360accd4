/*
 * Plain stand-in for the Baidu single-player game SDK (DuoKu) callback,
 * com.duoku.platform.single.callback.IDKSDKCallBack.
 */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {

    void onResponse(String response);
}
