/*
 * Carries one parsed "od" route as an event payload: the host, the path without its leading slash,
 * and the query parameters as Bundle strings.
 */
package com.tencent.od.common.router;

import android.os.Bundle;

/**
 * 路由跳转请求
 */

public final class RouteRequest {
    public String host;
    public String path;
    public Bundle extras;

    public RouteRequest(String host, String path, Bundle extras) {
        this.host = host;
        this.path = path;
        this.extras = extras;
    }
}
