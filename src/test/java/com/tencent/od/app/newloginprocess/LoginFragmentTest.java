package com.tencent.od.app.newloginprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Test
    public void aRefusedDatingSignInShowsRetryAndRetrySignsIn() throws Exception {
        // the seed account's first three sign-ins are refused: the sign-in and the code's two silent retries
        Activity login = OdRun.start(3500009004L, 603, LoginActivity.class);
        OdRun.waitFor(() -> login.findViewById(R.id.content_reload_button).isShown());

        assertTrue(login.findViewById(R.id.content_reload_button).isShown());
        assertTrue(((TextView) login.findViewById(R.id.content_error_info)).getText().toString().contains("errCode==1003"));

        login.findViewById(R.id.content_reload_button).performClick();
        Activity room = OdRun.follow(ODRoomActivity.class);
        assertTrue(String.valueOf(room), room instanceof ODRoomActivity);
        assertEquals("603 | 1人", ((TextView) room.findViewById(R.id.title_bottom)).getText().toString());
    }
}
