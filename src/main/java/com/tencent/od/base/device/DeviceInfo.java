/*
 * Static readers of device facts. The file-based readers catch every exception and return an empty
 * string or 0, so those values mean unknown.
 */
package com.tencent.od.base.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.od.OdContextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备信息：CPU核数、型号、频率(kHz)，存储与内存等级
 */
public final class DeviceInfo {
    /**
     * Only cpu0's frequencies are read.
     */
    private static final String CPU_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * /proc/cpuinfo中的CPU名称(Hardware或model name)，读不到时为空串
     */
    public static String getCpuInfoValue() {
        String name = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int idx = line.indexOf(':');
                    // && binds tighter than ||, so any Hardware line wins and later ones
                    // overwrite, while model name counts only while name is still empty. Example:
                    // model name X, then Hardware Y, gives Y.
                    if (idx > 0 && (line.startsWith("Hardware") || line.startsWith("model name") && name.isEmpty())) {
                        name = line.substring(idx + 1).trim();
                    }
                }
            } finally {
                // The inner finally closes the reader even if readLine throws; the outer catch
                // keeps the result an empty string.
                reader.close();
            }
        } catch (Exception e) {
            // 读取失败保持空串
        }
        return name;
    }

    public static int getCpuMinFreq() {
        return readInt(CPU_FREQ + "cpuinfo_min_freq");
    }

    public static int getCpuMaxFreq() {
        return readInt(CPU_FREQ + "cpuinfo_max_freq");
    }

    public static int getCpuCurFreq() {
        return readInt(CPU_FREQ + "scaling_cur_freq");
    }

    public static long getTotalStorageBytes() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            // Any failure gives 0.
            return fs.getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getMemoryClassMb() {
        Context context = OdContextUtils.getApplication();
        if (context == null) {
            return 0;
        }
        // The per-app heap limit in megabytes; 0 when no application context is available.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    private static int readInt(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                // Only the first line is read. A missing file, an empty file (readLine returns
                // null, which throws) or non-numeric text gives 0.
                return Integer.parseInt(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
