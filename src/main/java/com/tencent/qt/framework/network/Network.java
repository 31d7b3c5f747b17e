/*
 * Process-wide holder for one NetworkSensor; each query goes to the sensor registered most
 * recently.
 */
package com.tencent.qt.framework.network;

/**
 * 网络状态入口：通过注册的 NetworkSensor 回答。
 */
public final class Network {
    private static final Network instance = new Network();
    private NetworkSensor sensor;

    public static Network getInstance() {
        return instance;
    }

    public void registerNetworkSensor(NetworkSensor sensor) {
        this.sensor = sensor;
    }

    public String getNetworkType() {
        // Calls made before registerNetworkSensor throw NullPointerException.
        return sensor.getNetworkType();
    }

    public boolean hasAvailableNetwork() {
        return sensor.hasAvailableNetwork();
    }

    public boolean isWifiActive() {
        // Case-sensitive match against the exact string WIFI.
        return "WIFI".equals(sensor.getNetworkType());
    }
}
