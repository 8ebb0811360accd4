/*
 * Drives channel 1004 through the static RTGSDK entry points under Robolectric, exactly as a game
 * would call them, and checks two things: the "code message" strings passed to the callback and
 * the per-tag log lines that ChannelTests.logs collects. Before each test a fresh answers list and
 * a newly created Activity are set up. Some tests reach into the RTGXiaomi singleton by
 * reflection, and one drives the permission screen by hand.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.ad;
import static com.dorviria.cn.offlinesdk.ChannelTests.logs;
import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;
import com.dorviria.cn.offlinesdk.PermissionRequestActivity;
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
import java.util.ArrayList;
import java.util.List;

/** Channel 1004 (xiaomi) through RTGSDK, as the game calls it, against the HyDJ and Mimo stand-ins. */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1004)
public class ChannelXiaomiTest {

    /**
     * The order matters because the grants array in the permission-result test matches it position
     * by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private final List<String> answers = new ArrayList<>();
    /**
     * The data argument is dropped, so code 200 with message "success" is stored as "200 success"
     * and tests compare ordered lists of these strings.
     */
    private final RTGCallback record = (code, msg, data) -> answers.add(code + " " + msg);
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Activity is only taken to the created state, not started or resumed.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void initAnswers200() {
        RTGSDK.init(app, null, record);
        assertEquals(asList("200 success"), answers);
    }

    @Test
    public void initWithEmptyAppIdAnswersTheStandInReason() throws Exception {
        Field config = RTGXiaomi.class.getDeclaredField("configDataInJson");
        config.setAccessible(true);
        // Replaces the singleton's private config with one whose app_id is empty, so init takes
        // its empty-id path.
        config.set(RTGXiaomi.getInstance(), new JSONObject("{\"app_id\": \"\", \"app_key\": \"mi-pay-key\"}"));
        try {
            RTGSDK.init(app, null, record);
        } finally {
            // Reset in finally, even if init throws, so the altered config on the shared singleton
            // cannot leak into later tests.
            config.set(RTGXiaomi.getInstance(), null);
        }
        assertEquals(asList("-101 empty app id"), answers);
    }

    @Test
    public void onCreateInitsTheAdSdkWithTheAdKeyAfterThePermissionScreen() {
        RTGSDK.onCreate(activity, record);
        // Nothing has answered yet because the ad SDK init waits for the permission result.
        assertTrue(answers.isEmpty());

        int[] grants = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Builds the activity from the intent that onCreate queued on the shadow application, then
        // delivers request code 1001 with both permissions granted, as the system would.
        Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(app).getNextStartedActivity())
                .create().get().onRequestPermissionsResult(1001, PERMISSIONS, grants);

        assertEquals(asList("200 ad init successfully"), answers);
        // The HyDJ entry names the class of the Activity that was passed to onCreate.
        assertThat(logs("HyDJ"), hasItem("onMainActivityCreate " + Activity.class.getName()));
        assertThat(logs("MimoSdk"), hasItem("init appId=mi-ad appKey=mi-ad-key appToken=mi-token"));
    }

    @Test
    public void lifecycleAndExitAnswer200() {
        RTGSDK.onResume(activity, record);
        RTGSDK.exit(activity, record);
        assertEquals(asList("200 do nothing", "200 success"), answers);
    }

    @Test
    public void bannerPutsItsViewIntoTheContainer() {
        FrameLayout container = new FrameLayout(activity);
        // ad builds an ad description from a type and an id; the banner's view must be added to
        // the given container.
        RTGSDK.showAd(activity, container, ad("Banner", "b1"), record);
        assertEquals(1, container.getChildCount());
        assertThat(logs("MimoSdk"), hasItem("show AD_BANNER b1"));
    }

    @Test
    public void preloadedInterstitialAndVideoReachTheirShow() {
        // The assertions rely on GameActivity.AD_DATA holding interstitial i1 and video v1.
        RTGSDK.preLoadAd(activity, null, GameActivity.AD_DATA);
        assertThat(logs("MimoSdk"), hasItem("load AD_INTERSTITIAL i1"));
        assertThat(logs("MimoSdk"), hasItem("load AD_REWARDED_VIDEO v1"));

        RTGSDK.showAd(activity, null, ad("Interstitial", "i1"), record);
        RTGSDK.showAd(activity, null, ad("Video", "v1"), record);
        assertThat(logs("MimoSdk"), hasItem("show AD_INTERSTITIAL i1"));
        assertThat(logs("MimoSdk"), hasItem("show AD_REWARDED_VIDEO v1"));
        // Each of the two shows answers code 2, in call order.
        assertEquals(asList("2 ad is showed", "2 ad is showed"), answers);
    }

    @Test
    public void unknownAdTypeAnswersMinus1() {
        // Splash is not served on this channel, so the call answers -1 without reaching the ad
        // SDK's show.
        RTGSDK.showAd(activity, null, ad("Splash", "s1"), record);
        assertEquals(asList("-1 invalid ad type for this channel"), answers);
    }

    @Test
    public void requestPermissionsAnswers200WhenGranted() {
        // Because both permissions are granted before the call, the answer is already recorded
        // when the assertion runs.
        shadowOf(app).grantPermissions(PERMISSIONS);
        RTGSDK.requestPermissions(activity, record);
        assertEquals(asList("200 all granted"), answers);
    }

    @Test
    public void applicationTerminateReachesHyDJ() {
        // onTerminate is called directly on the application, and the test expects the channel to
        // pass it on to HyDJ together with the package name.
        app.onTerminate();
        assertThat(logs("HyDJ"), hasItem("onTerminate " + app.getPackageName()));
    }
}
