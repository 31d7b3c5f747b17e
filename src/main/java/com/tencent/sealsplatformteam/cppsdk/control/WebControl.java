/*
 * Wraps a web view for a native web control. The URL is read through JNI at construction and kept
 * in exInfo. createView builds the view once through the SDK's web view builder, starts it with
 * the URL and reuses it afterwards.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.view.View;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

/**
 * 网页控件的控制者: the web view comes from the SDK's web view builder.
 */
public final class WebControl extends BaseControl {

    private View view;
    private final String url;

    public WebControl(SealsJNI jni, long pNativeControl, int sealID) {
        super(jni, pNativeControl, sealID);
        url = jni.getWebUrl(pNativeControl);
        exInfo = url;
    }

    @Override
    public final View createView(Context context) {
        if (view == null) {
            SealsSDK.SealsWebView webView = SealsSDK.getWebViewBuilder().build(context);
            webView.initWithUrl(url);
            // The builder's result must also be an Android View, or this cast throws
            // ClassCastException.
            view = (View) webView;
        }
        return view;
    }

    @Override
    protected final View peekView() {
        return view;
    }
}
