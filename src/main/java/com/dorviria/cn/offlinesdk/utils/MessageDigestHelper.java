/*
 * Computes MD5, SHA1 and SHA256 digests with java.security.MessageDigest and renders them as
 * lowercase hex. Each algorithm has a raw byte[] method, a hex method over a byte range, and a hex
 * method over a String encoded as UTF-8. All of them go through DIGEST and then toHexString, and
 * each path reports failure as null instead of throwing.
 */
package com.dorviria.cn.offlinesdk.utils;

import java.security.MessageDigest;

public class MessageDigestHelper {

    /**
     * Indexes 0 to 15 map to one lowercase hex digit each, so the output is lowercase and callers
     * that need uppercase convert it.
     */
    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static final String HASH_TYPE_MD5 = "MD5";
    private static final String HASH_TYPE_SHA1 = "SHA1";
    private static final String HASH_TYPE_SHA256 = "SHA256";

    /**
     * Writes two digits per byte, high nibble first, so a 16-byte MD5 gives 32 characters. Null or
     * empty input gives null.
     */
    private static String toHexString(byte[] outBuf) {
        if (outBuf != null && outBuf.length > 0) {
            int len = outBuf.length;
            StringBuilder buf = new StringBuilder(len * 2);
            for (int i = 0; i < len; ++i) {
                byte b = outBuf[i];
                // Masking before the shift keeps the index in 0 to 15 even for negative bytes.
                // Byte 0xFF widens to -1, & 0xf0 gives 0xF0, and >>> 4 gives 15, so it prints
                // "ff".
                buf.append(HEX_CHARS[(b & 0xf0) >>> 4]);
                buf.append(HEX_CHARS[b & 0x0f]);
            }
            return buf.toString();
        } else {
            return null;
        }
    }

    /**
     * Hashes len bytes starting at offset with the named algorithm. An unknown algorithm name, a
     * null buffer or an out-of-range slice is caught and gives null.
     */
    private static byte[] DIGEST(byte[] inBuf, int offset, int len, String type) {
        byte[] outBuf = null;
        try {
            MessageDigest sha = MessageDigest.getInstance(type);
            sha.update(inBuf, offset, len);
            outBuf = sha.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outBuf;
    }

    public static byte[] MD5_DIGEST(byte[] inBuf, int offset, int  len){
        return MessageDigestHelper.DIGEST(inBuf, offset, len, MessageDigestHelper.HASH_TYPE_MD5);
    }

    public static String MD5_DIGEST_HEX(byte[] inBuf, int offset, int len){
        byte[] outBuf = MessageDigestHelper.MD5_DIGEST(inBuf, offset, len);
        return toHexString(outBuf);
    }

    /**
     * Null and empty strings both return null rather than the digest of zero bytes; the SHA1 and
     * SHA256 string overloads behave the same.
     */
    public static String MD5_DIGEST_HEX(String str){
        if (str != null && !"".equals(str)){
            try{
                byte[] inBuf = str.getBytes("utf-8");
                return MessageDigestHelper.MD5_DIGEST_HEX(inBuf, 0, inBuf.length);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] SHA1_DIGEST(byte[] inBuf, int offset, int len){
        return MessageDigestHelper.DIGEST(inBuf, offset, len, MessageDigestHelper.HASH_TYPE_SHA1);
    }

    public static String SHA1_DIGEST_HEX(byte[] inBuf, int offset, int len){
        byte[] outBuf = MessageDigestHelper.SHA1_DIGEST(inBuf, offset, len);
        return toHexString(outBuf);
    }

    public static String SHA1_DIGEST_HEX(String str){
        if (str != null && !"".equals(str)){
            try{
                byte[] inBuf = str.getBytes("utf-8");
                return MessageDigestHelper.SHA1_DIGEST_HEX(inBuf, 0, inBuf.length);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] SHA256_DIGEST(byte[] inBuf, int offset, int len){
        return MessageDigestHelper.DIGEST(inBuf, offset, len, MessageDigestHelper.HASH_TYPE_SHA256);
    }

    public static String SHA256_DIGEST_HEX(byte[] inBuf, int offset, int len){
        byte[] outBuf = MessageDigestHelper.SHA256_DIGEST(inBuf, offset, len);
        return toHexString(outBuf);
    }

    public static String SHA256_DIGEST_HEX(String str){
        if (str != null && !"".equals(str)){
            try{
                byte[] inBuf = str.getBytes("utf-8");
                return MessageDigestHelper.SHA256_DIGEST_HEX(inBuf, 0, inBuf.length);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
