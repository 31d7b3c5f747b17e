/*
 * Process-wide table from push command to listeners. addListener, removeListener and dispatch each
 * post their work through postMain, so the map is changed and read only inside those runnables.
 * dispatch calls every non-null listener registered for the command with the same byte array.
 */
package com.tencent.hy.kernel.cmd;

import com.tencent.hy.common.thread.ThreadManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 监听器的增删与分发都在主线程中进行
 */
public final class PushRegistry {

    private static final PushRegistry INSTANCE = new PushRegistry();

    public static PushRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * One list per command, created on first add and kept even after it empties.
     */
    private Map<Integer, LinkedList<ByteListener>> listeners;

    private PushRegistry() {
        listeners = new HashMap<Integer, LinkedList<ByteListener>>();
    }

    public final void addListener(final int cmd, final ByteListener l) {
        // Null listeners are rejected before posting.
        if (l == null) {
            return;
        }

        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                LinkedList<ByteListener> list = listeners.get(cmd);
                if (list == null) {
                    list = new LinkedList<ByteListener>();
                    listeners.put(cmd, list);
                }

                // No duplicate check: a listener added twice receives each push twice.
                list.add(l);
            }
        });
    }

    public final void removeListener(final int cmd, final ByteListener l) {
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                LinkedList<ByteListener> list = listeners.get(cmd);
                if (list != null) {
                    // Matches by identity and removes only the first occurrence; returning right
                    // after remove stops iterating a modified list.
                    for (ByteListener l0 : list) {
                        if (l0 == l) {
                            list.remove(l0);
                            return;
                        }
                    }
                }
            }
        });
    }

    public final void dispatch(final int cmd, final byte[] data) {
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                LinkedList<ByteListener> list = listeners.get(cmd);
                if (list != null) {
                    for (ByteListener l0 : list) {
                        if (l0 != null) {
                            // Every listener gets the same array instance, so a listener that
                            // changes it affects the ones after it.
                            l0.onData(data);
                        }
                    }
                }
            }
        });
    }
}
