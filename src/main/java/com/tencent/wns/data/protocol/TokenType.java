/*
 * Token kinds, each mapped to a fixed int code returned by value().
 */
package com.tencent.wns.data.protocol;

public enum TokenType {
    A2(0x40), SID(0x80), REFRESHTOKEN_QQ(0xE0), REFRESHTOKEN_WECHAT(0xC0);
    TokenType(int val) {
        tokenType = val;
    }
    final int value() {
        return tokenType;
    }

    int tokenType;
}
