/*
 * Runs channel 1005 through RTGSDK on a plain Activity, storing each job's answer under its job
 * name and checking the game SDK, ad SDK and RTGSDK logs by substring. Each test starts on cleared
 * adapter and delegate singletons with a new activity and container. onCreate and
 * requestPermissions answer synchronously here, with no permission screen to answer. One test
 * reaches a private listener by reflection so it can act as the ad SDK reporting that a banner was
 * closed.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.ad;
import static com.dorviria.cn.offlinesdk.ChannelTests.freshStart;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;
import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.example.GameActivity;
import com.dorviria.offline.sdk.baiduhelper.RTGBaiduChannelCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Channel 1005 (RTGBaidu) through RTGSDK, against the DKPlatform and DuoKuAdSDK stand-ins and the
 * project's RTGBaiduChannelHelper, with the example's rtg_baidu_conf and rtg_baidu_ad_info.
 */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1005)
public class ChannelBaiduTest {

    private static final String GAME_SDK = "DKPlatform";
    private static final String AD_SDK = "DuoKuAdSDK";
    private static final String SDK_LOG = "RTGSDK";

    /**
     * Keeps each job's latest "code msg", and every showAd answer shares the one key "showAd".
     */
    private final Map<String, String> answers = new HashMap<>();
    private Activity activity;
    private FrameLayout container;

    /** Each test starts on a fresh adapter, as a fresh start of the game would. */
    @Before
    public void setUp() throws Exception {
        freshStart(RTGBaidu.class);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        container = new FrameLayout(activity);
    }

    @Test
    public void initAnswers200() {
        RTGSDK.init(RuntimeEnvironment.getApplication(), null, report("init"));
        assertEquals("200 success", answers.get("init"));
        assertLogged(AD_SDK, "setDebug true");
    }

    @Test
    public void onCreateAnswers200AfterGameAndAdSdk() {
        RTGSDK.onCreate(activity, report("onCreate"));
        assertEquals("200 ad init successfully", answers.get("onCreate"));
        assertLogged(GAME_SDK, "bdgameInit -> 1");
        assertLogged(AD_SDK, "init ok");
    }

    @Test
    public void onCreateAnswersMinus101WhenAdSdkRefuses() {
        // With the activity already finishing, the ad SDK's init refuses, and the -101 message
        // carries its code and desc.
        activity.finish();
        RTGSDK.onCreate(activity, report("onCreate"));
        assertEquals("-101 code=1,desc=no running activity", answers.get("onCreate"));
    }

    @Test
    public void onResumeAndOnPauseReachStatistics() {
        RTGSDK.onResume(activity, report("onResume"));
        RTGSDK.onPause(activity, report("onPause"));
        // Both statistics calls log the example app's package name.
        assertLogged(GAME_SDK, "resumeBaiduMobileStatistic com.dorviria.example");
        assertLogged(GAME_SDK, "pauseBaiduMobileStatistic com.dorviria.example");
    }

    @Test
    public void exitDestroysAdsAndAnswers200() {
        // A banner is shown first, so exit has a view to remove and the block and video destroys
        // can be checked; the log spells them "onDestory".
        show("Banner", "b1");
        RTGSDK.exit(activity, report("exit"));
        assertEquals("200 success", answers.get("exit"));
        assertEquals(0, container.getChildCount());
        assertLogged(AD_SDK, "onDestoryBlock");
        assertLogged(AD_SDK, "onDestoryVideo");
    }

    @Test
    public void singleSdkInitAnswers200() {
        // Calls singleSdkInit on a new RTGBaidu directly, bypassing RTGSDK and the singleton.
        new RTGBaidu().singleSdkInit(activity, report("singleSdkInit"));
        assertEquals("200 success", answers.get("singleSdkInit"));
        assertLogged(GAME_SDK, "init landscape=true mode=SDK_BASIC -> 1");
    }

    @Test
    public void bannerIsPutIntoContainer() {
        show("Banner", "b1");
        assertEquals(1, container.getChildCount());
        // In these tests the banner, interstitial and video are asked for at seats 11, 12 and 13.
        assertLogged(AD_SDK, "showBannerView type=0 seat=11 position=2 direction=2");
        assertLogged(SDK_LOG, "the Banner ad is showed successfully");
        // Clicking the added view is expected to log the click through RTGSDK's log.
        container.getChildAt(0).performClick();
        assertLogged(SDK_LOG, "the banner ad is clicked");
    }

    /** The ad SDK reports the banner's close button to the adapter's listener as onClick 1. */
    @Test
    public void bannerClosedAfterAPreloadIsHidden() throws Exception {
        show("Banner", "b1");
        RTGSDK.preLoadAd(activity, container, GameActivity.AD_DATA);
        // getTimeOutListenerProxy is private, so it is looked up by reflection and invoked on the
        // singleton; the onResult(11, "onClick", "1") call then acts as the close of the banner at
        // seat 11.
        Method listener = RTGBaidu.class.getDeclaredMethod("getTimeOutListenerProxy");
        listener.setAccessible(true);
        ((RTGBaiduChannelCallback) listener.invoke(RTGBaidu.getInstance())).onResult(11, "onClick", "1");
        assertEquals(0, container.getChildCount());
        assertLogged(AD_SDK, "hideBannerView");
    }

    @Test
    public void interstitialReachesBlockView() {
        show("Interstitial", "i1");
        assertLogged(AD_SDK, "initBlock");
        assertLogged(AD_SDK, "showBlockView type=1 seat=12 position=0 direction=1");
        assertLogged(SDK_LOG, "the Interstitial ad is showed successfully");
    }

    @Test
    public void preloadedVideoShowsCachedEntity() {
        RTGSDK.preLoadAd(activity, container, GameActivity.AD_DATA);
        show("Video", "v1");
        // After the preload, the show uses the cached entity, which the log marks "(cached)".
        assertLogged(AD_SDK, "showVideoImmediate type=4 seat=13 position=0 direction=1 (cached)");
        assertLogged(SDK_LOG, "Ad Video Play Completely");
    }

    @Test
    public void unknownTypeAnswersMinus1() {
        show("Splash", "s1");
        assertEquals("-1 invalid ad type for this channel", answers.get("showAd"));
    }

    @Test
    public void requestPermissionsAnswers200() {
        RTGSDK.requestPermissions(activity, report("requestPermissions"));
        // The message is empty, so the stored answer is "200 " with a trailing space.
        assertEquals("200 ", answers.get("requestPermissions"));
    }

    private void show(String adType, String postId) {
        RTGSDK.showAd(activity, container, ad(adType, postId), report("showAd"));
    }

    private RTGCallback report(final String job) {
        return (code, msg, data) -> answers.put(job, code + " " + msg);
    }

    /**
     * Passes as soon as any entry under the tag contains the message as a substring, and throws an
     * AssertionError naming both when none does.
     */
    private static void assertLogged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return;
            }
        }
        throw new AssertionError("no \"" + message + "\" in the " + tag + " log");
    }
}
