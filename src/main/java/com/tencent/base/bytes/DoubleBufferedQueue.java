/*
 * A two-buffer queue. Producers add to the active buffer, and a consumer calls swapAndDrain, which
 * switches which buffer is active and then empties the other one into a list. Producers therefore
 * write into a fresh buffer while the drained one is read out. Iteration walks the inactive
 * buffer.
 */
package com.tencent.base.bytes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <b>双缓冲队列</b>：写入活动缓冲区，交换后取出另一个缓冲区的内容
 */
public final class DoubleBufferedQueue<T> implements Iterable<T> {

	private volatile Object lock = new Object();

	private volatile Buffer2<T> bufferOne = new Buffer2<T>();
	private volatile Buffer2<T> bufferTwo = new Buffer2<T>();

	/**
	 * 当前活动（写入）的缓冲区
	 */
	public volatile Buffer2<T> active = bufferOne;

	private volatile Buffer2<T> inactive = bufferTwo;


	/**
	 * 缓冲区<b>队列</b>
	 */
	public static final class Buffer2<T> implements Iterable<T> {
		public volatile ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<T>();
		public volatile AtomicInteger count = new AtomicInteger(0);


		@Override
		public final Iterator<T> iterator() {
			return items.iterator();
		}

		/**
		 * 取出所有元素并清空缓冲区
		 */
		public final ArrayList<T> drain() {
			// Resets count first, then polls until the queue is empty, so items added during the
			// drain may be included.
			synchronized (this) {
				count.set(0);
				ArrayList<T> result = new ArrayList<T>(items.size());
				T item;
				while ((item = items.poll()) != null) {
					result.add(item);
				}
				return result;
			}
		}
	}



	/**
	 * 交换并获取缓冲区
	 */
	public final synchronized ArrayList<T> swapAndDrain() {
		synchronized (lock) {
			// Toggles the pair, e.g. while bufferOne is active, a call makes bufferTwo active and
			// drains bufferOne.
			if (active == bufferOne) {
				active = bufferTwo;
				inactive = bufferOne;
			} else {
				active = bufferOne;
				inactive = bufferTwo;
			}
		}
		return inactive.drain();
	}

	/**
	 * 遍历非活动缓冲区
	 */
	@Override
	public final Iterator<T> iterator() {
		return inactive.iterator();

	}
}
