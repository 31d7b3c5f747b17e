/*
 * Specializes seal processing by rewriting each seal's meta text and adding a room check. The
 * constructor applies each seal's kvs pairs as text replacements and writes the result back into
 * the seal before the task runs. isAllowed combines the parent's version and role check with a
 * room check. That check compares the filter's roomId entry against SealsManager's startTime.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.List;

/**
 * 按房间过滤海报，并替换海报中的占位内容
 */

public final class RoomFilterActSealTask extends ActSealProcessTask {

    protected RoomFilterActSealTask(List<ActSeal> sealList, RspFilter filter) {
        super(sealList, filter);
        for (ActSeal seal : sealList) {
            // The rewrite happens at construction and sets meta on the seal objects of the list
            // passed in.
            String meta = seal.meta.get();
            SealsLogger.logDebug("ActSealProcessor", "原始：" + meta);
            List<KeyValueMap> elementMaps = seal.kvs.get();
            for (KeyValueMap kv : elementMaps) {
                String target = kv.key.get();
                String replacement = kv.value.get();
                // replace treats both the key and the value as literal text. Pairs are applied in list order, so later keys see
                // earlier results. For example, key "a" with value "b" turns "aa" into "bb".
                meta = meta.replace(target, replacement);
                SealsLogger.logDebug("ActSealProcessor", "替换" + target + "为" + replacement + "后：" + meta);
            }
            seal.meta.set(meta);
        }
    }

    @Override
    protected final boolean isAllowed() {
        boolean allowed;
        boolean isCrossRoom;
        allowed = super.isAllowed();
        if (filter == null) {
            // With no filter the room check passes, and the parent check also passes in that case.
            isCrossRoom = true;
        } else {
            // If no roomId entry exists or its value is not a number, startId stays 0 and is
            // compared with startTime as 0.
            long startId = 0;
            for (KeyValueMap keyValueMap : filter.additions.get()) {
                if (keyValueMap.key.get().equals("roomId")) {
                    try {
                        startId = Long.parseLong(keyValueMap.value.get());
                    } catch (NumberFormatException ignored) {
                    }
                    // Only the first "roomId" entry is considered.
                    break;
                }
            }
            SealsManager sealsManager;
            try {
                sealsManager = SealsManager.getInstance();
            } catch (SealsManager.NotAvailableException e) {
                SealsLogger.logErrorWithThrowable("RoomFilterActSealProces", "管理器不可用", e);
                // When the manager is unavailable, the result is the parent check alone, without
                // the room check.
                return super.isAllowed();
            }
            // Example: a filter entry roomId "1001" passes only when startTime is 1001.
            isCrossRoom = sealsManager.startTime == startId;
        }
        return allowed && isCrossRoom;
    }
}
