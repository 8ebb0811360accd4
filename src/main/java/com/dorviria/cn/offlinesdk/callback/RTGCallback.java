/*
 * Reports an operation's result code, message and optional string data map.
 */
package com.dorviria.cn.offlinesdk.callback;

import java.util.HashMap;

public interface RTGCallback {
    public void onResult(int resultCode, String resultMsg, HashMap<String, String> resultData);
}
