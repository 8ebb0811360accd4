/*
 * Produces identifiers: a dashless random UUID, a stable login id kept in shared preferences, a
 * filtered Android ID, and a time-based random int. createFixedLoginId ties them together. It
 * reuses the stored id if there is one; otherwise it hashes the Android ID, a UUID or a fixed
 * literal, in that order of preference, with MD5 and stores the hex result.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public class DataUtils {

    /**
     * Returns the 32 hex characters of a random UUID without its four dashes, or an empty string
     * if generation throws.
     */
    public static String generateUUID(){
        String ret = "";
        try {
            UUID uuid = UUID.randomUUID();
            if (uuid != null){
                ret = uuid.toString();
                ret = ret.replace("-","");
            }
        }catch (Exception e){
            e.printStackTrace();
            ret = "";
        }
        return ret;

    }

    /**
     * 生成固定的登录ID，并保存在本地配置中
     */
    public static String createFixedLoginId(Context context) {
        String loginId = SharedPreferencesUtil.getLoginId(context);
        if (!TextUtils.isEmpty(loginId)) {
            LogHelper.i("loginId is from the local preferences file,loginId = " + loginId);
            return loginId;
        }
        String rawId = getAndroidId(context);
        //尝试使用Android ID
        if (TextUtils.isEmpty(rawId)) {
            rawId = generateUUID();
            if (TextUtils.isEmpty(rawId)) {
                rawId = "123456789";
            } else {
                LogHelper.i("loginId is created by using UUID");
            }
        } else {
            LogHelper.i("loginId is created by using android id");
        }
        // Hashing puts every source into the same 32-character lowercase hex form before it is
        // stored. Later calls then return the stored value from preferences.
        loginId = MessageDigestHelper.MD5_DIGEST_HEX(rawId);
        SharedPreferencesUtil.putLoginId(context, loginId);
        LogHelper.i("loginId is generated,loginId = " + loginId);
        return loginId;
    }

    /**
     * 从Android设备上获取Android ID
     * @return Android ID 字符串
     */
    public static String getAndroidId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id))
            return null;
        if ("9774d56d682e549c".equalsIgnoreCase(id)) //取不到值返回的默认值
            return null;
        // Removing '.', '-', '0' and 'X' and requiring something to remain rejects ids made only
        // of those characters, such as "000-000". The original id is returned, not the stripped
        // copy.
        String tempId = id;
        tempId = tempId.replace(".", "");
        tempId = tempId.replace("-", "");
        tempId = tempId.replace("0", "");
        tempId = tempId.replace("X", "");
        if (TextUtils.isEmpty(tempId))
            return null;

        return id;
    }

    /**
     * Appends a random 0 to 99 to the last six digits of the current millis. For example,
     * ...123456 and 7 give 1234567. Leading zeros drop, so the largest result is 99999999, which
     * fits an int. Any exception keeps the fixed default.
     */
    public static int createRandomInt(){
        int ret = 19870708;
        try{
            long nowMillis = System.currentTimeMillis();
            Random generator = new Random();
            int randomTail = generator.nextInt(100);
            String temp = new String(nowMillis + "");
            int len = temp.length();
            String tempRet = temp.substring(len - 6, len) + randomTail;
            ret = Integer.valueOf(tempRet);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
