/*
 * Builds and shows a modal dialog with an optional title, a message or a caller-supplied view, and
 * up to two buttons. The static factories fill the content fields and listeners on a fresh
 * instance. onActivityCreated later binds the inflated views and decides which parts are visible
 * from whatever is stored at that moment. Content must therefore be set before the dialog is
 * shown. Button clicks hand the dialog to a ButtonListener about 100 ms later on the main thread.
 */
package com.tencent.od.app.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.huayang.R;

public class CommonDialog extends BaseDialogFragment {
  private String positiveText;
  private String negativeText;

  /**
   * Callbacks read by the click runnables at the moment they run, so replacing one before the
   * delay ends changes which callback fires.
   */
  private ButtonListener positiveListener;
  private ButtonListener negativeListener;

  /**
   * These view references stay null until onActivityCreated binds them from the inflated layout.
   */
  private RelativeLayout contentLayout;
  private TextView titleView;
  private TextView messageView;
  private Button positiveButton;
  private Button negativeButton;
  private View contentDivider;
  private View buttonDivider;
  private LinearLayout buttonGroup;
  /**
   * title, customView and message are read once, in onActivityCreated; later changes do not reach
   * an already built view.
   */
  private String title;
  private View customView;
  private String message;

  /**
   * The framework re-creates fragments through a public no-argument constructor, so configuration
   * goes through the factories and setters instead.
   */
  public CommonDialog() {
  }

  /**
   * Same as createWithTitle with a null title, which leaves the title view at its layout default.
   */
  public static CommonDialog create(
      final String message,
      final String positiveText,
      final ButtonListener positiveListener,
      final String negativeText,
      final ButtonListener negativeListener) {
    return createDialog(null, message, positiveText, positiveListener, negativeText, negativeListener);
  }

  public static CommonDialog createWithTitle(
      final String title, final String message,
      final String positiveText,
      final ButtonListener positiveListener,
      final String negativeText,
      final ButtonListener negativeListener) {
    return createDialog(title, message, positiveText, positiveListener, negativeText, negativeListener);
  }

