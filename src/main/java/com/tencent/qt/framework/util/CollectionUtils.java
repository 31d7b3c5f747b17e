/*
 * Emptiness check that treats a null collection as empty.
 */
package com.tencent.qt.framework.util;

import java.util.Collection;

public final class CollectionUtils {

    /** null 或没有元素。 */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
