/*
 * Reports a migration event by forwarding action and value to KernelUtil.reportEvent with fixed
 * zero fields and a fixed module tag.
 */
package com.tencent.od.app.nowod.migrate;

import com.tencent.od.kernel.KernelUtil;

public final class MigrateReporter
{
  public static void reportMigrate(String action, int value)
  {
    KernelUtil.reportEvent(action, 0L, value, 0, "huayang_migrate", "");
  }
}
