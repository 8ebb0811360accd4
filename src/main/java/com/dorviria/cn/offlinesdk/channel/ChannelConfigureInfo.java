/*
 * Reads channel settings from a JSON asset file: getConfigDataAsJsonObject parses the text
 * returned by AssetsFileHelper.getContent into a JSONObject, and getConfigData looks up one key in
 * that object. Neither method caches, so each call reads and parses the file again.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.content.Context;
import android.text.TextUtils;

import com.dorviria.cn.offlinesdk.utils.AssetsFileHelper;
import com.dorviria.cn.offlinesdk.utils.LogHelper;

import org.json.JSONObject;

public class ChannelConfigureInfo {

    /**
     * Returns null for a null context, an empty file name or key, empty or invalid file content,
     * or a missing key; a present non-string value comes back in its string form through
     * optString.
     */
    public static String getConfigData(Context context, String confFileName, String confKey) {
        String confData = null;

        if (context == null || TextUtils.isEmpty(confFileName) || TextUtils.isEmpty(confKey)) {
            return null;
        }

        try {
            JSONObject jsonObject = getConfigDataAsJsonObject(context, confFileName);
            if (jsonObject != null) {
                confData = jsonObject.optString(confKey, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confData;
    }

    /**
     * Empty content and parse errors both yield null and log an error, so callers need only a null
     * check.
     */
    public static JSONObject getConfigDataAsJsonObject(Context context, String confFileName) {
        if (context == null || TextUtils.isEmpty(confFileName)) {
            return null;
        }

        JSONObject jsonObject = null;
        String confContents = AssetsFileHelper.getContent(context, confFileName);
        if (!TextUtils.isEmpty(confContents)) {
            try {
                jsonObject = new JSONObject(confContents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonObject == null) {
            LogHelper.e("invalid channel configure file");
        }

        return jsonObject;
    }
}
