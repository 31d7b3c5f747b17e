/*
 * Keeps, for each event id, a list of entries that pair a callback with a thread mode; subscribe
 * and unsubscribe edit that map, and post hands the data to every entry of an id. Post picks the
 * thread from each entry's mode: 0 calls on the posting thread, 1 goes through
 * ThreadManager.runOnUiThread, 2 goes through ThreadManager.executeTask with priority 8, and 3 is
 * queued on the main handler. All three public methods synchronize on the EventCenter instance.
 * Modes 1 to 3 need a ThreadManager module from ODCore, and entries in those modes are skipped
 * without notice when none is found.
 */
package com.tencent.od.common.eventcenter;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.threadpool.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OD事件中心
 * 功能包括事件订阅、取消订阅、事件发送及线程模型选择。
 */
public class EventCenter {
    private final String tag = EventCenter.class.getSimpleName();
    /**
     * Lists are created lazily by subscribe and keep subscription order; unsubscribe can empty a
     * list but never removes the id key.
     */
    public final Map<String, List<ListenerEntry>> listeners;

    /**
     * The same listener can appear once for each distinct mode under one id, and is then called
     * once for each of those entries per post.
     */
    public final class ListenerEntry {
        int mode;
        EventListener listener;

        ListenerEntry(int mode, EventListener lsn) {
            listener = lsn;
            this.mode = mode;
        }
    }

    public EventCenter() {
        listeners = new HashMap<String, List<ListenerEntry>>();
    }

    /**
     * 事件订阅!
     *
     * @param id       事件指定Id
     * @param mode     事件执行的线程选择模式
     * @param listener 事件监听回调
     */

    public final synchronized void subscribe(String id, int mode, EventListener listener) {
        List<ListenerEntry> entries = listeners.get(id);
        if (null == entries) {
            entries = new ArrayList<>();
            listeners.put(id, entries);
        }
        // A second subscribe with the same listener and the same mode is a no-op; with another
        // mode it adds a second entry.
        if (!containsListener(entries, mode, listener)) {
            entries.add(new ListenerEntry(mode, listener));
        }
    }

    /**
     * 取消订阅!
     *
     * @param id       事件指定Id
     * @param listener 事件监听回调
     */

    public final synchronized void unsubscribe(String id, EventListener listener) {
        // Removes every entry holding this listener, whatever its mode, comparing by identity; an
        // unknown id is ignored.
        List<ListenerEntry> entries = listeners.get(id);
        if (null == entries) {
            return;
        }
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            if (listener == ((ListenerEntry) i.next()).listener) {
                i.remove();
            }
        }
    }


    /**
     * 事件发送!
     *
     * @param id 事件指定Id
     * @param data 事件携带数据
     */
    public final synchronized void post(String id, Object data) {

        // Holds this object's lock for the whole loop, mode 0 callbacks included. A mode 0
        // listener that subscribes or unsubscribes the same id meanwhile changes the list, not the
        // snapshot being iterated, so the change takes effect from the next post.
        List<ListenerEntry> entries = listeners.get(id);
        if (null == entries) {
            return;
        }
        for (ListenerEntry i : new ArrayList<>(entries)) {

            int mode = i.mode;

            final EventListener listener = (EventListener) i.listener;
            if (null == listener) {
                continue;
            }

            // Mode values other than 0 to 3 fall to default, and the event is dropped for that
            // entry.
            switch (mode) {
                case 0://调用线程
                    listener.onEvent(id, data);
                    break;
                case 1://主线程
                {
                    ThreadManager manager = (ThreadManager) ODCore.getInstance().pluginManager.getModule(ThreadManager.class);

                    if (null != manager) {
                        manager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onEvent(id, data);
                            }
                        });
                    }
                }
                break;
                case 2://工作线程
                {
                    ThreadManager manager = (ThreadManager) ODCore.getInstance().pluginManager.getModule(ThreadManager.class);
                    if (null != manager) {
                        // Priority 8 meets executeTask's ">= 8" branch, so worker-mode events
                        // always go to syncPool; the event id doubles as the task id.
                        ThreadManager.executeTask(new Runnable() {
                            @Override
                            public void run() {
                                listener.onEvent(id, data);
                            }
                        }, id, 8);
                    }
                }
                break;
                case 3://主线程-延后

                {
                    ThreadManager threadManager = (ThreadManager) ODCore.getInstance().pluginManager.getModule(ThreadManager.class);

                    if (null != threadManager) {
                        // Unlike mode 1, this posts even when already on the main thread, so the
                        // callback runs only after the current main-thread message finishes.
                        threadManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onEvent(id, data);
                            }
                        });
                    }
                }
                break;
                default:
            }
        }
    }

    /**
     * 检测注册的事件Id是否已经存在
     *
     * @param list      已经注册的监听列表，Id一致
     * @param mode      监听模式
     * @param listener  监听回调接口
     * @return  存在：true，否则false
     */

    private static boolean containsListener(List<ListenerEntry> list, int mode, EventListener listener) {

        if (null == list) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            ListenerEntry entry = list.get(i);
            // An entry matches only when both the mode and the listener identity are equal.
            if (null != entry && mode == entry.mode) {
                if (listener == entry.listener) {
                    return true;
                }
            }
        }
        return false;
    }
}
