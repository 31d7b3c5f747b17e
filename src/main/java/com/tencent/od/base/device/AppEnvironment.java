/*
 * Settings live in public static fields read directly by the getters, so any assignment changes
 * behaviour process-wide.
 */
package com.tencent.od.base.device;

import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;

/**
 * 运行环境：后台环境选择（正式/预发布/测试/开发）及是否走http
 */
public final class AppEnvironment {
    public static ServerEnvironment serverEnvironment = ServerEnvironment.PUBLIC;
    public static boolean httpEnabled = false;

    public static ServerEnvironment getServerEnvironment() {
        return serverEnvironment;
    }

    /**
     * 非正式环境即测试模式
     */
    public static boolean isTestMode() {
        // Any environment other than PUBLIC counts as test mode.
        return serverEnvironment != ServerEnvironment.PUBLIC;
    }

    /**
     * 测试与开发环境使用沙箱支付
     */
    public static boolean isSandboxMode() {
        // Decided only by the environment's business string, independently of isTestMode.
        return "SandBox4Pay".equals(serverEnvironment.getBusiness());
    }

    public static boolean isHttpEnabled() {
        return httpEnabled;
    }
}
