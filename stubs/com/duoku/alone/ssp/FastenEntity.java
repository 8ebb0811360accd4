/*
 * Plain stand-in for the Baidu (DuoKu) ad SDK constants, com.duoku.alone.ssp.FastenEntity
 * (vendor spelling POSTION kept).
 */
package com.duoku.alone.ssp;

public class FastenEntity {

    public static final int VIEW_BANNER = 0;
    public static final int VIEW_BLOCK = 1;
    public static final int VIEW_VIDEO = 4;
    public static final int VIEW_CLOSE = 1;
    public static final int POSTION_TOP = 2;
    public static final int VIEW_VERTICAL = 1;
    public static final int VIEW_HORIZONTAL = 2;
}
