package com.tencent.hy.module.room.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.PathUtils;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;
import com.tencent.hydevteam.colorfulanimlib.ColorfulAnimView;
import com.tencent.sealsplatformteam.cppsdk.SealsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import stubserver.GiftPart;
import stubserver.StubServer;

/**
 * A member with a car comes into the room: the server's entrance push (2081) becomes a seal whose animation control asks
 * AnimManager for the car's packages; they are downloaded from the server, unzipped into a folder named by the md5 of
 * their url, and the room's player plays the car to its end, when the seal goes.
 */
@RunWith(RobolectricTestRunner.class)
public class VipEntranceTest {
    @Test
    public void aCarOwnersEntranceIsDownloadedAndPlayedInTheRoom() throws Exception {
        GiftPart.cars.put(3500001506L, 1); // this test's own user owns car 1
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001506L);
        Intent intent = GiftRoom.link(hall, "15001", "20150001");
        ActivityController<LiveRoomActivity> opening = Robolectric.buildActivity(LiveRoomActivity.class, intent).create();
        SealsLayout full = opening.get().findViewById(R.id.seals_container_hy_full);
        List<View> shown = new ArrayList<View>(); // what the container showed, and
        List<View> gone = new ArrayList<View>(); // took down again (the room may open, join and play while it starts)
        full.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(((ViewGroup) child).getChildAt(0));
            }

            public void onChildViewRemoved(View parent, View child) {
                gone.add(((ViewGroup) child).getChildAt(0));
            }
        });
        opening.start().postCreate(null).resume().visible();
        GiftRoom.await(() -> !shown.isEmpty());
        assertTrue(shown.get(0) instanceof ColorfulAnimView);

        String base = StubServer.get().httpBase();
        String url = base + "/anim/car1.zip|" + base + "/anim/plate1.zip";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
        File dir = new File(PathUtils.getDirPath(DirType.cache), "anim/" + md5);
        GiftRoom.await(() -> new File(dir, ".done").exists());
        assertTrue(new File(dir, "data.json").exists() && new File(dir, "config.json").exists());

        GiftRoom.await(() -> gone.contains(shown.get(0))); // played to its end (one second), the seal is closed
        assertEquals(0, full.getChildCount());
    }
}
