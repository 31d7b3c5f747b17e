/*
 * Callback that receives a bridge call's hostname, path and parameter map.
 */
package com.tencent.od.common.web;

import java.util.Map;

public interface IJsBridgeListener {

    void onJsCall(String hostname, String path, Map<String, String> values);

}
