package com.tencent.midas.api;

import android.content.Context;

import com.tencent.midas.api.request.APMidasGameRequest;

/**
 * Stand-in for the Midas payment SDK. There is no payment service here, so every payment answers
 * unpaid: result -1, pay state 2 (pay error), nothing saved.
 */
public final class APMidasPayAPI {
    private static String env = "release";
    private static boolean logEnable;

    public static void init(Context context, APMidasGameRequest request) {
    }

    public static void setEnv(String value) {
        env = value;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void launchPay(Context context, APMidasGameRequest request, IAPMidasPayCallBack callback) {
        APMidasResponse response = new APMidasResponse();
        response.resultCode = -1;
        response.resultMsg = "no payment service (" + env + ")";
        response.payState = 2;
        callback.MidasPayCallBack(response);
    }
}
