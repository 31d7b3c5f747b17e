/*
 * Walks the tree from the context's base node. buildAndClean creates each directory and prunes old
 * files from cache directories, and getDirPath searches the tree for a type.
 */
package com.tencent.qt.framework.fs;

import java.io.File;

/**
 * 按 DirectroyContext 给出的目录树建目录、清理过期缓存，并按类型查路径。
 */
public class DirectoryManager {
    private final DirectroyContext context;

    public DirectoryManager(DirectroyContext context) {
        this.context = context;
    }

    /** 建出所有目录并删掉缓存目录中过期的文件；有目录建不出来时返回 false。 */
    public boolean buildAndClean() {
        Directory base = context.getBaseDirectory();
        // One timestamp serves the whole walk, so every cache directory is judged against the same
        // now; a null base returns false.
        return base != null && build(base, System.currentTimeMillis());
    }

    private boolean build(Directory dir, long now) {
        File file = new File(dir.getPath());
        // An existing directory counts as success, and mkdirs also creates missing parents.
        boolean ok = file.isDirectory() || file.mkdirs();
        // Only files directly inside are checked; subdirectories are left alone unless they are
        // nodes of the tree themselves.
        if (ok && dir.isForCache() && dir.getExpiredTime() > 0) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // For example, with expiredTime 86400000 a file last changed two days ago is
                    // deleted; a failed delete is ignored.
                    if (f.isFile() && now - f.lastModified() > dir.getExpiredTime()) {
                        f.delete();
                    }
                }
            }
        }
        for (Directory child : dir.getChildren()) {
            // Children are built even after a failure, and any failure makes the result false.
            ok &= build(child, now);
        }
        return ok;
    }

    /** 该类型目录的路径；没有这个类型时返回 null。 */
    public String getDirPath(int type) {
        Directory dir = find(context.getBaseDirectory(), type);
        return dir == null ? null : dir.getPath();
    }

    private static Directory find(Directory dir, int type) {
        // Depth-first, parent before children: the first node with the type wins, and a null base
        // gives null.
        if (dir == null || dir.getType() == type) {
            return dir;
        }
        for (Directory child : dir.getChildren()) {
            Directory found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
