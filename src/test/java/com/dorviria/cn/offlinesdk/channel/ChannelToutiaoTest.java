/*
 * Checks channel 1008 through RTGSDK: init's answer and ad SDK start-up lines, the fixed answers
 * of the lifecycle calls, and that preloaded interstitial and video slots load and show under the
 * code ids mapped from the game's post ids. Answers go in order into one list, and setUp clears
 * ShadowLog so each test reads only its own lines. A successful show is proven by the adapter's
 * callback logging under "RTGSDK", while the game's answer list stays empty.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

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

/** Channel 1008: RTGToutiao through RTGSDK, with the helper over the ad SDK stand-in (log tag ToutiaoAd). */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1008)
public class ChannelToutiaoTest {

    /**
     * Prefix of the line the adapter's callback logs when the ad SDK reports back; matched with
     * startsWith because more text follows.
     */
    private static final String PROXY_HEARD = "RTGToutiaoChannelCallback:onResult called";

    private final List<String> answers = new ArrayList<>();
    private final RTGCallback record = (code, msg, data) -> answers.add(code + " " + msg);
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        container = new FrameLayout(activity);
        ShadowLog.clear();
    }

    @Test
    public void initStartsAdSdkWithConfiguredAppId() {
        RTGSDK.init(RuntimeEnvironment.getApplication(), null, record);

        assertEquals(Arrays.asList("200 success"), answers);
        assertTrue(logs("ToutiaoAd").contains("init appId=tt-app appName=Demo debug=true"));
        assertTrue(logs("RTGSDK").contains("toutiao ad sdk started"));
    }

    @Test
    public void lifecycleAndExitAnswer200() {
        RTGSDK.onCreate(activity, record);
        RTGSDK.onStart(activity, record);
        RTGSDK.onRestart(activity, record);
        RTGSDK.onResume(activity, record);
        RTGSDK.onPause(activity, record);
        RTGSDK.onStop(activity, record);
        RTGSDK.onDestroy(activity, record);
        RTGSDK.exit(activity, record);

        List<String> expected = new ArrayList<>();
        // The seven lifecycle calls, onCreate through onDestroy, each answer "200 do nothing",
        // then exit answers "200 success"; the list comparison also checks their order.
        for (int i = 0; i < 7; i++) {
            expected.add("200 do nothing");
        }
        expected.add("200 success");
        assertEquals(expected, answers);
    }

    @Test
    public void requestPermissionsAnswers200() {
        RTGSDK.requestPermissions(activity, record);

        // Answers "200 success" with no permission granted in this test.
        assertEquals(Arrays.asList("200 success"), answers);
    }

    @Test
    public void preloadedInterstitialShowsItsCodeId() {
        // Post id i1 maps to code id 901; slot and size must match the logged line exactly, since
        // contains compares whole lines.
        assertPreloadedAndShown("Interstitial", "i1", "codeId=901 type=2", "600x400");
    }

    @Test
    public void preloadedVideoShowsItsCodeId() {
        assertPreloadedAndShown("Video", "v1", "codeId=902 type=8", "600x600");
    }

    @Test
    public void gameIdMissingFromAdInfoShowsNothing() {
        // i9 has no entry in the ad info, so nothing is shown, the callback never logs and no
        // answer is given.
        preloadAndShow("Interstitial", "i9");

        assertFalse(logs("ToutiaoAd").stream().anyMatch(m -> m.startsWith("show")));
        assertFalse(logs("RTGSDK").stream().anyMatch(m -> m.startsWith(PROXY_HEARD)));
        assertTrue(answers.isEmpty());
    }

    /** The stand-in loads the mapped slot (landscape: 2), shows it, and the adapter's proxy hears it. */
    private void assertPreloadedAndShown(String adType, String postId, String slot, String size) {
        preloadAndShow(adType, postId);

        List<String> adLog = logs("ToutiaoAd");
        assertTrue(adLog.contains("load " + slot + " orientation=2 size=" + size));
        // The show line embeds the activity's toString, so it proves the ad was shown in this
        // test's activity.
        assertTrue(adLog.contains("show " + slot + " in " + activity));
        assertTrue(logs("RTGSDK").stream().anyMatch(m -> m.startsWith(PROXY_HEARD)));
        assertTrue(answers.isEmpty());
    }

    private void preloadAndShow(String adType, String postId) {
        // The full AD_DATA list is preloaded before the single show.
        RTGSDK.preLoadAd(activity, container, GameActivity.AD_DATA);
        HashMap<String, String> ad = new HashMap<>();
        ad.put("ad_type", adType);
        ad.put("post_id", postId);
        RTGSDK.showAd(activity, container, ad, record);
    }
}
