package com.tencent.qt.base.login;

/**
 * Held by VideoPlayController as its lock object.
 */
public final class LoginStateManager {
}
