/*
 * Base for login tasks: subclasses implement authenticate, and the base adds sampled upload of
 * failure logs and a helper that turns a string's hash into a number.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.BaseArgs.OAuthArgs;
import com.tencent.wns.service.upload.TraceUploadTask;

import java.util.Random;

public abstract class AuthTaskBase {

    /**
     * 启动登陆流程
     *
     * @return 0 表示已成功启动登陆, -1 表示失败
     */
    public abstract int authenticate(final OAuthArgs args, final RemoteCallback callback) throws RemoteException;

    /**
     * Seeded once per instance from the clock and shared by every reportLoginFailure call on that
     * task.
     */
    private Random random = new Random(System.currentTimeMillis());

    // 按十万分之一的概率上报最近一天的日志
    protected final void reportLoginFailure(long uin) {
        if (random.nextInt(100000) == 0) {
            long endTime = System.currentTimeMillis();
            // The upload window is the past 24 hours, 86,400,000 ms.
            long startTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
            // The host comes from the config cache, with a built-in default, on port 80.
            String url = "http://" +
                    (String) ConfigManager.getInstance().cfgCache.get("ReportLogServer", "203.0.113.10") + ":80";
            TraceUploadTask.submit(uin, url, endTime, startTime, "", "", "wns-login-fail", 0, "",
                    null);
        }
    }

    // 由字符串的 hashCode 得到一个不小于 20000 的数值
    public static long queryInfo(String uid) {
        // For example, a hash of -150 becomes 150, which is below 20000 and so becomes 20150; null
        // becomes 0 and then 20000.
        int hashCode = Math.abs(uid == null ? 0 : uid.hashCode());
        if (hashCode < 20000) {
            hashCode += 20000;
        }
        return hashCode;
    }
}
