package com.dorviria.offline.sdk.baiduhelper;

/**
 * One ad event from RTGBaiduChannelHelper: the seat id as messageId, the event name (onSuccess,
 * onFailed, onClick for banner and block; onReady, onComplete, onFailMsg for video) and its
 * detail: the code as a number in text for onFailed and onClick, the reason for onFailMsg, else "".
 */
public interface RTGBaiduChannelCallback {

    void onResult(int messageId, String event, String errorMsg);
}
