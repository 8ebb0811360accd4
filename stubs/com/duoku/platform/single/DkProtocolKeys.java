/*
 * Plain stand-in for the Baidu single-player game SDK (DuoKu) protocol keys,
 * com.duoku.platform.single.DkProtocolKeys: the key of the function code in a response.
 */
package com.duoku.platform.single;

public class DkProtocolKeys {

    public static final String FUNCTION_CODE = "function_code";
}
