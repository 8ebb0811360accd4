/*
 * Plain stand-in for the Baidu (DuoKu) ad SDK's banner and block listener,
 * com.duoku.alone.ssp.listener.TimeOutListener.
 */
package com.duoku.alone.ssp.listener;

public interface TimeOutListener {

    void onSuccess();

    void onFailed(int errorCode);

    void onClick(int what);
}
