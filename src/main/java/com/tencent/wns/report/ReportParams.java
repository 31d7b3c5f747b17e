/*
 * Collects up to 22 report values per instance, indexed by small integer keys that map to fixed
 * query names, and turns one or more instances into a URL-encoded query string. Instances come
 * from obtain(), which reuses pooled objects, and go back through recycle(), which clears them.
 * buildQueryString only reads the values of the listed instances and does not recycle them.
 */
package com.tencent.wns.report;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public final class ReportParams
{
  /**
   * Each key from 0 to 21 has a name, matching the 22 value slots, so any in-range key yields a
   * non-null name.
   */
  private static final SparseArray<String> keyNames;
  // Head of the pool of recycled instances, linked through nextInPool
  private static ReportParams pool;
  private static final Object poolLock = new Object();
  /**
   * Changed only while poolLock is held, together with pool.
   */
  private static int poolSize;
  private ReportParams nextInPool;
  private Object[] values = new Object[22];

  static
  {
    keyNames = new SparseArray();
    keyNames.put(0, "apn");
    keyNames.put(1, "stime");
    keyNames.put(2, "appid");
    keyNames.put(3, "releaseversion");
    keyNames.put(4, "build");
    keyNames.put(5, "qua");
    keyNames.put(19, "runmode");
    keyNames.put(20, "cipuser");
    keyNames.put(21, "ldns");
    keyNames.put(6, "dtype");
    keyNames.put(7, "odetails");
    keyNames.put(8, "test");
    keyNames.put(9, "touin");
    keyNames.put(10, "commandid");
    keyNames.put(11, "resultcode");
    keyNames.put(12, "tmcost");
    keyNames.put(13, "reqsize");
    keyNames.put(14, "rspsize");
    keyNames.put(15, "serverip");
    keyNames.put(16, "port");
    keyNames.put(17, "detail");
    keyNames.put(18, "seq");
  }

  private static final String keyName(int key)
  {
    return keyNames.get(key);
  }

  /**
   * Pops the head of the pool under poolLock, or allocates a new instance when the pool is empty.
   * Pooled instances were cleared by recycle, so all values start null either way.
   */
  public static ReportParams obtain()
  {
    synchronized (poolLock)
    {
      if (pool != null)
      {
        ReportParams p = pool;
        pool = p.nextInPool;
        p.nextInPool = null;
        poolSize -= 1;
        return p;
      }
    }
    return new ReportParams();
  }

  private ReportParams()
  {
  }

  public final void setValue(int key, Object value)
  {
    // A key outside 0..21 is ignored without an exception.
    if ((key < 0) || (key >= this.values.length))
      return;
    this.values[key] = value;
  }

  public final String getEncodedValue(int key)
  {
    if ((key < 0) || (key >= this.values.length))
      return "";
    Object value = this.values[key];
    if (value == null)
      return "";
    try
    {
      // URL-encodes with UTF-8; on UnsupportedEncodingException it falls back to the raw toString
      // text.
      return URLEncoder.encode(value.toString(), "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    return value.toString();
  }

  public static String encode(Object value)
  {
    if (value == null)
      return "";
    try
    {
      return URLEncoder.encode(value.toString(), "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    return value.toString();
  }

  // Clears all values and returns this instance to the pool (at most 100 kept)
  public final void recycle()
  {
    synchronized (this)
    {
      for (int i = 0; i < this.values.length; i++)
        this.values[i] = null;
    }
    synchronized (poolLock)
    {
      // Once 100 instances are pooled, this one is not linked in and is left to the garbage
      // collector.
      if (poolSize < 100)
      {
        this.nextInPool = pool;
        pool = this;
        poolSize += 1;
      }
      return;
    }
  }

  // A single entry is written as name=value pairs; several entries as
  // key=<names>&<entry>_<position>=<value>...&count=<entries>
  public static String buildQueryString(StringBuilder sb, List<ReportParams> params)
  {
    int n = params.size();
    // An empty list returns null and leaves sb untouched.
    if (n <= 0)
      return null;
    // Example: apn set to wifi and seq set to 7 gives apn=wifi&seq=7, in key order. A leading & is
    // added only if sb already holds text.
    if (n == 1)
    {
      Object[] values = ((ReportParams)params.get(0)).values;
      int i = 0;
      for (int iEnd = values.length; i < iEnd; i++)
        if (values[i] != null)
        {
          if (sb.length() > 0)
            sb.append('&');
          sb.append(keyName(i));
          sb.append('=');
          sb.append(encode(values[i]));
        }
      return sb.toString();
    }
    // Collects, in ascending index order, each key that is set in at least one entry. A key set in
    // no entry is left out.
    List keys = new LinkedList();
    int i = 0;
    for (int iEnd = 22; i < iEnd; i++)
    {
      int j = 0;
      while (j < n)
      {
        if (((ReportParams)params.get(j)).values[i] != null)
        {
          keys.add(Integer.valueOf(i));
          break;
        }
        j++;
      }
    }
    int count = keys.size();
    // Reached with zero keys only when every entry is empty; returns null with sb still untouched.
    if (count <= 0)
      return null;
    Integer[] keyIndexes = new Integer[count];
    keys.toArray(keyIndexes);
    if (sb.length() > 0)
      sb.append('&');
    sb.append("key=");
    i = 0;
    for (int iEnd = count - 1; i < iEnd; i++)
    {
      sb.append(keyName(keyIndexes[i].intValue()));
      sb.append(',');
    }
    sb.append(keyName(keyIndexes[(count - 1)].intValue()));
    // Example with two entries and keys apn and seq:
    // key=apn,seq&1_1=..&2_1=..&1_2=..&2_2=..&count=2. An entry that lacks a key gets an empty
    // value.
    for (int pos = 0; pos < count; pos++)
    {
      int key = keyIndexes[pos];
      int k = 0;
      for (int l = params.size(); k < l; k++)
      {
        sb.append('&');
        sb.append(k + 1);
        sb.append('_');
        sb.append(pos + 1);
        sb.append('=');
        sb.append(((ReportParams)params.get(k)).getEncodedValue(key));
      }
    }
    sb.append("&count=");
    sb.append(n);
    return sb.toString();
  }
}
