package com.tencent.od.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.od.OdRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ODRoomEnterTest {
    @Test
    public void aDatingTileSignsInAndOpensTheRoom() throws Exception {
        Activity room = OdRun.startRoom(601);
        assertTrue(String.valueOf(room), room instanceof ODRoomActivity);
    }
}
