/*
 * Builds each seal web view on the application context, so the view never holds the context the
 * SDK passes in.
 */
package com.tencent.hy.module.seals;

import android.content.Context;

import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

public final class SealsWebViewFactory implements SealsSDK.SealsWebViewBuilder {
    @Override
    public final SealsSDK.SealsWebView build(Context context) {
        return new SealsJsWebView(context.getApplicationContext());
    }
}
