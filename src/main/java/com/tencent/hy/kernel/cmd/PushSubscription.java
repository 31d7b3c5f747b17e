/*
 * Pairs one command with one ByteListener and registers or unregisters it with PushRegistry; a
 * zero command or null listener makes both calls no-ops.
 */
package com.tencent.hy.kernel.cmd;

/**
 * 推送消息Manager
 */
@SuppressWarnings("deprecation")
@Deprecated
public class PushSubscription {

    private int cmd;
    private ByteListener listener;

    public PushSubscription(int cmd) {
        this.cmd = cmd;
    }

    public PushSubscription setListener(ByteListener listener) {
        this.listener = listener;
        return this;
    }

    public final PushSubscription register() {
        if (cmd != 0x0 && listener != null) {
            PushRegistry.getInstance().addListener(cmd, listener);
        }
        return this;
    }

    /**
     * Removal is by identity, so this must be the same listener instance that was registered.
     */
    public final void unregister() {
        if (cmd != 0x0 && listener != null) {
            PushRegistry.getInstance().removeListener(cmd, listener);
        }
    }
}
