/*
 * Wraps the TalkingDataGA analytics classes in logged entry points that fill in defaults. init
 * starts the SDK, the account methods bind an account and then set one property on it, and the
 * mission and event methods pass progress records through. init falls back to the current
 * channel's name when no channel is given. Each of the three property setters calls setAccount
 * first, so an empty account id is replaced by the SDK device id on every call.
 */
package com.dorviria.cn.offlinesdk.td;

import android.content.Context;
import android.text.TextUtils;

import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.cn.offlinesdk.utils.LogHelper;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

public class RTGTDTracking {

    /**
     * Should run before the other methods so that the SDK has an app id and a channel. An empty or
     * null channelId is replaced by the name RTGSDK reports for the current channel.
     */
    public static void init(Context context, String appId, String channelId) {
        LogHelper.i("RTGTDTracking.init called, [TDAppId = " + appId +
                ",channelId = " + channelId + "]");
        String finalChannelId = channelId;
        if (TextUtils.isEmpty(channelId))
            finalChannelId = RTGSDK.getCurrentChannelInfo(context).name;
        TalkingDataGA.init(context,appId,finalChannelId);
    }

    /**
     * Binds the given account id, or the SDK device id when the id is null or empty, and returns
     * the account object the SDK gives back.
     */
    public static TDGAAccount setAccount(Context context, String accountId){
        LogHelper.e("RTGTDTracking.setAccount called => [ accountId = " + accountId + "]");
        return (TextUtils.isEmpty(accountId)) ? TDGAAccount.setAccount(TalkingDataGA.getDeviceId(context))
                : TDGAAccount.setAccount(accountId);
    }

    public static void setAccountType(Context context, String rtgAccountId, TDGAAccount.AccountType type){
        LogHelper.e("RTGTDTracking.setAccountType called => [ accountId = " + rtgAccountId + ", type = "  + type + " ]");

        // The account is bound again on every call, so the type, level and server setters can run
        // in any order without a separate setAccount call.
        TDGAAccount td_account = setAccount(context, rtgAccountId);
        if (td_account != null)
            td_account.setAccountType(type);
    }

    public static void setAccountLevel(Context context, String rtgAccountId, int level){
        LogHelper.e("RTGTDTracking.setAccountLevel called => [ accountId = " + rtgAccountId + ", level = "  + level + " ]");

        TDGAAccount td_account = setAccount(context, rtgAccountId);
        if (td_account != null)
            td_account.setLevel(level);
    }

    public static void setAccountGameServer(Context context, String rtgAccountId, String gameServer){
        LogHelper.e("RTGTDTracking.setAccountGameServer called => [ accountId = " + rtgAccountId + ", server = "  + gameServer + " ]");

        TDGAAccount td_account = setAccount(context, rtgAccountId);
        if (td_account != null)
            td_account.setGameServer(gameServer);

    }

    /**
     * The mission id is passed through unchanged, with no empty check, unlike the failure reason.
     */
    public static void onMissionStarted(String transactionId) {
        LogHelper.e("RTGTDTracking.onMissionStarted called => [ missionId = " + transactionId + "]");
        TDGAMission.onBegin(transactionId);
    }

    public static void onMissionCompleted(String transactionId) {
        LogHelper.e("RTGTDTracking.onMissionCompleted called => [ missionId = " + transactionId + "]");
        TDGAMission.onCompleted(transactionId);
    }

    public static void onMissionFailed(String transactionId, String reason) {
        LogHelper.e("RTGTDTracking.onMissionFailed called => [ missionId = " + transactionId + ", reason = "  + reason + " ]");
        // An empty or null reason becomes the literal "failed", so the failure record carries
        // text.
        if (TextUtils.isEmpty(reason))
            reason = "failed";

        TDGAMission.onFailed(transactionId, reason);
    }

    public static void onCustomizedEvent(String eventType, HashMap<String, String> attachedMapData) {
        LogHelper.e("RTGTDTracking.onCustomizedEvent called => [ eventId = " + eventType
                + ", attachedMapData = " + (attachedMapData != null ? attachedMapData.toString() : "") + " ]");
        // attachedMapData is passed on as given, including null; only the log line swaps null for
        // an empty string.
        TalkingDataGA.onEvent(eventType, attachedMapData);
    }
}
