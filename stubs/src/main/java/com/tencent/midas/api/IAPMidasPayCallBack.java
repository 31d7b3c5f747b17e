package com.tencent.midas.api;

/** Stand-in for the Midas payment SDK's result callback. */
public interface IAPMidasPayCallBack {
    void MidasPayNeedLogin();

    void MidasPayCallBack(APMidasResponse response);
}
