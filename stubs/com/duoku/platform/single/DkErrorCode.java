/*
 * Plain stand-in for the Baidu single-player game SDK (DuoKu) codes,
 * com.duoku.platform.single.DkErrorCode (vendor spelling kept).
 */
package com.duoku.platform.single;

public class DkErrorCode {

    public static final int BDG_CROSSRECOMMEND_INIT_FINSIH = 1;
}
