/*
 * Base for the room's dialogs. Subclasses supply the view through createContentView, the window
 * height through computeDialogHeight and back-key handling through shouldDismissOnBack. onStart
 * sizes and places the frameless dialog window and hooks its key listener.
 */
package com.tencent.od.app.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.tencent.huayang.R;

public class BaseRoomDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // STYLE_NO_FRAME drops the dialog frame so the content view fills the window.
    setStyle(STYLE_NO_FRAME, getTheme());
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View contentView = createContentView();
    if (contentView != null)
      return contentView;
    // Without a subclass view, a plain TextView with a fixed label is shown instead.
    TextView placeholder = new TextView(inflater.getContext());
    placeholder.setText("ODRoomBaseDialogFragment");
    return placeholder;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null)
    {
      Window window = dialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      // Width fills the screen and height comes from computeDialogHeight, which subclasses may
      // replace.
      params.height = computeDialogHeight();
      params.gravity = Gravity.CENTER;
      params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
      // FLAG_NOT_TOUCH_MODAL sends touches outside the window's bounds to the windows behind it
      // instead of to the dialog.
      params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      window.setAttributes(params);
      getDialog().setOnKeyListener(this);
    }
  }

  protected View createContentView()
  {
    return null;
  }

  protected boolean shouldDismissOnBack()
  {
    return false;
  }

  // A back key press is consumed only when shouldDismissOnBack() handles it.
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (shouldDismissOnBack());
  }

  // Screen height minus the status bar and the title bar.
  protected int computeDialogHeight()
  {
    // E.g. 1920 px of screen height, a visible frame top of 63 and a 144 px title bar give 1920 -
    // 63 - 144 = 1713.
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int height = metrics.heightPixels;
    Rect frame = new Rect();
    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    height -= frame.top;
    return height - getActivity().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
  }
}
