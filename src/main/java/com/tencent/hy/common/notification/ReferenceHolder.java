/*
 * Gives access to a target object and the ReferenceStrength it is held with.
 */
package com.tencent.hy.common.notification;

public interface ReferenceHolder {
    ReferenceStrength getStrength();

    Object getTarget();
}
