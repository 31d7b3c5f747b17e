package com.tencent;

/** Stand-in for the IM SDK: told when the signed-in user is pushed off or its signature expires. */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
