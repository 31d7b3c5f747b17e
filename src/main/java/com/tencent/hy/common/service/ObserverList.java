/*
 * Generic observer collection that is also a packet filter, whose default accept rejects every
 * packet; subclasses can override it. add skips observers already present and remove acts only on
 * present ones, both locking the list while they change it. clear empties the list and sets it to
 * null, after which add and remove return without doing anything. The nested ReadOnlyIterator
 * copies another iterator's elements into its own list and refuses removal.
 */
package com.tencent.hy.common.service;

import com.tencent.hy.kernel.net.PacketFilter;
import com.tencent.hy.kernel.net.RecvPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ObserverList<T> implements PacketFilter {
    /**
     * Null after clear, so code that reads items directly must check for that.
     */
    public ArrayList<T> items;

    @Override
    public boolean accept(RecvPacket packet) {
        return false;
    }

    public ObserverList() {
        this.items = new ArrayList<>();
    }

    public final void add(T observer) {
        if (this.items == null) {
            return;
        }
        if (!this.items.contains(observer)) {
            synchronized (this.items) {
                this.items.add(observer);
            }
        }
    }

    public final void remove(T observer) {
        if (this.items == null) {
            return;
        }
        boolean has = this.items.contains(observer);
        if (has) {
            synchronized (this.items) {
                this.items.remove(observer);
            }
        }
    }

    /**
     * Not reversible: no method shown creates a new list, so the object stays inert afterward.
     */
    public void clear() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
    }

    public static final class ReadOnlyIterator implements Iterator {
        private Iterator iterator = null;

        public ReadOnlyIterator(Iterator iterator) {
            // Drains the source iterator up front, so later changes to the source collection do
            // not show up in this iteration.
            LinkedList linkedList = new LinkedList();
            while (iterator.hasNext()) {
                linkedList.add(iterator.next());
            }
            this.iterator = linkedList.iterator();
        }

        @Override
        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException("This is a read-only iterator.");
        }

        @Override
        public final Object next() {
            return this.iterator.next();
        }
    }
}
