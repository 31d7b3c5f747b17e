/*
 * A mutable holder for one public String value, set at construction.
 */
package com.tencent.hy.module.mainpage.logic;

public class StringHolder {
    public StringHolder(String v) {
        value = v;
    }

    public String value;
}
