/*
 * Feeds seals (ActSeal messages) into the native SealsJNI command queue. SealsJNITask calls
 * createRunnable and posts the Runnable to the main looper. That Runnable first asks isAllowed,
 * then passes each seal's meta bytes to jni.addCommand. Static sets shared by every instance
 * remember which seals were already sent, so a seal with the same id and ukey goes out once across
 * all tasks until clearProcessed empties them. isAllowed is the hook subclasses override to add
 * filtering.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.RspFilter;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 处理海报并交给C++模块
 */

public class ActSealProcessTask extends SealsJNITask {
    /**
     * Static, so the sets span all tasks; they are filled inside the Runnable, which SealsJNITask
     * posts to the main looper.
     */
    private static final Set<Long> processedIds = new HashSet<>();
    private static final Set<Long> processedUkeys = new HashSet<>();
    /**
     * Each entry is "id,ukey"; for example, id 7 with ukey 3 gives "7,3", so the same id with ukey
     * 4 counts as new and is sent again.
     */
    private static final Set<String> processedPairs = new HashSet<>();

    private final List<ActSeal> seals;
    protected final RspFilter filter;

    protected ActSealProcessTask(List<ActSeal> seals, RspFilter filter) {
        this.seals = seals;
        this.filter = filter;
    }

    @Override
    protected final Runnable createRunnable(final SealsJNI jni) {
        return new Runnable() {
            @Override
            public final void run() {
                // When the filter rejects the batch, no seal is sent or recorded, so a later task
                // carrying the same seals can still send them.
                if (isAllowed()) {
                    for (ActSeal seal : seals) {
                        long id = seal.id.get();
                        long ukey = seal.ukey.get();
                        // 严格检查重复的海报。海报的ID和版本号均一致的才不发送
                        if (!processedPairs.add(id + "," + ukey)) {
                            SealsLogger.logDebug("ActSealProcessTask", "已处理过的重复海报，忽略");
                            continue;
                        } else {
                            processedIds.add(id);
                            processedUkeys.add(ukey);
                        }
                        // String.getBytes() with no argument encodes with the platform default
                        // charset.
                        byte[] meta = seal.meta.get().getBytes();
                        jni.addCommand(meta);
                    }
                }
            }
        };
    }

    /**
     * 判断真正的海报过滤card应该从这个函数开始重写
     */
    protected boolean isAllowed() {
        // No filter in the reply means no restriction.
        if (filter == null) {
            return true;
        }
        // A match version above 1 rejects the whole batch; 0 and 1 go on to the role check.
        if (filter.match_ver.get() > 1) {
            return false;
        }
        KeyValueMap roleElement = null;
        // Only the first entry keyed "role" counts; later ones are ignored.
        for (KeyValueMap map : filter.additions.get()) {
            if (map.key.get().equals("role")) {
                roleElement = map;
                break;
            }
        }
        if (roleElement != null) {
            SealsManager sealsManager;
            try {
                sealsManager = SealsManager.getInstance();
            } catch (SealsManager.NotAvailableException e) {
                SealsLogger.logErrorWithThrowable("ActSealProcessTask", "管理器不可用", e);
                return false;
            }
            // lastUpdateTime is the value compared with userId to decide the role; the pull tasks
            // send that same field as anchorUin.
            long mine = sealsManager.userId;
            long anchor = sealsManager.lastUpdateTime;
            final int role;
            try {
                role = Integer.parseInt(roleElement.value.get());
            } catch (NumberFormatException e) {
                // A role value that is not a number rejects the batch.
                return false;
            }
            // Role 1 passes only when userId equals lastUpdateTime, role 2 only when they differ;
            // any other number, such as 0 or 3, passes.
            switch (role) {
                case 1:
                    // 主播
                    if (!(mine == anchor)) {
                        return false;
                    }
                    break;
                case 2:
                    // 观众
                    if (mine == anchor) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Empties all three sets, so every seal may be sent again.
     */
    public static void clearProcessed() {
        processedUkeys.clear();
        processedIds.clear();
        processedPairs.clear();
    }
}
