/*
 * Shows a notice text in a dialog that closes on an outside touch, switching to an empty-state tip
 * when there is no text, and lets callers pin the window at an absolute position and width.
 */
package com.tencent.od.app.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.huayang.R;

public class NoticeDialog extends Dialog
{
  private String mContent;
  private TextView mEmptyView;
  private TextView mTextView;
  private int mWidth;
  private int mX;
  private int mY;

  public NoticeDialog(Context context)
  {
    super(context);
    init(context);
  }

  public NoticeDialog(Context context, int themeResId)
  {
    super(context, themeResId);
    init(context);
  }

  protected NoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
    init(context);
  }

  /**
   * Each constructor calls this after the superclass has set up the window, so both views are
   * looked up from the notice layout before setContent can use them.
   */
  private void init(Context context)
  {
    setContentView(R.layout.od_dialog_notice);
    this.mEmptyView = ((TextView)findViewById(R.id.notice_empty_tip));
    this.mTextView = ((TextView)findViewById(R.id.notice_content));
    setCanceledOnTouchOutside(true);
  }

  public void setContent(String content)
  {
    this.mContent = content;
    // Null and empty content both show the empty tip and hide the text.
    if ((this.mContent == null) || (this.mContent.isEmpty()))
    {
      this.mEmptyView.setVisibility(View.VISIBLE);
      this.mTextView.setVisibility(View.GONE);
      return;
    }
    this.mEmptyView.setVisibility(View.GONE);
    this.mTextView.setVisibility(View.VISIBLE);
    this.mTextView.setText(this.mContent);
  }

  /**
   * Because gravity is set to top-left, x and y act as offsets from the top-left of the display
   * area rather than from its center. The values are also kept in the fields. The attributes must
   * be written back with setAttributes for the window to move.
   */
  public void setPosition(int x, int y, int width)
  {
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    this.mX = x;
    layoutParams.x = this.mX;
    this.mY = y;
    layoutParams.y = this.mY;
    this.mWidth = width;
    layoutParams.width = this.mWidth;
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    getWindow().setAttributes(layoutParams);
  }
}
