/*
 * Counts app boots and boot days, and keeps the counters between runs in od_boot_data.txt at the
 * root of external storage. recordBoot reads earlier values from that file when storage is
 * mounted, increments them in the static fields, and writes all three back. serverTime and
 * serverTimeOffset are set by RoomSession from room updates.
 */
package com.tencent.od.app.fragment.stats;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public final class BootStats {
    public static int bootCycle;
    public static int bootDayCycle;
    public static int bootCount;
    public static String bootKey = "";
    public static long bootStamp;
    public static int bootHour;
    public static long lastBootTime;
    public static int bootIndex;
    public static int bootTotal;
    public static long bootElapsed;
    public static String bootTag;
    public static long serverTime;
    public static long serverTimeOffset;

    public static void recordBoot() {
        String state = Environment.getExternalStorageState();
        // Both a writable and a read-only mount allow reading.
        if ("mounted".equals(state) || "mounted_ro".equals(state)) {
            File dir = new File(new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/od_boot_data.txt").toString());
            if (dir.exists()) {
                try (BufferedReader br = new BufferedReader(new FileReader(dir))) {
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        // Each line is a key, a full-width colon and a number; the value is the
                        // text after the first full-width colon, so a line without one is parsed
                        // whole and throws NumberFormatException.
                        if (line.contains("bootCycle")) {
                            bootCycle = Integer.parseInt(line.substring(line.indexOf("：") + 1));
                        }
                        if (line.contains("bootDayCycle")) {
                            bootDayCycle = Integer.parseInt(line.substring(line.indexOf("：") + 1));
                        }
                        if (line.contains("lastBootTime")) {
                            lastBootTime = Long.parseLong(line.substring(line.indexOf("：") + 1));
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    // A malformed value stops the reading; the counters are written anew below.
                    e.printStackTrace();
                }
            }
        }
        // Without a readable file, the increments apply to whatever the fields already hold, which
        // is zero in a fresh process.
        bootCycle++;
        // count a new boot day once more than 24 hours have passed
        if (System.currentTimeMillis() - lastBootTime > 86400000L) {
            bootDayCycle++;
            // On a first run lastBootTime is 0, so the difference exceeds 86400000 and
            // bootDayCycle goes from 0 to 1.
            lastBootTime = System.currentTimeMillis();
        }
        String state2 = Environment.getExternalStorageState();
        if ("mounted".equals(state2) || "mounted_ro".equals(state2)) {
            File file = new File(new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/od_boot_data.txt").toString());
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // FileOutputStream truncates the file, so it holds only the three current lines,
                // each ending in \r\n, in the same form the reader parses.
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(new StringBuilder().append("bootCycle：").append(bootCycle).append("\r\nbootDayCycle：").append(bootDayCycle).append("\r\nlastBootTime：").append(lastBootTime).append("\r\n").toString().getBytes());
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
