/*
 * Holds a FIFO queue of free items that all share one size, for use by ByteArrayPool.
 */
package com.tencent.hyodcommon.downloader.memory;

import java.util.LinkedList;
import java.util.Queue;

final class RecycleBucket<V> {
  public final int itemSize;
  final Queue freeItems;
  public final int maxFreeLength;

  public RecycleBucket(int itemSize) {
    // Sizes of zero or less are rejected before any state is set.
    if(itemSize <= 0) throw new IllegalArgumentException("itemSize:" + itemSize + ", maxFreeLength:" + Integer.MAX_VALUE);
    this.itemSize = itemSize;
    this.maxFreeLength = Integer.MAX_VALUE;
    this.freeItems = new LinkedList();
  }
}
