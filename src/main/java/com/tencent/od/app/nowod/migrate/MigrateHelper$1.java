/*
 * Decides which migration notice to show from a privilege item and two intervals, then records
 * when it was shown. The normal notice wins whenever its interval has elapsed. The privilege
 * notice is considered only otherwise, and only for items with privilegeFlag 1. Each shown time
 * goes into per-account preferences so that isTimeToNotice can throttle later calls.
 */
package com.tencent.od.app.nowod.migrate;

import android.content.Context;

import com.tencent.jungle.love.proto.nano.PageItem;
import com.tencent.od.app.nowod.activity.NowOdNormalNotice;
import com.tencent.od.app.nowod.activity.NowOdPrivilegeNotice;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.huayang.R;

public final class MigrateHelper$1
  implements NowInfoProvider.PrivilegeItemCallback
{
  final Context context;

  public MigrateHelper$1(Context context)
  {
    this.context = context;
  }

  public final void onItem(final PageItem item, long privilegeInterval, long normalInterval)
  {
    if (MigrateHelper.isTimeToNotice("lastNormalNoticeTimeStamp", normalInterval))
    {
      NowOdNormalNotice.start(this.context);
      // Returning here means that a privilege notice which is also due waits for a later call.
      MigrateHelper.getPrefs().edit().putLong("lastNormalNoticeTimeStamp", System.currentTimeMillis() / 1000L).apply();
      return;
    }
    if ((item.privilegeFlag != 1) || (!MigrateHelper.isTimeToNotice("lastPrivilegeNoticeTimeStamp", privilegeInterval)))
      return;
    String userName = KernelUtil.getUserName(ODCore.getUin());
    if ((userName == null) || (userName.isEmpty()))
    {
      // no cached name: load the user first, falling back to the default name on error
      KernelUtil.getUserMgr().loadUser(ODCore.getUin(), new UserManager.UserLoadCallback()
      {
        // The timestamp is written only after loading finishes, so a second call made before then
        // can start another privilege notice.
        public final void onUser(int errorCode, IODUser user)
        {
          String defaultName = MigrateHelper$1.this.context.getString(R.string.now_od_migrate_default_user_name);
          // On error the user object is not read, and the localized default name is shown instead.
          String name = errorCode == 0 ? user.getNickname() : defaultName;
          boolean enabled = item.enabled;
          NowOdPrivilegeNotice.start(MigrateHelper$1.this.context, name, enabled);
          MigrateHelper.getPrefs().edit().putLong("lastPrivilegeNoticeTimeStamp", System.currentTimeMillis() / 1000L).apply();
        }
      });
      return;
    }
    NowOdPrivilegeNotice.start(this.context, userName, item.enabled);
    MigrateHelper.getPrefs().edit().putLong("lastPrivilegeNoticeTimeStamp", System.currentTimeMillis() / 1000L).apply();
  }
}
