package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.profilecard.customview.KVArrowView;
import com.tencent.od.app.profilecard.customview.WheelView.WheelView;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        KVArrowView wantFind = editor.findViewById(R.id.item_wantfind);
        wantFind.performClick(); // the wheel of the server's tags (3006)
        OdRun.waitFor(() -> OdRun.received("QIQIODUser.3006"));
        OdRun.settle();
        ((WheelView) editor.findViewById(R.id.edit_profile_wheel_2)).setCurrentItem(1); // turned one down
        editor.findViewById(R.id.ok_btn).performClick();
        assertEquals("可爱", wantFind.getValueText());
        editor.findViewById(R.id.ivTitleBtnRight).performClick();
        TextView shown = profile.findViewById(R.id.tvNickName);
        OdRun.waitFor(() -> "北辰星".equals(shown.getText().toString())); // 3006 kept, 20101 read again
        assertEquals("北辰星", shown.getText().toString());
        assertEquals("外星人想找可爱", ((TextView) profile.findViewById(R.id.tvWhant)).getText().toString());
        assertTrue(OdRun.received("QIQIODUser.3006"));
    }

    @Test
    public void theOwnProfilesRowsOpenTheirPages() throws Exception {
        Activity main = OdRun.begin(3500000181L);
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);

        profile.findViewById(R.id.tvSubscribeUser).performClick();
        assertEquals("http://relation.example/m/watch_list.html?type=3", loaded(RoomScreens.open(profile)));
        profile.findViewById(R.id.tvFavoriteRoom).performClick();
        assertEquals("http://rooms.example/m/favorite_rooms_list.html", loaded(RoomScreens.open(profile)));
        profile.findViewById(R.id.tvHistory).performClick();
        assertEquals("http://rooms.example/m/history_rooms_list.html", loaded(RoomScreens.open(profile)));
        profile.findViewById(R.id.nobilityCar).performClick();
        assertEquals("http://rooms.example/v2/m/vehicle.html", loaded(RoomScreens.open(profile)));
        profile.findViewById(R.id.panelSetting).performClick();
        assertEquals("com.tencent.hy.module.setting.SettingActivity", shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // the photo wall: none yet; "upload" -> from the album
        profile.findViewById(R.id.panelPhotos).performClick();
        Activity wall = RoomScreens.open(profile);
        OdRun.waitFor(() -> wall.findViewById(R.id.tvEmptyTips).isShown()); // 20201
        assertTrue(wall.findViewById(R.id.tvEmptyTips).isShown());
        wall.findViewById(R.id.ivTitleBtnRight).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.selectfromalbum_btn).performClick();
        assertEquals(AlbumListActivity.class, RoomScreens.open(wall).getClass());
    }

    /** The address the page's web view was given, its timestamp (webviewopen) left out (the page signs in first, 3013; plain HTTP as the code switches it). */
    static String loaded(Activity page) throws Exception {
        WebView web = (WebView) RoomScreens.find(page.getWindow().getDecorView(), WebView.class);
        OdRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl().replaceFirst("[?&]webviewopen=\\d+$", "");
    }
}
