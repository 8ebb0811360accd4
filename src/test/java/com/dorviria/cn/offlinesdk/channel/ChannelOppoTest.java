/*
 * Runs channel 1003 through RTGSDK on a plain Activity, recording answers in lists and checking
 * the OppoGameSDK and OppoMobAd logs as whole messages. The first @Before run calls onCreate,
 * grants every permission on the screen it starts, and then polls the main looper for up to 20
 * seconds until onCreate answers. It keeps that answer and the ad log in static fields, and
 * adLogAtStart becoming non-null marks the start as done. Later tests work on the channel as that
 * start left it, each with its own answer list.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.answerPermissionScreen;
import static com.dorviria.cn.offlinesdk.ChannelTests.ad;
import static com.dorviria.cn.offlinesdk.ChannelTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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
import java.util.List;

/** Channel 1003 (RTGOppo) through RTGSDK, with the OPPO game-center and ad SDK stand-ins. */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1003)
public class ChannelOppoTest {

    private static final String GAME_SDK = "OppoGameSDK";
    private static final String AD_SDK = "OppoMobAd";

    /** onCreate answers only after a real 15 s: it runs once, its answer and ad log are kept. */
    private static final List<String> onCreateAnswers = new ArrayList<>();
    /**
     * Set after the loop even if onCreate never answered, so a start that timed out is not retried
     * and the onCreate test fails on its empty list instead.
     */
    private static List<String> adLogAtStart;

    private final List<String> answers = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        if (adLogAtStart == null) {
            RTGSDK.onCreate(activity, record(onCreateAnswers));
            answerPermissionScreen(app);
            // A 20 s deadline, longer than the wait onCreate needs before it answers.
            long end = System.currentTimeMillis() + 20_000;
            while (onCreateAnswers.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                // Idling after each sleep lets an answer queued on the main looper run within the
                // loop.
                shadowOf(Looper.getMainLooper()).idle();
            }
            adLogAtStart = logs(AD_SDK);
        }
    }

    @Test
    public void initHandsTheConfiguredSecretToTheGameSdk() {
        // Clearing the log leaves the init entry as the only GAME_SDK message, which the
        // whole-list equality below requires.
        ShadowLog.clear();
        RTGSDK.init(app, null, record(answers));
        assertEquals(Arrays.asList("200 success"), answers);
        assertEquals(Arrays.asList("init appSecret=oppo-secret"), logs(GAME_SDK));
    }

    @Test
    public void onCreateAnswersAfterThePermissionScreenWithTheAdSdkInitialised() {
        assertEquals(Arrays.asList("200 success"), onCreateAnswers);
        assertTrue(adLogAtStart.contains("init appId=oppo-ad-app debug=true"));
    }

    @Test
    public void lifecycleCallAnswers200() {
        RTGSDK.onResume(activity, record(answers));
        assertEquals(Arrays.asList("200 do nothing"), answers);
    }

    @Test
    public void exitDestroysTheCachedAdsAndAnswers200() {
        // Preloading the three ads gives exit cached ads to destroy, and the log must then hold a
        // destroy for each posId plus a final "exit".
        RTGSDK.preLoadAd(activity, new FrameLayout(activity), GameActivity.AD_DATA);
        RTGSDK.exit(activity, record(answers));
        assertEquals(Arrays.asList("200 success"), answers);
        assertTrue(logs(GAME_SDK).contains("onExit"));
        assertTrue(logs(AD_SDK).containsAll(Arrays.asList("banner destroy posId=b1",
                "interstitial destroy posId=i1", "video destroy posId=v1", "exit")));
    }

    @Test
    public void preloadedAdsShowTheBannerViewAndReachTheShows() {
        FrameLayout container = new FrameLayout(activity);
        RTGSDK.preLoadAd(activity, container, GameActivity.AD_DATA);
        RTGSDK.showAd(activity, container, ad("Banner", "b1"), record(answers));
        RTGSDK.showAd(activity, container, ad("Interstitial", "i1"), record(answers));
        RTGSDK.showAd(activity, container, ad("Video", "v1"), record(answers));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof TextView);
        // The video preload is logged with a fetchTimeout of 8000.
        assertTrue(logs(AD_SDK).containsAll(Arrays.asList("video load posId=v1 fetchTimeout=8000",
                "banner show posId=b1", "interstitial show posId=i1", "video show posId=v1")));
        // The three shows are expected to give no answer at all.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void interstitialThatWasNotPreloadedIsLoadedAndShown() {
        // Nothing is preloaded in this test, so the show alone must load i2 and show it.
        RTGSDK.showAd(activity, new FrameLayout(activity), ad("Interstitial", "i2"), record(answers));
        assertTrue(logs(AD_SDK).toString(), logs(AD_SDK).contains("interstitial show posId=i2"));
    }

    @Test
    public void unknownAdTypeAnswersMinusOne() {
        RTGSDK.showAd(activity, new FrameLayout(activity), ad("Splash", "s1"), record(answers));
        assertEquals(Arrays.asList("-1 invalid ad type for this channel"), answers);
    }

    @Test
    public void requestPermissionsAnswers200WhenGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        RTGSDK.requestPermissions(activity, record(answers));
        assertEquals(Arrays.asList("200 all granted"), answers);
    }

    /**
     * Writes "code msg" into the given list, so the static start list and each test's list share
     * one format.
     */
    private static RTGCallback record(final List<String> into) {
        return (code, msg, data) -> into.add(code + " " + msg);
    }
}
