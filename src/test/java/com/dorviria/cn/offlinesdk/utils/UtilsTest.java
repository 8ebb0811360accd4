/*
 * Checks DataUtils.createFixedLoginId, DeviceUtil.getApkSignature and the MessageDigestHelper hex
 * digests, each against values fixed in the test or computed by it. The signature test installs a
 * package with made-up certificate bytes through Robolectric's package manager shadow. It then
 * compares the returned map with digests it computes itself with MessageDigest.
 */
package com.dorviria.cn.offlinesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(0)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fixedLoginIdIsStable() {
        String loginId = DataUtils.createFixedLoginId(app);
        // The pattern allows only lowercase hex of 32 digits, the length of an MD5 hex string, and
        // the id itself is the failure message.
        assertTrue(loginId, loginId.matches("[0-9a-f]{32}"));
        // A second call must return the same id, so the id cannot be drawn fresh on each call.
        assertEquals(loginId, DataUtils.createFixedLoginId(app));
    }

    @Test
    public void apkSignatureDigestsTheFirstSignature() throws Exception {
        // These bytes need not form a valid certificate, because the expected values are digests
        // of these exact bytes.
        byte[] certificate = {0x30, (byte) 0x82, 0x01, 0x0a, 0x7f};
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(app.getPackageManager()).installPackage(info);

        HashMap<String, String> signature = DeviceUtil.getApkSignature(app, "com.example.signed");
        // The expected values are uppercase and zero-padded, unlike the lowercase
        // MessageDigestHelper results checked below.
        assertEquals(hex("MD5", certificate, 32), signature.get("md5"));
        assertEquals(hex("SHA-1", certificate, 40), signature.get("sha1"));
        assertEquals(hex("SHA-256", certificate, 64), signature.get("sha256"));
        // For a package that is not installed, the md5 entry is an empty string, not null and not
        // an exception.
        assertEquals("", DeviceUtil.getApkSignature(app, "com.example.absent").get("md5"));
    }

    /**
     * Signum 1 keeps the number positive, and BigInteger drops leading zeros, so the hex is padded
     * back to length; an MD5 digest starting with byte 0x0f gives 31 digits and gets one zero in
     * front.
     */
    private static String hex(String algorithm, byte[] data, int length) throws Exception {
        String digits = new BigInteger(1, MessageDigest.getInstance(algorithm).digest(data)).toString(16).toUpperCase();
        return "0".repeat(length - digits.length()) + digits;
    }

    @Test
    public void digestsOfKnownValues() {
        // The expected strings are the standard digests of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MessageDigestHelper.MD5_DIGEST_HEX("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MessageDigestHelper.SHA1_DIGEST_HEX("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", MessageDigestHelper.SHA256_DIGEST_HEX("abc"));
        // Empty input gives null here, not a digest.
        assertNull(MessageDigestHelper.MD5_DIGEST_HEX(""));
    }
}
