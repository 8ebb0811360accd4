/*
 * Reports whether permissions are granted, including an external-storage check that needs both the
 * read and the write permission. isPermissionGranted picks its check by the app's target SDK:
 * ContextCompat at M and above, PermissionChecker below.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtil {

    /**
     * The wrapper makes an exception thrown by the check count as not granted.
     */
    private static boolean isWriteExternalStoragePermissionGranted(Context context){
        boolean ret = false;
        try{
            ret = isPermissionGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }catch (Exception e){
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private static boolean isReadExternalStoragePermissionGranted(Context context){
        boolean ret = false;
        try{
            ret = isPermissionGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
        }catch (Exception e){
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public static boolean isAccessExternalStoragePermissionGranted(Context context){
        // && short-circuits, so the write permission is checked only when read is granted.
        boolean granted = isReadExternalStoragePermissionGranted(context) &&
                isWriteExternalStoragePermissionGranted(context);

        return granted;
    }


    public static boolean isPermissionGranted(Context context, String permission){
        boolean granted = false;
        // A null context or permission is reported as not granted.
        if (context == null || permission == null)
            return false;
        int sdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (sdkVersion >= Build.VERSION_CODES.M){
            granted = ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
        }else {
            granted = PermissionChecker.checkSelfPermission(context,permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return granted;
    }
}
