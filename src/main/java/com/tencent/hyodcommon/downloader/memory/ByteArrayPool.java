/*
 * Pools byte arrays in per-length queues so callers can reuse 4096-byte buffers. obtain polls only
 * the 4096 bucket, counting a reuse on success or a miss when it must allocate. recycle files any
 * non-null array under its own length and creates that bucket on first use. Both methods
 * synchronize on the pool, which guards the buckets and both counters.
 */
package com.tencent.hyodcommon.downloader.memory;

import android.util.SparseArray;

public final class ByteArrayPool {
  /**
   * Keyed by array length, for example a 4096-byte array goes under key 4096.
   */
  final SparseArray<RecycleBucket<byte[]>> buckets = new SparseArray();
  private int missCount = 0;
  private int reuseCount = 0;

  public ByteArrayPool() {
  }

  public final synchronized byte[] obtain() {
    byte[] value = null;
    RecycleBucket bucket = this.buckets.get(4096);
    if(bucket != null) {
      value = (byte[])bucket.freeItems.poll();
      // 从回收池中所取成功
      if(value != null) {
        this.reuseCount++;
        return value;
      }
    }

    // 从回收池中所取不成功，则创建一个新的
    this.missCount++;
    value = new byte[4096];

    return value;
  }

  public final synchronized void recycle(byte[] value) {
    if(value == null) throw new IllegalArgumentException("value can not be null !");
    int size = value.length;
    RecycleBucket bucket = this.buckets.get(size);
    if(bucket == null) {
      bucket = new RecycleBucket(size);
      this.buckets.put(size, bucket);
    }

    if (value == null) {
      throw new IllegalArgumentException("value should not be null !");
    } else {
      // The limit is Integer.MAX_VALUE, so this check admits every array.
      if(bucket.freeItems.size() <= bucket.maxFreeLength) {
        bucket.freeItems.add(value);
      }
    }
  }
}
