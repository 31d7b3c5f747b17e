/*
 * Lazily reads and caches three hardware figures: the processor count from Runtime, cpu0's maximum
 * frequency from sysfs, and total memory from /proc/meminfo, the last two via Shell. A value of 0
 * means not yet read. -1 marks a read that was tried and failed, so later calls return it without
 * running the shell command again.
 */
package com.tencent.wns.util;

import android.text.TextUtils;

import com.tencent.base.os.Shell;
import com.tencent.base.trace.Tracer;
import com.tencent.wns.log.BaseLogger;

import java.io.BufferedReader;
import java.io.StringReader;

public final class PerformanceUtil
{
    private static int cpuCount;

    private static volatile long maxCpuFreq;

    private static volatile long totalMemory;
    
    public static int getCpuCount()
    {
        // availableProcessors returns at least 1, so after the first call the cached value is
        // returned.
        if(cpuCount == 0)
            return cpuCount = Runtime.getRuntime().availableProcessors();
        else
            return cpuCount;
    }
    
    public static long getMaxCpuFreq()
    {
        if (maxCpuFreq != 0L)
        {
            return maxCpuFreq;
        } else
        {
            // -1 is set before the shell call, so a failure, or a caller arriving meanwhile, sees
            // -1 and does not retry; a parsed value replaces it on success.
            maxCpuFreq = -1L;
            BufferedReader bis = null;
            try
            {
            	String s = Shell.execute("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", 500L);

                if (s != null)
                {
                    bis = new BufferedReader(new StringReader(s));
                    String d2 = bis.readLine();
                    if (!TextUtils.isEmpty(d2))
                    {
                        // The raw file value, in kHz as the kernel reports it. An empty first line
                        // keeps -1, and a parse error lands in the catch with the field still -1.
                        maxCpuFreq = Long.parseLong(d2);
                    }
                    return maxCpuFreq;
                } else
                {
                	return -1L;
                }
            }
            catch (Throwable t)
            {
                BaseLogger.log(Tracer.ERROR, "PerformanceUtil", "", t);
            }
            finally
            {
            	if (bis != null)
            	{
            		try
            		{
            			bis.close();
            		}
            		catch (Throwable t)
            		{
            			BaseLogger.log(Tracer.ERROR, "PerformanceUtil", "", t);	
            		}
            	}
            }
            return -1L;
		}
    }

    public static long getTotalMemory()
    {
        if (totalMemory == 0L)
        {
            totalMemory = -1L;
            try
            {
            	String s = Shell.execute("cat /proc/meminfo", 500);
                if (s != null)
                {
                    BufferedReader reader = new BufferedReader(new StringReader(s), 8192);
                    String l = reader.readLine();
                    if (l != null)
                    {
                        // The first line looks like "MemTotal: 2048000 kB". The second token is
                        // kB, and shifting left by 10 multiplies by 1024, giving bytes: 2048000
                        // becomes 2097152000.
                        totalMemory = Long.valueOf(l.split("\\s+")[1]).longValue() << 10;
                    }
                    reader.close();
                }
            }
            catch (Throwable e)
            {
                BaseLogger.log(Tracer.ERROR, "PerformanceUtil", "", e);
            }
        }
        return totalMemory;
    }
}
