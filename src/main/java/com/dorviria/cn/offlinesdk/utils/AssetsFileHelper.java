/*
 * Reads an app asset in full into a String decoded as UTF-8, returning null on a null context, an
 * empty path or any read failure.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsFileHelper {
    public static String getContent(Context context, String assetsFilePath){
        if (context == null || TextUtils.isEmpty(assetsFilePath))
            return null;
        String jsonString = null;
        try {
            InputStream is = context.getResources().getAssets().open(assetsFilePath);
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int len = 0;
            // read returns -1 only at end of stream; each pass copies just the count it reports,
            // so stale buffer bytes never leak into the output.
            while ((len = is.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            jsonString = new String(bo.toByteArray(), "utf-8");
            is.close();
            bo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read (null) and an empty asset are both logged here; the caller still gets null
        // or "" respectively.
        if (TextUtils.isEmpty(jsonString))
            LogHelper.e("content(" + assetsFilePath + ") => empty");
        return jsonString;
    }
}
