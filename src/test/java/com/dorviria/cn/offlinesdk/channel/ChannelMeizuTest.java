/*
 * Runs channel 1007 through RTGSDK on a plain Activity, recording every answer in arrival order in
 * one list and checking the MzGameSDK and ShenqiAd logs by exact message. The Application hooks
 * are called on the application Robolectric builds, and its plugin entries show up under MZ; the
 * attach and onCreate entries are already there before the test calls anything. onCreate answers
 * only after a delay, so one test polls the main looper for up to 15 seconds, while the other
 * calls answer synchronously. Ads are shown with free key/value pairs, because this channel reads
 * keys such as post_id, magic_key, normal_magic_key and video_magic_key.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.answerPermissionScreen;
import static com.dorviria.cn.offlinesdk.ChannelTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;
import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Channel meizu (1007) through RTGSDK, as the game calls it, with the Meizu and Shenqi stand-ins. */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1007)
public class ChannelMeizuTest {

    private static final String MZ = "MzGameSDK";
    private static final String AD = "ShenqiAd";

    /**
     * Kept in arrival order, so a test can check both the count and the order, for example two
     * "200 do nothing" for onResume then onPause.
     */
    private final List<String> answers = new ArrayList<>();
    private final RTGCallback record = (code, msg, data) -> answers.add(code + " " + msg);
    private Application app;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        container = new FrameLayout(activity);
    }

    @Test
    public void applicationHooksReachMzPluginConfig() {
        app.onLowMemory();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Copies the current configuration and changes only the orientation, so the hook gets a
        // landscape value to log.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.onConfigurationChanged(configuration);

        assertLogged(MZ, "plugin attachBaseContext com.dorviria.example");
        assertLogged(MZ, "plugin onCreate");
        assertLogged(MZ, "plugin onLowMemory");
        assertLogged(MZ, "plugin onTrimMemory " + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertLogged(MZ, "plugin onConfigurationChanged orientation " + Configuration.ORIENTATION_LANDSCAPE);
    }

    @Test
    public void initReachesPlatformWithConfiguredIdsAndAnswers200() {
        // Clearing the log first means the init entry found below can only have come from this
        // call.
        ShadowLog.clear();
        RTGSDK.init(app, null, record);
        assertEquals(Arrays.asList("200 success"), answers);
        assertLogged(MZ, "init meizu-app meizu-key");
    }

    /** The one test that waits for onCreate's real 10 s sleep. */
    @Test
    public void onCreateAnswers200AfterPermissionScreenAndWait() throws InterruptedException {
        RTGSDK.onCreate(activity, record);
        // onActivityCreate is logged synchronously, before the permission screen is answered.
        assertLogged(MZ, "onActivityCreate Activity");
        answerPermissionScreen(app);
        await(15);
        assertEquals(Arrays.asList("200 success"), answers);
    }

    @Test
    public void onResumeAndOnPauseReachSelectedInterstitial() {
        // The interstitial is given both a normal and a video key, and the lifecycle logs name the
        // pair as n1/vm1.
        showAd("Interstitial", "normal_magic_key", "n1", "video_magic_key", "vm1");
        RTGSDK.onResume(activity, record);
        RTGSDK.onPause(activity, record);
        assertEquals(Arrays.asList("200 do nothing", "200 do nothing"), answers);
        assertLogged(AD, "interstitial onResume n1/vm1");
        assertLogged(AD, "interstitial onPause n1/vm1");
    }

    @Test
    public void onDestroyReachesOnDestoryOfSelectedAds() {
        showAd("Banner", "post_id", "b1");
        showAd("Video", "magic_key", "m1");
        RTGSDK.onDestroy(activity, record);
        // Only one answer is expected, so the two showAd calls before it answered nothing.
        assertEquals(Arrays.asList("200 do nothing"), answers);
        assertLogged(AD, "banner destroy b1");
        assertLogged(AD, "video destroy m1");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShownAgainAfterOnDestroyIsBuiltAnew() {
        showAd("Interstitial", "normal_magic_key", "n1", "video_magic_key", "vm1");
        RTGSDK.onDestroy(activity, record);
        // A new activity is built for the second show after onDestroy, and the count of two show
        // entries proves that show happened.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        showAd("Interstitial", "normal_magic_key", "n1", "video_magic_key", "vm1");
        assertEquals(2, logs(AD).stream().filter("interstitial show n1/vm1"::equals).count());
    }

    @Test
    public void exitAnswers200() {
        RTGSDK.exit(activity, record);
        assertEquals(Arrays.asList("200 success"), answers);
    }

    @Test
    public void bannerPutsViewIntoContainer() {
        showAd("Banner", "post_id", "b1");
        assertEquals(1, container.getChildCount());
        assertEquals("banner b1", ((TextView) container.getChildAt(0)).getText().toString());
        assertLogged(AD, "banner show b1");
    }

    @Test
    public void interstitialShowsOnceReady() {
        showAd("Interstitial", "normal_magic_key", "n1", "video_magic_key", "vm1");
        assertLogged(AD, "interstitial show n1/vm1");
    }

    @Test
    public void interstitialPreloadedWithoutVideoKeyIsShownWithoutASecondLoad() {
        // The preload carries only normal_magic_key, and a single "interstitial load n2" entry
        // shows the show reused it; the missing video key is logged as null.
        RTGSDK.preLoadAd(activity, container, new String[]{"{\"ad_type\":\"Interstitial\",\"normal_magic_key\":\"n2\"}"});
        showAd("Interstitial", "normal_magic_key", "n2");
        assertEquals(1, logs(AD).stream().filter(msg -> msg.startsWith("interstitial load n2")).count());
        assertLogged(AD, "interstitial show n2/null");
    }

    @Test
    public void preloadedVideoPlays() {
        RTGSDK.preLoadAd(activity, container, GameActivity.AD_DATA);
        // The preload alone fetches the video, and the show then plays it.
        assertLogged(AD, "video fetch m1");
        showAd("Video", "magic_key", "m1");
        assertLogged(AD, "video play m1");
    }

    @Test
    public void unknownAdTypeAnswersMinus1() {
        showAd("Splash", "post_id", "s1");
        assertEquals(Arrays.asList("-1 invalid ad type for this channel"), answers);
    }

    @Test
    public void requestPermissionsAnswers200WhenGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        RTGSDK.requestPermissions(activity, record);
        assertEquals(Arrays.asList("200 all granted"), answers);
    }

    private void showAd(String type, String... keysAndValues) {
        HashMap<String, String> data = new HashMap<>();
        data.put("ad_type", type);
        // keysAndValues must alternate key and value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        RTGSDK.showAd(activity, container, data, record);
    }

    private static void assertLogged(String tag, String msg) {
        // Needs an exact match of the whole message, not a substring.
        assertTrue(tag + ": " + msg, ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> msg.equals(log.msg)));
    }

    private void await(int seconds) throws InterruptedException {
        // The 1000L makes the multiplication happen in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Stops at the first answer or at the deadline, idling the main looper each round so work
        // queued there can run.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        // A last idle runs whatever was queued during the final sleep before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
