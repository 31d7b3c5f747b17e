/*
 * Shows a web page inside an animated dialog and reacts to a few special links from it.
 * newInstance stores the page address in the fragment arguments, and onCreate reads it back.
 * createContent builds the web view, and onResume loads the page only after a login check reports
 * success, so the view stays empty until then. Links with the mqqapi prefix are handed to the
 * system, and the page's close link runs the dismiss animation. onDestroyView hides the keyboard
 * and destroys the web view.
 */
package com.tencent.od.app.fragment.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.customview.web.CustomWebViewClient;
import com.tencent.od.app.fragment.dialog.AnimatedDialogFragment;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.log.ODLog;

public class ODSignDialogWebFragment extends AnimatedDialogFragment
{
	private String url;
	private static final String TAG = "ODSignDialogWebFragment";
	private OfflineWebView webView;
	private LoginStatusHelper signChecker;

	/**
	 * A null or empty url falls back to the built-in sign page, so the arguments always hold a
	 * non-empty string.
	 */
	public static ODSignDialogWebFragment newInstance(String url)
	{
		ODSignDialogWebFragment fragment = new ODSignDialogWebFragment();
		if (TextUtils.isEmpty(url))
		{
			url = "http://sign.example/mobile/signed.html";
		}
		String data = url;
		Bundle bundle = new Bundle();
		bundle.putString("url", data);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments the same default page is used; with arguments the stored string is
		// read as is.
		url = bundle != null ? bundle.getString("url") : "http://sign.example/mobile/signed.html";
	}

	@Override
	public final View createContent() {
		Activity context = getActivity();
		FrameLayout.LayoutParams rvLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The view is kept in a field because onResume loads into it and onDestroyView tears it
		// down.
		this.webView = new OfflineWebView(context);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayoutParams(rvLP);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// removeJavascriptInterface exists only from API 11 on, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new CustomWebViewClient()
		{
			@Override
			public final void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				ODLog.debug(TAG, "onPageStarted, url = " + url);
			}

			@Override
			public final void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				ODLog.debug(TAG, "onPageFinished, url = " + url);
			}

			@Override
			public final boolean shouldOverrideUrlLoading(WebView webView, String url)
			{
				ODLog.debug(TAG, "shouldOverrideUrlLoading, url = " + url);

				// The base client gets the first chance at every link; anything it consumes never
				// reaches the checks below.
				if (super.shouldOverrideUrlLoading(webView, url)) {
					return true;
				}

				// Such links open through an ACTION_VIEW intent. If no activity takes the intent,
				// startActivity throws, the error is logged, and false lets the web view try the
				// link itself.
				if (url.startsWith("mqqapi")) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return true;
					} catch (Exception e) {
						ODLog.warn(TAG, "override url " + url + " failed " + e);
						return false;
					}
				}

				// The page's close link plays the dismiss animation, which the back key does not.
				if ("jsbridge://signDialog/closeClick".equals(url)) {
					// Passing false marks this as not coming from the back key, so the override
					// below hands it on to the superclass animation.
					startDismissAnimation(false);
					return true;
				}

				// Returning false lets the web view load every other link in place.
				return false;
			}
		});
		ODLog.info(TAG, url);
		// Paired with GiftCountInputEvent.finishInput(null) in onDestroyView.
		GiftCountInputEvent.showInputBar();
		return webView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The web view's window token is used to hide any keyboard the page opened; this needs a
		// live activity to reach the input method service.
		View dismiss = webView;
		if ((getActivity() != null) && (dismiss != null)) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if ((imm != null) && (imm.isActive())) {
				imm.hideSoftInputFromWindow(dismiss.getWindowToken(), 0);
			}
		}
		webView.destroy();
		GiftCountInputEvent.finishInput(null);
	}

	@Override
	public final Animation createContentAnimation() {
		return null;
	}

	@Override
	public final boolean startDismissAnimation(boolean byBackKey)
	{
		// The back key is consumed: it returns true without running the superclass animation.
		if (byBackKey) {
			return true;
		}
		return super.startDismissAnimation(byBackKey);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// the page is only loaded once the login check succeeds
		new Handler().post(new Runnable()
		{
			@Override
			public final void run()
			{
				// A fresh helper is made on every resume, so returning to the dialog repeats the
				// check and reloads the page when it succeeds. The Handler posts on the current
				// thread's looper, so the check runs after onResume has returned.
				signChecker = new LoginStatusHelper();
				signChecker.login(getActivity(), new LoginStatusHelper.LoginCallback()
				{
					@Override
					public final void onResult(boolean success, String token, String reason)
					{
						// On failure nothing is loaded and the dialog shows only the transparent
						// web view.
						if (success)
							webView.loadUrl(url);
					}
				});
			}
		});
	}

	// semi-transparent black
	@Override
	public final int getOverlayColor() {
		return -1711276032;
	}
}
