/*
 * Maps numeric protocol command ids to full command names and to a per-command boolean flag. The
 * constructor registers every known id on each new instance, and register builds each name from a
 * service prefix, the current server environment prefix, a dot and the id. getCommandName is the
 * checked lookup, and commandEnabled is public so callers can read it directly.
 */
package com.tencent.od.core.protocol;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.tencent.od.base.device.AppEnvironment;

public final class CommandRegistry {
  /**
   * Command id mapped to its full name; names are computed during construction, so a later
   * environment change does not alter them.
   */
  private SparseArray<String> commandNames = new SparseArray<String>();

  /**
   * Holds the check argument from register; SparseBooleanArray.get returns false for an id that
   * was never registered.
   */
  public SparseBooleanArray commandEnabled = new SparseBooleanArray();

  /**
   * 2101 is the only id registered with false. Ids that appear again further down, such as 5001,
   * 1101 and 1102, are put again with the same values and still leave one entry each.
   */
  public CommandRegistry() {
    register(1008, "QIQIODRoom", true);
    register(1001, "QIQIODRoom", true);
    register(1002, "QIQIODRoom", true);
    register(1006, "QIQIODRoom", true);
    register(1020, "QIQIODRoom", true);
    register(1023, "QIQIODRoom", true);
    register(1062, "QIQIODRoom", true);
    register(1066, "QIQIODRoom", true);

    register(2003, "QIQIODHost", true);
    register(2004, "QIQIODHost", true);
    register(2005, "QIQIODHost", true);
    register(2006, "QIQIODHost", true);
    register(2007, "QIQIODHost", true);

    register(2101, "QIQIODHeartBeat", false);

    register(3001, "QIQIODUser", true);
    register(3002, "QIQIODUser", true);
    register(3003, "QIQIODUser", true);
    register(3004, "QIQIODUser", true);
    register(3006, "QIQIODUser", true);
    register(3012, "QIQIODUser", true);
    register(3013, "QIQIODUser", true);

    register(3101, "QIQIODGift", true);
    register(3133, "QIQIODGift", true);
    register(3103, "QIQIODGift", true);
    register(3104, "QIQIODGift", true);
    register(3108, "QIQIODGift", true);
    register(3134, "QIQIODGift", true);

    register(5001, "QIQIODReport", true);

    register(1101, "QIQIODMember", true);
    register(1102, "QIQIODMember", true);

    register(3250, "QIQIODGift", true);
    register(3251, "QIQIODGift", true);

    register(3022, "QIQIODUser", true);
    register(3026, "QIQIODUser", true);

    register(3116, "QIQIODGift", true);
    register(3254, "QIQIODGift", true);

    register(3205, "QIQIODRoomLogic", true);
    register(3208, "QIQIODRoomLogic", true);
    register(6222, "QIQIODRoomLogic", true);
    register(6223, "QIQIODRoomLogic", true);
    register(6224, "QIQIODRoomLogic", true);

    register(5001, "QIQIODReport", true);

    register(1101, "QIQIODMember", true);
    register(1102, "QIQIODMember", true);
    register(6206, "QIQIODRoomLogic", true);
    register(6207, "QIQIODRoomLogic", true);
    register(8009, "QIQIODRoomLogic", true);

    register(3019, "QIQIODRoomLogic", true);
    register(3110, "QIQIODRoomLogic", true);

    register(3011, "QIQIODUser", true);

    register(20101, "QIQIODHYUser", true);
    register(20201, "QIQIODHYUser", true);
    register(20202, "QIQIODHYUser", true);
    register(20102, "QIQIODHYUser", true);
    register(20301, "QIQIODHYUser", true);
    register(20103, "QIQIODHYUser", true);

    register(3102, "QIQIODGift", true);

    register(1055, "QIQIODRoom", true);

    register(1052, "QIQIODRoom", true);

    register(1054, "QIQIODRoom", true);

    register(4041, "QIQIODRoom", true);

    register(8013, "QIQIODRoomLogic", true);

    register(8012, "QIQIODRoomLogic", true);

    // pk
    register(1067, "QIQIODRoomPK", true);

    register(3050, "QIQIODHYUser", true);
  }

  /**
   * Example: register(2101, "QIQIODHeartBeat", false) stores QIQIODHeartBeat followed by the
   * environment prefix and ".2101", and false for 2101; a later call with the same id replaces
   * both entries.
   */
  private void register(int commandId, String servicePrefix, boolean check) {
    String commandName = servicePrefix
        + AppEnvironment.getServerEnvironment().getPrefix() + '.' + commandId;
    this.commandNames.put(commandId, commandName);
    this.commandEnabled.put(commandId, check);
  }

  public final String getCommandName(int hyCmd) {
    // An unregistered id throws RuntimeException instead of returning null, so each new command
    // must be added in the constructor before use.
    if (commandNames.indexOfKey(hyCmd) < 0) {
      throw new RuntimeException("命令号" + hyCmd + "没有在" + getClass().getName() + "中注册.新增协议请注册后再使用!");
    }
    return commandNames.get(hyCmd);
  }
}
