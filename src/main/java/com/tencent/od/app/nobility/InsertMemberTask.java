/*
 * Runs on the main thread to place a newly named profile into the shared members list and tell the
 * adapter about the one inserted row. Profiles with a role, a wealth rank or visible nobility are
 * placed by a scan from the front, the rest by a scan from the back, and both scans skip entries
 * still waiting in pendingReorder.
 */
package com.tencent.od.app.nobility;

final class InsertMemberTask implements Runnable {
    final UserStatusManager outer;
    final UserProfile member;

    InsertMemberTask(UserStatusManager cdr, UserProfile arg) {
        this.outer = cdr;
        this.member = arg;
    }

    @Override
    public void run() {
        int order;
        // Cleared before placing, since the position computed here already reflects the profile's
        // current fields.
        member.changed = false;
        if (member.platformManager || member.roomOwner || member.host || member.hasWealthRank || member.roomManager || member.situationController || member.getNobility().isVisible) {
            int ii = 0, n = outer.members.size();
            order = n;
            for (; ii < n; ++ii) {
                UserProfile m = outer.members.get(ii);
                if (outer.pendingReorder.contains(m))
                    continue;
                // Example: with members [A, B, C] where the profile ranks below A but above B, the
                // first positive comparison is against B, so order is 1 and the list becomes [A,
                // profile, B, C].
                if (UserStatusManager.compareMembers(member, m) > 0) {
                    order = ii;
                    break;
                }
            }
        } else {
            int n = outer.members.size();
            int ii = n - 1;
            order = n;
            for (; ii >= 0; --ii) {
                UserProfile m = outer.members.get(ii);
                if (outer.pendingReorder.contains(m))
                    continue;
                if (UserStatusManager.compareMembers(member, m) < 0) {
                    order = ii + 1;
                    break;
                }
            }
        }
        outer.members.add(order, member);
        if (outer.memberListView != null)
            outer.memberListView.notifyItemRangeInserted(order, 1);
    }
}
