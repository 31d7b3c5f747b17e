package com.tencent.od.common.web;

import java.util.Map;

public interface IJsBridgeListener {

    void handle(String hostname, String path, Map<String, String> values);

}
