/*
 * Maps a hongbao result code to a message for display: 0 gives "ok", 1001 to 1009 give fixed
 * Chinese texts, and any other code is written into a generic text.
 */
package com.tencent.hy.module.hongbao;

public final class HongbaoErrors {

    public static String describeError(int code) {

        String format;
        switch (code) {
            case 0:
                format = "ok";
                break;
            case 1001:
                format = "红包已禁用";
                break;
            case 1002:
                format = "参数错误";
                break;
            case 1003:
                format = "红包不存在";
                break;
            case 1004:
                format = "余额不足";
                break;
            case 1005:
                format = "红包过期";
                break;
            case 1006:
                format = "红包已抢完";
                break;
            case 1007:
                format = "已抢过该红包";
                break;
            case 1008:
                format = "礼物金额错误";
                break;
            case 1009:
                format = "服务器异常";
                break;
            default:
                // Unknown codes keep their number in the text, so 2000 gives "错误码 (2000)".
                format = String.format("错误码 (%d)", code);
                break;
        }

        return format;
    }

}
