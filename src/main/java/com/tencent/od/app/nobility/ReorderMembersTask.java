/*
 * Runs on the main thread to move each profile queued in pendingReorder to the position
 * compareMembers now gives it, using the same front or back scan as insertion. Each entry leaves
 * the queue on every path, whether it is moved, already in place, no longer changed or absent from
 * members.
 */
package com.tencent.od.app.nobility;

import com.tencent.od.common.log.ODLog;

import java.util.Iterator;

final class ReorderMembersTask implements Runnable {
    final UserStatusManager outer;

    ReorderMembersTask(UserStatusManager cdr) {
        this.outer = cdr;
    }

    @Override
    public void run() {
        Iterator<UserProfile> it = outer.pendingReorder.iterator();
        while (it.hasNext()) {
            UserProfile m = it.next();
            if (!m.changed) {
                it.remove();
                continue;
            }

            int order;
            if (m.platformManager || m.roomOwner || m.host || m.hasWealthRank || m.roomManager || m.situationController || m.getNobility().isVisible) {
                int ii = 0, n = outer.members.size();
                order = n;
                for (; ii < n; ++ii) {
                    UserProfile m1 = outer.members.get(ii);
                    // The profile being placed is itself still in pendingReorder here, so the scan
                    // skips its own entry along with the other queued ones.
                    if (outer.pendingReorder.contains(m1))
                        continue;
                    if (UserStatusManager.compareMembers(m, m1) > 0) {
                        order = ii;
                        break;
                    }
                }
            } else {
                int n = outer.members.size();
                int ii = n - 1;
                order = n;
                for (; ii >= 0; --ii) {
                    UserProfile m1 = outer.members.get(ii);
                    if (outer.pendingReorder.contains(m1))
                        continue;
                    if (UserStatusManager.compareMembers(m, m1) < 0) {
                        order = ii + 1;
                        break;
                    }
                }
            }

            int ii = outer.members.indexOf(m);
            if (ii == -1) {
                it.remove();
                continue;
            }
            if (order == ii) {
                m.changed = false;
                it.remove();
                continue;
            }
            UserProfile m1 = outer.members.remove(ii);
            if (m1 == m) {
                // Removing at ii shifts later entries down by one, so a target after ii must drop
                // by one: moving from index 1 to a computed order of 4 ends at index 3.
                if (ii < order) {
                    --order;
                }
                outer.members.add(order, m);
                if (outer.memberListView != null)
                    outer.memberListView.notifyItemMoved(ii, order);
                m.changed = false;
            } else {
                // indexOf matches by equals while this branch checks identity, so it is reached
                // only when the entry at ii is a different object.
                ODLog.error("UserStatusManager", "重排序时出错.没有找到需要重排序的用户");
            }
            it.remove();
        }
    }
}
