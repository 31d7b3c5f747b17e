/*
 * Checks the dating part's like flow end to end against the stub server. A user enters a room by
 * quick find and opens a seated woman's mini profile card. From the card they like her, are
 * refused a super like for lack of balance, and then see the like counted on her profile and in
 * their own adore list. The second test follows a like into a live anchor's row, signs out through
 * settings, and signs in as that anchor to see the liker listed. Screens are reached two ways:
 * OdRun.follow reads activities started at application level, while RoomScreens.open reads those
 * started by one given activity.
 */
package com.tencent.od.app.adore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.setting.SettingActivity;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.nowod.activity.NowOdWebActivity;
import com.tencent.od.app.profilecard.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A guest's mini profile card from a seat tap: a like is recorded and listed; an unpaid super like is refused. */
@RunWith(RobolectricTestRunner.class)
public class AdoreTest {
    @Test
    public void aLikeFromTheMiniCardIsKeptAndAnUnpaidSuperLikeIsRefused() throws Exception {
        // The steps of OdRun.start are done one by one so main stays in hand for the later tap on
        // the hall's head.
        Activity main = OdRun.begin(3500000181L);
        OdRun.quickFind(main, 606);
        Activity room = OdRun.follow(ODRoomActivity.class);
        ViewGroup women = room.findViewById(R.id.female_zone);
        // An empty nick on the first female seat means the seat data has not arrived yet.
        OdRun.waitFor(() -> ((TextView) women.getChildAt(0).findViewById(R.id.nick_text)).getText().length() > 0);
        women.getChildAt(0).findViewById(R.id.touch_view).performClick();
        OdRun.settle();
        // The mini card lives in the support fragment manager under a tag, while the pay dialog
        // below is a framework fragment, so the two are looked up in different managers.
        DialogFragment card = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment");
        Dialog shown = card.getDialog();
        assertEquals("南枝", ((TextView) shown.findViewById(R.id.tvName)).getText().toString());
        View love = shown.findViewById(R.id.btnLove);
        // The like is tapped only after the card's 3251 request has reached the server.
        OdRun.waitFor(() -> OdRun.received("QIQIODGift.3251"));

        love.performClick();
        OdRun.waitFor(() -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast());
        // A successful like disables the button, so the card cannot send a second one.
        assertFalse(love.isEnabled());

        shown.findViewById(R.id.btnSupLove).performClick(); // costs 10, balance 0
        OdRun.settle();
        // Found by type in the framework fragment manager; get throws if the super-like tap showed
        // no pay dialog.
        com.tencent.od.app.profilecard.list.SupLovePayDialog pay = (com.tencent.od.app.profilecard.list.SupLovePayDialog) room.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.tencent.od.app.profilecard.list.SupLovePayDialog).findFirst().get();
        pay.getDialog().findViewById(R.id.btnOnlyOnce).performClick();
        OdRun.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // her profile counts the like
        shown.findViewById(R.id.tvGotoProfilePage).performClick();
        Activity profile = RoomScreens.open(room);
        profile.findViewById(R.id.btnAdoreCount).performClick();
        Activity adoreHer = RoomScreens.open(profile);
        TextView mine = adoreHer.findViewById(R.id.iAdoreHePanel).findViewById(R.id.tvAdoreCount);
        // The count is filled in by a server reply, so the label is polled until it reads 1.
        OdRun.waitFor(() -> "1".equals(mine.getText().toString()));
        assertEquals("1", mine.getText().toString());

