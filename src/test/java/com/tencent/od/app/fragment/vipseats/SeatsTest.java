package com.tencent.od.app.fragment.vipseats;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entering room 604 shows its host and the seed's guests on their seats, from the enter reply and the user info. */
@RunWith(RobolectricTestRunner.class)
public class SeatsTest {
    @Test
    public void theSeatsShowTheHostAndTheGuests() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        ViewGroup women = room.findViewById(R.id.female_zone);
        OdRun.waitFor(() -> nick(women, 0).equals("晴天"));

        assertEquals("阿杰", ((TextView) room.findViewById(R.id.host_name)).getText().toString());
        assertEquals("晴天", nick(women, 0));
        assertEquals("南枝", nick(women, 2));
        assertEquals("月牙", nick(women, 4));
        assertEquals("", nick(room.findViewById(R.id.male_zone), 0));
    }

    /** The nickname on the seat view at index i of a seat row (seats and spacers alternate). */
    static String nick(ViewGroup zone, int i) {
        return ((TextView) zone.getChildAt(i).findViewById(R.id.nick_text)).getText().toString();
    }
}
