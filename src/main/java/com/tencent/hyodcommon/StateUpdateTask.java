/*
 * Main-thread step that copies a successful reply into the PaySwitchState singleton and persists
 * it in that user's preferences file.
 */
package com.tencent.hyodcommon;

import android.content.Context;

final class StateUpdateTask implements Runnable {
    final int switchState;
    final boolean iosOption;
    final boolean transferred;
    final long balance;
    final StateRequestTask requestTask;

    StateUpdateTask(StateRequestTask requestTask, int switchState, boolean iosOption, boolean transferred, long balance) {
        this.requestTask = requestTask;
        this.switchState = switchState;
        this.iosOption = iosOption;
        this.transferred = transferred;
        this.balance = balance;
    }

    @Override
    public final void run() {
        // The owner comes from the request task, so the update targets the same singleton that
        // queued the request.
        PaySwitchState psm = this.requestTask.owner;
        psm.iosOptionSupplied = this.iosOption;
        psm.transferred = this.transferred;
        psm.balance = this.balance;
        // This dereferences context, so it fails if init never ran. apply writes to disk
        // asynchronously. switchState and lastUpdateTime are stored only in preferences, while
        // balance is kept only in memory.
        psm.context.getSharedPreferences(psm.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putInt("switchState", this.switchState)
                .putBoolean("supplyIOSOption", this.iosOption)
                .putBoolean("transfered", this.transferred)
                .putLong("lastUpdateTime", System.currentTimeMillis())
                .apply();
    }
}
