/*
 * Checks on channel 1001 the work that needs no activity. It confirms that the host application is
 * RTGApplication and has logged a successful init. It also covers how the debug flag is read from
 * manifest metadata, how channel configuration and ad info lookups answer for known and unknown
 * keys, and what the tracking calls write to the tracking SDK's log.
 */
package com.dorviria.cn.offlinesdk;

import static com.dorviria.cn.offlinesdk.ChannelTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.dorviria.cn.offlinesdk.channel.ChannelConfigureInfo;
import com.dorviria.cn.offlinesdk.td.RTGTDTracking;
import com.dorviria.cn.offlinesdk.utils.AdInfoHelper;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * The example game on channel 1001, whose init needs no vendor SDK: start-up, configuration and
 * analytics.
 */
@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(1001)
public class RTGStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hostStartReachesTheConfiguredAdaptersInit() {
        // ChannelTestRunner loads this channel's resource package, so the host has created
        // RTGApplication and logged its init before the test body runs.
        assertTrue(app instanceof RTGApplication);
        assertEquals("4399", RTGSDK.getCurrentChannelInfo(app).name);
        assertTrue(logs("RTGSDK").contains("RTGApplication:RTGSDK.init successfully"));
    }

    @Test
    public void debugModeOnlyForSandboxInAnyCase() {
        assertTrue(RTGConfig.isDebugModeOn(app));
        // Editing the installed package's metadata changes what the next isDebugModeOn call reads,
        // so the checks run in turn: the package's starting value reads as on, "SandBox" is on in
        // this mixed case, and "production" or no entry is off.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("RTG_DEBUG_MODE", "SandBox");
        assertTrue(RTGConfig.isDebugModeOn(app));
        metaData.putString("RTG_DEBUG_MODE", "production");
        assertFalse(RTGConfig.isDebugModeOn(app));
        metaData.remove("RTG_DEBUG_MODE");
        assertFalse(RTGConfig.isDebugModeOn(app));
    }

    @Test
    public void channelConfigAndAdInfoLookups() {
        // A missing key and a missing configuration both give null instead of throwing.
        assertEquals("gk1", ChannelConfigureInfo.getConfigData(app, "rtg_4399_conf", "game_key"));
        assertNull(ChannelConfigureInfo.getConfigData(app, "rtg_4399_conf", "no_such_key"));
        assertNull(ChannelConfigureInfo.getConfigData(app, "rtg_no_such_conf", "game_key"));
        // The game's post id v1 maps to the channel's Video entry, whose post_id is cv-1; an
        // unknown post id or an unknown ad type gives null.
        assertEquals("cv-1", AdInfoHelper.getChannelAdInfoWithTypeAndPostId(app, "Video", "v1").optString("post_id"));
        assertNull(AdInfoHelper.getChannelAdInfoWithTypeAndPostId(app, "Video", "no-such-id"));
        assertNull(AdInfoHelper.getChannelAdInfoWithTypeAndPostId(app, "NoSuchType", "v1"));
    }

    @Test
    public void analyticsReachTheTrackingSdk() {
        RTGTDTracking.init(app, "td-app", "");
        RTGTDTracking.setAccount(app, "");
        RTGTDTracking.onMissionFailed("level-1", "");
        HashMap<String, String> data = new HashMap<>();
        data.put("item", "sword");
        RTGTDTracking.onCustomizedEvent("buy", data);

        List<String> told = logs("TalkingData");
        // The channel name is logged as channelId, the empty account id is logged as the device
        // id, and the empty failure cause is logged as "failed".
        assertTrue(told.toString(), told.contains("init appId=td-app channelId=4399"));
        assertTrue(told.toString(), told.contains("setAccount " + TalkingDataGA.getDeviceId(app)));
        assertTrue(told.toString(), told.contains("mission level-1 failed: failed"));
        // Only the start of the last line is checked, so the line may go on after the data.
        assertTrue(told.toString(), told.get(told.size() - 1).startsWith("onEvent buy {item=sword}"));
    }
}
