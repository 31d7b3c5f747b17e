/*
 * Web view that the SDK loads seal pages into. It routes JavaScript bridge calls from module seal
 * to the actions registered by name through addJsBridge.
 */
package com.tencent.hy.module.seals;

import android.content.Context;
import android.graphics.Color;

import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.PushWebView;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import java.util.HashMap;
import java.util.Map;

public final class SealsJsWebView extends PushWebView implements SealsSDK.SealsWebView {
    private final Map<String, SealsSDK.SealAction> jsActions = new HashMap<>();

    public SealsJsWebView(Context context) {
        super(context);
        this.setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public void onBridgeCall(String module, String func, Map<String, String> params) {
                if (module.equals("seal")) {
                    if (func.equals("closeSeal")) {
                        // closeSeal is lowered to closeseal, the same name passed for the native
                        // close action, so both spellings reach one registered action.
                        func = "closeseal";
                    }
                    SealsSDK.SealAction action = SealsJsWebView.this.jsActions.get(func);
                    // Functions with no registered action, and calls from other modules, are
                    // silently ignored.
                    if (action != null) {
                        action.act(params);
                    }
                }
            }
        });
        loadAccountLogin();
        // Alpha is 1 of 255 with near-black RGB, so the view is almost fully transparent.
        this.setBackgroundColor(Color.argb(1, 1, 1, 1));
    }

    @Override
    public final void initWithUrl(String url) {
        this.loadUrlWithCache(url);
    }

    @Override
    public final void addJsBridge(String action, SealsSDK.SealAction callback) {
        // Registering the same action name again replaces the earlier callback.
        this.jsActions.put(action, callback);
    }
}
