/*
 * Checks that sending a command text from a room's input bar opens VersionInfoActivity with its
 * title, client version and API level.
 */
package com.tencent.od.debug;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {
    @Test
    public void theRoomsInputBarOpensTheVersionInformation() throws Exception {
        Activity room = OdRun.start(3500000001L, 601, ODRoomActivity.class);
        ((EditText) room.findViewById(R.id.input_text)).setText("show#version#info");
        room.findViewById(R.id.send_button).performClick();
        Activity info = OdRun.follow(VersionInfoActivity.class);

        assertEquals("版本信息", ((TextView) info.findViewById(R.id.title_top)).getText().toString());
        assertEquals("2.21.0.232", ((TextView) info.findViewById(R.id.client_version)).getText().toString());
        // Compared against the running SDK level rather than a fixed number, so the check holds
        // under whatever SDK the test runtime emulates.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), ((TextView) info.findViewById(R.id.api_level)).getText().toString());
        // No command starting with im.Group reached the server, so the typed text went out as no
        // group message.
        assertEquals(0, OdRun.server.received.stream().filter(c -> c.cmd.startsWith("im.Group")).count());
    }
}
