/*
 * Lets the user pick a private-chat partner from a room's member list. The activity hosts a
 * MemberListFragment for the room id and, when a member is clicked, returns that member's uid and
 * nickname as an OK result and finishes.
 */
package com.tencent.od.app.fragment.chat;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import com.tencent.od.app.fragment.memberlist.MemberListFragment;
import com.tencent.od.app.nobility.UserProfile;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.huayang.R;

public class PrivateChatChooseActivity extends TitleBarActivity
  implements MemberListFragment.OnMemberInteractionListener
{
  private long roomId;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_list);
    Bundle args = getIntent().getExtras();
    // A saved state takes precedence over the launch extras.
    if (savedInstanceState != null)
      args = savedInstanceState;
    // The launch intent must carry ROOM_ID; onSaveInstanceState stores it again so a recreated
    // activity reads the same room.
    this.roomId = args.getLong("ROOM_ID");
    setTitleLayoutVisibility(View.VISIBLE);
    setTitleText("私聊对象");
    setTitleTextWhite();
    setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    showTitleTop();
    // getColor(int, Theme) exists from API 23; older versions use the one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      setTitleBarColor(getResources().getColor(R.color.od_common_bg_color, null));
    else
      setTitleBarColor(getResources().getColor(R.color.od_common_bg_color));
    setRightButtonVisibility(View.GONE);
    setTitleBottomVisibility(View.GONE);
    FragmentManager fragmentManager = getFragmentManager();
    // After recreation the FragmentManager restores the tagged fragment, so this check keeps a
    // second copy from being added.
    if (fragmentManager.findFragmentByTag("MemberListFragment") == null)
    {
      MemberListFragment fragment = MemberListFragment.newInstance(this.roomId);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.member_activity, fragment, "MemberListFragment");
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putLong("ROOM_ID", this.roomId);
  }

  @Override
  public final void onMemberClicked(UserProfile item, long roomId)
  {
    // The caller reads the pick from the uid and name extras.
    Intent data = new Intent();
    data.putExtra("uid", item.uid);
    data.putExtra("name", item.nickName);
    setResult(RESULT_OK, data);
    finish();
  }
}
