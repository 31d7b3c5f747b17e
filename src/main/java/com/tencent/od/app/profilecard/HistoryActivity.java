/*
 * Shows the room history list as a web page and adds a title-bar button that clears the whole
 * history on the server. The page signals whether there is any history through a JS bridge URL
 * with a "history" parameter, which shows or hides the clear button. Pressing the button asks for
 * confirmation, logs in to get uin and skey, and sends the clear request on a pool thread. The
 * return code is posted to a handler, which reloads the page on success or shows a failure toast.
 * Each resume reports a "visit_history" event.
 */
package com.tencent.od.app.profilecard;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;
import com.tencent.huayang.report.ReportBuilder;
import com.tencent.huayang.report.ReportSender;
import com.tencent.hyodcommon.biz.common.HttpUtil;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.ThreadManager;
import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.od.common.web.filter.NotifyContentFilter;
import com.tencent.od.common.web.filter.OpenHYRoomFilter;
import com.tencent.od.common.web.filter.OpenODRoomFilter;
import com.tencent.od.common.web.filter.UrlFilter;
import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;
import com.tencent.od.common.web.parser.UrlParserHolder;
import com.tencent.od.core.report.ReportManager;
import com.tencent.od.kernel.KernelUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 历史记录
 */
public class HistoryActivity extends SimpleWebActivity {
  private static final String TAG = "HistoryActivity";
  /**
   * Created in onCreate and used by the worker task to post its result; it holds the activity only
   * weakly.
   */
  ActivityHandler handler;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler = new ActivityHandler(HistoryActivity.this);
  }

  /**
   * Back closes the activity directly instead of delegating to the base class.
   */
  @Override
  protected final void handleBackPressed() {
    finish();
  }

  @Override
  protected final void readIntentExtras(Bundle arguments) {
    url = "https://rooms.example/m/history_rooms_list.html";
    title = "历史记录";
  }

  @Override
  public final void initTitleBar() {
    super.initTitleBar();
    setTitleBarColor(0xffff4f72);
    setTitleTextWhite();
    setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    setRightText(R.string.od_title_clear);
    // The button starts hidden and only appears once the page reports history=1 through
    // HistoryClearUrlHandler.
    setRightButtonVisibility(View.INVISIBLE);
    rightText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonDialog.create("将删除所有历史记录，确认清空吗？", "清空",
            new CommonDialog.ButtonListener() {
              @Override
              public void onButtonClick(CommonDialog dialog) {
                // A fresh login result supplies the uin and skey that the clear request sends as
                // its Cookie header.
                new LoginStatusHelper().login(HistoryActivity.this,
                    new LoginStatusHelper.LoginCallback() {
                      @Override
                      public void onResult(final boolean success,
                          final String uin, final String skey) {
                        ODFacade.getPlugin(ThreadManager.class).executeTask(
                            new Runnable() {
                              @Override
                              public void run() {
                                String clearUrl = "https://rooms.example/cgi-bin/huayang/combine/clear_room_history?type=" + 0;
                                String httpResp = "";
                                // retCode stays -1 unless a response parses, so a failed login, a
                                // network error or a malformed reply all reach the handler as a
                                // failure.
                                int retCode = -1;

                                if (success) {
                                  try {
                                    Bundle cookie = new Bundle();
                                    cookie.putString("Cookie", String.format("uin=%s; skey=%s", uin, skey));
                                    httpResp = HttpUtil.Client.openUrl(getApplicationContext(),
                                        clearUrl, "GET",
                                        cookie
                                    );
                                  } catch (IOException e) {
                                    ODLog.error(TAG, e.toString());
                                    // Substitutes a reply carrying retcode -1 so the JSON step
                                    // below still runs and reports failure.
                                    httpResp = "{\"retcode\": -1}";
                                  }
                                  ODLog.info(TAG, "clear history result : " + httpResp);

                                  try {
                                    retCode = new JSONObject(httpResp).getInt("retcode");
                                  } catch (JSONException e) {
                                    ODLog.error(TAG, e.toString());
                                  }
                                } else {
                                  ODLog.info(TAG, "get qq login fail");
                                }

                                // Posts what=0 with the code in arg1 to the handler, which is
                                // bound to the thread that created it in onCreate, so the UI work
                                // runs there and not on the pool thread.
                                Message.obtain(handler, 0, retCode, 0).sendToTarget();
                              }
                            },
                            "baseNetJobTask",
                            5);
                      }
                    });
                // The dialog is dismissed right after the login call is made, without waiting for
                // its result.
                dialog.dismiss();
              }
            }, "取消", new CommonDialog.ButtonListener() {
              @Override
              public void onButtonClick(CommonDialog dialog) {
                dialog.dismiss();
              }
            }).showDialog(HistoryActivity.this);
      }
    });
  }

  /**
   * Static, with a weak reference, so a pending message does not keep a finished activity in
   * memory. Messages that arrive after the activity is collected are logged and dropped.
   */
  public static final class ActivityHandler extends android.os.Handler {
    private final WeakReference<HistoryActivity> activityRef;
    public ActivityHandler(HistoryActivity activity) {
      activityRef = new WeakReference<HistoryActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
      final HistoryActivity activity = activityRef.get();
      if (activity == null) {
        ODLog.error(TAG, "ignore message because activity was recycled : " + msg);
        return;
      }

      if (msg.what == 0) {
        int retCode = msg.arg1;
        // Only retcode 0 counts as success; the page is reloaded from its fixed URL so it shows
        // the emptied list.
        if (retCode == 0) {
          activity.loadUrl(activity.url);
        } else {
          Toast.makeText(activity, "清空失败，请重试", Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    KernelUtil.reportEvent("visit_history", 0L, 0, 0, "", "");
    if (BoolConstants.DEBUG) {
      ReportSender reporter = ReportManager.getInstance().reporter;
      ReportBuilder reportBuilder = ReportBuilder.create("", "visit_history");
      if (reporter != null) {
        reporter.send(reportBuilder);
      }
    }
  }

  @Override
  protected final List<UrlFilter> buildJsBridgeHandlers() {
    List<UrlFilter> filters = super.buildJsBridgeHandlers();
    filters.add(new OpenODRoomFilter(UrlParserHolder.getParser(), this));
    filters.add(new OpenHYRoomFilter(UrlParserHolder.getParser(), this));
    filters.add(new HistoryClearUrlHandler(UrlParserHolder.getParser(), this));

    return filters;
  }

  /**
   * Intercepts bridge URLs from the page; a numeric "history" parameter sets the clear button's
   * visibility and consumes the URL.
   */
  public static final class HistoryClearUrlHandler extends NotifyContentFilter {
    private HistoryActivity activity;
    public HistoryClearUrlHandler(UrlParser parser, HistoryActivity activity) {
      super(parser);
      this.activity = activity;
    }

    @Override
    public final boolean handle(WebView view, UrlInfo url) {
      String values = url.params.get("history");
      // history=1 shows the button and any other number hides it. An empty or non-numeric value
      // falls through to the base filter's handling.
      if (!TextUtils.isEmpty(values)) {
        try {
          int value = Integer.parseInt(values);
          activity.setRightButtonVisibility(value == 1 ? View.VISIBLE : View.INVISIBLE);
          return true;
        } catch (NumberFormatException e) {
          //ignore
        }
      }
      return super.handle(view, url);
    }
  }
}
