/*
 * Keeps one lazily created table from command names to short codes and maps a code back to its
 * command name. Lookups never fail: input that is already a name, or that matches no code, comes
 * back unchanged.
 */
package com.tencent.wns.data;

import java.util.HashMap;
import java.util.Map;

public final class CommandTable {
    public Map<String, String> commandMap = new HashMap<>();
    public boolean enabled = false;

    private static CommandTable instance = null;

    /**
     * Fills the table once; the null check always passes because the field initializer runs before
     * this body.
     */
    private CommandTable() {
        if (commandMap != null) {
            commandMap.put("wns.login",        "$A1");
            commandMap.put("wns.deviceReport", "$A2");
            commandMap.put("wns.logoff",       "$A3");
            commandMap.put("wns.deviceCut",    "$A4");
            commandMap.put("wns.heartbeat",    "$A5");
            commandMap.put("wns.serverlist",   "$A7");
            commandMap.put("wns.speed4test",   "$A8");
            commandMap.put("wns.push.register", "$A9");
            commandMap.put("wns.pushrsp", "$AA");
            commandMap.put("wns.logupload", "$AB");
            commandMap.put("wns.logcontrol", "$AC");
            commandMap.put("wns.forceReportLog", "$AD");
            commandMap.put("wns.getconfig", "$AE");
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one table.
     */
    public static synchronized CommandTable getInstance() {
        if (instance == null) {
            instance = new CommandTable();
        }
        return instance;
    }

    /**
     * Checks names first, then scans the codes ignoring case, so "$a1" and "$A1" both give
     * "wns.login" while "wns.login" is returned as is; the scan is linear in the table size.
     */
    public final String resolveCommand(String command) {
        if (this.commandMap == null) return command;
        // 直接在表里找到了
        if (this.commandMap.containsKey(command)) {
            return command;
        }

        for (Map.Entry<String, String> entry : this.commandMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value != null && value.equalsIgnoreCase(command)) {
                if (key != null) {
                    return key;
                } else {
                    return command;
                }
            }
        }
        return command;
    }
}
