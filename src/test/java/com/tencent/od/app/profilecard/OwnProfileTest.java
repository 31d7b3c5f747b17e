package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main page's own avatar opens the dating part's profile of the signed-in user; an edit of it is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {
    @Test
    public void theOwnAvatarOpensTheOwnProfileAndAnEditIsKept() throws Exception {
        Activity main = OdRun.begin(3500000181L);
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);
        View edit = profile.findViewById(R.id.tvEdit);
        assertEquals(View.VISIBLE, edit.getVisibility()); // the CGI's uid is the signed-in account

        edit.performClick();
        Activity editor = RoomScreens.open(profile);
        EditText nick = editor.findViewById(R.id.nickname_text);
        nick.setText("北辰星");
        editor.findViewById(R.id.ivTitleBtnRight).performClick();
        TextView shown = profile.findViewById(R.id.tvNickName);
        OdRun.waitFor(() -> "北辰星".equals(shown.getText().toString())); // 3006 kept, 20101 read again
        assertEquals("北辰星", shown.getText().toString());
        assertTrue(OdRun.received("QIQIODUser.3006"));
    }
}
