/*
 * Checked exception carrying a message, a cause, or both, each passed unchanged to Exception.
 */
package com.tencent.hydevteam.pluginframework.pluginloader;

public class LoadPluginException extends Exception {
    public LoadPluginException(String msg) {
        super(msg);
    }

    public LoadPluginException(Throwable throwable) {
        super(throwable);
    }


    public LoadPluginException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
