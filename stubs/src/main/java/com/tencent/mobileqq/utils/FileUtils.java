package com.tencent.mobileqq.utils;

import java.io.File;

/** Stand-in for the QQ utility library's FileUtils: only rename, which SplashService calls. */
public final class FileUtils {

    /** Moves oldPath to newPath, replacing a file already there. */
    public static boolean rename(String oldPath, String newPath) {
        File target = new File(newPath);
        if (target.exists()) {
            target.delete();
        }
        return new File(oldPath).renameTo(target);
    }
}
