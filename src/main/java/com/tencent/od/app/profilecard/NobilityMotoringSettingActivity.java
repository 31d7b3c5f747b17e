/*
 * Lets the user pick a vehicle setting on a web page and returns the choice to the caller. After a
 * login, the cached page is loaded into the web view. The page then talks back through JS bridge
 * calls: "nobilityMotoring/selected" stores its "choice" as the result, and "window/close" ends
 * the activity.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;

import java.util.Map;

public class NobilityMotoringSettingActivity extends BaseActivity {
  public static final String TAG = "NobilityMotoringSettingActivity";
  private OfflineWebView webView;

  public static void launchForResult(Activity activity) {
    Intent intent = new Intent(activity, NobilityMotoringSettingActivity.class);
    // Callers match the result by request code 1000 and read the choice from the "resultJson"
    // extra.
    activity.startActivityForResult(intent, 1000);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.od_activity_webview);
    webView = (OfflineWebView)findViewById(R.id.webView);
    new LoginStatusHelper().login(getApplicationContext(), new LoginStatusHelper.LoginCallback() {
      @Override public void onResult(final boolean success, final String uin, final String skey) {
        if (success) {
          webView.loadCachedUrl("https://rooms.example/v2/m/vehicle.html");
        } else {
          Toast.makeText(getApplicationContext(), "加载出错，请退出此页面重新打开", Toast.LENGTH_SHORT).show();
        }
      }
    });
    webView.setJsBridgeListener(new IJsBridgeListener() {
      @Override public void onJsCall(String host, String action, Map<String, String> params) {
        if ("nobilityMotoring".equals(host) && "selected".equals(action)) {
          if (params.get("choice") != null) {
            ODLog.info(TAG, "jsbridge://nobilityMotoring/selected?choice=" + params.get("choice"));
            Intent intent = new Intent();
            intent.putExtra("resultJson", params.get("choice"));
            // Setting the result does not close the page; the caller receives it when the activity
            // finishes, for example on window/close. A selection without a choice leaves any
            // earlier result in place.
            NobilityMotoringSettingActivity.this.setResult(RESULT_OK, intent);
          }
        } else if ("window".equals(host) && "close".equals(action)) {
          NobilityMotoringSettingActivity.this.finish();
        }
      }
    });
  }
}
