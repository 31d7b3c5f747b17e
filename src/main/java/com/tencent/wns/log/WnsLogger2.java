package com.tencent.wns.log;

import com.tencent.base.Global;
import com.tencent.base.util.DateFormats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The WNS log files: where they are, and packing a time span of them for upload.
 */
public final class WnsLogger2 {
    private static final long DAY = 24L * 3600 * 1000;

    public static File getLogDir() {
        return new File(Global.getFilesDir2(), "wns/log");
    }

    public static String formatTime(long time) {
        return DateFormats.getFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /** Zips the day directories from endTime - span to endTime; null when there are none. */
    public static File collectLogs(long endTime, long span) {
        File out = new File(Global.getCacheDir2(), "wns_logs_" + endTime + ".zip");
        int count = 0;
        try {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out));
            try {
                for (long day = endTime - span; day < endTime + DAY; day += DAY) {
                    File dir = new File(getLogDir(), DateFormats.getFormat("yyyy-MM-dd").format(day));
                    File[] files = dir.listFiles();
                    if (files == null) continue;
                    for (File f : files) {
                        zip.putNextEntry(new ZipEntry(dir.getName() + "/" + f.getName()));
                        InputStream in = new FileInputStream(f);
                        try {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) zip.write(buf, 0, n);
                        } finally {
                            in.close();
                        }
                        zip.closeEntry();
                        count++;
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            BaseLogger.log(16, "WnsLogger2", "collectLogs failed", e);
            return null;
        }
        return count == 0 ? null : out;
    }

    public static boolean writeFile(File file, String text) {
        try {
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
