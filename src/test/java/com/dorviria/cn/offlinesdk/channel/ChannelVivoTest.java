/*
 * Tests channel 1002 through RTGSDK, keeping only the latest answer as "code msg" in one field
 * that stays null until a job answers. setUp takes the activity through setup(), which creates,
 * starts and resumes it. The exit tests read the latest AlertDialog, press one of its buttons and
 * then poll for the answer; await's polling also covers onCreate's long wait. logged matches whole
 * messages under one tag.
 */
package com.dorviria.cn.offlinesdk.channel;

import static com.dorviria.cn.offlinesdk.ChannelTests.answerPermissionScreen;
import static com.dorviria.cn.offlinesdk.ChannelTests.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;
import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.cn.offlinesdk.callback.RTGCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Channel vivo (1002) through RTGSDK, as the game calls it, on the vivo stand-ins. */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1002)
public class ChannelVivoTest {

    private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    private Application app;
    private Activity activity;
    /**
     * Several tests assert it is still null before acting, to show the answer comes only later.
     */
    private String answer;
    private final RTGCallback callback = (code, msg, extra) -> answer = code + " " + msg;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initReachesInitSdkWithConfiguredIdsAndAnswers200() {
        ShadowLog.clear();
        // Clearing first means the initSdk line found below comes from this call.
        RTGSDK.init(app, null, callback);
        assertEquals("200 success", answer);
        assertTrue(logged("VivoUnionSDK", "initSdk appId=vivo-app sandbox=true"));
    }

    /** The only test that calls onCreate, so the adapter's 10 s wait runs once in this class. */
    @Test
    public void onCreateAnswers200AfterPermissionScreenAndWaitWithAdSdkInitialised() throws Exception {
        RTGSDK.onCreate(activity, callback);
        answerPermissionScreen(app);
        // Ad SDK init is already logged once the screen is answered, yet no answer is given until
        // the wait ends.
        assertTrue(logged("VivoAd", "init adAppId=vivo-ad-app"));
        assertNull(answer);
        await(15);
        assertEquals("200 success", answer);
    }

    @Test
    public void lifecycleCallAnswers200() {
        RTGSDK.onResume(activity, callback);
        assertEquals("200 do nothing", answer);
    }

    @Test
    public void exitAnswers200WhenThePlayerConfirms() throws Exception {
        exitAndPress(DialogInterface.BUTTON_POSITIVE);
        assertEquals("200 success", answer);
    }

    @Test
    public void exitAnswersMinus1WhenThePlayerCancels() throws Exception {
        exitAndPress(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("-1 exit cancelled", answer);
    }

    @Test
    public void preLoadThenShowPutsBannerInContainerAndShowsInterstitial() {
        FrameLayout container = new FrameLayout(activity);
        RTGSDK.preLoadAd(activity, container, new String[]{
                "{\"ad_type\":\"Banner\",\"post_id\":\"b1\"}",
                "{\"ad_type\":\"Interstitial\",\"post_id\":\"i1\"}"});
        // Only the banner adds a view, a TextView, to the container; the interstitial is shown
        // without one.
        RTGSDK.showAd(activity, container, ad("Banner", "b1"), callback);
        RTGSDK.showAd(activity, container, ad("Interstitial", "i1"), callback);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof TextView);
        assertTrue(logged("VivoAd", "banner show posId=b1"));
        assertTrue(logged("VivoAd", "interstitial show posId=i1"));
    }

    @Test
    public void videoIsNotSupported() {
        // Video has no mapping for this channel, so it answers -1 even though nothing was
        // preloaded.
        RTGSDK.showAd(activity, new FrameLayout(activity), ad("Video", "v1"), callback);
        assertEquals("-1 invalid ad type for this channel", answer);
    }

    @Test
    public void requestPermissionsAnswers200WhenGranted() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        RTGSDK.requestPermissions(activity, callback);
        assertEquals("200 all granted", answer);
    }

    private void exitAndPress(int button) throws InterruptedException {
        RTGSDK.exit(activity, callback);
        // Idling lets the dialog show; the answer stays null until a button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(answer);
        dialog.getButton(button).performClick();
        // Waits up to 1 s for the answer the press produces.
        await(1);
    }

    private void await(int seconds) throws InterruptedException {
        // Sleeps, then idles, in 200 ms steps until answer is set or the time is up; there is no
        // final idle after the loop.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean logged(String tag, String msg) {
        // Exact equality on the message, so extra text in a logged line makes it not match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }
}
