/*
 * Maps a fixed set of WNS error codes to user-facing messages. getErrorMessage returns the stored
 * text, or for an unlisted code a generic network-error text holding the number; for example, 999
 * gives "网络错误(999)".
 */
package com.tencent.wns.data;

import android.util.SparseArray;

/**
 * WNS 错误码的提示文字
 */
public final class WnsError {
    private static final SparseArray<String> messages = new SparseArray<String>();

    static {
        messages.put(0, "成功");
        messages.put(515, "网络超时,请稍后再试");
        messages.put(519, "网络不可用,请检查网络设置");
        messages.put(520, "服务未就绪,请稍后再试");
        messages.put(526, "服务器回应错误");
        messages.put(532, "网络连接中断,请稍后再试");
        messages.put(539, "登录回包为空");
        messages.put(585, "登录票据已失效,请重新登录");
        messages.put(601, "回包解析失败");
    }

    public static String getErrorMessage(int code) {
        String msg = messages.get(code);
        return msg != null ? msg : "网络错误(" + code + ")";
    }
}
