/*
 * A FrameLayout that hosts four content tabs — chat, contribution rank, guardianship and fans team
 * — keyed 1 to 4 in two parallel SparseArrays, one for panels and one for their buttons. The
 * constructors inflate the container and map the buttons. onFinishInflate then builds the panels,
 * wires button clicks and shows the chat panel without selecting any button. A button click maps
 * the view's tag to an id and goes through selectTab, which notifies listeners, toggles panels and
 * buttons and records currentTab. Panels inflate lazily from ViewStubs on first show.
 * scrollToBottom and isAtBottom share the chat tab's scrollPending flag.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.Listeners;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.listview.QTListView;
import com.tencent.hy.module.fansteam2.FansTeamTabView;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.AnchorContributionRank;

/**
 * 房间内容的tab布局
 */
public class LiveRoomTabLayout extends FrameLayout implements View.OnClickListener {
	private ChatMessageTabView chatMessageTab;

	private ContributionRankTabView contributionTab;
    private GuardianshipTabView guardianshipTab;
    private FansTeamTabView fansTeamTab;

    /**
     * Both arrays use the same keys 1 to 4, and selectTab matches panels and buttons by that key.
     */
    private SparseArray<TabPanel> tabs = new SparseArray<TabPanel>();
    private SparseArray<View> tabButtons = new SparseArray<View>();
	/**
	 * 0 means no tab is selected yet; selectTab sends no deselect callback while it is 0.
	 */
	private int currentTab = 0;
	Listeners.ListenerList<TabListener> listeners = new Listeners.DefaultList<TabListener>();

	/**
	 * 聊天tab按钮
	 */
	private static final String tag_CHAT_MESSAGE_TAB = "chat_message_tab_button";
	/**
	 * 贡献榜tab按钮
	 */
	private static final String tag_CONTRIBUTION_TAB = "contribution_tab_button";
	/** 守护榜tab按钮 */
    private static final String tag_GUARDIANSHIP_TAB = "guardianship_tab_button"; 

	/**
	 * Contract for each tab panel; the layout forwards the handler, the fragment manager, release
	 * calls and visibility changes to every panel.
	 */
	interface TabPanel {
		void setHandler(Handler handler);

		void setFragmentManager(FragmentManager fragmentManager);

		/**
		 * 释放资源
		 */
		void onRelease();

		void show();
		void hide();
	}

	interface TabListener {
		void onTabSelected(int tab);
		void onTabDeselected(int tab);
	}

	public LiveRoomTabLayout(Context context) {
		super(context);
		initViews(context);
	}

