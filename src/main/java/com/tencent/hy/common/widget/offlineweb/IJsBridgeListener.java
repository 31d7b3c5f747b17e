package com.tencent.hy.common.widget.offlineweb;

import java.util.Map;

/**
 * web调用native的jsBridge监听接口，格式为jsbridge://[host]/[file_path]?[query_string]
 */
public interface IJsBridgeListener {
    /**
     * 参数为从url中解析出的host、去掉开头"/"的路径以及query参数
     */
    void onBridgeCall(String host, String file_path, Map<String, String> query_string);
}
