/*
 * Device and package helpers: the current thread id, and the package's first signing certificate
 * hashed with MD5, SHA-1 and SHA-256 through MessageDigestHelper into uppercase hex.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.HashMap;
import java.util.Locale;

public class DeviceUtil {

    public static long getCurrentThreadId(){
        // Long.MIN_VALUE is returned only when no current thread object is available.
        long ret = Long.MIN_VALUE;
        if (Thread.currentThread() != null)
            ret = Thread.currentThread().getId();
        return ret;
    }

    /**
     * 获取经过md5、sha1、sha256算法计算后的
     * 应用签名信息
     */
    public static HashMap<String ,String> getApkSignature(Context context, String packageName) {
        HashMap<String ,String> ret = new HashMap<>();
        String md5 = "";
        String sha1 = "";
        String sha256 = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo package_info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = package_info.signatures;
            if (signatures != null && signatures.length > 0 &&
                    signatures[0] != null) {
                // Only the first signature is hashed; any further signers are ignored.
                byte[] cer = signatures[0].toByteArray();
                if (cer != null && cer.length > 0){
                    md5 = MessageDigestHelper.MD5_DIGEST_HEX(cer, 0, cer.length);
                    sha1 = MessageDigestHelper.SHA1_DIGEST_HEX(cer, 0, cer.length);
                    sha256 = MessageDigestHelper.SHA256_DIGEST_HEX(cer, 0, cer.length);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The values start as empty strings, so a missing package or certificate still yields all
        // three keys with "". A key is left out only when its digest helper returned null.
        if (md5 != null){
            md5 = md5.toUpperCase(Locale.US);
            ret.put("md5",md5);
        }
        if (sha1 != null){
            sha1 = sha1.toUpperCase(Locale.US);
            ret.put("sha1",sha1);
        }
        if (sha256 != null){
            sha256 = sha256.toUpperCase(Locale.US);
            ret.put("sha256",sha256);
        }
        return ret;
    }
}
