/*
 * Declares permission checks over a UinListenerAdapter, one also taking a user, on top of
 * UinListener's uin notification.
 */
package com.tencent.od.app.gift2;

import com.tencent.od.kernel.usermgr.IODUser;

/**
 * 礼物权限校验器
 */
public interface GiftPermissionChecker extends UinListener {
  public boolean canView(UinListenerAdapter listener);
  public boolean canAccess(UinListenerAdapter listener);
  public boolean canAccessBy(IODUser user, UinListenerAdapter listener);

  public boolean canManage(UinListenerAdapter listener);

}
