/*
 * Keeps a process-wide registry of timed windows keyed by string id, and stores it in
 * LifetimeStore under "WnsTimerCenter" as the hex form of a Java-serialized map. The singleton
 * constructor restores that map once. Adding, removing, and expiring entries in checkTimers each
 * rewrite the stored value, and an empty map deletes the key. Callers poll checkTimers with a
 * listener, which is told about windows that contain the current time and about windows that have
 * ended, which are dropped. An id ending in "*" acts as a prefix pattern in removeTimer and
 * hasTimer.
 */
package com.tencent.wns.timer;

import android.text.TextUtils;

import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.util.IoUtils;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.client.WnsLogger;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.concurrent.ConcurrentHashMap;

public final class TimerCenter
{
	public static interface TimerListener
	{
		/**
		 * expired is true only when the window's end has passed and the entry has already been
		 * removed; the third argument carries the stored timer's wifiOnly field.
		 */
		void onTimerFired(String id, boolean expired, boolean onlyWap);
	}
	
	private static TimerCenter instance = new TimerCenter();

	/**
	 * A ConcurrentHashMap lets checkTimers and removeByPrefix remove entries while iterating over
	 * its views without a ConcurrentModificationException.
	 */
	private ConcurrentHashMap<String, WnsTimer> timers = new ConcurrentHashMap<String, WnsTimer>();
	
	public static TimerCenter getInstance()
	{
		return instance;
	}
	
	private TimerCenter()
	{
		String data = LifetimeStore.getString("WnsTimerCenter", "");
		if (!TextUtils.isEmpty(data))
		{
			try
			{
				byte[] b = ByteUtils.hexToBytes(data);
				if (b != null)
				{
					Object o = IoUtils.deserialize(b);
					if (o != null)
					{
						@SuppressWarnings("unchecked")
						ConcurrentHashMap<String, WnsTimer> m = (ConcurrentHashMap<String, WnsTimer>) o;
						// An empty restored map is ignored, and so is any logged deserialization
						// failure below, so the instance starts with the fresh empty map.
						if (m != null && m.size() > 0)
						{
							timers = m;
						}
					}
				}
			}
			catch (OptionalDataException e)
			{
				WnsLogger.warnWithThrowable("WnsTimerCenter", "", e);
			}
			catch (ClassNotFoundException e)
			{
				WnsLogger.warnWithThrowable("WnsTimerCenter", "", e);
			}
			catch (IOException e)
			{
				WnsLogger.warnWithThrowable("WnsTimerCenter", "", e);
			}
		}
	}
	
	private void saveTimers()
	{
		String data = serializeTimers();
		// serializeTimers returns null both for an empty map and for a failed serialization, and
		// either case deletes the stored key rather than writing it.
		if (!TextUtils.isEmpty(data))
		{
			LifetimeStore.putString("WnsTimerCenter", data).commit();
		}
		else
		{
			LifetimeStore.remove("WnsTimerCenter").commit();
		}
	}
	
	private String serializeTimers()
	{
		String result = null;
		if (!timers.isEmpty())
		{
			try
			{
				byte[] b = IoUtils.serialize(timers);
				if (b != null)
				{
					result = ByteUtils.bytesToHex(b);
				}
			}
			catch (IOException e)
			{
				WnsLogger.warnWithThrowable("WnsTimerCenter", "", e);
			}
		}
		return result;
	}
	
	/**
	 * Returns 0 when stored and -1 for an empty id, start >= end, or an end not after now; for
	 * example start=100, end=100 is rejected. A start in the past is accepted, and a repeated id
	 * replaces the earlier timer.
	 */
	public final synchronized int addTimer(String id, long start, long end, boolean onlyWap)
	{
		int result = -1;
		if (!TextUtils.isEmpty(id))
		{
			if (start < end)
			{
				long nowTime = System.currentTimeMillis();
				if (end > nowTime)
				{
					WnsTimer timer = new WnsTimer(id, start, end, onlyWap);
					timers.put(id, timer);
					saveTimers();
					result = 0;	
				}
			}
		}
		return result;
	}
	
	/**
	 * An exact id returns 0 when removed and -1 when absent. "abc*" returns the count removed by
	 * prefix. An empty id returns 0, and so does a lone "*", whose empty prefix removeByPrefix
	 * rejects.
	 */
	public final synchronized int removeTimer(String id)
	{
		int result = 0;
		if (!TextUtils.isEmpty(id))
		{
			if (id.endsWith("*"))
			{
				result = removeByPrefix(id.substring(0, id.length() - 1));
			}
			else
			{
				WnsTimer timer = timers.remove(id);
				if (timer != null)
				{
					saveTimers();
				}
				result = timer == null ? -1 : 0;
			}
		}
		return result;
	}
	
	private synchronized int removeByPrefix(String prefix)
	{
		int result = 0;
		if (!TextUtils.isEmpty(prefix))
		{
			for (String key : timers.keySet())
			{
				if (key.startsWith(prefix))
				{
					WnsTimer timer = timers.remove(key);
					if (timer != null)
					{
						result ++;
					}
				}
			}
			// Persists once after the loop, not once per removed entry.
			if (result > 0)
			{
				saveTimers();
			}
		}
		return result;
	}
	
	/**
	 * Returns the number of callbacks, or -1 for a null listener; windows not yet started are
	 * skipped. With now=500, [400,600] fires with expired=false and stays, while [100,300] is
	 * removed and fires with expired=true. now equal to end still counts as inside.
	 */
	public final synchronized int checkTimers(TimerListener listener)
	{
		int result = 0;
		if (listener != null)
		{
			boolean timeChanged = false;
			final long now = System.currentTimeMillis();
			for (WnsTimer timer : timers.values())
			{
				if (now >= timer.start && now <= timer.end)
				{
					listener.onTimerFired(timer.id, false, timer.wifiOnly);
					result ++;
				}
				else if (now > timer.end)
				{
					// The entry is removed before the callback, so a hasTimer call from the
					// listener on the same thread already reports false.
					timers.remove(timer.id);
					listener.onTimerFired(timer.id, true, timer.wifiOnly);
					timeChanged = true;
					result ++;
				}
			}
			if (timeChanged)
			{
				saveTimers();
			}
		}
		else
		{
			result = -1;
		}
		return result;
	}
	
	public final synchronized boolean hasTimer(String id)
	{
		boolean result = false;
		if (!TextUtils.isEmpty(id))
		{
			if (id.endsWith("*"))
			{
				// A lone "*" gives an empty prefix, which every key starts with, so the result is
				// true whenever any timer exists.
				String prefix = id.substring(0, id.length() - 1);
				boolean has = false;
				for (String key : timers.keySet())
				{
					if (key.startsWith(prefix))
					{
						has = true;
						break;
					}
				}
				result = has;
			}
			else
			{
				result = timers.containsKey(id);	
			}
		}
		return result;
	}
}
