/*
 * Runs the SDK on channel 0, which it does not know, and checks that every public call does
 * nothing there: no callback answers, no channel info is returned, no activity is started and
 * nothing is added to the container. The main looper is idled once after all the calls, so any
 * posted answer or started screen would have been recorded by then.
 */
package com.dorviria.cn.offlinesdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dorviria.cn.offlinesdk.callback.RTGCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(0)
public class RTGUnknownChannelTest {

    @Test
    public void everyCallIsANoOpWithoutAKnownChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FrameLayout container = new FrameLayout(activity);
        final List<String> answers = new ArrayList<>();
        // Every answer is collected so that a failing assertion lists each answer the SDK gave.
        RTGCallback callback = (code, msg, data) -> answers.add(code + " " + msg);
        HashMap<String, String> ad = new HashMap<>();
        ad.put("ad_type", "Banner");
        ad.put("post_id", "b1");

        RTGSDK.init(app, null, callback);
        RTGSDK.onCreate(activity, callback);
        RTGSDK.onResume(activity, callback);
        RTGSDK.login(activity, null, callback);
        // preLoadAd takes no callback, so its effect is checked only through the container staying
        // empty.
        RTGSDK.preLoadAd(activity, container, new String[]{"{\"ad_type\":\"Banner\",\"post_id\":\"b1\"}"});
        RTGSDK.showAd(activity, container, ad, callback);
        RTGSDK.requestPermissions(activity, callback);
        RTGSDK.exit(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers.toString(), answers.isEmpty());
        assertNull(RTGSDK.getCurrentChannelInfo(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(container.getChildCount() == 0);
    }
}
