/*
 * Callback for work that ends with a result or a cancel.
 */
package com.tencent.hy.common.widget;

public interface ResultListener {
    void onResult(Object result);

    void onCancel();
}
