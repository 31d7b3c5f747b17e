/*
 * Full-screen web page under a red title bar that shows a title supplied by the caller. start
 * passes the URL and title as intent extras. onCreate loads the URL through the web view's cached
 * path straight away, with no login step, and then styles the title bar. The web view is destroyed
 * along with the activity.
 */
package com.tencent.od.app.qixiactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.huayang.R;

public class NobilityDetailActivity extends TitleBarActivity
{
    private static final String TAG = "NobilityDetailActivity";
    private OfflineWebView webView;

    private String url;
    private String title;

    /**
     * Unlike CommonActivityActivity.start, this adds no new-task flag for contexts that are not an
     * Activity.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, NobilityDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_activity_webview);
        webView = (OfflineWebView) findViewById(R.id.webView);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // The load starts before the title bar is configured; the title comes from the extra,
        // which may be null.
        webView.loadCachedUrl(url);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        showTitleTop();
        // getColor(int, Theme) exists only from API 23; earlier versions use the single-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarColor(getResources().getColor(R.color.app_common_red_color, null));
        } else {
            setTitleBarColor(getResources().getColor(R.color.app_common_red_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);
        setTitleText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}
