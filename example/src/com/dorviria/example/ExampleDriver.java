/*
 * Drives the example game end to end under Robolectric on whichever channel ChannelTestRunner
 * picks, and prints each SDK answer and log line to standard output. The single test creates
 * GameActivity, answers any PermissionRequestActivity the SDK starts, and waits for the onCreate
 * answer before start and resume. It then logs in, preloads and shows each ad in
 * GameActivity.AD_DATA plus a Splash ad, asks for permissions, makes the tracking calls and exits
 * through the dialog. The callbacks from GameActivity.report fill game.answers, and await polls
 * that map while idling the main looper, so each await has to come after the call whose job name
 * it checks.
 */
package com.dorviria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dorviria.cn.offlinesdk.ChannelTestRunner;
import com.dorviria.cn.offlinesdk.PermissionRequestActivity;
import com.dorviria.cn.offlinesdk.RTGChannelInfo;
import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.cn.offlinesdk.td.RTGTDTracking;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * Plays the device for the example game on the channel given with -Dchannel=ID: starts the game
 * screen, answers the permission screen, calls every RTGSDK job with the game's own ad ids, confirms an exit dialog and
 * prints each answer ("job: code msg") and the SDK's log.
 */
@RunWith(ChannelTestRunner.class)
public class ExampleDriver {

    /**
     * Null until the controller has created the activity; await reads its answers map, so await
     * cannot run before that.
     */
    private GameActivity game;

    @Test
    public void playEveryJob() throws Exception {
        // Prints the log lines written during start-up, before the stream was set; after
        // ShadowLog.stream is set, later lines print as they are written.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        RTGChannelInfo channel = RTGSDK.getCurrentChannelInfo(app);
        // A channel the SDK does not know gives null, which is printed as unknown instead of being
        // dereferenced.
        System.out.println("channel: " + (channel == null ? "unknown" : channel.id + " " + channel.name));

        // Only create runs at first, because the SDK's onCreate may start the permission screen;
        // start and resume follow once that screen is answered and onCreate has had up to 25
        // seconds to answer.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        game = controller.get();
        answerPermissionScreen(app);
        await("onCreate", 25);
        controller.start().resume();

        // No await follows login, so an answer that arrives late is printed only when the looper
        // next idles.
        RTGSDK.login(game, null, game.report("login"));
        RTGSDK.preLoadAd(game, game.bannerContainer, GameActivity.AD_DATA);
        // Each AD_DATA entry becomes the string map that showAd takes: the Banner entry gives
        // extra {ad_type=Banner, post_id=b1} and the job name "showAd Banner". getString throws on
        // a missing key, and every entry has ad_type.
        for (String adData : GameActivity.AD_DATA) {
            JSONObject ad = new JSONObject(adData);
            String job = "showAd " + ad.getString("ad_type");
            HashMap<String, String> extra = new HashMap<>();
            for (java.util.Iterator<String> keys = ad.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ad.getString(key));
            }
            RTGSDK.showAd(game, game.bannerContainer, extra, game.report(job));
            await(job, 1);
        }
        System.out.println("banner container children: " + game.bannerContainer.getChildCount());
        // Splash has no entry in AD_DATA, so this call prints how the channel answers an ad type
        // it was never given; on channel 1001 Channel4399Test expects "-1 invalid ad type".
        HashMap<String, String> splash = new HashMap<>();
        splash.put("ad_type", "Splash");
        splash.put("post_id", "s1");
        RTGSDK.showAd(game, game.bannerContainer, splash, game.report("showAd Splash"));
        await("showAd Splash", 1);

        // The SDK starts the permission screen from this call, so the screen is answered before
        // the wait; otherwise await would time out with no answer.
        RTGSDK.requestPermissions(game, game.report("requestPermissions"));
        answerPermissionScreen(app);
        await("requestPermissions", 2);

        // The tracking calls take no callback, so nothing is awaited and their effect shows only
        // in the log.
        RTGTDTracking.init(app, "example-td-app", "");
        RTGTDTracking.setAccountLevel(app, "", 3);
        RTGTDTracking.onMissionFailed("level-1", "");

        RTGSDK.exit(game, game.report("exit"));
        // Idling lets the exit dialog be built so that getLatestAlertDialog can find it; when no
        // dialog is found the confirm is skipped and await simply waits for an answer.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exitDialog = ShadowAlertDialog.getLatestAlertDialog();
        if (exitDialog != null) {
            System.out.println("exit dialog: confirmed");
            exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        await("exit", 2);
        // Runs the remaining lifecycle so that the SDK's onPause, onStop and onDestroy answers are
        // printed too.
        controller.pause().stop().destroy();
    }

    /** Grants what the permission screen asks for, as a player would. */
    private void answerPermissionScreen(Application app) {
        // Idling runs posted work so that an activity the SDK started is recorded before it is
        // read. getNextStartedActivity removes the intent it returns, so any other activity, or
        // none, is used up and the method does nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !PermissionRequestActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return;
        }
        // A screen started for a single permission carries a "permission" extra instead of the
        // array, so that value is wrapped into a one-element array.
        String[] permissions = intent.getStringArrayExtra("permissions");
        if (permissions == null) {
            permissions = new String[]{intent.getStringExtra("permission")};
        }
        // The shadow grant makes later permission checks pass, and the result call gives the
        // screen one PERMISSION_GRANTED for each permission, as a returning system dialog would.
        shadowOf(app).grantPermissions(permissions);
        int[] grants = new int[permissions.length];
        java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        System.out.println("permission screen: granted " + java.util.Arrays.toString(permissions));
        Robolectric.buildActivity(PermissionRequestActivity.class, intent).create().get()
                .onRequestPermissionsResult(1001, permissions, grants);
    }

    /** Runs the main looper until the job answers or the time is up. */
    private void await(String job, int seconds) throws InterruptedException {
        // With seconds 1, end is now plus 1000 ms; the loop idles and checks at least once, even
        // for 0 seconds, then again every 100 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Any answer already stored under this job name ends the wait at once, because the map
            // keeps the last answer for each job.
            if (game.answers.containsKey(job)) {
                return;
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        // A timeout only prints, and the run goes on to the next job.
        System.out.println(job + ": no answer");
    }
}
