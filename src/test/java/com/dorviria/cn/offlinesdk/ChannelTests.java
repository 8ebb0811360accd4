package com.dorviria.cn.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * What the channel tests share: a fresh start of the SDK, the player's part on the permission
 * screen, the game's ad data and the log the stand-ins write.
 */
public final class ChannelTests {

    private ChannelTests() {
    }

    /**
     * Drops the adapter's and the delegate's singleton, as a fresh start of the game would.
     */
    public static void freshStart(Class<?> adapter) throws Exception {
        for (Class<?> c : new Class<?>[]{adapter, RTGSDKDelegate.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Answers the permission screen that the SDK started with one result a permission; with none
     * given, the player grants them all.
     */
    public static void answerPermissionScreen(Application app, int... grants) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), intent.getComponent().getClassName());
        String[] permissions = intent.getStringArrayExtra("permissions");
        if (grants.length == 0) {
            grants = new int[permissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            shadowOf(app).grantPermissions(permissions);
        }
        Robolectric.buildActivity(PermissionRequestActivity.class, intent).create().get()
                .onRequestPermissionsResult(1001, permissions, grants);
    }

    public static HashMap<String, String> ad(String type, String postId) {
        HashMap<String, String> ad = new HashMap<>();
        ad.put("ad_type", type);
        ad.put("post_id", postId);
        return ad;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
