/*
 * Opens room 604, taps the score list and checks ODScoreListActivity's pages. Each page is read as
 * the joined texts of the pager's child view at that index. The tab buttons move the pager, and
 * getCurrentItem is checked after each move. Finally OdRoomPart.rankUp pushes a rank change from
 * another member's gifts, and the wealth page must reorder.
 */
package com.tencent.od.app.fragment.score;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdRoomPart;

/** The score list beside the host seat opens ODScoreListActivity: four rank tabs from the server, the wealth tab follows the rank push of a member's gifts. */
@RunWith(RobolectricTestRunner.class)
public class ScoreListTest {
    @Test
    public void theFourRankTabsListTheSeedsRanking() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        room.findViewById(R.id.score_list).performClick();
        Activity scores = RoomScreens.open(room);
        assertEquals(ODScoreListActivity.class, scores.getClass());
        ViewPager pager = scores.findViewById(R.id.pager);
        RoomScreens.waitForText(pager, "侯爵大人");
        // Rows are ordered highest amount first: 5200 comes above 1314.
        assertEquals("侯爵大人\n送出 5200\n阿杰\n送出 1314\n", page(pager, 0));

        scores.findViewById(R.id.btnRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("晴天\n收到 3344\n南枝\n收到 520\n", page(pager, 1));
        scores.findViewById(R.id.btnPlatformRank).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The platform tab's data arrives after the tab is selected, so the test waits for its own
        // figure before reading pages 2 and 3.
        RoomScreens.waitForText(pager.getChildAt(3), "88888");
        assertEquals("侯爵大人\n贡献 9999\n", page(pager, 2));
        assertEquals("侯爵大人\n贡献 88888\n晴天\n贡献 6666\n", page(pager, 3));

        // 6000 now beats 5200, so 阿杰 moves above 侯爵大人 on page 0.
        OdRoomPart.rankUp(1060004L, 3500000002L, 3500000003L, 4686); // on his own device he gives her gifts worth 4686: 1314 + 4686
        RoomScreens.waitForText(pager.getChildAt(0), "6000");
        assertEquals("阿杰\n送出 6000\n侯爵大人\n送出 5200\n", page(pager, 0));
    }

    /**
     * Uses the child view index, not an adapter position, so it relies on the pager holding its
     * pages as children in page order.
     */
    static String page(ViewPager pager, int i) {
        View page = pager.getChildAt(i);
        return RoomScreens.texts(page);
    }
}
