/*
 * Connectivity states returned by NetworkUtil: no network, WiFi, or any other available network.
 */
package com.tencent.hy.common.utils;

public enum NetworkStatus {
    NotReachable, ReachableViaWiFi, ReachableViaWWAN
}
