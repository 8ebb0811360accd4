/*
 * Reads values from the app's own manifest meta-data bundle, fetched through the PackageManager
 * with GET_META_DATA. Both getters return a marker value instead of throwing: Integer.MIN_VALUE
 * for ints and null for strings.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetadataHelper {

    /**
     * Integer.MIN_VALUE marks every failure, so a stored value equal to it can't be told apart
     * from a missing key.
     */
    public static int getInt(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key))
            return Integer.MIN_VALUE;

        int id = Integer.MIN_VALUE;
        try {
            PackageManager pkgManager = context.getPackageManager();
            if (pkgManager == null)
                return id;
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null)
                return id;
            Bundle metaData = appInfo.metaData;
            if (metaData == null)
                return id;
            // Bundle.getInt returns the given default when the key is absent or holds a value that
            // is not an int.
            id = metaData.getInt(key, Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String getString(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key))
            return null;

        String Id = null;
        try {
            PackageManager pkgManager = context.getPackageManager();
            if (pkgManager == null)
                return Id;
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null)
                return Id;
            Bundle metaData = appInfo.metaData;
            if (metaData == null)
                return Id;
            // An empty stored string is turned into null, so callers only need to test for null.
            Id = metaData.getString(key, null);
            if (TextUtils.isEmpty(Id))
                Id = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Id;
    }
}
