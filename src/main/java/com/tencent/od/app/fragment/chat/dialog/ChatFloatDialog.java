/*
 * Shows the chat message list in a borderless, non-cancelable floating dialog that sits over the
 * host activity's content area and lets touches outside it pass through. Every instance shares one
 * static ChatListAdapter. When the dialog is shown, a delayed task copies pendingMessages into
 * that adapter and scrolls to the last row. A layout listener on the activity's content view
 * recomputes the window bounds whenever that view's height changes, and applyBounds writes them to
 * the window. The listener is registered in onActivityCreated and removed in onDismiss. The host
 * activity must implement DismissListener, and a single tap on the list dismisses the dialog and
 * notifies it.
 */
package com.tencent.od.app.fragment.chat.dialog;

import com.tencent.huayang.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.od.app.fragment.chat.ChatListAdapter;
import com.tencent.od.app.fragment.chat.ListAutoScrollObserver;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.debug.ODListView;

import java.util.List;

public final class ChatFloatDialog extends BaseDialogFragment {
	private ODListView listView;
	public ListAutoScrollObserver scrollListener;
	private List<ChatListAdapter.ChatListItem> pendingMessages;// 暂存的消息集合
	
	private static ChatFloatDialog instance;
	
	/**
	 * Static, so the same message list and its data change listener outlive any one dialog;
	 * onCreateView binds it to each new list view and onDetach clears its listener.
	 */
	private static final ChatListAdapter chatAdapter = new ChatListAdapter();
	
	/**
	 * Handles list touches: a single tap dismisses and notifies the host, a long press dismisses
	 * without notifying, and the other callbacks return false so those events stay unhandled by
	 * the detector.
	 */
	private final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
    	