  /**
   * Clears the base class dismiss listener and callback, then stores the content and both buttons;
   * a null listener makes that button's click do nothing.
   */
  private static CommonDialog createDialog(
      final String title, final String message,
      final String positiveText,
      final ButtonListener positiveListener,
      final String negativeText,
      final ButtonListener negativeListener) {
    CommonDialog dialog = new CommonDialog();
    dialog.setDismissListener(null);
    dialog.clearCallback();
    dialog.title = title;
    dialog.customView = null;
    dialog.message = message;
    dialog.customView = null;
    dialog.setPositiveButton(positiveText, positiveListener);
    dialog.setNegativeButton(negativeText, negativeListener);
    return dialog;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // STYLE_NO_TITLE removes the platform title bar; any title is shown by the layout's own
    // dialog_title view instead.
    this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OD_Common_Dialog);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.od_common_dialog, container, false);
  }

  @Override
  public void onActivityCreated(final Bundle saveInstanceState) {
    super.onActivityCreated(saveInstanceState);
    final View v = this.getView();
    if (v != null) {
      this.contentLayout = (RelativeLayout) v.findViewById(R.id.dialog_content);
      this.buttonGroup = (LinearLayout) v.findViewById(R.id.button_group);
      this.messageView = (TextView) v.findViewById(R.id.dialog_message);
      this.negativeButton = (Button) v.findViewById(R.id.button_negative);
      this.positiveButton = (Button) v.findViewById(R.id.button_positive);
      this.contentDivider = v.findViewById(R.id.content_divider);
      this.buttonDivider = v.findViewById(R.id.button_divider);
      this.titleView = (TextView) v.findViewById(R.id.dialog_title);
    }
    // A custom view replaces the message: the content area is shown and the message view is
    // hidden.
    if (this.customView != null) {
      this.contentLayout.setVisibility(View.VISIBLE);
      this.contentDivider.setVisibility(View.VISIBLE);
      this.messageView.setVisibility(View.GONE);
      // A view may have only one parent, so it is detached from any other parent before addView;
      // if it already sits in contentLayout, it is left alone.
      if (this.customView.getParent() != this.contentLayout) {
        if (this.customView.getParent() != null) {
          ((ViewGroup) this.customView.getParent()).removeView(this.customView);
        }
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.contentLayout.addView(this.customView, params);
      }
    } else {
      // TextUtils.isEmpty treats null and "" alike, so with neither a title nor a message the
      // whole content area and its divider are hidden.
      if (TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.message)) {
        this.contentLayout.setVisibility(View.GONE);
        this.contentDivider.setVisibility(View.GONE);
      } else {
        this.contentLayout.setVisibility(View.VISIBLE);
        this.contentDivider.setVisibility(View.VISIBLE);
        // Title and message are each made visible only when non-empty; otherwise they keep the
        // visibility given in the layout.
        if (!TextUtils.isEmpty(this.title)) {
          this.titleView.setVisibility(View.VISIBLE);
          this.titleView.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.message)) {
          this.messageView.setVisibility(View.VISIBLE);
          this.messageView.setText(this.message);
        }
      }
    }
    // Picks one of three button layouts: only positive, only negative, or both with a divider
    // between them. For example, positive "OK" with a null negative text shows just the OK button
    // and hides button_divider.
    if (!TextUtils.isEmpty(this.negativeText) || !TextUtils.isEmpty(this.positiveText)) {
      if (TextUtils.isEmpty(this.negativeText) && !TextUtils.isEmpty(this.positiveText)) {
        this.buttonGroup.setVisibility(View.VISIBLE);
        this.contentDivider.setVisibility(View.VISIBLE);
        this.buttonDivider.setVisibility(View.GONE);
        this.negativeButton.setVisibility(View.GONE);
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(this.positiveText);
        this.positiveButton.setOnClickListener(this.positiveClickListener);
      } else if (!TextUtils.isEmpty(this.negativeText) && TextUtils.isEmpty(this.positiveText)) {
        this.buttonGroup.setVisibility(View.VISIBLE);
        this.contentDivider.setVisibility(View.VISIBLE);
        this.buttonDivider.setVisibility(View.GONE);
        this.positiveButton.setVisibility(View.GONE);
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(this.negativeText);
        this.negativeButton.setOnClickListener(this.negativeClickListener);
      } else {
        this.buttonGroup.setVisibility(View.VISIBLE);
        this.contentDivider.setVisibility(View.VISIBLE);
        this.buttonDivider.setVisibility(View.VISIBLE);
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(this.positiveText);
        this.positiveButton.setOnClickListener(this.positiveClickListener);
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(this.negativeText);
        this.negativeButton.setOnClickListener(this.negativeClickListener);
      }
    } else {
      // With no button text the button group and the content divider are both hidden, even when
      // content is visible.
      this.buttonGroup.setVisibility(View.GONE);
      this.contentDivider.setVisibility(View.GONE);
    }
  }

  /**
   * A null activity is ignored; the tag adds the current time in milliseconds, so repeated shows
   * get different fragment tags.
   */
  public final void showDialog(final Activity activity) {
    if (activity == null) {
      return;
    }
    super.show(activity.getFragmentManager(), this.getClass().getName() + System.currentTimeMillis());
  }

  /**
   * Clears the message so the custom view is the only content; it takes effect only if called
   * before onActivityCreated runs.
   */
  public CommonDialog setCustomView(final View view) {
    this.customView = view;
    this.message = null;
    return this;
  }

  /**
   * Before the view exists this only stores the values. Afterwards, empty text hides the button
   * and other text updates its label, but a hidden button is not shown again.
   */
  public final CommonDialog setPositiveButton(final String text, final ButtonListener callback) {
    this.positiveText = text;
    if (this.positiveButton != null) {
      if (TextUtils.isEmpty(text)) {
        this.positiveButton.setVisibility(View.GONE);
      } else {
        this.positiveButton.setText(this.positiveText);
      }
    }
    this.positiveListener = callback;
    return this;
  }

  /**
   * Only stores the values; onActivityCreated is what applies them to the negative button.
   */
  private CommonDialog setNegativeButton(final String text, final ButtonListener callback) {
    this.negativeText = text;
    this.negativeListener = callback;
    return this;
  }

  /**
   * With both button texts null, onActivityCreated hides the button group, so the custom view is
   * the dialog's only content.
   */
  public static CommonDialog createWithView(final View contentView) {
    final CommonDialog dialog = new CommonDialog();
    dialog.setDismissListener(null);
    dialog.clearCallback();
    dialog.setCustomView(contentView);
    dialog.setPositiveButton(null, null);
    dialog.setNegativeButton(null, null);
    return dialog;
  }

  /**
   * Defers the callback by 100 ms on the main looper rather than calling it inside the click.
   * Nothing here dismisses the dialog; the listener receives the dialog for that.
   */
  private final View.OnClickListener positiveClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(final View v) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public final void run() {
          if (CommonDialog.this.positiveListener != null) {
            CommonDialog.this.positiveListener.onButtonClick(CommonDialog.this);
          }
        }
      }, 100);
    }
  };

  /**
   * Mirrors the positive handler for the negative button, with the same 100 ms delay and null
   * check.
   */
  private final View.OnClickListener negativeClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(final View v) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public final void run() {
          if (CommonDialog.this.negativeListener != null) {
            CommonDialog.this.negativeListener.onButtonClick(CommonDialog.this);
          }
        }
      }, 100);
    }
  };

  /**
   * Callback for either button; the dialog is passed so the handler can act on it, for example to
   * dismiss it.
   */
  public interface ButtonListener {
    void onButtonClick(CommonDialog dialog);
  }
}
