/*
 * Runs on the main thread to drop one profile from the shared members list, found by equals, and
 * notify the adapter; a profile not in the list is ignored.
 */
package com.tencent.od.app.nobility;

final class RemoveMemberTask implements Runnable {
    final UserStatusManager outer;
    final UserProfile member;

    RemoveMemberTask(UserStatusManager cdr, UserProfile arg) {
        this.outer = cdr;
        this.member = arg;
    }

    @Override
    public void run() {
        int pos = outer.members.indexOf(member);
        if (pos == -1)
            return;
        outer.members.remove(pos);
        if (outer.memberListView != null)
            outer.memberListView.notifyItemRangeRemoved(pos, 1);
    }
}