        @Override
        public final void onShowPress(MotionEvent e) {}
        
        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
        	dismissAndNotify();
            return true;
        }
        
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        
        @Override
        public final void onLongPress(MotionEvent e) {
        	dismiss();
        }
        
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
        
        @Override
        public final boolean onDown(MotionEvent e) {
            return false;
        }
    });
	private DismissListener floatDismissListener;
    /**
     * Tells the host before dismissing; once onDetach has cleared the listener, only the dismiss
     * happens.
     */
    public final void dismissAndNotify() {
    	if (floatDismissListener != null) {
    		floatDismissListener.onFloatDismiss();
    	}
        dismiss();
    }

    /**
     * Window rectangle in screen coordinates; stays null until the first content height change,
     * and until then applyBounds leaves the window as the style sets it.
     */
    private Rect bounds;

    // Recomputes the dialog bounds whenever the content view's height changes
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a height change triggers the work; a move, or a width change with the same
            // height, is ignored.
            if (Math.abs(bottom - top) != Math.abs(oldBottom - oldTop)) {
                // Posted so the rectangles are read on the main thread after this layout callback
                // returns, not in the middle of it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        Activity activity = getActivity();
                        // The fragment may have detached by the time the task runs, so a null
                        // activity skips the update.
                        if (activity != null) {
                            Point screen = new Point();
                            Rect frameRect = new Rect(), bottomRect = new Rect();
                            activity.getWindowManager().getDefaultDisplay().getSize(screen);
                            activity.findViewById(android.R.id.content).getGlobalVisibleRect(frameRect);

                            // With no content_bottom view, bottomRect stays empty and nothing is
                            // taken off the bottom.
                            View bottom = activity.findViewById(R.id.content_bottom);
                            if (bottom != null) {
                                bottom.getGlobalVisibleRect(bottomRect);
                            }
                            
                            // Example: content rect (0, 0, 1080, 1920), getHostOffset() 100 and a
                            // 150-pixel-high bottom view give bounds (0, 100, 1080, 1770), so
                            // applyBounds sets x 0, y 100, width 1080 and height 1670.
                            bounds = new Rect(frameRect);
                            bounds.top += getHostOffset();
                            bounds.bottom-= bottomRect.bottom - bottomRect.top;
                            applyBounds();
                        }
                    }
                });
            }
        }
    };
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so Back does not close the dialog; it closes only through the touch
        // handlers or dismiss calls.
        setStyle(STYLE_NO_FRAME, R.style.OD_Chat_Float_Dialog_Style);
        setCancelable(false);
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.od_dialog_chat_float, container, false);
        
        listView = (ODListView) view.findViewById(R.id.chat_list);
        // The adapter is shared, so it is set only when this list is not already bound to it.
        if (listView.getAdapter() != chatAdapter) {
            listView.setAdapter(chatAdapter);
        }
        final View unreadTipView = view.findViewById(R.id.od_chat_float_unreadmessage_tip);
        unreadTipView.setVisibility(View.GONE);
        // The observer gets the shared adapter, the list and the hidden unread tip; onDestroyView
        // later clears its view references.
        scrollListener = new ListAutoScrollObserver(chatAdapter, listView, unreadTipView);
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Whatever the detector does not consume falls through to the list's own touch
                // handling.
                return gestureDetector.onTouchEvent(event);
            }
        });

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Has no effect until the layout listener has computed bounds.
            applyBounds();
            // Not touch-modal lets touches outside the window reach the activity behind it, not
            // focusable keeps key input and the soft keyboard with the activity, and
            // watch-outside-touch still sends this window ACTION_OUTSIDE for those touches.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(final DialogInterface dialog) {
                    ODLog.info("ODChatFloatDialog", "dialog on show...");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // The view can be destroyed during the 200 ms wait, and onDestroyView
                            // nulls scrollListener, so the copy runs only while the list and
                            // observer exist and pendingMessages has been set.
                            if (pendingMessages != null && listView != null && scrollListener != null) {
                                // Replaces rather than appends, so the adapter holds exactly the
                                // pending messages before the last row is selected and the
                                // observer scrolls to the bottom.
                                chatAdapter.messages.clear();
                                chatAdapter.messages.addAll(pendingMessages);
                                chatAdapter.notifyDataSetChanged();
                                listView.setSelection(listView.getCount() - 1);
                                scrollListener.scrollToBottom();
                                scrollListener.trimmed = true;
                            }
                        }
                    }, 200);
                }
            });
        }
        return view;
    }
    
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(null);
        
        final View view = getView();
        if (view != null) {
            // A touch that reaches the root view dismisses without notifying the host; returning
            // false leaves the event unconsumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View v, final MotionEvent motionEvent) {
                    dismiss();
                    return false;
                }
            });
        }

        final Activity activity = getActivity();
        if (activity != null) {
            final View v = activity.findViewById(android.R.id.content);
            if (v != null) {
                // Paired with the removal in onDismiss; without that removal the content view
                // keeps calling into a dismissed fragment.
                v.addOnLayoutChangeListener(layoutListener);
            }
        }
    }
    
    @Override
    public final void onDestroyView() {
        // Clears the observer's view references and unhooks it from the list before the views go
        // away, since the shared adapter outlives them.
        scrollListener.listView = null;
        scrollListener.hintView = null;
        scrollListener = null;
        listView.setOnScrollListener(null);
        super.onDestroyView();
    }
    
	@Override
	public final void onDismiss(final DialogInterface dialog) {
	    final Activity activity = getActivity();
        if (activity != null) {
            final View v = activity.findViewById(android.R.id.content);
            if (v != null) {
                v.removeOnLayoutChangeListener(layoutListener);
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * Sizes and places the window from bounds with top-left gravity, so x and y are offsets from
     * the top-left corner; returns early when there are no bounds or no dialog.
     */
    private void applyBounds() {
        Dialog dialog = getDialog();
        if (bounds == null || dialog == null) {
            return;
        }

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = Math.abs(bounds.right - bounds.left);
        attributes.height = Math.abs(bounds.bottom - bounds.top);
        attributes.x = bounds.left;
        attributes.y = bounds.top;
        attributes.gravity = Gravity.TOP | Gravity.LEFT;
        dialog.getWindow().setAttributes(attributes);
    }
    
    @Override
    public final void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Hooks the shared adapter's data change callback to the host only when the host
    	// implements that interface; onDetach clears it.
    	if (activity instanceof ChatListAdapter.DataChangeListener) {
    		chatAdapter.listener = (ChatListAdapter.DataChangeListener)activity;
    	}
    	// A host that does not implement DismissListener makes attach fail with
    	// IllegalStateException.
    	if (activity instanceof DismissListener) {
    		this.floatDismissListener = (DismissListener)activity;
    	} else {
    		throw new IllegalStateException(activity.getClass().getSimpleName() + "需要实现" + DismissListener.class.getSimpleName());
    	}
    }
    
    public interface DismissListener {
    	public void onFloatDismiss();
    }
    
    @Override
    public final void onAttach(Context context) {
    	super.onAttach(context);
    	// Same requirement for the Context overload, which leaves the adapter listener alone.
    	if (context instanceof DismissListener) {
    		this.floatDismissListener = (DismissListener)context;
    	} else {
    		throw new IllegalStateException(context.getClass().getSimpleName() + "需要实现" + DismissListener.class.getSimpleName());
    	}
    }
    
    @Override
    public final void onDetach() {
    	super.onDetach();
    	// Clears both host references so neither the static adapter nor this fragment keeps the
    	// activity after detach.
    	chatAdapter.listener = null;
    	floatDismissListener = null;
    }
    
}
