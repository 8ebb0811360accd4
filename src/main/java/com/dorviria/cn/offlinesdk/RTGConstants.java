/*
 * Shared result codes, their messages and ad type names used across the SDK's callbacks.
 */
package com.dorviria.cn.offlinesdk;

public final class RTGConstants {

    public static final int SUCCESS_CODE = 200;
    public static final String SUCCESS_MSG = "success";

    public static final class ResponseCode {

        /**
         * Failure codes are negative and SUCCESS_CODE is 200.
         */
        public static final int INIT_FAILED_CODE = -101;
        public static final int LOGIN_FAILED_CODE = -201;
        public static final int LOGIN_WITH_GAME_UID = 301;
        public static final int SHOW_AD_FAILED_CODE = -1;
        public static final int SHOW_AD_FINISHED_CODE = 0;
        public static final int SHOW_AD_LOADED_CODE = 1;
        public static final int SHOW_AD_SHOWED_CODE = 2;
        public static final int SHOW_AD_CLICKED_CODE = 3;
        public static final int SHOW_AD_CLOSED_CODE = 4;
        /**
         * Same value as SHOW_AD_FAILED_CODE, so a -1 has to be read together with the call that
         * produced it.
         */
        public static final int EXIT_CANCELLED = -1;
    }

    public static final class AdType {
        public static final String Interstitial = "Interstitial";
        public static final String Splash = "Splash";
        public static final String Banner = "Banner";
        public static final String Video = "Video";
    }

}
