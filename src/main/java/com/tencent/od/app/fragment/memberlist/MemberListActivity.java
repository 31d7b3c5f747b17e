/*
 * Hosts the member list for one room: the room id comes from the intent extras, or from saved
 * state after recreation, and is saved again in onSaveInstanceState. onCreate styles the title
 * bar, then adds the list fragment under a fixed tag only if the fragment manager doesn't already
 * hold one, avoiding a duplicate after recreation. Member clicks reported by the fragment open
 * that user's profile within the room.
 */
package com.tencent.od.app.fragment.memberlist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.app.nobility.UserProfile;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.common.commonview.TitleBarActivity;

/**
 * 在线成员列表页面
 */
public class MemberListActivity extends TitleBarActivity implements MemberListFragment.OnMemberInteractionListener {
    private long roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();
        if (savedInstanceState != null) {
            data = savedInstanceState;
        }
        roomId = data.getLong("ROOM_ID");
        setContentView(R.layout.activity_member_list);

        setTitleLayoutVisibility(View.VISIBLE);
        setTitleText("在线成员");
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        showTitleTop();
        // The theme-aware getColor overload exists from API 23; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarColor(getResources().getColor(R.color.app_common_red_color, null));
        } else {
            setTitleBarColor(getResources().getColor(R.color.app_common_red_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);

        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag("MemberListFragment");
        if (fragment == null) {
            fragment = MemberListFragment.newInstance(roomId);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.member_activity, fragment, "MemberListFragment");
            // Allows the commit even after state has been saved, at the risk of the add being lost
            // on restore.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("ROOM_ID", roomId);
    }

    @Override
    public final void onMemberClicked(UserProfile item, long roomId) {
        ProfileActivity.startWithRoom(this, item.uid, roomId);
    }
}
