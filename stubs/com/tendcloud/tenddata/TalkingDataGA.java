/*
 * Stand-in for the TalkingData game-analytics SDK (TalkingDataGA), which is not served by any
 * registry. It keeps what it is told in memory and writes each call to the log under the tag
 * "TalkingData"; nothing is sent anywhere.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {

    static final String TAG = "TalkingData";

    private static String appId;
    private static String channelId;

    public static void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    /**
     * One id per install: made on first use and kept in the app's preferences.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("talkingdata_ga", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public static void onEvent(String eventId, Map<String, ?> eventData) {
        Log.i(TAG, "onEvent " + eventId + " " + eventData + " (app " + appId + ", channel " + channelId + ")");
    }
}
