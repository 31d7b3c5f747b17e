/*
 * Chat input bar that switches between the soft keyboard (mode 0) and an emoticon panel (mode 1, a
 * SystemFacesFragment placed in chatting_plugins_container). onResize infers keyboard state from
 * height changes and posts what=1 messages to handler, whose close branch either calls
 * collapseCallback or, in faces mode, shows the panel. Switching to faces with the keyboard up
 * therefore hides the keyboard first and lets the close message add the panel. Text accepted by
 * ChatUtil is cleared and handed to the chatter service 500 ms later. The owner hooks in through
 * inputListener, collapseCallback and destroyCallback.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.FaceInputListener;
import com.tencent.hy.common.widget.OnSendListener;
import com.tencent.hy.common.widget.ResizeLayout;
import com.tencent.hy.module.hummer.FaceCatalog;
import com.tencent.hy.module.hummer.SystemFacesFragment;
import com.tencent.hy.module.room.chat.SimpleChatter;
import com.tencent.hy.common.utils.DensityUtils;

public class ChatControlFragment extends Fragment implements TextWatcher, View.OnClickListener,
		TextView.OnEditorActionListener, ResizeLayout.OnResizeListener, FaceInputListener {

	/**
	 * resumed and attached gate the handler's close branch and setInputMode, so no fragment
	 * transaction runs while the fragment is paused or detached.
	 */
	boolean resumed = false;
	private boolean attached = false;
	boolean forceAccepted = false;

	/**
	 * 0 is keyboard mode and 1 is faces mode, matching ROOM_INPUT_MODE_NORMAL and
	 * ROOM_INPUT_MODE_FACES.
	 */
	int inputMode = 0;
	private boolean facesShown = false;
	public boolean keyboardOpened = false;
	public boolean portrait = true;
	/**
	 * First non-zero height passed to onResize; later heights are compared against it to tell the
	 * keyboard opening from closing.
	 */
	int sourceHeight = 0;

	private boolean clearPending = false;
	
	/**
	 * what=1 carries keyboard state in arg1 (1 opened, 0 closed); what=2 defers clearing the input
	 * box to the next onResume.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 == 0) {
					if (getActivity() == null || attached == false || resumed == false)
						return;
					Logger2.info("ChatControlFragment", "onKeyboardClose:" + inputMode);
					keyboardOpened = false;
					// In keyboard mode a closed keyboard means the bar collapsed; in faces mode it
					// is the moment to show the panel, unless it is already shown.
					if (inputMode != 1) {
						if (collapseCallback != null)
							collapseCallback.onCollapsed();
					} else if (!facesShown) {
						// input mode
						Logger2.info("ChatControlFragment", "onKeyboardClose: return");
						facesFragment = new SystemFacesFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						facesFragment.setArguments(bundle);
						facesFragment.faceInputListener = ChatControlFragment.this;
						FragmentTransaction transaction = getFragmentManager()
								.beginTransaction();
						transaction.replace(R.id.chatting_plugins_container,
								facesFragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();
						facesShown = true;
						// Moving the cursor to the end makes insertFace append the next emoticon.
						if (inputEdit != null && !inputEdit.isFocused()) {
							inputEdit.requestFocus();
							inputEdit.setSelection(inputEdit.getText().length());
						}
					}
				} else {
					// keyboardReady is set once onCreateView has built the views, so an open
					// message before that does not mark the keyboard open.
					if (keyboardReady) {
						Logger2.info("ChatControlFragment", "onKeyboardOpen");
						keyboardOpened = true;
					}
				}
			} else if (msg.what == 2) {
				Log.e("ChatControlFragment", "hanlder clearInput ");
				clearPending = true;
			}
		}

	};
	
	ImageView modeButton;
	EditText inputEdit;
	TextView sendButton;
	Handler ioHandler;

	public OnSendListener inputListener;

	private SystemFacesFragment facesFragment;

	public boolean keyboardReady;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.chat_control, container, false);
		modeButton = (ImageView) root.findViewById(R.id.chatting_mode_btn);
		modeButton.setOnClickListener(this);
		inputEdit = (EditText) root.findViewById(R.id.chatting_content_et);
		inputEdit.addTextChangedListener(this);
		inputEdit.setOnEditorActionListener(this);
		inputEdit.setOnClickListener(this);
		sendButton = (TextView)root.findViewById(R.id.room_input_send);
		sendButton.setOnClickListener(this);
		// ioHandler stays null unless the "io_looper" entry is registered, and deleteChar then
		// does nothing.
		Looper looper = (Looper)ServiceLocator.getInstance().get("io_looper");
        if (looper != null) {
        	ioHandler = new Handler(looper);
        }
        keyboardReady = true;
        // Consuming every touch on the root keeps touches on the bar from reaching views behind
        // it.
        root.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return root;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Posted so it runs after the current main-thread work. If faces mode was set before the
		// views existed, the mode is reset to 0 first, because setInputMode returns early on an
		// unchanged mode, and the panel is then shown now that modeButton and inputEdit exist.
		ThreadManager.getInstance().postMain(new Runnable() {
			@Override
			public void run() {
				if (ROOM_INPUT_MODE_FACES == inputMode) {
					inputMode = ROOM_INPUT_MODE_NORMAL;
					setInputMode(ROOM_INPUT_MODE_FACES);
				}
			}
		});


	}

	public final boolean isInputActive() {
		Logger2.info("ChatControlFragment", "mInputMode" + inputMode+" mKeyboardOpened:"+keyboardOpened);
		// True in faces mode or while the keyboard is open.
		return inputMode == 1 || keyboardOpened;
	}
	
	private static final int ROOM_INPUT_MODE_NORMAL = 0;
    private static final int ROOM_INPUT_MODE_FACES = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;
		// In keyboard mode the soft keyboard is raised as soon as the fragment attaches.
		if (inputMode == 0)
			openKeyboard();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}

	/**
	 * In faces mode the panel is removed without posting keyboard state, and collapseCallback runs
	 * at once. With the keyboard open this only hides it; the resulting resize posts a close
	 * message, and the handler then calls collapseCallback.
	 */
	public final void collapse() {
		Logger2.info("ChatControlFragment", "collaspes mInputMode:" + inputMode);
		if (inputMode == ROOM_INPUT_MODE_FACES) {
			inputMode = ROOM_INPUT_MODE_NORMAL;
			if (modeButton != null)
				modeButton.setSelected(false);
			hideFaces(false);
			if (collapseCallback != null)
				collapseCallback.onCollapsed();
		} else if (keyboardOpened&&inputEdit!=null){
			if(getActivity()!=null){
			UIUtil.hideKeyboard(getActivity(), inputEdit.getWindowToken());
		}
	  }

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chatting_mode_btn) {
			toggleInputMode();
		} else if (v.getId() == R.id.room_input_send) {
			sendMessage(inputEdit.getText().toString());
		}
		else if (v.getId() == R.id.chatting_content_et) {
			// Tapping the text box while the emoticon panel is up switches back to the keyboard.
			if(inputMode==ROOM_INPUT_MODE_FACES){
				toggleInputMode();
			}
		}
	}

	final void setInputMode(int mode) {
		// Setting the current mode again is a no-op.
		if (mode == inputMode)
			return;
		inputMode = mode;
		if (mode == ROOM_INPUT_MODE_FACES) {
			// modeButton is used before any guard, so this needs onCreateView to have run.
			modeButton.setSelected(true);
			// When paused, detached or already showing the panel, only the mode and the button
			// state change here.
			if (getActivity() == null || attached == false || resumed == false || facesShown) {
				return;
			} 
			Logger2.info("ChatControlFragment", "showSF");
			// With the keyboard up, the panel is not added directly: the keyboard is hidden and
			// showKeyboard(false) posts a close message, and the handler adds the panel because
			// inputMode is now 1. facesShown stops a second close message from the real resize
			// from adding it twice.
			if (keyboardOpened) {
				UIUtil.hideKeyboard(getActivity(), inputEdit.getWindowToken());
				showKeyboard(false);
			} else {
				facesFragment = new SystemFacesFragment();
	            facesFragment.faceInputListener = this;
                Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				facesFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.chatting_plugins_container,
						facesFragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
				facesShown = true;
				if (!inputEdit.isFocused()) {
					inputEdit.requestFocus();
					inputEdit.setSelection(inputEdit.getText().length());
				}
			}
        } else {
        	modeButton.setSelected(false);
        	// hideFaces(true) posts an open message, so keyboardOpened turns true before
        	// openKeyboard raises the keyboard.
        	hideFaces(true);
            openKeyboard();
        }
	}

	private void openKeyboard() {
		if (getActivity() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	

	private void toggleInputMode() {
		// Flips 0 to 1 and 1 to 0.
		setInputMode((inputMode + 1) % 2);
	}

	public OnDestroyCallback destroyCallback;

	@Override
	public void onDestroy() {
		// destroyCallback runs before super.onDestroy(), while inputEdit is still set.
		if (destroyCallback != null) {
			inputEdit.getText().toString();
			destroyCallback.onDestroyed();
		}
		super.onDestroy();
	}

	private void sendMessage(final String text) {
		Logger2.info("ChatControlFragment", "send " + text);

		// Empty text only shows a toast; nothing is cleared or sent.
		if (TextUtils.isEmpty(text)) {
			UIUtil.showToast("不能发送空文本" ,true);
			return;
		}
		getActivity();
		// Only text accepted by ChatUtil is cleared and sent. Rejected text stays in the box.
		if(com.tencent.hy.module.liveroom.util.ChatUtil.canSendText(text)) {
			inputEdit.setText(null);
			Logger2.info("ChatControlFragment", "forceAccept");
			forceAccepted = true;
			if (inputListener != null)
				inputListener.onSend();
			// The text is sent 500 ms later. It is dropped if "chatter_service" is not registered.
			ThreadManager.getInstance().postMainDelayed(new Runnable() {
				@Override
				public void run() {
					SimpleChatter chatter = (SimpleChatter) ServiceLocator.getInstance()
							.get("chatter_service");
					if (chatter != null) {
						chatter.sendText(text); // 发送聊天消息
					}
				}
			}, 500L);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			sendMessage(v.getText().toString());
			return true;
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The send button is disabled and dimmed while the box is empty, and enabled in purple
		// otherwise; clearing the box after a send disables it again.
		if (TextUtils.isEmpty(s)) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(getContext().getResources().getColor(R.color.white_alpha_40));
		}else{
			sendButton.setEnabled(true);
			sendButton.setTextColor(getContext().getResources().getColor(R.color.purple));
		}
	}

	private void hideFaces(boolean animation) {
		// Does nothing when no panel is shown. With animation, an open message is posted first so
		// keyboard state reads as open while the keyboard replaces the panel.
		if (facesShown) {
			Logger2.info("ChatControlFragment", "hideSF:" + animation);
			if (animation) {
				showKeyboard(true);
			}
			if (facesFragment != null) {
				FragmentManager fmgr = getFragmentManager();
				if (fmgr != null) {
					FragmentTransaction transaction = fmgr.beginTransaction();
					if (transaction != null) {
						transaction.remove(facesFragment);
						transaction.commitAllowingStateLoss();
					}
				}
			}
			// Cleared even when no transaction could be made, so the next switch to faces builds a
			// new panel.
			facesFragment = null;
			facesShown = false;
		}
	}

	@Override
	public final void insertFace(Object face) {
		if (face != null) {
			// The emoticon is stored as "[:name:]" text covered by a 20 dp square ImageSpan, so
			// getText().toString() yields the text form. For the name "smile", 9 characters are
			// inserted and the span covers start to start+9.
			int start = inputEdit.getSelectionStart();
			Editable content = inputEdit.getEditableText();
			FaceCatalog.EmoticonItem item = (FaceCatalog.EmoticonItem)face;
			CharSequence sequence = "[:" +item.name+":]";
			Drawable drawable = getActivity().getResources().getDrawable(item.resId);
			int h = DensityUtils.dp2px(getActivity(), 20);
			drawable.setBounds(0, 0, h, h);
			ImageSpan span = new ImageSpan(drawable,
					ImageSpan.ALIGN_BOTTOM);
			// A cursor inside the text inserts there; a cursor at the end, or -1 when there is no
			// selection, appends instead.
			if (start >= 0 && start < content.length()) {
				content.insert(start, sequence);
				content.setSpan(span, start,
						start + sequence.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				int s = content.length() >= 0 ? content.length() : 0;
				content.append(sequence);
				content.setSpan(span, s,
						s + sequence.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}

	@Override
	public final void deleteChar() {
		// Without the io looper, delete does nothing.
		if (ioHandler == null) {
			return;
		}
		// Instrumentation key injection waits on the main thread, so it is posted to the io looper
		// instead of run here.
		ioHandler.post(new Runnable() {
			
			@Override
			public void run() {
				new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
			}
		});
	}

	@Override
	public final void onResize(int w, int h, int oldw, int oldh) {

		Logger2.info("ChatControlFragment", "onResize w:" + w + " h:" + h + " oldw:"
				+ oldw + " oldh:" + oldh + " mSrcHeight:" + sourceHeight);
		// Example with sourceHeight 1800: 1800 to 1000 posts an open message, and 1000 back to
		// 1800 posts a close message; changes that neither leave nor return to 1800 are ignored.
		if (oldh == 0 && h > 0) {
			sourceHeight = h;
		} else if (oldh == sourceHeight && h < oldh) {
			handler.obtainMessage(1, 1, 0).sendToTarget();
		} else if (h == sourceHeight && h > oldh) {
			handler.obtainMessage(1, 0, 0).sendToTarget();
		}
	}

	/**
	 * Does not show or hide the keyboard itself: it posts the same state message onResize would,
	 * so the handler's open or close branch runs.
	 */
	public final void showKeyboard(boolean show) {
		Logger2.info("ChatControlFragment", "ShowKeyBoard:" + show);
		if (show) {
			handler.obtainMessage(1, 1, 0).sendToTarget();
		} else {
			handler.obtainMessage(1, 0, 0).sendToTarget();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A clear requested by a what=2 message is applied here, once the fragment is back in
		// front.
		if (clearPending) {
			inputEdit.setText(null);
			clearPending = false;
		}
		
		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing resumed makes the handler ignore close messages until the next onResume.
		resumed = false;
	}

	public interface OnDestroyCallback {
		void onDestroyed();
	}

	public interface OnCollapseCallback {
		void onCollapsed();
	}
	
	public OnCollapseCallback collapseCallback;

}
