/*
 * Nodes of a directory tree, each carrying an int type, a cache flag and an expiry age that
 * DirectoryManager reads. A node's full path is built by joining its parent's path and its own
 * name.
 */
package com.tencent.qt.framework.fs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 目录树中的一个目录：根目录的名字是完整路径，子目录的名字相对于父目录。
 */
public class Directory {
    private final String name;
    private Directory parent;
    private int type;
    private boolean forCache;
    /**
     * Age limit in milliseconds for files of a cache directory; 0 or less turns cleaning off.
     */
    private long expiredTime;
    private final List<Directory> children = new ArrayList<Directory>();

    public Directory(String name, Directory parent) {
        this.name = name;
        this.parent = parent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setForCache(boolean forCache) {
        this.forCache = forCache;
    }

    public boolean isForCache() {
        return forCache;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void addChild(Directory child) {
        // The child's parent is replaced by this node before the child is listed, so getPath
        // follows the new parent.
        child.parent = this;
        children.add(child);
    }

    public void addChildren(Collection<Directory> list) {
        for (Directory child : list) {
            addChild(child);
        }
    }

    public List<Directory> getChildren() {
        // Returns the live list; adding to it directly skips the parent update that addChild does.
        return children;
    }

    public String getPath() {
        // Recursive: a root named /data/app with child cache and grandchild img yields
        // /data/app/cache/img.
        return parent == null ? name : parent.getPath() + File.separator + name;
    }
}
