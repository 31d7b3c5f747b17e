/*
 * Two token map keys, each carrying a fixed int returned by value().
 */
package com.tencent.wns.data.protocol;

public enum TokenMapKey {
    TOKEN_MAP_OPENID_KEY(1),
    TOKEN_MAP_LOGIN_TYPE_KEY(2);

    TokenMapKey(int val) {
        value =  val;
    }

    final int value() {
        return value;
    }

    int value;
}
