package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.GiftPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContributionRankPushTest extends GiftRoom {
    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }

    @Test
    public void aGiftInTheRoomMovesItsRankStripItsOpenSheetAndItsWeekGiftRank() throws Exception {
        GiftPart.balances.put(3500000181L, 1060); // 3 roses, then a car
        hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500000181L); // 北辰
        System.setProperty("http.access.base", StubServer.get().httpBase()); // the gifts' icons, which the week rank box shows (the hall's update check is made)
        give(3500000182L, 13103, 3600000133L, 4); // 南枝, on another phone (played at the server), gives 琴音 4 roses: she leads the roses' week rank
        room = LiveRoomTest.open(hall, "13101", "3600000131");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        room.findViewById(R.id.gift).performClick();
        await(() -> (sheet = room.getBottomBarController().giftDialog) != null && sheet.giftFragment != null && sheet.giftFragment.giftView != null
                && sheet.giftFragment.giftView.getAdapter().getCount() > 1);
        TextView week = (TextView) room.findViewById(R.id.tv_gift_rank); // the week rank box's place for the gift
        send(1, 3); // he gives 糖糖 3 roses, staying in the room
        HContributionRankView strip = (HContributionRankView) room.findViewById(R.id.rank_view);
        LiveRoomTest.await(() -> GiftPart.balances.get(3500000181L) == 1000 && strip.rankAdapter.getCount() > 0 && week.length() > 0);
        assertEquals(1, strip.rankAdapter.getCount()); // the strip holds him
        assertEquals(" 第2名", week.getText().toString()); // 糖糖's place for roses: 琴音 has more
        room.onBackPressed();
        strip.performClick();
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") != null);
        View sheet = ((ContributionRankDialog) DefaultServiceLocator.getInstance().get("ContributionRankDialog")).getDialog().getWindow().getDecorView();
        ListView ranks = (ListView) sheet.findViewById(R.id.contribution_list);
        LiveRoomTest.await(() -> ranks.getChildCount() > 0 && "60".equals(LiveRoomTest.text(ranks.getChildAt(0), R.id.contribution_value)));
        assertEquals("北辰", LiveRoomTest.text(ranks.getChildAt(0), R.id.nick_name));

        LiveRoomTest.otherMemberSays(3500000184L, 13101, "我也来"); // 月牙 comes in and gives 4 roses: she passes him
        give(3500000184L, 13101, 3600000131L, 4);
        LiveRoomTest.await(() -> ranks.getChildCount() > 1 && "成功登上榜首".equals(LiveRoomTest.text(strip, R.id.tacking_place_success_wording))
                && " 第1名".equals(week.getText().toString()));
        assertEquals("月牙", LiveRoomTest.text(ranks.getChildAt(0), R.id.nick_name));
        assertEquals("80", LiveRoomTest.text(ranks.getChildAt(0), R.id.contribution_value));
        assertEquals("60", LiveRoomTest.text(ranks.getChildAt(1), R.id.contribution_value));
        assertEquals("月牙", LiveRoomTest.text(strip, R.id.in_rank_word)); // the strip announces her first place
        assertEquals(View.VISIBLE, room.findViewById(R.id.gift_rank).getVisibility());
        assertEquals(" 第1名", week.getText().toString()); // now 糖糖 has the most roses
        assertEquals("月牙 80 北辰 60", held(strip)); // the strip holds both, her first

        sheet.findViewById(R.id.back).performClick(); // 返回; he gives 糖糖 a car (1000): he passes her back
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") == null);
        room.findViewById(R.id.gift).performClick();
        await(() -> this.sheet.isResumed() && this.sheet.giftFragment.isResumed() && this.sheet.giftFragment.giftView.getAdapter().getCount() > 2);
        send(2, 1);
        LiveRoomTest.await(() -> GiftPart.balances.get(3500000181L) == 0 && held(strip).startsWith("北辰"));
        assertEquals("北辰 1060 月牙 80", held(strip));

        give(3500000184L, 13101, 3600000131L, 1); // 月牙 gives one more rose: the order stays as it was
        LiveRoomTest.await(() -> "北辰 1060 月牙 100".equals(held(strip)));
        assertEquals("北辰 1060 月牙 100", held(strip)); // sent at once as UPDATE_LIST, with no head query
        LiveRoomTest.otherMemberSays(3500000182L, 13101, "我来了"); // 南枝 comes in and gives one rose: she enters third
        give(3500000182L, 13101, 3600000131L, 1);
        LiveRoomTest.await(() -> held(strip).endsWith("南枝 20") && !"月牙".equals(LiveRoomTest.text(strip, R.id.in_rank_word)));
        assertEquals("南枝 成功登榜", LiveRoomTest.text(strip, R.id.in_rank_word) + " " + LiveRoomTest.text(strip, R.id.tacking_place_success_wording));
    }

    /** The strip's list, as its adapter holds it: nick and beans, first place first. */
    private static String held(HContributionRankView strip) {
        StringBuilder held = new StringBuilder();
        for (AnchorContributionRank.RankDataItem item : ReflectionHelpers.<List<AnchorContributionRank.RankDataItem>>getField(strip.rankAdapter, "ranks")) {
            held.append(' ').append(item.nickName).append(' ').append(item.contributionCount);
        }
        return held.toString().trim();
    }

    /** A member on another phone, played at the server, gives the anchor num roses (the test gives her the beans). */
    private static void give(long uin, int roomId, long anchor, int num) throws Exception {
        GiftPart.balances.put(uin, 20 * num);
        pbpaygiftsvr.GivePayGiftReq give = new pbpaygiftsvr.GivePayGiftReq();
        give.uin.set(anchor);
        give.room_id.set(roomId);
        give.sub_room_id.set(roomId);
        give.gift_id.set(102);
        give.gift_num.set(num);
        StubServer.get().wns.get("huayang.commproxy.noauth.0x4006_0x01").handle(new StubServer.Call(uin, null, 0, 0, give.toByteArray()));
    }
}
