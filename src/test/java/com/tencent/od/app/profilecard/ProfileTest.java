/*
 * Drives a room screen through a guest's mini card to her profile page and checks what the profile
 * does there. The profile shows her nickname. It shows she is live in a room and, on a tap, starts
 * EnteringRoomActivity for that room. Its follow button flips while the server receives the follow
 * request, and the photo viewer opens at the tapped photo. Each step waits with OdRun.waitFor on a
 * visible change before acting on it.
 */
package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.newloginprocess.EnteringRoomActivity;
import com.tencent.od.app.profilecard.view.ImageGridView;
import com.tencent.od.app.profilecard.view.ImageViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void aGuestsProfileFromHerCardShowsHerAndIsFollowed() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        ViewGroup women = room.findViewById(R.id.female_zone);
        // Waiting for the nickname means the tap below reaches a seat that already holds a guest.
        OdRun.waitFor(() -> ((TextView) women.getChildAt(0).findViewById(R.id.nick_text)).getText().length() > 0);
        women.getChildAt(0).findViewById(R.id.touch_view).performClick();
        OdRun.settle();
        // The card is a support-library dialog, so it is looked up by tag in the support fragment
        // manager; OdRun.settle first lets the tap's fragment commit finish.
        DialogFragment card = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment");
        card.getDialog().findViewById(R.id.tvGotoProfilePage).performClick();
        Activity profile = RoomScreens.open(room);
        TextView nick = profile.findViewById(R.id.tvNickName);
        OdRun.waitFor(() -> nick.getText().length() > 0);
        assertEquals("南枝", nick.getText().toString());
        // she is in this room (20103): the profile says so, and a tap enters the room
        View inRoom = profile.findViewById(R.id.panelLiveStatus);
        OdRun.waitFor(() -> inRoom.getVisibility() == View.VISIBLE);
        assertEquals("正在交友", ((TextView) profile.findViewById(R.id.tvLiveStatus)).getText().toString());
        inRoom.performClick();
        // getNextStartedActivity only reads the intent the tap started, so the room is not entered
        // and the profile stays the current screen for the follow and photo steps.
        Intent enter = shadowOf(profile).getNextStartedActivity();
        assertEquals(EnteringRoomActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(1060006L, enter.getLongExtra("ARG_ROOM_ID", 0));

        Button follow = profile.findViewById(R.id.btnSubscribe);
        // The label before the tap is kept so the wait stops on any change of text; only then is
        // the exact unsubscribe label checked.
        String before = follow.getText().toString();
        follow.performClick();
        OdRun.waitFor(() -> !follow.getText().toString().equals(before));
        assertEquals(profile.getString(R.string.profile_unsubscrible), follow.getText().toString());
        assertTrue(OdRun.received("QIQIODHYUser.20301"));

        // her photos (20201, seed odPhotos): a tap shows it large
        ImageGridView photos = profile.findViewById(R.id.photoGridView);
        // The grid fills later, so the count of two is awaited before the second photo (index 1)
        // is tapped; the viewer must then open at index 1, not at 0.
        OdRun.waitFor(() -> photos.getChildCount() == 2);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        Activity viewer = RoomScreens.open(profile);
        assertEquals(PhotoViewActivity.class, viewer.getClass());
        assertEquals(1, ((ImageViewer) viewer.findViewById(R.id.photo_imageviewer)).getCurrentIndex());
    }
}
