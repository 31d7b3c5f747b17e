package com.tencent.od.common;

/**
 * onCreate sets an object up (registers its listeners) and onDestroy tears it down; the owner
 * calls them in pairs, after creating the object and before dropping it.
 */
public interface Readiness {
    public boolean onCreate();
    public boolean onDestroy();
}
