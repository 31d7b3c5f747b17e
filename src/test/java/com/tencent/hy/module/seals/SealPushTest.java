/*
 * Two Robolectric tests sign a user in, have the stub server show seals, open room 15001 and read
 * the text of the first control in a seal container. The first checks that a seal shown before
 * entry appears with no by-id pull sent. It then checks that a seal shown after entry makes the
 * room send that pull and appear in the full container. The second adds a three-digit colour to
 * seal 1502's meta in the server's seed and checks its text still shows.
 */
package com.tencent.hy.module.seals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;

import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;
import com.tencent.sealsplatformteam.cppsdk.SealsLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GiftPart;
import stubserver.StubServer;

/** A seal the room's operator put up earlier is pulled by container on entering; one put up while the user is in is pushed (2333) and pulled by id; SealsJNI shows each in its container. */
@RunWith(RobolectricTestRunner.class)
public class SealPushTest {
    /**
     * The command of the pull by id; the first test searches the stub server's received calls for
     * it.
     */
    static final String PULL = "huayang.commproxy.noauth.0x521_0x3";

    @Test
    public void aSealPushMakesTheRoomPullTheSealById() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001501L);
        GiftPart.showSeal(1502); // up before the user comes in: the room pulls it by container
        Intent intent = GiftRoom.link(hall, "15001", "20150001");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // Seal 1501 is shown only once the room is joined and the seals manager's startTime holds
        // 15001, so it arrives as a push while the user is in.
        GiftRoom.await(() -> RoomContext.getInstance().isInRoom() && SealsManager.getInstance().startTime == 15001);

        SealsLayout top = room.findViewById(R.id.seals_container_hy_top_full);
        GiftRoom.await(() -> top.getChildCount() > 0);
        assertEquals("今晚八点糖糖唱歌", ((TextView) ((ViewGroup) top.getChildAt(0)).getChildAt(0)).getText().toString());
        // No by-id pull yet, so 1502 reached the top container through the pull by container.
        assertFalse(StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        GiftPart.showSeal(1501);
        GiftRoom.await(() -> StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        assertTrue(StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        SealsLayout full = room.findViewById(R.id.seals_container_hy_full); // the seal's text control shows in its container
        GiftRoom.await(() -> full.getChildCount() > 0);
        assertEquals("糖糖的礼物房开张啦", ((TextView) ((ViewGroup) full.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aSealTextInAThreeDigitColourShows() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001502L);
        JSONObject seal = StubServer.get().seed.data.optJSONObject("giftPart").optJSONArray("seals").optJSONObject(1); // 1502
        // The meta is a JSON string, so the colour key is spliced in by text replacement right
        // after the title, before the seal is shown and the room opens.
        seal.put("meta", seal.getString("meta").replace("\"今晚八点糖糖唱歌\"", "\"今晚八点糖糖唱歌\",\"color\":\"#fff\""));
        GiftPart.showSeal(1502);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, GiftRoom.link(hall, "15001", "20150001")).setup().get();
        SealsLayout top = room.findViewById(R.id.seals_container_hy_top_full);
        GiftRoom.await(() -> top.getChildCount() > 0);
        assertEquals("今晚八点糖糖唱歌", ((TextView) ((ViewGroup) top.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
