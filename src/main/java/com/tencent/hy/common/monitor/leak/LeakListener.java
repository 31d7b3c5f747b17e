/*
 * Receives, for each destroyed Activity, its class name and a weak reference to check.
 */
package com.tencent.hy.common.monitor.leak;

import java.lang.ref.WeakReference;

public interface LeakListener {
    /** ref 指向已销毁的对象；ref.get() 仍非空即说明它没被回收。 */
    void onLeakDetected(String key, WeakReference<Object> ref);
}
