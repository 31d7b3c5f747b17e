/*
 * An ActionSheet that displays nothing when shown. Calling show() only logs a warning and sends a
 * RuntimeException to CrashReport as a caught exception, so each call is recorded.
 */
package com.tencent.hy.common.ui;

import android.content.Context;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.Logger2;

/**
 * 不显示任何内容的 ActionSheet，调用 show() 时只记录日志并上报异常。
 */
public class NullActionSheet extends ActionSheet {
  public static final String TAG = "NullActionSheet";

  /**
   * The no-argument form builds the sheet on the application context from AppUtils, so callers
   * need not supply a Context.
   */
  public NullActionSheet() {
    super(AppUtils.getApplication());
  }

  protected NullActionSheet(Context context)
  {
    super(context);
  }

  protected NullActionSheet(Context context, boolean cancelable,
      boolean canceledOnTouchOutside) {
    super(context, cancelable, canceledOnTouchOutside);
  }

  @Override
  public void show() {
    Logger2.warn(TAG, "NullActionSheet show()");
    // This thread is never started. It is only passed as the thread argument of the crash report.
    Thread thread = new Thread();
    RuntimeException runtimeException = new RuntimeException("CatchedException");
    CrashReport.handleCatchException(thread, runtimeException, "NullActionSheet show()");
  }
}
