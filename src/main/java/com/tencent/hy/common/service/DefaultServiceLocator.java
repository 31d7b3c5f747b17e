/*
 * Concrete ServiceLocator backed by a synchronized string-keyed map. The static init builds the
 * shared instance once, registers a connectivity sensor with the network layer, creates a
 * directory manager for an app-specific storage path, and stores that manager under the key "dir".
 * After init, other code shares objects through set and get on that instance.
 */
package com.tencent.hy.common.service;

import android.content.Context;

import com.tencent.hy.common.utils.ConnectivitySensor;
import com.tencent.hy.common.utils.PathUtils;
import com.tencent.qt.framework.fs.DirectoryManager;
import com.tencent.qt.framework.network.Network;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DefaultServiceLocator extends ServiceLocator {
    private Map<String, Object> attributes;
    private DirectoryManager directoryManager;

    public static boolean init(Context context) {
        // Only the first call does the setup; later calls return true without registering another
        // sensor or rebuilding directories.
        if (instance == null) {
            DefaultServiceLocator defaultServiceLocator = new DefaultServiceLocator(context);
            instance = defaultServiceLocator;
            defaultServiceLocator.attributes = Collections.synchronizedMap(new HashMap());
            Network.getInstance().registerNetworkSensor(new ConnectivitySensor(defaultServiceLocator.context));
            String sdcard_root = "Tencent" + File.separator + "huayang";
            defaultServiceLocator.directoryManager = new DirectoryManager(new PathUtils(defaultServiceLocator.context, sdcard_root));
            // Builds the directory tree and clears its contents; this result becomes init's return
            // value on the first call.
            boolean buildAndClean = defaultServiceLocator.directoryManager.buildAndClean();
            defaultServiceLocator.set("dir", defaultServiceLocator.directoryManager);
            return buildAndClean;
        }
        return true;
    }

    private DefaultServiceLocator(Context context) {
        super(context);
    }

    @Override
    public final void set(String key, Object value) {
        // A null value removes the key, so a later get returns null, just as for a key that was
        // never set.
        if (value != null) {
            this.attributes.put(key, value);
        } else {
            this.attributes.remove(key);
        }
    }

    @Override
    public final Object get(String key) {
        return this.attributes.get(key);
    }
}
