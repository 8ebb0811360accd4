/*
 * Runs channel 1006 through RTGSDK on a plain Activity, taking each answer from a small recorder
 * and the ad SDK's effects from the log tag "NGASDK". Every test starts by clearing the adapter
 * and delegate singletons, then builds a new activity and container. Several calls are followed by
 * idling the main looper, so work queued there runs before the answer is read. onCreate either
 * starts the permission screen, which the test answers, or answers without it when the permissions
 * are granted up front, as onCreateGranted does. The fallback test preloads before onCreate to
 * show how a banner behaves when the preload came too early.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.ad;
import static com.dorviria.cn.offlinesdk.ChannelTests.answerPermissionScreen;
import static com.dorviria.cn.offlinesdk.ChannelTests.freshStart;
import static com.dorviria.cn.offlinesdk.ChannelTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;
import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.example.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Channel ali (1006) through RTGSDK, with the NGA ad SDK stand-ins (log tag "NGASDK"). */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1006)
public class ChannelAliTest {

    /**
     * Granting these two up front lets onCreate and requestPermissions answer without a screen.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    private Application app;
    private Activity activity;
    private FrameLayout container;
    private RTGAli adapter;

    /** The last answer a job gave. */
    private static class Answer implements RTGCallback {
        /**
         * Overwritten on every answer, so a test that reuses one Answer reads only the latest.
         */
        String result;

        @Override
        public void onResult(int code, String msg, HashMap<String, String> data) {
            result = code + " " + msg;
        }
    }

    /** A fresh adapter (and delegate) per test: the singletons outlive a test. */
    @Before
    public void setUp() throws Exception {
        // Must come before getInstance, because with the singleton cleared, getInstance cannot
        // return the previous test's adapter.
        freshStart(RTGAli.class);
        adapter = RTGAli.getInstance();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        container = new FrameLayout(activity);
    }

    private String onCreateGranted() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Answer answer = new Answer();
        RTGSDK.onCreate(activity, answer);
        // Lets the work onCreate queued on the main looper run, so the answer is set before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answer.result;
    }

    private String showAd(String type, String postId) {
        Answer answer = new Answer();
        RTGSDK.showAd(activity, container, ad(type, postId), answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer.result;
    }

    private static boolean logged(String msg) {
        return logs("NGASDK").contains(msg);
    }

    @Test
    public void initAnswers200() {
        Answer answer = new Answer();
        RTGSDK.init(app, null, answer);
        assertEquals("200 success", answer.result);
    }

    @Test
    public void onCreateInitsAdSdkAfterPermissionScreen() {
        Answer answer = new Answer();
        RTGSDK.onCreate(activity, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // With no grants given, answerPermissionScreen grants every permission the screen asks
        // for.
        answerPermissionScreen(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("200 ad init successfully", answer.result);
        assertTrue(logged("init appId=ali-ad-app debugMode=true"));
    }

    @Test
    public void onCreateFailsWithEmptyAdAppId() throws Exception {
        // The private config is replaced by reflection with one whose ad_app_id is empty, and
        // onCreate with the permissions held must then answer -101.
        Field conf = RTGAli.class.getDeclaredField("configDataInJson");
        conf.setAccessible(true);
        conf.set(adapter, new JSONObject("{\"ad_app_id\": \"\"}"));
        assertEquals("-101 ad init failed", onCreateGranted());
    }

    @Test
    public void lifecycleAndExitAnswer200() {
        Answer answer = new Answer();
        RTGSDK.onResume(activity, answer);
        // onResume answers with code 200 even though its message is "do nothing"; the same Answer
        // is then reused for exit.
        assertEquals("200 do nothing", answer.result);
        RTGSDK.exit(activity, answer);
        assertEquals("200 success", answer.result);
    }

    @Test
    public void preLoadedAdsShowWithTheirChannelIds() {
        onCreateGranted();
        RTGSDK.preLoadAd(activity, container, GameActivity.AD_DATA);
        showAd("Banner", "b1");
        showAd("Interstitial", "i1");
        showAd("Video", "v1");

        // Only the banner adds a child, and each show's log names the property type and the
        // channel post id (nb-1, ni-1, nv-1) that the game's b1, i1 and v1 map to.
        assertEquals(1, container.getChildCount());
        assertTrue(logged("showAd NGABannerProperties postId=nb-1"));
        assertTrue(logged("showAd NGAInsertProperties postId=ni-1"));
        assertTrue(logged("showAd NGAVideoProperties postId=nv-1"));
    }

    @Test
    public void bannerShownBeforeReadyLoadsThroughFallback() {
        // Preloaded before the ad SDK's init: the load fails and no controller is kept.
        RTGSDK.preLoadAd(activity, container, GameActivity.AD_DATA);
        onCreateGranted();
        // The first show after the early preload adds no view.
        showAd("Banner", "b1");
        assertEquals(0, container.getChildCount());

        // The same show called again puts the banner in.
        showAd("Banner", "b1");
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void unknownMappedTypeAnswersMinusOne() {
        // Needs no onCreate, because an unknown type is answered with -1 before anything is shown.
        assertEquals("-1 invalid ad type for this channel", showAd("Splash", "s1"));
    }

    @Test
    public void requestPermissionsAnswers200WhenGranted() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Answer answer = new Answer();
        RTGSDK.requestPermissions(activity, answer);
        assertEquals("200 all granted", answer.result);
    }
}
