/*
 * Shows a frameless dialog whose view comes from createContentView, with a text placeholder when
 * that returns null. onStart sizes the window through setupWindow, which needs the dialog to exist
 * by then: it spans the full width, takes its height from getContentHeight, and is non-touch-modal
 * so touches outside it reach the activity. The back key goes through onKey to onBackPressed, and
 * onPause dismisses the dialog every time.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.od.app.ui.ScreenUtils;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.huayang.R;

public class BaseDialogFragment extends DialogFragment
  implements DialogInterface.OnKeyListener
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // 2: STYLE_NO_FRAME
    setStyle(STYLE_NO_FRAME, getTheme());
  }

  /**
   * Final, so subclasses supply content only through createContentView; a null result shows a
   * placeholder label instead of an empty dialog.
   */
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = createContentView();
    if (view == null)
    {
      TextView placeholder = new TextView(inflater.getContext());
      placeholder.setText("ODRoomBaseDialogFragment");
      view = placeholder;
    }
    return view;
  }

  public void onStart()
  {
    super.onStart();
    setupWindow(getDialog());
  }

  /**
   * Only the press of the back key is considered, not its release; the key is consumed only when
   * onBackPressed reports that it handled it.
   */
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // 4: KEYCODE_BACK, 0: ACTION_DOWN
    return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (onBackPressed());
  }

  protected final int getScreenWidth()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }

  /**
   * Usable height minus the top of the visible frame minus the title bar height; e.g. 1920 usable,
   * frame top 60 and title bar 120 give 1740.
   */
  protected int getContentHeight()
  {
    int height = ScreenUtils.getUsableHeight(getActivity());
    Rect frame = new Rect();
    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    return height - frame.top - getActivity().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
  }

  /**
   * Does nothing without a dialog; the flag is OR-ed in so the window's existing flags are kept.
   */
  protected void setupWindow(Dialog dialog)
  {
    if (dialog != null)
    {
      Window window = dialog.getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      attributes.height = getContentHeight();
      attributes.gravity = getGravity();
      // 0x20: FLAG_NOT_TOUCH_MODAL
      attributes.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | attributes.flags);
      window.setAttributes(attributes);
      getDialog().setOnKeyListener(this);
    }
  }

  /**
   * dismiss can throw IllegalStateException, for instance once state has been saved; it is
   * reported so super.onPause still runs.
   */
  public void onPause()
  {
    try
    {
      dismiss();
    }
    catch (IllegalStateException e)
    {
      ExceptionReporter.reportCaught(e);
    }
    super.onPause();
  }

  protected int getGravity()
  {
    // 17: Gravity.CENTER
    return 17;
  }

  protected boolean onBackPressed()
  {
    return false;
  }

  protected View createContentView()
  {
    return null;
  }
}
