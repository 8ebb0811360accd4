/*
 * Reads SDK settings from the app's manifest metadata through MetadataHelper, caching the game and
 * channel ids in static fields after the first positive read.
 */
package com.dorviria.cn.offlinesdk;

import android.content.Context;

import com.dorviria.cn.offlinesdk.utils.MetadataHelper;

public class RTGConfig {

    /**
     * sdk version
     */
    public static final String SDK_VERSION = "v1.0.1";

    private static final String GAME_ID_KEY = "RTG_GAME_ID";
    private static final String CHANNEL_ID_KEY = "RTG_CHANNEL_ID";
    private static final String DEBUG_MODE_KEY = "RTG_DEBUG_MODE";
    private static final String DEBUG_MODE_SANDBOX = "sandbox";
    private static final String DEBUG_MODE_PRODUCTION = "production";

    /**
     * Zero means not yet loaded; a value is cached only once it is positive.
     */
    private static int currentGameId;
    private static int currentChannelId;

    /**
     * @return current app's gameId
     */
    public static int getGameId(Context context) {
        // A missing or non-positive metadata value is not cached, so every call reads the metadata
        // again until a positive id appears.
        if (currentGameId <= 0) {
            currentGameId = MetadataHelper.getInt(context, GAME_ID_KEY);
        }
        return currentGameId;
    }

    /**
     * @return current app's channelId
     */
    public static int getChannelId(Context context) {
        if (currentChannelId <= 0) {
            currentChannelId = MetadataHelper.getInt(context, CHANNEL_ID_KEY);
        }
        return currentChannelId;
    }

    /**
     * @return is debug mode on
     */
    public static boolean isDebugModeOn(Context context) {
        String debugMode = MetadataHelper.getString(context, DEBUG_MODE_KEY);
        // Only "sandbox", in any letter case, turns debug mode on; "production", any other text or
        // a missing key give false.
        return debugMode != null && DEBUG_MODE_SANDBOX.equalsIgnoreCase(debugMode);
    }
}
