/*
 * Process-wide singleton that maps listeners to keys and delivers events to them on the main
 * thread. A key is either an event class or a string topic. Synchronized add and remove keep one
 * copy-on-write list per key and skip duplicates. A post snapshots the key's list under the same
 * lock, then queues one main-thread task that calls each snapshotted listener still registered at
 * delivery time. Class-keyed posts call Listener.onEvent, and topic posts call
 * KeyedListener.onKeyedEvent.
 */
package com.tencent.hy.common.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内事件总线：按事件类型（或字符串主题）分发，监听者总在主线程收到事件。
 */
public final class NotificationCenter {
    private static final NotificationCenter instance = new NotificationCenter();

    /**
     * Class objects and topic strings share this map as keys. Every read and write holds this
     * instance's lock.
     */
    private final Map<Object, List<Object>> observers = new HashMap<Object, List<Object>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NotificationCenter getInstance() {
        return instance;
    }

    private NotificationCenter() {
    }

    /**
     * The key is taken from the listener's own type field.
     */
    public <T> void addObserver(TypedListener<T> listener) {
        addObserver(listener.type, listener);
    }

    public <T> void addObserver(Class<T> type, Listener<? super T> listener) {
        add(type, listener);
    }

    public void addObserver(String topic, KeyedListener<?> listener) {
        add(topic, listener);
    }

    public <T> void removeObserver(TypedListener<T> listener) {
        removeObserver(listener.type, listener);
    }

    public <T> void removeObserver(Class<T> type, Listener<? super T> listener) {
        remove(type, listener);
    }

    public void removeObserver(String topic, KeyedListener<?> listener) {
        remove(topic, listener);
    }

    /** 按事件的类型分发。 */
    public void post(Object event) {
        if (event != null) {
            // Lookup uses the exact runtime class, so a listener registered for a superclass or
            // interface of the event does not receive it. A null event is dropped without queuing
            // anything.
            dispatch(event.getClass(), null, event);
        }
    }

    /** 按主题分发给 KeyedListener。 */
    public void post(String topic, Object payload) {
        // Passing the topic as the key and again as the topic selects keyed delivery inside
        // dispatch.
        dispatch(topic, topic, payload);
    }

    private synchronized void add(Object key, Object listener) {
        // Null listeners are ignored. Adding an equal listener twice under one key keeps a single
        // entry.
        if (listener == null) {
            return;
        }
        List<Object> list = observers.get(key);
        if (list == null) {
            // Copy-on-write lets the delivery task's contains check read the list while add and
            // remove change it.
            list = new CopyOnWriteArrayList<Object>();
            observers.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    private synchronized void remove(Object key, Object listener) {
        List<Object> list = observers.get(key);
        if (list != null) {
            // An emptied list stays in the map; dispatch treats an empty list like a missing one.
            list.remove(listener);
        }
    }

    private void dispatch(final Object key, final String topic, final Object payload) {
        final List<Object> targets;
        synchronized (this) {
            List<Object> list = observers.get(key);
            // Nothing is queued when no listener is registered for the key.
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy fixes who this post targets, so a listener added after the post does not
            // get this event.
            targets = new ArrayList<Object>(list);
        }
        handler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                for (Object target : targets) {
                    List<Object> current;
                    // The key's list is re-read on every pass, so a listener removed while earlier
                    // ones run is also skipped.
                    synchronized (NotificationCenter.this) {
                        current = observers.get(key);
                    }
                    // 投递前已被移除的监听者不再收到
                    if (current == null || !current.contains(target)) {
                        continue;
                    }
                    // A non-null topic means the post came from post(String, Object).
                    if (topic != null) {
                        ((KeyedListener<Object>) target).onKeyedEvent(topic, payload);
                    } else {
                        ((Listener<Object>) target).onEvent(payload);
                    }
                }
            }
        });
    }
}
