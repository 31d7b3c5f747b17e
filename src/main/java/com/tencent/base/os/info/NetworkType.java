package com.tencent.base.os.info;

/**
 * Kind of the active network connection.
 */
public enum NetworkType {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, ETHERNET, OTHERS
}
