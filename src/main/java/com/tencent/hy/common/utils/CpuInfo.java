/*
 * Static readers for CPU details: the core count from the runtime, a hardware name parsed from
 * /proc/cpuinfo, and cpu0's minimum, maximum and current frequency from sysfs. All three
 * frequencies go through readLong, which returns 0 when the file is unreadable, empty or not a
 * number, so 0 means unknown.
 */
package com.tencent.hy.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读 /proc 与 /sys 下的 CPU 信息；读不到时频率为 0、型号为空串。
 */
public final class CpuInfo {
    /**
     * Only cpu0 is read, so no other core's frequency is reported.
     */
    private static final String FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static int getCpuCount() {
        // Cores available to the runtime at the moment of the call.
        return Runtime.getRuntime().availableProcessors();
    }

    /** /proc/cpuinfo 里 Hardware（没有时取 model name / Processor）一项的值。 */
    public static String readCpuInfoValue() {
        // Stays empty when neither fallback key appears.
        String fallback = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Lines without a colon, such as blank separators between processors, are
                    // skipped.
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String key = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    // Hardware wins as soon as it is seen, even after a fallback was found:
                    // "Processor : X" then "Hardware : Y" returns Y.
                    if (key.equals("Hardware")) {
                        return value;
                    }
                    // Only the first model name or Processor value is kept, so repeats on
                    // multi-core listings are ignored.
                    if (fallback.isEmpty() && (key.equals("model name") || key.equals("Processor"))) {
                        fallback = value;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // An I/O error returns whatever fallback was found before it, which may be non-empty.
            return fallback;
        }
        return fallback;
    }

    /** 单位 kHz。 */
    public static long getMinCpuFreq() {
        return readLong(FREQ_DIR + "cpuinfo_min_freq");
    }

    public static long getMaxCpuFreq() {
        return readLong(FREQ_DIR + "cpuinfo_max_freq");
    }

    public static long getCurCpuFreq() {
        return readLong(FREQ_DIR + "scaling_cur_freq");
    }

    private static long readLong(String path) {
        // An unreadable file returns 0 without being opened.
        if (!new File(path).canRead()) {
            return 0;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line = reader.readLine();
                // Only the first line is parsed, after trimming: "1800000\n" yields 1800000.
                return line == null ? 0 : Long.parseLong(line.trim());
            } finally {
                reader.close();
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