	public LiveRoomTabLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViews(context);
	}

	public LiveRoomTabLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.layout_live_room_tab_container, this);
		// The keys here must match the panel keys set in onFinishInflate.
		this.tabButtons.put(1, root.findViewById(R.id.chat_message_tab_button));
		this.tabButtons.put(2, root.findViewById(R.id.contribution_tab_button));
        this.tabButtons.put(3, root.findViewById(R.id.guardianship_tab_button));
        this.tabButtons.put(4, root.findViewById(R.id.fansteam_tab_button));
	}

	/**
	 * The order is: deselect the old tab, show the matching panel and hide the rest, mark the
	 * matching button, store the id, then notify selection. Reselecting the current tab still
	 * fires onTabDeselected(2) and then onTabSelected(2) for tab 2. An id with no entry hides
	 * every panel and unselects every button.
	 */
	public final void selectTab(int tabId) {
		if (this.currentTab != 0) {
			for (TabListener listener : this.listeners.getAll()) {
				listener.onTabDeselected(this.currentTab);
			}
		}

		for (int i = 0; i < this.tabs.size(); i++) {
			int id = this.tabs.keyAt(i);
			TabPanel panel = this.tabs.get(id);
			if (id == tabId) {
				panel.show();
			} else {
				panel.hide();
			}
		}

		for (int i = 0; i < this.tabButtons.size(); i++) {
			int id = this.tabButtons.keyAt(i);
			View button = this.tabButtons.get(id);
			if (id == tabId) {
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}
		}

		this.currentTab = tabId;

		for (TabListener listener : this.listeners.getAll()) {
			listener.onTabSelected(this.currentTab);
		}
	}
	
	/**
	 * Shows the selected tab again for a new anchor; does nothing before a tab is selected.
	 */
	public final void reloadCurrentTab() {
		if (this.currentTab != 0) {
			selectTab(this.currentTab);
		}
	}

    /**
     * Optional hook consulted by onInterceptTouchEvent; null means normal FrameLayout
     * interception.
     */
    private OnTouchListener touchListener = null;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Panels are built here, after the constructor's initViews has already inflated the
		// container into this layout.
		this.chatMessageTab = new ChatMessageTabView(this);
		this.contributionTab = new ContributionRankTabView(this);
		this.guardianshipTab = new GuardianshipTabView(this);
		this.fansTeamTab = new FansTeamTabView(this);
		this.tabs.put(1, this.chatMessageTab);
		this.tabs.put(2, this.contributionTab);
		this.tabs.put(3, this.guardianshipTab);
		this.tabs.put(4, this.fansTeamTab);
		
		for (int i = 0; i < this.tabButtons.size(); i++) {
			int id = this.tabButtons.keyAt(i);
			View button = this.tabButtons.get(id);
			button.setOnClickListener(this);
		}

		// No tab counts as selected, so the first selectTab fires no deselect callback.
		this.currentTab = 0;

		// The chat panel is shown, and so inflated, at once. No button is marked and no listener
		// is told until selectTab runs.
		for (int i = 0; i < this.tabs.size(); i++) {
			int id = this.tabs.keyAt(i);
			TabPanel panel = this.tabs.get(id);
			if (id == 1) {
				panel.show();
			} else {
				panel.hide();
			}
		}
		
		for (int i = 0; i < this.tabButtons.size(); i++) {
			int id = this.tabButtons.keyAt(i);
			View button = this.tabButtons.get(id);
			button.setSelected(false);
		}
	}

	/**
	 * Base panel that defers inflating its ViewStub until the first show, then hands the inflated
	 * view to subclasses.
	 */
	public abstract static class AbstractTabView<VIEW extends View> implements TabPanel {
		protected ViewStub viewStub;
		protected VIEW view = null;
		protected FragmentManager fragmentManager;
		protected Context context;

		protected AbstractTabView(ViewGroup parent, int resViewStub) {
			super();
			this.context = parent.getContext();
			this.viewStub = (ViewStub) parent.findViewById(resViewStub);
		}
		
		public final Context getContext() {
			return this.context;
		}

		@Override
		public final void show() {
			// A ViewStub can be inflated only once; the non-null view makes every later show reuse
			// it.
			if (this.view == null) {
				this.view = (VIEW) this.viewStub.inflate();
				// The AttachStateListener constructor calls onAttached, so onViewInflated and any
				// pending fragment manager are delivered right here, before the view is made
				// visible and onShow runs.
				this.view.addOnAttachStateChangeListener(new LiveRoomTabLayout.AttachStateListener() {

					@Override
					final void onAttached() {
						AbstractTabView.this.onViewInflated(AbstractTabView.this.view);

						if (AbstractTabView.this.fragmentManager != null) {
							AbstractTabView.this.onFragmentManagerSet(AbstractTabView.this.fragmentManager);
						}
					}

					@Override
					final void onDetached() {
						AbstractTabView.this.onTabDetached();
					}

				});
			}

			// onShow runs on every show, not only the first.
			this.view.setVisibility(View.VISIBLE);
			onShow();
		}

		@Override
		public final void hide() {
			// Hiding before the first show does nothing, so never-shown tabs stay uninflated.
			if (this.view == null) {
				return;
			}

			this.view.setVisibility(View.INVISIBLE);
		}

		/**
		 * Returns false for a panel that was never inflated.
		 */
		public final boolean isShowing() {
			if (this.view == null) {
				return false;
			}

			return this.view.getVisibility() == View.VISIBLE;
		}

		@Override
		public final void setFragmentManager(FragmentManager fragmentManager) {
			// If the view exists, the manager is delivered now; otherwise it is delivered by
			// onAttached on first show. Either way onFragmentManagerSet runs once the manager and
			// the view both exist.
			this.fragmentManager = fragmentManager;

			if (this.view != null) {
				onFragmentManagerSet(this.fragmentManager);
			}
		}

		public void onFragmentManagerSet(FragmentManager fragmentManager) {
		}

		public abstract void onViewInflated(VIEW view);

		public abstract void onShow();

		public abstract void onTabDetached();


		@Override
		public void onRelease() {
		}
	}

	/**
	 * onAttached fires from this constructor rather than from onViewAttachedToWindow, which only
	 * logs.
	 */
	public abstract static class AttachStateListener implements OnAttachStateChangeListener {
		public AttachStateListener(){
			onAttached();
		}

		@Override
        public final void onViewDetachedFromWindow(View view) {
			Logger2.info("LiveRoomTabLayout", "onViewDetachedFromWindow");

			// The listener removes itself on the first detach, so onDetached runs at most once per
			// inflated view.
			view.removeOnAttachStateChangeListener(this);
			onDetached();
		}

		@Override
        public final void onViewAttachedToWindow(View view) {
			Logger2.info("LiveRoomTabLayout", "onViewAttachedToWindow");


		}

		abstract void onAttached();

		abstract void onDetached();
	}

	@Override
    public void onClick(View view) {
		// Tab clicks are ignored while not in a room.
		if (!RoomContext.getInstance().isInRoom()) {
			return;
		}

		// A button without a known String tag keeps the current id, so the click reselects the
		// current tab and fires both callbacks again.
		int tabId = this.currentTab;
		String tag = "";

		if (view.getTag() instanceof String) {
			tag = (String) view.getTag();
		}
		switch (tag) {
		case tag_CHAT_MESSAGE_TAB:
			tabId = 1;
			break;
		case tag_CONTRIBUTION_TAB:
			tabId = 2;
			break;
		case tag_GUARDIANSHIP_TAB:
            tabId = 3;
            break;
		case "fansteam_tab_button":
            tabId = 4;
            break;
		}

		selectTab(tabId);
	}

	/**
	 * 设置贡献榜数据
	 * @param contributionRank
	 */
	public void setContributionData(AnchorContributionRank contributionRank) {
		// Only stores the data; nothing here refreshes the rank tab.
		this.contributionTab.rankData = contributionRank;
	}

	public void setChatAdapter(ChatAdapter adapter) {
		ChatMessageTabView chatTab = this.chatMessageTab;
		chatTab.adapter = adapter;
		// Before the chat tab is inflated, chatList is null and the adapter is only stored on the
		// tab.
		if (chatTab.chatList != null) {
			chatTab.chatList.setAdapter(chatTab.adapter);
		}
	}

	/**
	 * 释放tab的交互
	 */
	public final void releaseTabs() {
		// Calls onRelease on every panel in key order; AbstractTabView's default does nothing.
		for (int i = 0; i < this.tabs.size(); i++) {
			int id = this.tabs.keyAt(i);
			TabPanel panel = this.tabs.get(id);
			panel.onRelease();
		}
	}

	/**
	 * 滚动到最底部
	 */
	public final void scrollToBottom() {
		ChatMessageTabView chatTab = this.chatMessageTab;
		// Jumps to the last item of the chat list.
		chatTab.chatList.setSelection(chatTab.chatList.getCount() - 1);
		// Sets the flag that makes isAtBottom report true until the list has laid out again; a
		// flag left set would pull the list back down after the user's next drag.
		chatTab.scrollPending = true;
		// The posted runnable clears the flag once the main-thread queue reaches it.
		chatTab.chatList.post(new Runnable() {
			@Override
			public void run() {
				chatTab.scrollPending = false;
			}
		});
	}

	/**
	 * Returns true while a scroll to bottom is pending. Otherwise it requires the last visible
	 * position to reach the item count minus header and footer views, and the last child's bottom
	 * to fit within the list height. Example: count 20 with 1 header and 0 footers needs a last
	 * visible position of at least 19.
	 */
	public final boolean isAtBottom() {
		ChatMessageTabView chatTab = this.chatMessageTab;
		QTListView listView = chatTab.chatList;
		int count = listView.getCount();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int childCount = listView.getChildCount();
		int headerViewsCount = listView.getHeaderViewsCount();
		int footerViewsCount = listView.getFooterViewsCount();
		Logger2.info("ChatMessageTabView",
				String.format("count = %d, lastViewPos = %d, childrenCount = %d, getHeaderViewsCount = %d, getFooterViewsCount = %d",
						count, lastVisiblePosition, childCount, headerViewsCount, footerViewsCount));
		if (chatTab.scrollPending) {
			Logger2.info("ChatMessageTabView", "isReallyBottom() scrolling to bottom, so return true");
			return true;
		}
		// Excludes -1, which ListView returns when there is no visible position.
		if (lastVisiblePosition >= 0 && lastVisiblePosition >= count - headerViewsCount - footerViewsCount) {
			if (childCount > 0) {
				int lastChild = childCount - 1;
				Logger2.info("ChatMessageTabView", "bottom = %d, height = %d",
						listView.getChildAt(lastChild).getBottom(), listView.getHeight());
				// A bottom at or above the list height means the last row is fully visible.
				return listView.getChildAt(lastChild).getBottom() <= listView.getHeight();
			}
			// 有数据却没有子 view 时，记录调用栈
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			Logger2.error("ChatMessageTabView",
					"listView childrencount = 0, but count = " + count + " childrenCount = " + childCount);
			for (StackTraceElement element : stackTrace) {
				Logger2.error("ChatMessageTabView", element.toString());
			}
			// Having items but no child views is treated as being at the bottom, after logging the
			// call stack.
			return true;
		}
		return false;
	}


	/**
	 * Forwards the manager to every panel; panels that are not yet inflated store it for their
	 * first show.
	 */
	public void setFragmentManager(FragmentManager fragmentManager) {
		for (int i = 0; i < this.tabs.size(); i++) {
			int id = this.tabs.keyAt(i);
			TabPanel panel = this.tabs.get(id);
			panel.setFragmentManager(fragmentManager);
		}
	}

	public LiveBottomBarController getLiveBottomBarFragment() {
		return this.chatMessageTab.bottomBarController;
	}

	/**
	 * Every panel receives the same handler.
	 */
	public void setOutsideHandler(Handler outsideHandler) {
		for (int i = 0; i < this.tabs.size(); i++) {
			int id = this.tabs.keyAt(i);
			TabPanel panel = this.tabs.get(id);
			panel.setHandler(outsideHandler);
		}
	}
	
	
	 /**
	  * If the hook returns true, the layout intercepts and super is skipped; otherwise
	  * interception falls back to FrameLayout.
	  */
	 @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	       if (touchListener!=null) {
	    	   return touchListener.onTouch(this, ev)||super.onInterceptTouchEvent(ev);
	       }else{
	    	   return super.onInterceptTouchEvent(ev);
	       }
	       
	    }
	 /**
	  * Passing null removes the hook.
	  */
	 public void setOnInterceptTouchEvent(OnTouchListener touch){
		 this.touchListener=touch;
	 }
}
