/*
 * Runs the chat input bar: an edit box, a send button shown only while there is text, and a mode
 * button that switches between keyboard input and a face panel. The panel is a SystemFacesFragment
 * put into chatting_plugins_container by a replace on the back stack and removed again when
 * hidden; inputMode, keyboardOpened and facesShown together track which one is up. Requests to
 * show or hide the keyboard go through uiHandler messages, while onKeyboardOpen and
 * onKeyboardClose record reported changes, and on a close in face mode they add the panel. A
 * successful send clears the box and schedules a follow-up task 500 ms later.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.ChatInputListener;
import com.tencent.hy.common.widget.KeyboardAcceptor;
import com.tencent.hy.module.hummer.FaceRegistry;
import com.tencent.hy.module.hummer.SystemFacesFragment;
import com.tencent.hy.module.liveroom.chat.ChatMessageSender;
import com.tencent.hy.common.utils.DensityUtils;

public class ChatControlFragment extends Fragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, ChatInputListener {
	/*
	 * inputMode：0 为键盘（收缩）模式，1 为表情面板模式
	 */

	ImageView modeButton;
	
	EditText inputEdit;
	
	TextView sendButton;
	
	/**
	 * Bound to the looper registered as "io_looper"; it stays null when no such looper exists, and
	 * refreshInputPosition then does nothing.
	 */
	Handler ioHandler;
	
	private SystemFacesFragment facesFragment;
	
	KeyboardAcceptor inputAcceptor;
	
	CollapseListener collapseListener;
	
	SendListener sendListener;
	
	/**
	 * Set in onResume and cleared in onPause; showFacesPanel and onKeyboardClose do nothing while
	 * it is false.
	 */
	boolean resumed = false;
	
	private boolean attached = false;
	
	/**
	 * Set true when the view is created; onKeyboardOpen ignores events while it is false.
	 */
	boolean inputReady;
	
	boolean forceAccepted = false;
	
	int inputMode = 0;
	
	private boolean facesShown = false;
	
	/**
	 * In this class it changes only in onKeyboardOpen and onKeyboardClose, so it follows reported
	 * keyboard events, not requests to show the keyboard.
	 */
	boolean keyboardOpened = false;
	
	int pendingMode = 0;
	
	boolean clearPending = false;
	
	private Handler uiHandler = new UiMessageHandler(this);
	
	public static interface CollapseListener {
		public void onCollapse();
	}
	
	public static interface SendListener {
		public void onSend(String text);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.chat_control, container, false);
		
		modeButton = (ImageView)contentView.findViewById(R.id.chatting_mode_btn);
		modeButton.setOnClickListener(this);
		
		inputEdit = (EditText)contentView.findViewById(R.id.chatting_content_et);
		inputEdit.addTextChangedListener(this);
		inputEdit.setOnEditorActionListener(this);
		inputEdit.setOnClickListener(this);
		
		sendButton = (TextView)contentView.findViewById(R.id.room_input_send);
		sendButton.setOnClickListener(this);

		// Looked up each time the view is created, so the handler is rebuilt whenever onCreateView
		// runs.
		Looper ioLooper = (Looper) ServiceLocator.getInstance().get("io_looper");
		if (ioLooper != null) {
			ioHandler = new Handler(ioLooper);
		}
		
		inputReady = true;
		
		return contentView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Posting delays the readiness task until this lifecycle callback has returned on the main
		// thread.
		ThreadManager.getInstance().postMain(new ChatControlReadyTask(this));
	}
	
	/**
	 * Only 1 counts as ready; any other value, such as 2 or -1, clears the flag.
	 */
	public void setInputReady(int ready) {
		
		if (ready == 1) {
			inputReady = true;
		} else {
			inputReady = false;
		}
	}
	
	public void setInputAcceptor(KeyboardAcceptor keyboardAcceptor) {
		this.inputAcceptor = keyboardAcceptor;
	}
	
	public void setCollapseListener(CollapseListener l) {
		collapseListener = l;
	}
	
	public boolean isInputActive() {
		
		Logger2.info("ChatControlFragment", "mInputMode" + inputMode + " mKeyboardOpened:" + keyboardOpened);
		
		// True while face mode is selected or the keyboard is reported open.
		return (inputMode == 1 || keyboardOpened);
	}

	/**
	 * Called after a successful send; the flag is set even when no acceptor has been given.
	 */
	private void forceAcceptInput() {
		Logger2.info("ChatControlFragment", "forceAccept");
		forceAccepted = true;
		if (null != inputAcceptor) {
			inputAcceptor.setAccepted(true);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;

		// In keyboard mode, attaching asks for the keyboard right away.
		if (inputMode == 0) {
			showKeyboard();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}
	
	/**
	 * In face mode it returns to mode 0, removes the panel without reopening the keyboard and
	 * notifies collapseListener. In keyboard mode it only hides an open keyboard, and the listener
	 * is told in onKeyboardClose when that close is reported.
	 */
	public void collapse() {
		
		Logger2.info("ChatControlFragment", "collaspes mInputMode:" + inputMode);
		
		if (inputMode == 1) {
			inputMode = 0;
			
			if (modeButton != null) {
				modeButton.setSelected(false);
			}

			hideFacesPanel(false);
			
			if (null != collapseListener) {
				collapseListener.onCollapse();
			}
		} else {
			if (keyboardOpened) {
				if (inputEdit != null && getActivity() != null ) {
					UIUtil.hideKeyboard(getActivity(), inputEdit.getWindowToken());
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chatting_mode_btn) {
			toggleInputMode();
		} else if (v.getId() == R.id.room_input_send) {
			sendMessage(inputEdit.getText().toString());
		} else if (v.getId() == R.id.chatting_content_et) {
			// Tapping the edit box in face mode switches back to the keyboard; in keyboard mode
			// the tap does nothing here.
			switch (inputMode) {
			case 1:
				toggleInputMode();
				break;
			}
		}
	}
	
	/**
	 * inputMode is updated before the panel call, so the mode stays switched even when
	 * showFacesPanel returns early. Any value other than 1 is handled as keyboard mode, and
	 * modeButton must already be inflated.
	 */
	void switchInputMode(int newMode) {
		
		if (newMode == inputMode) {
			return;
		}
		
		inputMode = newMode;
		switch (newMode) {

		case 1:
			modeButton.setSelected(true);
			showFacesPanel();
			break;

		default:
			modeButton.setSelected(false);
			hideFacesPanel(true);
			showKeyboard();
			break;
		}
	}

	public void showKeyboard(){
		if(getActivity() != null) {
			InputMethodManager inputMgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// 2 is InputMethodManager.SHOW_FORCED and 0 is the hide flag; toggleSoftInput hides
			// the keyboard if it is already showing.
			inputMgr.toggleSoftInput(2, 0);
		}
	}
	
	void toggleInputMode() {
		// Flips between the two modes: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0.
		switchInputMode((inputMode + 1) % 2);
	}
	
	private void clearInputState(){
	}
	
	public void setSendListener(SendListener l) {
		sendListener = l;
	}
	
	@Override
	public void onDestroy() {
		// Hands the unsent text to sendListener on destroy; inputEdit must exist, so this depends
		// on onCreateView having run.
		if (null != sendListener) {
			sendListener.onSend(inputEdit.getText().toString());
		}
		super.onDestroy();
	}
	
	private void sendMessage(String message) {
		
		Logger2.info("ChatControlFragment", "send " + message);
		
		// Null or empty text only shows a toast, and nothing is sent.
		if (TextUtils.isEmpty(message)) {
			UIUtil.showToast("不能发送空文本", true);
		} else {
			// The box is cleared only when ChatMessageSender returns true; otherwise the typed
			// text stays in place.
			if(ChatMessageSender.send(getActivity(), message)) {
				
				inputEdit.setText(null);
				clearInputState();
				forceAcceptInput();
				// The follow-up task carries the sent text and runs on the main thread about 500
				// ms later.
				ThreadManager.getInstance().postMainDelayed(new DelayedSendTask(this, message), 500L);
			}
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// The IME send action behaves like the send button and is consumed; other actions return
		// false and keep their default handling.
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change, so clearing the box with setText(null) also hides the send button.
		if (TextUtils.isEmpty(s)) {
			sendButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void showFacesPanel() {
		// Returns when there is no activity, when the fragment is detached or paused, or when the
		// panel is already up.
		if (getActivity() == null || !attached || !resumed || facesShown == true) {
			return;
		}
		
		Logger2.info("ChatControlFragment", "showSF");

		// While the keyboard is open the panel is not added yet: the keyboard is hidden, and
		// onKeyboardClose, finding mode 1 with no panel, adds the panel after the keyboard has
		// gone.
		if (keyboardOpened) {
			UIUtil.hideKeyboard(getActivity(), inputEdit.getWindowToken());
			setKeyboardShown(false);
		} else {
			facesFragment = new SystemFacesFragment();
			facesFragment.setChatListener(this);
			
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);

			facesFragment.setArguments(bundle);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.chatting_plugins_container, facesFragment);
			ft.addToBackStack(null);
			// commitAllowingStateLoss lets the transaction go through even after the activity has
			// saved its state.
			ft.commitAllowingStateLoss();
			
			facesShown = true;
			// Focusing the box and moving the caret to the end makes faces inserted by insertFace
			// go after the existing text.
			if (!inputEdit.isFocused()) {
				inputEdit.requestFocus();
				inputEdit.setSelection(inputEdit.getText().length());
			}
		}
	}
	
	/**
	 * Does nothing when no panel is shown. With showKeyboard true it first posts a show-keyboard
	 * message and then removes the panel; the panel state is reset even when no fragment manager
	 * is available.
	 */
	private void hideFacesPanel(boolean showKeyboard) {
		if (!facesShown) {
			return;
		}
		
		Logger2.info("ChatControlFragment","hideSF:" + showKeyboard);

		if (showKeyboard) {
			setKeyboardShown(true);
		}

		if (facesFragment != null) {
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				if (ft != null) {
					ft.remove(facesFragment);
					ft.commitAllowingStateLoss();
				}
			}
		}
		facesFragment = null;
		facesShown = false;
	}
	
	@Override
	public void insertFace(int mode, Object item) {
		
		if (item != null) {
			// getSelectionStart returns -1 when there is no selection; that case and a caret at
			// the end both take the append branch.
			int selection = inputEdit.getSelectionStart();
			Editable editable = inputEdit.getEditableText();

			// 1 为系统表情
			if (mode == 1) {
				FaceRegistry.FaceEntry sysFace = (FaceRegistry.FaceEntry) item;

				StringBuilder strBuilder = new StringBuilder();
				// The face is stored as [:code:] text with an ImageSpan over exactly those
				// characters, so toString() and the sent message keep the code while the box shows
				// the picture; a code "ab" gives the 6 characters "[:ab:]".
				strBuilder.append("[:").append(sysFace.code).append(":]");

				Resources res = getActivity().getResources();

				Drawable d = res.getDrawable(sysFace.drawableId);
				// The drawable is sized to a 20 dp square.
				int faceSize = DensityUtils.dp2px(getActivity(), 20.0F);
				d.setBounds(0, 0, faceSize, faceSize);
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				if ( selection >= 0 && selection < editable.length()) {
					editable.insert(selection, strBuilder);
					// With SPAN_INCLUSIVE_EXCLUSIVE, text typed right before the face joins the
					// span and text typed after it does not.
					editable.setSpan(span, selection, selection + strBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					selection = editable.length();
					if (selection < 0) {
						selection = 0;
					}
					editable.append(strBuilder);
					editable.setSpan(span, selection, (selection + strBuilder.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}
	
	@Override
	public void refreshInputPosition() {
		if (ioHandler != null) {
			// Runs on the io handler's thread, not inline.
			ioHandler.post(new ScrollToEndTask(this));
		}
	}
	
	/**
	 * Only records the state, and only once inputReady is true; the mode and the panel are not
	 * touched.
	 */
	final void onKeyboardOpen() {
		if (!inputReady) {
			return;
		}
		Logger2.info("ChatControlFragment", "onKeyboardOpen");
		keyboardOpened = true;
	}
	
	final void onKeyboardClose() {
		// Close events that arrive while detached, while paused or without an activity are dropped
		// before keyboardOpened is cleared, so the flag stays true in those cases.
		if (getActivity() == null || !attached || !resumed) {
			return;
		}
		
		Logger2.info("ChatControlFragment", "onKeyboardClose:" + inputMode);
		keyboardOpened = false;
		

		// In keyboard mode a closing keyboard means the input collapsed, so collapseListener is
		// told. In face mode this completes showFacesPanel by adding the panel if it is not shown
		// yet.
		if (inputMode != 1 ) {
			if (null != collapseListener) {
				collapseListener.onCollapse();
			}
		} else if (!facesShown) {
			Logger2.info("ChatControlFragment", "onKeyboardClose: return");
			facesFragment = new SystemFacesFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			facesFragment.setArguments(bundle);
			 
			facesFragment.setChatListener(this);
			FragmentManager fm = getFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.chatting_plugins_container, facesFragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			facesShown = true;
			if (inputEdit != null && !inputEdit.isFocused()) {
				inputEdit.requestFocus();
				inputEdit.setSelection(inputEdit.getText().length());
			}
		}
	}

	public void setKeyboardShown(boolean shown) {

		Logger2.info("ChatControlFragment", "ShowKeyBoard:" + shown);
		
		// 消息 1：arg1 为 1 时显示键盘，为 0 时隐藏
		if (shown) {
			// The keyboard changes when uiHandler handles the message, not during this call.
			uiHandler.obtainMessage(1, 1, 0).sendToTarget();
		} else {
			uiHandler.obtainMessage(1, 0, 0).sendToTarget();
		}
	}
	
	public void setInputModeFlag(int flag) {
		
		// Only the field changes; the panel, the keyboard and modeButton are left as they are, and
		// any non-zero flag selects mode 1.
		if (flag == 0) {
			inputMode = 0;
		} else {
			inputMode = 1;
		}
	}

	public void clearInput() {
		Log.e("ChatControlFragment", "clearInput ");
		// 消息 2：清空输入框
		uiHandler.obtainMessage(2, 1, 0).sendToTarget();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A pending clear is applied once the fragment resumes, and then the flag is reset.
		if (clearPending) {
			inputEdit.setText(null);
			clearPending = false;
		}
		resumed = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}
}
