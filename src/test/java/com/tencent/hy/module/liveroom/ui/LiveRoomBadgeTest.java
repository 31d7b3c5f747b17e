package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A member the seed gives a badge speaks in the room: the badge shows beside their name in the chat (one sign-in a test class). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomBadgeTest {
    @Test
    public void aSeedUsersBadgeShowsBesideTheirNameInTheChat() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001408L);
        final LiveRoomActivity room = LiveRoomTest.open(hall, "14002", "20140002");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        LiveRoomTest.otherMemberSays(3500001403L, 14002, "晚上好"); // the seed gives 看客老西 a first-charge badge (type 1)
        LiveRoomTest.await(() -> line(room.getWindow().getDecorView(), "晚上好") != null
                && line(room.getWindow().getDecorView(), "晚上好").getText().toString().contains("[勋章]"));

        CharSequence shown = line(room.getWindow().getDecorView(), "晚上好").getText();
        assertEquals(" 看客老西[勋章]  晚上好", shown.toString()); // the badge right after the name
        ImageSpan[] badges = ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, badges.length);
        assertEquals(" 看客老西".length(), ((Spanned) shown).getSpanStart(badges[0]));
        assertEquals(R.drawable.badge_first_charge, Shadows.shadowOf(badges[0].getDrawable()).getCreatedFromResId());
    }

    /** The chat line on screen that ends with text. */
    static TextView line(View root, String text) {
        if (root instanceof TextView && root.getId() == R.id.msg_content_tw && root.isShown() && ((TextView) root).getText().toString().endsWith(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = line(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
