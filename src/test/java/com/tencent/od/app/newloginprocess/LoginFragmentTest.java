package com.tencent.od.app.newloginprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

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

    @Test
    public void anEmptyBootCounterOnTheStorageStillSignsInAndIsWrittenAnew() throws Exception {
        // the dating part's boot counters on the shared storage, the first value left empty (a write cut short)
        File counters = new File(Environment.getExternalStorageDirectory(), "od_boot_data.txt");
        Files.write(counters.toPath(), "bootCycle：\r\nbootDayCycle：2\r\n".getBytes());

        Activity room = OdRun.start(3500001701L, 601, ODRoomActivity.class);
        assertTrue(String.valueOf(room), room instanceof ODRoomActivity);
        String written = new String(Files.readAllBytes(counters.toPath())); // counted anew, in the form the code reads
        assertTrue(written, written.matches("bootCycle：\\d+\r\nbootDayCycle：\\d+\r\nlastBootTime：\\d+\r\n"));
    }
}
