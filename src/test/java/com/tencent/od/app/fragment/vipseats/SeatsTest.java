package com.tencent.od.app.fragment.vipseats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.ThumbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Entering room 604 shows its host and the seed's guests on their seats (enter reply, user info, the host's and the guests' avatars); the host can be subscribed to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeatsTest {
    @Test
    public void theSeatsShowTheHostAndTheGuests() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        ViewGroup women = room.findViewById(R.id.female_zone);
        OdRun.waitFor(() -> nick(women, 0).equals("晴天"));

        OdRun.waitFor(() -> ((TextView) room.findViewById(R.id.host_name)).getText().toString().equals("阿杰"));
        assertEquals("阿杰", ((TextView) room.findViewById(R.id.host_name)).getText().toString());
        assertEquals("晴天", nick(women, 0));
        assertEquals("南枝", nick(women, 2));
        assertEquals("月牙", nick(women, 4));
        assertEquals("", nick(room.findViewById(R.id.male_zone), 0));
        // the host's avatar is the stand-in's plain square for his seed avatar on the avatar host, not the default thumb
        ImageView avatar = room.findViewById(R.id.row_host).findViewById(R.id.thumb_image);
        OdRun.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && avatar.getDrawable() != ThumbHelper.getMaleThumb(room));
        assertNotSame(ThumbHelper.getMaleThumb(room), avatar.getDrawable());
        Bitmap square = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(square.getPixel(0, 0), square.getPixel(square.getWidth() / 2, square.getHeight() / 2));
        assertTrue(OdRun.received("http/qtar_pic/0//img/u3500000002.png/80")); // from the stand-in, not an earlier run's disk cache
        // so is a guest's (晴天), whose user the seats load with the basic profile
        ImageView guest = women.getChildAt(0).findViewById(R.id.thumb_image);
        OdRun.waitFor(() -> guest.getDrawable() instanceof BitmapDrawable && guest.getDrawable() != ThumbHelper.getFemaleThumb(room));
        assertNotSame(ThumbHelper.getFemaleThumb(room), guest.getDrawable());
        assertTrue(OdRun.received("http/qtar_pic/0//img/u3500000003.png/80"));
        RoomScreens.shoot(room, "ODRoomActivity-seats");

        // the host seat's subscribe button follows the host (6206)
        TextView subscribe = room.findViewById(R.id.btnSubscribe);
        subscribe.performClick();
        OdRun.waitFor(() -> subscribe.getText().toString().equals(room.getString(R.string.profile_subscribed)));
        assertTrue(OdRun.received("QIQIODRoomLogic.6206"));
    }

    /** The nickname on the seat view at index i of a seat row (seats and spacers alternate). */
    static String nick(ViewGroup zone, int i) {
        return ((TextView) zone.getChildAt(i).findViewById(R.id.nick_text)).getText().toString();
    }
}
