/*
 * Stand-in for the TalkingData game-analytics missions (TDGAMission): keeps each mission's state
 * in memory and writes each change to the log under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;

public class TDGAMission {

    private static final HashMap<String, String> states = new HashMap<>();

    public static void onBegin(String missionId) {
        states.put(missionId, "begun");
        Log.i(TalkingDataGA.TAG, "mission " + missionId + " begun");
    }

    public static void onCompleted(String missionId) {
        states.put(missionId, "completed");
        Log.i(TalkingDataGA.TAG, "mission " + missionId + " completed");
    }

    public static void onFailed(String missionId, String cause) {
        states.put(missionId, "failed: " + cause);
        Log.i(TalkingDataGA.TAG, "mission " + missionId + " failed: " + cause);
    }
}
