/*
 * Plain stand-in for the Baidu (DuoKu) ad SDK codes, com.duoku.alone.ssp.ErrorCode.
 */
package com.duoku.alone.ssp;

public class ErrorCode {

    public static final int SUCCESS_CODE = 0;
}
