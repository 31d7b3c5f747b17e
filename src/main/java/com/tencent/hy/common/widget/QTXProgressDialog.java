/*
 * Progress dialog with its own layout holding a message, a loading view and an optional cancel
 * button, created only through static factories. generate and generateCancelDialog configure an
 * instance, show and showCancelDialog also display it, and the duration overload arms a timer that
 * dismisses it. The layout is inflated in the constructor so that setMessage works before the
 * first show. onCreate runs on first show, attaches the layout and stretches the window to full
 * width.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


public final class QTXProgressDialog extends ProgressDialog {

   private BallLoadingView mLoadingProgress;
	private ImageView			mIcon;
	private Context             mContext;
	private TextView            mMessage;
	private Button              mCancel;
	private View                mContentView;
	
    private QTXProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mContentView = View.inflate(mContext, R.layout.mm_progress_dialog,
                null);
        mMessage = (TextView)mContentView
                .findViewById(R.id.mm_progress_dialog_msg);
        mLoadingProgress = (BallLoadingView) mContentView.findViewById(R.id.mm_progress_dialog_icon);
        mCancel = (Button)mContentView.findViewById(R.id.cancel_btn);
        // Both factories later turn outside-touch cancelling off again, since setCancelable ties
        // it to their cancelable value.
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * An overload taking a click listener, not the DialogInterface one: it reveals the cancel
     * button and routes clicks to the listener, which has to dismiss the dialog itself if that is
     * wanted.
     */
    public final void setOnCancelListener(final View.OnClickListener listener){
    	mCancel.setVisibility(View.VISIBLE);
    	mCancel.setOnClickListener(listener);
    }
    
    /**
     * Duration is in seconds, and any earlier timer is dropped first so only the latest call
     * counts; e.g. 1.5 posts a dismiss after 1500 ms.
     */
    public final void setTimeOut(float duration){
    	mTimeoutHandler.removeCallbacks(mTimeOutRunnable);
    	mTimeoutHandler.postDelayed(mTimeOutRunnable,(long) (duration * 1000));
    }
    
  /**
   * Bound to the looper of the thread that constructs the dialog, so dialogs must be built on a
   * thread that has one, normally the main thread.
   */
  Handler mTimeoutHandler = new Handler();
  Runnable mTimeOutRunnable = new Runnable(){
		@Override
		public void run() {
			// Calls dismiss, not cancel, so a timeout never reaches the cancel listener.
			dismiss();
		}};
    
	public static QTXProgressDialog showCancelDialog(Context context,
			CharSequence message, final View.OnClickListener listener) {
		QTXProgressDialog dialog = generateCancelDialog(context, message,
				listener);
		dialog.show();
		return dialog;
	}
	
    public static QTXProgressDialog generateCancelDialog(Context context,
			CharSequence message, final View.OnClickListener listener) {
		QTXProgressDialog dialog = new QTXProgressDialog(context,
				R.style.mmalertdialog);
		dialog.setMessage(message);
		// Through the override below this also blocks outside touches, leaving the cancel button
		// as the user's way out.
		dialog.setCancelable(false);

		dialog.setOnCancelListener(listener);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
    
    public static QTXProgressDialog generate(Context context,
			CharSequence message, boolean cancelable,
			final DialogInterface.OnCancelListener cancelListener) {
		QTXProgressDialog dialog = new QTXProgressDialog(context,
				R.style.mmalertdialog);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
    
	public static QTXProgressDialog show(Context context,
			CharSequence message, boolean cancelable,
			final DialogInterface.OnCancelListener cancelListener) {

		QTXProgressDialog dialog = generate(context, message, cancelable,
				cancelListener);
		dialog.show();

		return dialog;
	}
	
	public static QTXProgressDialog show(Context context,
			CharSequence message, float duration) {

		QTXProgressDialog dialog = generate(context, message, true,
				null);
		dialog.show();
		// Armed after show; the dialog is cancelable by the back key but not by outside touches,
		// because generate turns those off after setCancelable.
		dialog.setTimeOut(duration);
		return dialog;
	}

    public final void setIconGone()
	{
		if(mLoadingProgress != null) {
			mLoadingProgress.clearAnimation();
			mLoadingProgress.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void dismiss(){
		try {
			// Any exception is swallowed so that a dismiss from the timer or a callback after the
			// host window is gone cannot crash.
			super.dismiss();
		} catch (Exception e) {
		}
	}
	
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(mContentView, new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    	RotateAnimation anim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
    }
    
	@Override
	public final void cancel() {
		// Cancelling also removes a pending timeout so it cannot fire on an already cancelled
		// dialog.
		if (mTimeoutHandler != null) {
			mTimeoutHandler.removeCallbacks(mTimeOutRunnable);
		}
		super.cancel();
	}
	
	@Override
	public final void setCancelable(boolean flag) {
		super.setCancelable(flag);
		// Ties outside-touch cancelling to the back-key setting; callers wanting them to differ
		// must call setCanceledOnTouchOutside afterwards, as the factories do.
		setCanceledOnTouchOutside(flag);
	}
	

	
	@Override
	public final void setMessage(CharSequence message){
		// Writes into this layout's TextView rather than ProgressDialog's own message view, which
		// this custom content replaces.
		mMessage.setText(message);
	}
	
	TimeOutListener mTimeOutListener;
	public final void setTimeOutListener(TimeOutListener listener){
		mTimeOutListener = listener;
	}
	
	public interface TimeOutListener{
		
	}
	
}
