/*
 * Loads a per-channel JSON asset of ad settings once into a process-wide singleton and answers
 * lookups of the form root[adType][postId]. getChannelAdInfoWithTypeAndPostId builds the asset
 * name from the configured channel and goes through getInstance. The double-checked lock in
 * getInstance builds the instance on the first call only; later calls reuse it whatever file name
 * they pass.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.content.Context;

import com.dorviria.cn.offlinesdk.RTGChannelInfo;
import com.dorviria.cn.offlinesdk.RTGConfig;

import org.json.JSONObject;

public class AdInfoHelper {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AdInfoHelper instance = null;

    private String rawJsonString;
    private JSONObject rootObj = null;

    public static AdInfoHelper getInstance(Context context, String assetsFileName) {
        if (instance == null) {
            synchronized (AdInfoHelper.class) {
                if (instance == null)
                    instance = new AdInfoHelper(context, assetsFileName);
            }
        }
        return instance;
    }

    /**
     * A null or empty name, an unreadable asset or malformed JSON leaves rootObj null, so every
     * later lookup returns null instead of throwing.
     */
    private AdInfoHelper(Context context, String assetsFileName){
        if (assetsFileName != null && !"".equalsIgnoreCase(assetsFileName))
            rawJsonString = AssetsFileHelper.getContent(context, assetsFileName);
        try {
            if (rawJsonString != null && !"".equalsIgnoreCase(rawJsonString)) {
                LogHelper.e("rawJsonString => " + rawJsonString);
                rootObj = new JSONObject(rawJsonString);
                LogHelper.i("successfully create the Root Ad Info Json Object");
            } else {
                LogHelper.e("rawJsonString is null or empty");
            }
        }catch (Exception e){
            LogHelper.e("exception when parse the ad info config file");
            e.printStackTrace();
        }
    }

    /**
     * Returns the object stored under postId inside the object stored under adType. Returns null
     * when either key is empty, when the config did not load, or when the lookup fails at either
     * level.
     */
    public JSONObject getAdInfoWithTypeAndPostId(String adType, String postId){
        JSONObject ret = null;
        try {
            if (adType != null && !"".equalsIgnoreCase(adType)
                    && postId != null && !"".equalsIgnoreCase(postId)
                    && rootObj != null){
                JSONObject adContainer = rootObj.optJSONObject(adType);
                if (adContainer != null){
                    JSONObject adInfo = adContainer.optJSONObject(postId);
                    LogHelper.i("FOUND [" + adType + ":" + postId + "] => " + adInfo.toString());
                    ret = adInfo;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * With channel name "x" the asset read is "rtg_x_ad_info". An unknown channel id gives an
     * empty name, and if that happens on the first call no config is ever loaded.
     */
    public static JSONObject getChannelAdInfoWithTypeAndPostId(Context context, String adType, String postId){
        int channelId = RTGConfig.getChannelId(context);
        RTGChannelInfo channelInfo = RTGChannelInfo.getById(channelId);
        String ad_info_config = "";
        if (channelInfo != null)
            ad_info_config = "rtg_"+ channelInfo.name + "_ad_info";

        return getInstance(context, ad_info_config).getAdInfoWithTypeAndPostId(adType, postId);
    }
}
