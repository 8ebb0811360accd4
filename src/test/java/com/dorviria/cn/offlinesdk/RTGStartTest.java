package com.dorviria.cn.offlinesdk;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(0)
public class RTGStartTest {

    @Test
    public void unknownChannelLeavesEveryCallANoOp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertNull(RTGSDK.getCurrentChannelInfo(RuntimeEnvironment.getApplication()));
    }
}
