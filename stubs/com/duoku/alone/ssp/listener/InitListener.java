/*
 * Plain stand-in for the Baidu (DuoKu) ad SDK's init listener,
 * com.duoku.alone.ssp.listener.InitListener.
 */
package com.duoku.alone.ssp.listener;

public interface InitListener {

    void onBack(int code, String desc);
}
