/*
 * Concrete user whose profile starts empty apart from the given uid.
 */
package com.tencent.od.kernel.usermgr;

public final class UserById extends BaseUser {
    UserById(long uid) {
        profile.sequenceNumber = uid;
    }
}
