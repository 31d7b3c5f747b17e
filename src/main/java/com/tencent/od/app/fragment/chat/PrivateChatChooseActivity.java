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

/**
 * Lets the user pick a room member; the chosen uid and nickname are returned as the result and the
 * activity finishes.
 */
public class PrivateChatChooseActivity extends TitleBarActivity
  implements MemberListFragment.OnMemberInteractionListener
{
  private long roomId;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_member_list);
    Bundle localBundle = getIntent().getExtras();
    // A saved state takes precedence over the launch extras.
    if (paramBundle != null)
      localBundle = paramBundle;
    // A missing ROOM_ID reads as 0.
    this.roomId = localBundle.getLong("ROOM_ID");
    setTitleLayoutVisibility(View.VISIBLE);
    setTitleText("私聊对象");
    setTitleTextWhite();
    // Unit 1 is COMPLEX_UNIT_DIP, so the title is 18 dp.
    setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    showTitleTop();
    // getColor with a theme argument exists only from API 23; older devices use the
    // single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      setTitleBarColor(getResources().getColor(R.color.od_common_bg_color, null));
    else
      setTitleBarColor(getResources().getColor(R.color.od_common_bg_color));
    // 8 is GONE.
    setRightButtonVisibility(View.GONE);
    setTitleBottomVisibility(View.GONE);
    FragmentManager localFragmentManager = getFragmentManager();
    // After recreation the fragment manager restores the list fragment, so adding by tag again
    // would stack a second copy.
    if (localFragmentManager.findFragmentByTag("MemberListFragment") == null)
    {
      MemberListFragment localMemberListFragment = MemberListFragment.newInstance(this.roomId);
      FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
      localFragmentTransaction.add(R.id.member_activity, localMemberListFragment, "MemberListFragment");
      localFragmentTransaction.commitAllowingStateLoss();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Read back in onCreate, where saved state overrides the launch extras.
    paramBundle.putLong("ROOM_ID", this.roomId);
  }

  @Override
  public final void onMemberClicked(UserProfile paramUserProfile, long paramLong)
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("uid", paramUserProfile.uid);
    localIntent.putExtra("name", paramUserProfile.nickName);
    // -1 is RESULT_OK.
    setResult(RESULT_OK, localIntent);
    finish();
  }
}
