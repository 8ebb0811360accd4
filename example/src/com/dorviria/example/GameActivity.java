/*
 * Gives the example game one activity that passes each lifecycle call to the matching RTGSDK call,
 * with a callback from report, and whose only content is a FrameLayout that ads can be shown in.
 * report builds a callback that prints each answer and stores it in answers under the job name, so
 * the driver and the tests can look up an answer by job.
 */
package com.dorviria.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dorviria.cn.offlinesdk.RTGSDK;
import com.dorviria.cn.offlinesdk.callback.RTGCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game's one screen: it forwards its lifecycle to RTGSDK, holds a FrameLayout for
 * banners and keeps the last answer of each job.
 */
public class GameActivity extends Activity {

    /** The game's own ad ids; the meizu adapter reads its magic keys from the same data. */
    public static final String[] AD_DATA = {
            "{\"ad_type\":\"Banner\",\"post_id\":\"b1\"}",
            "{\"ad_type\":\"Interstitial\",\"post_id\":\"i1\",\"normal_magic_key\":\"n1\",\"video_magic_key\":\"vm1\"}",
            "{\"ad_type\":\"Video\",\"post_id\":\"v1\",\"magic_key\":\"m1\"}",
    };

    /**
     * Keyed by job name; a later answer for the same job replaces the earlier one.
     */
    public final Map<String, String> answers = new HashMap<>();
    public FrameLayout bannerContainer;

    public RTGCallback report(final String job) {
        return new RTGCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg, HashMap<String, String> resultData) {
                // Code 200 with message success and no data gives "200 success"; when data is
                // given, its map toString follows, as in "200 success {k=v}".
                String answer = resultCode + " " + resultMsg + (resultData != null ? " " + resultData : "");
                System.out.println(job + ": " + answer);
                answers.put(job, answer);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and set as content before RTGSDK.onCreate, so the container is in place before
        // the SDK is told the screen exists.
        bannerContainer = new FrameLayout(this);
        setContentView(bannerContainer);
        RTGSDK.onCreate(this, report("onCreate"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        RTGSDK.onStart(this, report("onStart"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RTGSDK.onRestart(this, report("onRestart"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RTGSDK.onResume(this, report("onResume"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        RTGSDK.onPause(this, report("onPause"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        RTGSDK.onStop(this, report("onStop"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RTGSDK.onDestroy(this, report("onDestroy"));
    }
}
