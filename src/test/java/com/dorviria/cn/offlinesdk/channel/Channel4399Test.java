/*
 * Drives channel 1001 end to end through the example GameActivity and RTGSDK's static calls.
 * Answers are read from game.answers, keyed by the name given to game.report, and the SDKs'
 * effects from the logs under PAY_TAG and AD_TAG. The first @Before run builds the game, answers
 * the permission screen that its onCreate starts, and stores the onCreate answers and the start
 * logs in static fields. Later runs only build a new game, so each test calls one RTGSDK method
 * and asserts on its answer string or the logs.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.answerPermissionScreen;
import static com.dorviria.cn.offlinesdk.ChannelTests.ad;
import static com.dorviria.cn.offlinesdk.ChannelTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;
import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Channel 4399 (1001) through RTGSDK as the example game calls it, on the 4399 stand-ins. */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1001)
public class Channel4399Test {

    private static final String PAY_TAG = "M4399Operate";
    private static final String AD_TAG = "AdUnion";
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** The first onCreate runs once a class: its answers and stand-in logs are kept here. */
    private static boolean started;
    /**
     * Expected to stay null, because onCreate has not answered while the permission screen is
     * still open.
     */
    private static String onCreateBeforeScreen;
    private static String onCreateAfterScreen;
    private static final List<String> startLog = new ArrayList<>();

    private Application app;
    private GameActivity game;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(GameActivity.class).create().get();
        if (!started) {
            started = true;
            onCreateBeforeScreen = game.answers.get("onCreate");
            // Two grants, one for each permission the screen asks for, handed to
            // onRequestPermissionsResult in that order.
            answerPermissionScreen(app, GRANTED, GRANTED);
            onCreateAfterScreen = game.answers.get("onCreate");
            // Both logs are copied while the start's entries are at hand, so any later test can
            // check them.
            startLog.addAll(logs(PAY_TAG));
            startLog.addAll(logs(AD_TAG));
        }
    }

    @Test
    public void initAnswers200() {
        // init gets null as its second argument and is still expected to answer "200 success".
        RTGSDK.init(app, null, game.report("init"));
        assertEquals("200 success", game.answers.get("init"));
    }

    @Test
    public void onCreateAnswers200AfterPermissionScreenAndAdInit() {
        assertNull(onCreateBeforeScreen);
        assertEquals("200 success", onCreateAfterScreen);
        assertTrue(startLog.toString(), startLog.contains("init gameKey=gk1 gameName=Demo"));
        assertTrue(startLog.toString(), startLog.contains("init adAppId=4399-ad"));
    }

    @Test
    public void lifecycleCallAnswers200() {
        RTGSDK.onPause(game, game.report("onPause"));
        assertEquals("200 success", game.answers.get("onPause"));
    }

    @Test
    public void exitDestroysPaySdkAndAnswers200() {
        RTGSDK.exit(game, game.report("exit"));
        assertTrue(logs(PAY_TAG).contains("destroy"));
        assertEquals("200 success", game.answers.get("exit"));
    }

    @Test
    public void preLoadThenShowAdReachesBannerInterstitialAndVideo() {
        FrameLayout container = new FrameLayout(game);
        // AD_DATA preloads the ad definitions, and the shows below are then expected to log the
        // channel ids cb-1, ci-1 and cv-1 rather than the game's b1, i1 and v1.
        RTGSDK.preLoadAd(game, container, GameActivity.AD_DATA);
        RTGSDK.showAd(game, container, ad("Banner", "b1"), game.report("banner"));
        RTGSDK.showAd(game, container, ad("Interstitial", "i1"), game.report("interstitial"));
        RTGSDK.showAd(game, container, ad("Video", "v1"), game.report("video"));

        // Only the banner adds a view to the container; the interstitial and the video are seen
        // only in the ad log.
        assertEquals(1, container.getChildCount());
        assertEquals("4399 banner cb-1", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(logs(AD_TAG).toString(), logs(AD_TAG).contains("interstitial show ci-1"));
        assertTrue(logs(AD_TAG).toString(), logs(AD_TAG).contains("video show cv-1"));
        // The video's answer carries code 2, not 200.
        assertEquals("2 video ad is showed", game.answers.get("video"));
    }

    @Test
    public void adInfoEntryOfUnknownTypeAnswersInvalidAdType() {
        // "Splash" is not a type this channel accepts, so the answer is -1 with no ad shown.
        RTGSDK.showAd(game, new FrameLayout(game), ad("Splash", "s1"), game.report("splash"));
        assertEquals("-1 invalid ad type", game.answers.get("splash"));
    }

    @Test
    public void requestPermissionsAnswers200WhenGranted() {
        RTGSDK.requestPermissions(game, game.report("permissions"));
        answerPermissionScreen(app, GRANTED, GRANTED);
        assertEquals("200 all granted", game.answers.get("permissions"));
    }

    @Test
    public void requestPermissionsAnswersMinus1WhenOneDenied() {
        RTGSDK.requestPermissions(game, game.report("permissions"));
        // Denying the second permission alone is enough to turn the answer into -1.
        answerPermissionScreen(app, GRANTED, DENIED);
        assertEquals("-1 not all granted", game.answers.get("permissions"));
    }
}
