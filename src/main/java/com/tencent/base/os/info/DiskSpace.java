package com.tencent.base.os.info;

import android.os.StatFs;

import java.io.File;

/**
 * Disk space state of a path.
 */
public final class DiskSpace {

    /** The local path. */
    private File path;

    /** The available size. */
    public long availableBytes;

    /** The total size. */
    private long totalBytes;

    /**
     * New disk space state from path.
     *
     * @param path the path
     * @return the disk space
     */
    public static DiskSpace fromPath(final File path) {
        DiskSpace state = new DiskSpace();
        state.path = path;

        try {
            StatFs fs = new StatFs(path.getAbsolutePath());
            long blocks = fs.getBlockSize();
            long totalBlocks = fs.getBlockCount();
            long availableBlocks = fs.getAvailableBlocks();
            state.totalBytes = totalBlocks * blocks;
            state.availableBytes = availableBlocks * blocks;
        } catch (Exception e) {
            state.availableBytes = 0;
            state.totalBytes = 0;
        }
        return state;
    }

    @Override
    public final String toString() {
        String f = "[%s : %d / %d]";
        return String.format(f, null == path ? "NULL" : path.getAbsolutePath(), availableBytes, totalBytes);
    }
}
