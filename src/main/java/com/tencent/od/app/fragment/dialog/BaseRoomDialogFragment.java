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
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Style 2 is STYLE_NO_FRAME, so the dialog draws no frame around the content view.
    setStyle(STYLE_NO_FRAME, getTheme());
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = createContentView();
    if (localView != null)
      return localView;
    // Subclasses that return null from createContentView() get this placeholder label instead of
    // an empty dialog.
    TextView localTextView = new TextView(paramLayoutInflater.getContext());
    localTextView.setText("ODRoomBaseDialogFragment");
    return localTextView;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    Dialog localDialog = getDialog();
    if (localDialog != null)
    {
      Window localWindow = localDialog.getWindow();
      WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
      // Full width, height from computeDialogHeight(), centred; the window resizes for the soft
      // keyboard, and touches outside it reach the windows behind.
      localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      localLayoutParams.height = computeDialogHeight();
      localLayoutParams.gravity = Gravity.CENTER;
      localLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
      localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      localWindow.setAttributes(localLayoutParams);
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
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Only the key-down of back (keycode 4) reaches shouldDismissOnBack(), so it runs once per
    // press.
    return (paramInt == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (shouldDismissOnBack());
  }

  // Screen height minus the status bar and the title bar.
  protected int computeDialogHeight()
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    int i = localDisplayMetrics.heightPixels;
    Rect localRect = new Rect();
    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
    // For example, 1920 px screen, status bar ending at 72 and a 144 px title bar give 1704.
    i -= localRect.top;
    return i - getActivity().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
  }
}
