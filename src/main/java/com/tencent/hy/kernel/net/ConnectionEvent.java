/*
 * Posted through NotificationCenter: connected is false after a break-down and true once the
 * channel is marked up.
 */
package com.tencent.hy.kernel.net;

public class ConnectionEvent {
    public boolean connected;
}
