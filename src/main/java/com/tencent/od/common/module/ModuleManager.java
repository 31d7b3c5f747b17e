/*
 * Registry that holds one Module per class and creates them lazily. getModule builds a missing
 * class through its no-argument constructor, calls init, and caches the result. initAll calls init
 * on every cached module.
 */
package com.tencent.od.common.module;

import com.tencent.od.common.ODCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ModuleManager {
	
	private ODCore core = null;
    public Map<Class<? extends Module>, Module> modules = new HashMap<Class<? extends Module>, Module>();

    public ModuleManager(ODCore core) {
        super();
        this.core = core;
    }

    public final void initAll() {

        // Modules obtained through getModule already ran init when created, so this loop runs init
        // on them once more.
        Iterator<Module> m = modules.values().iterator();
        while (m.hasNext()) {
            Module p = m.next();
            p.init();
        }
    }

    /**
     * 获取模块，如果不存在，则创建一个
     */
    public final synchronized Module getModule(Class<? extends Module> cls) {
        Module m = modules.get(cls);
        if (m == null) {
            try {
                // setAccessible allows a private no-argument constructor to be used; a class
                // without one throws NoSuchMethodException.
                Constructor<? extends Module> con = cls.getDeclaredConstructor();
                if (con != null) {
                    con.setAccessible(true);
                    m = (Module) con.newInstance();
                }

                if (m != null) {
                    m.init();
                }
                // Reached only when construction succeeds. On any caught exception nothing is
                // cached and null is returned, so the next call tries again.
                modules.put(cls, m);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return m;
    }

}