        // out of the room, my profile's adore list shows her (3205)
        adoreHer.onBackPressed();
        profile.onBackPressed();
        room.onBackPressed();
        // Each screen is backed out in reverse order of opening; the room's back asks first, and
        // confirm taps the newest CommonDialog.
        RoomScreens.confirm(room); // leaving the room asks first
        OdRun.settle();
        main.findViewById(R.id.head).performClick();
        // The own profile is started from the hall, so it is picked up through follow, not from an
        // activity.
        Activity myProfile = OdRun.follow(ProfileActivity.class);
        myProfile.findViewById(R.id.panelAdore).performClick();
        Activity adoreList = RoomScreens.open(myProfile);
        View myAdores = adoreList.findViewById(R.id.viewPager);
        OdRun.waitFor(() -> RoomScreens.texts(myAdores).contains("南枝"));
        assertTrue(RoomScreens.texts(myAdores).contains("南枝"));
        // its head shows my adore value (3116): the one like I was given (seed odAdores)
        OdRun.waitFor(() -> RoomScreens.texts(myAdores).contains("爱慕值 1"));
        assertTrue(RoomScreens.texts(myAdores).contains("爱慕值 1"));
        // her row shows her avatar (3205 names it), not the default head
        ImageView avatar = myAdores.findViewWithTag("imgAvatar");
        // getCreatedFromResId identifies the drawable's resource, so any image other than the
        // default head passes.
        OdRun.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.profile_default_head);
        assertNotEquals(R.drawable.profile_default_head, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // her avatar in that list opens her profile
        avatar.performClick();
        // Tapping the avatar starts her profile from the adore list's activity.
        View hers = RoomScreens.open(adoreList).getWindow().getDecorView();
        RoomScreens.waitForText(hers, "南枝");
        assertTrue(RoomScreens.texts(hers).contains("南枝"));
    }

    @Test
    public void hisListShowsHerLiveAndHersNamesHimAfterSheSignsIn() throws Exception {
        Activity main = OdRun.begin(3500000138L); // 北北
        OdRun.quickFind(main, 609);
        Activity room = OdRun.follow(ODRoomActivity.class);
        ViewGroup women = room.findViewById(R.id.female_zone);
        OdRun.waitFor(() -> ((TextView) women.getChildAt(0).findViewById(R.id.nick_text)).getText().length() > 0);
        women.getChildAt(0).findViewById(R.id.touch_view).performClick(); // 直播里的她, seed nowMigration "now"
        OdRun.settle();
        Dialog card = ((DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment")).getDialog();
        OdRun.waitFor(() -> OdRun.received("QIQIODGift.3251"));
        card.findViewById(R.id.btnLove).performClick();
        OdRun.waitFor(() -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast()));
        room.onBackPressed();
        RoomScreens.confirm(room);
        OdRun.settle();
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);
        // The adore list's pages sit in its view pager; this is the rows the live label appears
        // in.
        View rows = adoreList(profile).findViewById(R.id.viewPager);
        OdRun.waitFor(() -> RoomScreens.texts(rows).contains("正在直播"));
        View button = rows.findViewWithTag("tvLiveInNow");
        // The button's parent row must also hold the anchor's name, so the label belongs to her
        // row.
        assertTrue(button.isShown() && RoomScreens.texts((View) button.getParent()).contains("直播里的她"));
        button.performClick();
        // The live screen is not created; only the intent and its extras are checked.
        Intent live = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(NowOdWebActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(19001820L, live.getLongExtra("anchorNowId", 0));
        assertEquals(19001821L, live.getLongExtra("anchorNowUId", 0));
        assertEquals(3500009003L, live.getLongExtra("anchorUin", 0));

        // he signs out (his profile's settings, 注销); she signs in: 爱慕我的人 names him
        profile.findViewById(R.id.panelSetting).performClick();
        FragmentActivity settings = (FragmentActivity) OdRun.follow(SettingActivity.class);
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        OdRun.settle();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout")).getDialog().findViewById(R.id.dialog_right_btn).performClick();
        Activity login = OdRun.follow(HyLoginActivity.class);
        // The first user's finished screens go through onDestroy before the second user signs in.
        OdRun.destroyFinished();
        StartRun.answerQuickLogin(login, 3500009003L); // 直播里的她
        Activity hers = OdRun.follow(MainFragmentActivity.class);
        hers.findViewById(R.id.head).performClick();
        Activity list = adoreList(OdRun.follow(ProfileActivity.class));
        list.findViewById(R.id.tvAdoreMe).performClick();
        View herRows = list.findViewById(R.id.viewPager);
        OdRun.waitFor(() -> RoomScreens.texts(herRows).contains("北北"));
        assertTrue(RoomScreens.texts(herRows).contains("北北"));
        OdRun.settle();
        // Settling first gives a late reply the chance to add the label before its absence is
        // checked.
        assertFalse(RoomScreens.texts(herRows).contains("正在直播")); // he has no nowId: no live button on his row
    }

    /** The own profile's adore panel: the adore list. */
    static Activity adoreList(Activity profile) throws Exception {
        // The panel starts the adore list from the profile activity, so open must be given the
        // profile.
        profile.findViewById(R.id.panelAdore).performClick();
        return RoomScreens.open(profile);
    }
}
