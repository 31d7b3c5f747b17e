/*
 * Builds on GiftRoom's hall, room and sheet fields and its send and await helpers. A user with 60
 * beans gives the anchor 3 roses until his balance is 0, then leaves and enters the room again so
 * the rank is fetched as the room opens. The rank strip opens ContributionRankDialog, which the
 * test finds in DefaultServiceLocator. The nobility tab must list only him, with the nobility_3
 * icon and 60, and the contribution tab must show the same 60. The intro button opens WebActivity
 * on juewei_intro.html. After 返回, a second dialog with new views must switch tabs and lay out its
 * rows the same way.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;
import com.tencent.hy.module.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GiftPart;

@RunWith(RobolectricTestRunner.class)
public class ContributionRankDialogTest extends GiftRoom {
    @Test
    public void theRankStripsNobilityTabListsTheRoomsNobles() throws Exception {
        // 60 beans is exactly the price of the 3 roses, since the balance must reach 0 after the
        // send.
        GiftPart.balances.put(3500000183L, 60);
        hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500000183L); // 侯爵大人 (seed nobility 3) is in the room
        room = LiveRoomTest.open(hall, "13102", "3600000132");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        room.findViewById(R.id.gift).performClick();
        // The send needs the gift dialog, its fragment and grid, and more than one gift in the
        // adapter.
        await(() -> (sheet = room.getBottomBarController().giftDialog) != null && sheet.giftFragment != null && sheet.giftFragment.giftView != null
                && sheet.giftFragment.giftView.getAdapter().getCount() > 1);
        send(1, 3); // he gives the anchor 3 roses
        await(() -> GiftPart.balances.get(3500000183L) == 0);
        room.onBackPressed(); // back closes the gift panel, back again leaves; in again: the room asks its rank as it opens (no rank push follows a gift here)
        // Idling lets the gift panel finish closing before the second back press leaves the room.
        shadowOf(Looper.getMainLooper()).idle();
        room.onBackPressed();
        room = LiveRoomTest.open(hall, "13102", "3600000132");
        LiveRoomTest.await(LiveRoomTest.joined(room));

        room.findViewById(R.id.rank_view).performClick();
        // The dialog is found in DefaultServiceLocator under this key while it is shown.
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") != null);
        View sheet = ((ContributionRankDialog) DefaultServiceLocator.getInstance().get("ContributionRankDialog")).getDialog().getWindow().getDecorView();
        ListView ranks = (ListView) sheet.findViewById(R.id.contribution_list);
        ListView nobles = (ListView) sheet.findViewById(R.id.nobility_list);
        sheet.findViewById(R.id.nobility_tab).performClick();
        // The wait ends only when the first noble row shows 60, not on any row.
        LiveRoomTest.await(() -> nobles.getChildCount() > 0 && "60".equals(LiveRoomTest.text(nobles.getChildAt(0), R.id.contribution_value)));
        assertTrue(nobles.isShown());
        assertFalse(ranks.isShown());
        // A count of 1 means he is the room's only noble.
        assertEquals(1, nobles.getCount());
        ViewGroup noble = (ViewGroup) nobles.getChildAt(0);
        assertShownInRow(noble);
        assertEquals(R.drawable.nobility_3, shadowOf(((ImageView) noble.findViewById(R.id.noble_level)).getDrawable()).getCreatedFromResId()); // active: the coloured icon
        assertEquals("60", LiveRoomTest.text(noble, R.id.contribution_value));

        sheet.findViewById(R.id.contribution_tab).performClick();
        assertTrue(ranks.isShown());
        assertFalse(nobles.isShown());
        LiveRoomTest.await(() -> ranks.getChildCount() > 0);
        ViewGroup rank = (ViewGroup) ranks.getChildAt(0); // 贡献榜 gives him the same value
        assertShownInRow(rank);
        assertEquals("60", LiveRoomTest.text(rank, R.id.contribution_value));
        sheet.findViewById(R.id.nobility_tab).performClick();
        sheet.findViewById(R.id.nobility_intro_btn).performClick();
        // The intro button's WebActivity is the next screen started.
        Intent page = StartRun.nextStarted(room.getApplication());
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("juewei_intro.html"));

        sheet.findViewById(R.id.back).performClick(); // 返回 closes the sheet; the rank strip shows it again, with a new view
        // The locator entry goes away once the dialog is closed, so the next tap makes a new one.
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") == null);
        room.findViewById(R.id.rank_view).performClick();
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") != null);
        View again = ((ContributionRankDialog) DefaultServiceLocator.getInstance().get("ContributionRankDialog")).getDialog().getWindow().getDecorView();
        // The lists are looked up again in the new dialog's views.
        ListView ranks2 = (ListView) again.findViewById(R.id.contribution_list), nobles2 = (ListView) again.findViewById(R.id.nobility_list);
        again.findViewById(R.id.nobility_tab).performClick();
        LiveRoomTest.await(() -> nobles2.getChildCount() > 0);
        assertTrue(nobles2.isShown() && !ranks2.isShown());
        assertShownInRow((ViewGroup) nobles2.getChildAt(0));
        again.findViewById(R.id.contribution_tab).performClick();
        LiveRoomTest.await(() -> ranks2.getChildCount() > 0);
        assertTrue(ranks2.isShown() && !nobles2.isShown());
        assertShownInRow((ViewGroup) ranks2.getChildAt(0));
    }

    /** The row's name (侯爵大人) and value are shown inside the row that its adapter makes 50dp high. */
    private static void assertShownInRow(ViewGroup row) {
        assertEquals("侯爵大人", LiveRoomTest.text(row, R.id.nick_name));
        for (int id : new int[] {R.id.nick_name, R.id.contribution_value}) {
            View text = row.findViewById(id);
            Rect bounds = new Rect();
            text.getDrawingRect(bounds);
            row.offsetDescendantRectToMyCoords(text, bounds);
            assertTrue(text.isShown() && text.getWidth() > 0 && bounds.bottom <= row.getHeight());
        }
    }
}
