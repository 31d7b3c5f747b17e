/*
 * Signs a member into a stub-server room and has another member send a red packet by handing a
 * GiveHongbaoGiftReq straight to the stub server's handler, so no second client is needed. The
 * tests wait for the packet overlay, tap it and read the HONGBAO_FRAGMENT dialog: the amount
 * grabbed and the new balance, the expired message once the lifetime is 0, the count badge, and
 * the sender's name. GiftPart.balances and the seed's giftPart data are shared static state that
 * each test sets before use. Network replies arrive on other threads, so every step waits through
 * await.
 */
package com.tencent.hy.module.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.tencent.hongbao.pbhongbao;
import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.GiftPart;
import stubserver.StubServer;

/** A red packet another member sends into the room shows its overlay; grabbing it shows the amount the server gave, or 过期 past its lifetime. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoTest {

    /**
     * Polls up to 2000 rounds of a 10 ms sleep plus 100 ms of main-looper time; it gives up
     * silently, and the following assert then fails.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10); // the server and the client's network run on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Member 3500001502 sends a 100-bean packet of 5 shares (seed type 1) into room 15001. */
    static void anotherMemberSendsAPacket() throws Exception {
        memberSendsAPacket(3500001502L, 15001, 1500101);
    }

    /**
     * Builds a type-1, 100-bean request for the given room and sub-room and runs the stub's
     * handler for the no-auth 0x440_0x2 command as if the given uin had sent it.
     */
    static void memberSendsAPacket(long uin, int roomId, int subRoomId) throws Exception {
        pbhongbao.GiveHongbaoGiftReq give = new pbhongbao.GiveHongbaoGiftReq();
        give.hongbao_type.set(1);
        give.money.set(100);
        give.room_id.set(roomId);
        give.sub_room_id.set(subRoomId);
        String cmd = "huayang.commproxy.noauth.0x440_0x2";
        StubServer.get().wns.get(cmd).handle(new StubServer.Call(uin, cmd, 0, 0, give.toByteArray()));
    }

    @Test
    public void aPushedRedPacketShowsItsOverlayAndGrabbingItShowsTheAmount() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001501L);
        Intent intent = GiftRoom.link(hall, "15001", "20150001");
        final LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // The packet is only sent after the room is joined and the packet types have loaded.
        await(() -> RoomContext.getInstance().isInRoom() && !HongbaoManager.getInstance().getHongbaoTypes().isEmpty());

        // another member, with a balance its test gave, sends a 100-bean packet of 5 shares (seed type 1)
        GiftPart.balances.put(3500001502L, 100);
        anotherMemberSendsAPacket();

        final View overlay = room.findViewById(R.id.hongbao_view);
        await(() -> overlay.getVisibility() == View.VISIBLE);
        overlay.performClick();
        await(() -> room.liveRoomFragment.getChildFragmentManager().findFragmentByTag("HONGBAO_FRAGMENT") != null);

        DialogFragment result = (DialogFragment) room.liveRoomFragment.getChildFragmentManager().findFragmentByTag("HONGBAO_FRAGMENT");
        // 100 beans in 5 shares is 20 a share, and the grabber's balance becomes that 20.
        assertEquals("20", ((TextView) result.getView().findViewById(R.id.total_money)).getText().toString());
        assertEquals(20, (int) GiftPart.balances.get(3500001501L));

        // past its lifetime (the test shortens seed hongbaoSeconds to 0) a second packet can't be grabbed: the client's 过期 result (1005)
        StubServer.get().seed.data.optJSONObject("giftPart").put("hongbaoSeconds", 0);
        // The sender gets 100 again, since the first packet spent its 100.
        GiftPart.balances.put(3500001502L, 100);
        anotherMemberSendsAPacket();
        await(() -> overlay.getVisibility() == View.VISIBLE);
        // The first result is dismissed so that the next grab opens a new dialog.
        result.getView().findViewById(R.id.dismiss_btn).performClick();
        overlay.performClick();
        DialogFragment[] expired = {null};
        // A one-slot array lets the lambda keep the fragment it found; the wait ends only on a
        // fragment other than the first result.
        await(() -> (expired[0] = (DialogFragment) room.liveRoomFragment.getChildFragmentManager().findFragmentByTag("HONGBAO_FRAGMENT")) != null && expired[0] != result);
        assertEquals("红包已过期", ((TextView) expired[0].getView().findViewById(R.id.hongbao_message)).getText().toString());
        // The expired grab adds nothing: the balance stays at 20.
        assertEquals(20, (int) GiftPart.balances.get(3500001501L));
    }

    @Test
    public void aPushedRedPacketShowsTheCountOnItsOverlay() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001501L);
        // The lifetime is set back because another test writes 0 into the same seed data.
        StubServer.get().seed.data.optJSONObject("giftPart").put("hongbaoSeconds", 86400); // the seed's lifetime
        final LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, GiftRoom.link(hall, "15001", "20150001")).setup().get();
        await(() -> RoomContext.getInstance().isInRoom() && !HongbaoManager.getInstance().getHongbaoTypes().isEmpty());

        GiftPart.balances.put(3500001502L, 100); // another member sends a packet, as above
        anotherMemberSendsAPacket();

        await(() -> room.findViewById(R.id.hongbao_view).getVisibility() == View.VISIBLE);
        // Besides the overlay itself, its count view is shown.
        assertEquals(View.VISIBLE, room.findViewById(R.id.hongbao_count).getVisibility());
    }

    /** The grabbed packet's result names its sender whole when the name fits the line: 充值的阿宝 is 10 wide of the 11 it has. */
    @Test
    public void aGrabbedPacketNamesASenderWhoseNameFitsInFull() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001502L);
        StubServer.get().seed.data.optJSONObject("giftPart").put("hongbaoSeconds", 86400); // the seed's lifetime
        final LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, GiftRoom.link(hall, "15002", "20150002")).setup().get();
        await(() -> RoomContext.getInstance().isInRoom() && !HongbaoManager.getInstance().getHongbaoTypes().isEmpty());

        GiftPart.balances.put(3500001505L, 100);
        memberSendsAPacket(3500001505L, 15002, 1500201);
        final View overlay = room.findViewById(R.id.hongbao_view);
        await(() -> overlay.getVisibility() == View.VISIBLE);
        overlay.performClick();
        await(() -> room.liveRoomFragment.getChildFragmentManager().findFragmentByTag("HONGBAO_FRAGMENT") != null);

        DialogFragment result = (DialogFragment) room.liveRoomFragment.getChildFragmentManager().findFragmentByTag("HONGBAO_FRAGMENT");
        // The sender's nickname from the seed, followed by 的红包.
        assertEquals("充值的阿宝的红包", ((TextView) result.getView().findViewById(R.id.hongbao_onwer_name)).getText().toString());
    }
}
