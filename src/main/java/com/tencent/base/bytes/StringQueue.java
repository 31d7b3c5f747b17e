/*
 * Wraps a concurrent queue of strings with an AtomicInteger counter. Both fields are public, so
 * callers maintain them together. clear resets the two at once.
 */
package com.tencent.base.bytes;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class StringQueue implements Iterable<String> {

	public ConcurrentLinkedQueue<String> queue = null;
	public AtomicInteger counter = null;

	/**
	 * construct function 
	 */
	public StringQueue() {
		queue = new ConcurrentLinkedQueue<String>();
		counter = new AtomicInteger();
		counter.set(0);
	}

	/**
	 * 清空队列
	 */
	public final void clear() {
		// The counter is reset as well, so it stays in step with the emptied queue.
		queue.clear();
		counter.set(0);
	}

	/**
	 * @return iterator 
	 */
	@Override
	public final Iterator<String> iterator() {
		return queue.iterator();
	}
}
