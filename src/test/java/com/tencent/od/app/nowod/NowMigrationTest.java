/*
 * Starts rooms for seed accounts whose migration answers differ and follows the screen each answer
 * leads to. A privilege answer opens NowOdPrivilegeNotice and a normal one opens
 * NowOdNormalNotice. For a guest on the live app, her mini profile card gains an entry that opens
 * NowOdWebActivity. byText finds a view by its exact text with a depth-first search. loaded waits
 * for a page's WebView to be given an address and returns it without the webviewopen timestamp.
 */
package com.tencent.od.app.nowod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.nowod.activity.NowOdNormalNotice;
import com.tencent.od.app.nowod.activity.NowOdPrivilegeNotice;
import com.tencent.od.app.nowod.activity.NowOdWebActivity;
import com.tencent.od.core.ODCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowMigrationTest {
    @Test
    public void aPrivilegedUsersMigrationAnswerOpensItsNotice() throws Exception {
        OdRun.start(3500009001L, 606, ODRoomActivity.class); // a seed account whose migration answer is "privilege"
        // follow returns the notice screen that the room starts on this answer.
        Activity notice = OdRun.follow(NowOdPrivilegeNotice.class);
        assertEquals(NowOdPrivilegeNotice.class, notice.getClass());
        Intent shown = notice.getIntent();
        // The default of false makes a missing isNowUser extra fail the check.
        assertEquals(true, shown.getBooleanExtra("isNowUser", false));
        // The privilege path must have sent QIQIODHYUser.3050 to the server.
        assertEquals(true, OdRun.received("QIQIODHYUser.3050"));
    }

    @Test
    public void aNormalAnswerOpensTheGuide() throws Exception {
        OdRun.start(3500009002L, 606, ODRoomActivity.class); // its answer is "normal"
        Activity notice = OdRun.follow(NowOdNormalNotice.class);
        assertEquals(NowOdNormalNotice.class, notice.getClass());
        // The guide's address compares exactly because loaded drops the timestamp.
        assertEquals("http://web.example/jiaoyou/mobile/user_migrate/guide.html", loaded(notice));
    }

    @Test
    public void aGuestOnTheLiveAppHasHerEntryOnTheCard() throws Exception {
        Activity room = OdRun.start(3500000181L, 609, ODRoomActivity.class); // her seed answer is "now"
        // The first child of female_zone is the seat that gets tapped.
        ViewGroup women = room.findViewById(R.id.female_zone);
        // Her seat is tapped only once its nickname is filled in.
        OdRun.waitFor(() -> ((TextView) women.getChildAt(0).findViewById(R.id.nick_text)).getText().length() > 0);
        women.getChildAt(0).findViewById(R.id.touch_view).performClick();
        // settle lets the tap's work finish before the card is looked up by its tag.
        OdRun.settle();
        DialogFragment card = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment");
        View shown = card.getDialog().getWindow().getDecorView();
        String entry = room.getString(R.string.od_card_live_in_now);
        OdRun.waitFor(() -> RoomScreens.texts(shown).contains(entry)); // 3050 for her
        // If byText finds no match it returns null, so this click throws and fails the test.
        byText(shown, entry).performClick();
        Activity page = RoomScreens.open(room);
        assertEquals(NowOdWebActivity.class, page.getClass());
        // Everything from anchorHead on is cut, so only the ids and uins are compared.
        assertEquals("http://web.example/jiaoyou/mobile/user_migrate/index.html?anchorNowUId=19001821&selfUId=" + ODCore.getUin()
                + "&anchorNowId=19001820&anchorUin=3500009003", loaded(page).replaceFirst("&anchorHead=.*", ""));
    }

    /**
     * Depth-first search: returns root when it is a TextView whose characters equal text.
     * Otherwise it returns the first match among the children in order, or null. contentEquals
     * compares characters, so spans on the text don't matter.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Because of the instanceof check in the loop condition, a leaf view ends the loop before
        // any cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The address the page's web view was given, its timestamp (webviewopen) left out. */
    static String loaded(Activity page) throws Exception {
        WebView web = (WebView) RoomScreens.find(page.getWindow().getDecorView(), WebView.class);
        // The page may load its address later, so the test waits for it before reading.
        OdRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The pattern strips webviewopen only when it is the last parameter: a?x=1&webviewopen=123
        // becomes a?x=1.
        return shadowOf(web).getLastLoadedUrl().replaceFirst("[?&]webviewopen=\\d+$", "");
    }
}
