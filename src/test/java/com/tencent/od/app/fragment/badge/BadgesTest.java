/*
 * Opens room 604 as user 3500000181, waits for a guest named 晴天 in the women's zone, and taps her
 * seat to open her profile card dialog. The card and its badges load asynchronously, so card() and
 * icon() are polled together until a badge icon exists. Tapping that icon must leave a showing
 * BadgeDialog as the latest popup, holding the badge's name and description.
 */
package com.tencent.od.app.fragment.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A guest's profile card shows her badges (badge table 3022, her badges 3026); tapping one opens BadgeDialog. */
@RunWith(RobolectricTestRunner.class)
public class BadgesTest {
    @Test
    public void aGuestsCardShowsHerBadge() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        ViewGroup women = room.findViewById(R.id.female_zone);
        RoomScreens.waitForText(women, "晴天");
        women.getChildAt(0).findViewById(R.id.touch_view).performClick();
        // Each round calls both helpers. card() gives null until a dialog exists and icon(null)
        // gives null, so the condition stays false instead of throwing while the card loads.
        OdRun.waitFor(() -> icon(card()) != null);

        icon(card()).performClick();
        // Reads the application's most recent popup window. It must be the one the icon click just
        // opened, since nothing else runs in between.
        PopupWindow detail = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertTrue(detail instanceof BadgeDialog && detail.isShowing());
        assertEquals("初来乍到\n第一次进入交友房间\n", RoomScreens.texts(detail.getContentView()));
    }

    /**
     * Takes the most recently created dialog whether or not it is still showing, and returns its
     * decor view, or null when no dialog has been created.
     */
    static View card() {
        Dialog card = ShadowDialog.getLatestDialog();
        return card == null ? null : card.getWindow().getDecorView();
    }

    /** The first badge icon a BadgesView under root shows. */
    static View icon(View root) {
        if (root == null) {
            return null;
        }
        // A BadgesView ends the search on this branch, and its first ImageView is the answer. If
        // it has none, the null goes back to the parent loop, which tries the next sibling.
        if (root instanceof BadgesView) {
            return RoomScreens.find(root, ImageView.class);
        }
        // Depth-first in child index order, so the first match wins. For a leaf the loop condition
        // fails at once and the method returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = icon(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
