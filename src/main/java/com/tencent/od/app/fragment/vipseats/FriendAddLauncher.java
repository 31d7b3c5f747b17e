/*
 * Opens an add-friend screen for a user id. queryAndAddFriend asks the UinGetter plugin for the
 * uin and opens the screen at once if the returned value is positive, while FriendAddCallback
 * opens it when a uin is delivered later. openAddFriend Base64-encodes the uin into a view URI and
 * starts it from a weakly held Activity.
 */
package com.tencent.od.app.fragment.vipseats;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.tencent.od.app.UinGetter;
import com.tencent.od.common.ODFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 由uin 给定到 添加界面
 */
public final class FriendAddLauncher {

  WeakReference<Activity> activityRef;
  List<Long> pendingUins = new ArrayList<Long>();
  FriendAddCallback callback = new FriendAddCallback();

  private final class FriendAddCallback implements UinGetter.UinCallback {

    @Override
    public boolean onUin(long uin) {
      openAddFriend(uin);
      return true;
    }
  }

  /**
   * This must run before openAddFriend, which calls get on activityRef without checking that the
   * reference itself has been set.
   */
  public final void queryAndAddFriend(long toId, Activity activity) {
    activityRef = new WeakReference<Activity>(activity);
    long uin = ODFacade.getPlugin(UinGetter.class).requestUin(toId, callback);
    if (uin > 0) {
      openAddFriend(uin);
    }
  }

  final void openAddFriend(long uin) {
    String uinStr = null;
    try {
      // The decimal text is encoded with no padding or line breaks, so uin 12345 becomes MTIzNDU.
      uinStr = Base64.encodeToString(String.valueOf(uin).getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
    } catch (Exception e) {
      return;
    }

    String url = "mqqapi://0odAddFriend/addFriend?friendUin=$UIN$";

    String repstr = url.replace("$UIN$", uinStr);

    // If the Activity has already been collected nothing opens, and any failure to start the
    // intent is swallowed.
    if (activityRef.get() != null) {
      try {
        Uri uri = Uri.parse(repstr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activityRef.get().startActivity(intent);
      } catch (Exception e) {
        return;
      }
    }
  }

}
