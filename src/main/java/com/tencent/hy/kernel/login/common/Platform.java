package com.tencent.hy.kernel.login.common;

import android.content.Context;

import com.tencent.hy.kernel.login.steps.LoginStep;
import com.tencent.hy.kernel.login.steps.PrimaryLoginStep;
import com.tencent.hy.kernel.login.steps.SecondaryLoginStep;

public enum Platform {
    QQ(PrimaryLoginStep.class),
    WX(SecondaryLoginStep.class);

    private Class loginclz;

    private Platform(Class clz) {
        this.loginclz = clz;
    }

    /**
     * Builds a new step on every call via the class's public no-argument constructor (the steps
     * keep no Context); any reflection failure becomes an Error.
     */
    public final LoginStep getLogin(Context context) {
        try {
            return (LoginStep) loginclz.getConstructor().newInstance();
        } catch (Exception e) {
            throw new Error("Can not init instance");
        }
    }
}
