/*
 * Uncaught-exception handler tied to an AppHolder, which it keeps in a final field set by its
 * constructor.
 */
package com.tencent.od;

public final class AppHolderExceptionHandler implements Thread.UncaughtExceptionHandler {
    final AppHolder appHolder;

    public AppHolderExceptionHandler(AppHolder appHolder) {
        this.appHolder = appHolder;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {

    }

}
