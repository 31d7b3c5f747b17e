/*
 * Runs a bottom-sheet gift panel for one room. The user picks a gift, a receiver seat and a count,
 * and the panel sends the gift through the gift manager plugin. The main gift view sits in a
 * shared FrameLayout, and three sub-views (user list, count list and numeric input) are created on
 * first use and stacked over it. setDisplayState is the single switch that shows one layer and
 * hides the others, and a back press steps down one layer before the panel itself closes. Static
 * fields carry the last room, seat and count across panel instances, so newInstance can reopen
 * with the same selection in the same room. Balance and gift-list updates arrive through an event
 * listener that is registered only between onStart and onStop.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.fragment.gift.ODGiftSelectCountView.SelectCountData;
import com.tencent.od.app.fragment.gift.ODGiftSelectUserView.SeatComparator;
import com.tencent.od.app.fragment.gift.ODGiftSelectUserView.SelectUserAdapter;
import com.tencent.od.app.fragment.gift.ODGiftSelectUserView.SelectUserData;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.OnHolderClickedListener;
import com.tencent.od.app.fragment.gift.fixedlayout.OnHolderSelectedListener;
import com.tencent.od.app.gift.PayActivity;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserEditor;
import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bottom dialog that also receives the gift view's button clicks (recharge, send, select user,
 * select count) through ODGiftViewNeo.OnOperationButtonClickListener.
 */
public final class GiftFragment extends BottomDialogFragment implements ODGiftViewNeo.OnOperationButtonClickListener {
	/**
	 * These are the display layers driven by setDisplayState. STATE_GIFT is the base layer, and
	 * dismissAnimated closes the panel only from it.
	 */
	private static final int STATE_GIFT = 0;
	private static final int STATE_SELECT_USER = 1;
	private static final int STATE_SELECT_COUNT = 2;
	private static final int STATE_INPUT_COUNT = 3;
	/**
	 * Compared against SendGiftParams.giftId to refuse count selection and to choose the cooldown
	 * message in onOkToGift.
	 */
	private static final int ID_GIFT_FREE = 9999;
	/**
	 * 180000 ms is three minutes. onOkToGift subtracts the time elapsed since the free gift's
	 * timestamp from this to get the remaining wait.
	 */
	private static final long COOLDOWN_FREEGIFT_MILLIS = 180000L;

	// 上次显示礼物面板时，当前房间ID
	private static long currentRoomId = -1;
	// 上次显示礼物面板时，用户选择的麦序位置
	private static int selectedSeatType = -1;
	// 上次显示礼物面板时，用户选择的麦序位置
	private static int selectedSeatId = -1;
	// 上次显示礼物面板时，用户选择的礼物数量
	private static int selectedGiftCount = -1;
	/**
	 * This is the base layer. Its post() also delivers balance updates that arrive off the main
	 * thread.
	 */
	ODGiftViewNeo giftView;
	/**
	 * Stays null until the first custom-count selection, so every use checks it first.
	 */
	ODGiftInputCountView inputCountView;
	private FrameLayout container;
	/**
	 * Set in onAttach when the activity implements DataChangeListener and cleared in onDetach. It
	 * is notified after a paid gift is sent.
	 */
	private DataChangeListener host; // for data reload
	private ODGiftSelectCountView countSelectView;
	private ODGiftSelectUserView userSelectView;
	/**
	 * Holds the current layer. setDisplayState compares against it to skip transitions to the
	 * state already shown.
	 */
	private int displayState = STATE_GIFT;
	/**
	 * 受赠房间
	 */
	long roomId = -1;
	/**
	 * Seat and count are read from the arguments in onCreate, and -1 means no earlier choice.
	 * giftCount is assigned only there, so restoreSelectCount falls back to the count the panel
	 * opened with.
	 */
	private int seatType = -1;
	private int seatId = -1;

	private int giftCount = -1;

	/**
	 * Use newInstance instead, so the room and the remembered selection arrive as arguments.
	 */
	public GiftFragment() {
		// nothing
	}

	/**
	 * 从控制层得到的通知，用来通知裸钻余额和礼物信息的变化
	 */
	private final EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(String key, Object data) {
			// Reloads the pager with onInit false, unlike the first load in createInnerView.
			if ("event_gift_list_updated".equals(key)) {
				updateGiftListView(false);
			} else if ("event_balance_updated".equals(key)) {
				ODLog.info("ODGiftFragmentNeo", "updateBalance");
				final GiftManager giftManager = ODFacade.getPlugin(ODGiftManager.class);
				// On the main thread the balance is written directly; otherwise it is posted to
				// giftView so the view is only touched on the UI thread.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					giftView.setBalance(giftManager.getBalance(false));
				} else {
					giftView.post(new Runnable() {
						public void run() {
							giftView.setBalance(giftManager.getBalance(false));
						}
					});
				}
			}
		}
	};

	/**
	 * Both onAttach overloads capture host, because the framework calls the Activity form on older
	 * platforms and the Context form on newer ones.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof DataChangeListener) {
			host = (DataChangeListener) activity;
		}
	}

	@Override
	public void onDetach() {
		// Drops the reference so a detached fragment no longer calls back into the old activity.
		host = null;
		super.onDetach();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof DataChangeListener) {
			host = (DataChangeListener) context;
		}
	}

	/**
	 * 构造函数
	 *
	 * @param room 受赠房间
	 */
	public static GiftFragment newInstance(final long room) {
		// 如果切换到新的房间，需要重置选择的用户 & 礼物
		if (room == currentRoomId) {
			// Reopening in the same room reuses the remembered seat and count. For example, with
			// currentRoomId 42, room 42 reuses them while room 43 passes -1 for all three.
			return buildArguments(room, selectedSeatType, selectedSeatId, selectedGiftCount);
		} else {
			return buildArguments(room, -1, -1, -1);
		}
	}

	private static GiftFragment buildArguments(long room, int selectedSeatType, int selectedSeatId, int selectedGiftCount) {
		// Non-positive room IDs are rejected before any fragment is built. onCreate repeats the
		// check for instances recreated from saved arguments.
		if (room <= 0) {
			throw new AndroidRuntimeException("invalid room id : " + room);
		}
		GiftFragment fragment = new GiftFragment();
		Bundle extras = new Bundle();
		extras.putLong("room_id", room);
		extras.putInt("seat_type", selectedSeatType);
		extras.putInt("seat_id", selectedSeatId);
		extras.putInt("gift_count", selectedGiftCount);
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A missing key falls back to the field's value or the static selection. The room must
			// still end up positive or onCreate throws.
			roomId = args.getLong("room_id", roomId);
			seatType = args.getInt("seat_type", selectedSeatType);
			seatId = args.getInt("seat_id", selectedSeatId);
			giftCount = args.getInt("gift_count", selectedGiftCount);
		}
		if (roomId <= 0) {
			throw new AndroidRuntimeException("invalid room id : " + roomId);
		}
	}

	/**
	 * 设置软键盘相关属性
	 */
	@Override
	protected void setupWindow(Dialog dialog) {
		super.setupWindow(dialog);
		if (dialog != null) {
			// ADJUST_RESIZE shrinks the window when the soft keyboard opens, which keeps the
			// bottom-aligned count input bar above it.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered with ID 1 here and unregistered in onStop, so events only update views while
		// the fragment is started.
		ODFacade.registerEventWithId("event_gift_list_updated", 1, eventListener);
		ODFacade.registerEventWithId("event_balance_updated", 1, eventListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		ODFacade.unregisterEvent("event_gift_list_updated", eventListener);
		ODFacade.unregisterEvent("event_balance_updated", eventListener);
	}

	@Override
	protected View createInnerView() {
		// giftView is the container's first child, so sub-layers added later stack on top of it.
		Context context = getActivity();
		container = new FrameLayout(context);
		GiftManager mgr = ODFacade.getPlugin(ODGiftManager.class);
		// Defaults to one page when no gift manager plugin is found; otherwise the value comes
		// from getGiftCount().
		int pageCount = 1;
		if (mgr != null) {
			int giftCount = mgr.getGiftCount();
			pageCount = giftCount;
		}
		giftView = new ODGiftViewNeo(context, pageCount);
		giftView.setBackgroundResource(R.color.app_common_bg_color);
		giftView.setOnOperationButtonClickListener(this);
		giftView.setOnGiftSelectedListener(new ODGiftViewNeo.OnGiftItemListener() {
			@Override
			public void onGiftSelectionChanged(ODGift giftItem, boolean selected) {
				if (selected) {
					// Selecting a free gift forces the count to its stock at this moment and
					// clears the count-list highlight (-1), because free gifts are sent all at
					// once.
					if (giftItem.isFreeGift()) {
						long time = SystemClock.elapsedRealtime();
						int count = giftItem.currentStock(time);
						giftView.setGiftCount(count, String.valueOf(count));
						if (countSelectView != null) {
							countSelectView.selectItem(-1);
						}
						ODLog.info("ODGiftFragmentNeo", "free gift is selected, current stock = " + count);
					}
				} else {
					if (giftItem.isFreeGift()) {
						// Leaving a free gift restores the count from findCount(9), or shows 0
						// with "0" when that lookup finds nothing.
						ODGiftSelectCountView.SelectCountData count = ODGiftSelectCountView.findCount(9);
						if (count != null) {
							giftView.setGiftCount(count.count, count.text);
						} else {
							giftView.setGiftCount(0, "0");
						}
					}
				}
			}

			@Override
			public void onGiftChosen(ODGift giftItem) {
				ODGift selectedGift = giftView.getSelectedGiftItem();
				// Refreshes the count only when the chosen gift is the one currently selected; a
				// stock change on any other gift leaves the count alone.
				if (giftItem.equals(selectedGift)) {
					int stock = giftItem.currentStock(SystemClock.elapsedRealtime());
					giftView.setGiftCount(stock, String.valueOf(stock));
					ODLog.info("ODGiftFragmentNeo", "free gift is selected and updating, new stock = " + stock);
				}
			}
		});
		container.addView(giftView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// 选中上一次打开的礼物面板中，用户选择的礼物 面板
		updateGiftListView(true);
		return container;
	}

	@Override
	protected Animation createEnterAnimation() {
		Animation ret = super.createEnterAnimation();
		if (ret != null) {
			// Receiver, count and balance are restored only once the enter animation ends, so seat
			// data is read after the panel is on screen.
			ret.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					SelectUserData selectedUser = null;
					List<SelectUserData> userList = getSelectableUsers(roomId);
					// Searches only when a previous seat was remembered. A match needs both seat
					// type and seat ID to be equal, and the null padding entries in the list are
					// skipped.
					if (userList.size() > 0 && (seatType != -1 || seatId != -1)) {
						for (SelectUserData user : userList) {
							if (user != null && user.type == seatType && user.seatId == seatId) {
								selectedUser = user;
								break;
							}
						}
					}
					if (selectedUser != null) {
						// Re-recording the seat also refreshes currentRoomId. With no match the
						// remembered seat is reset to -1, -1 and a placeholder receiver with UID 0
						// is shown, which onOkToGift rejects.
						updateSelectedSeat(roomId, seatType, seatId);
						giftView.setReceiver(selectedUser.user.getUid(), selectedUser.type, selectedUser.seatId,
								selectedUser.rawName, selectedUser.displayName);
					} else {
						updateSelectedSeat(roomId, -1, -1);
						giftView.setReceiver(0, 0, 0, "", "请选择赠送对象");
					}

					final int defaultCount = 0;
					// The count is chosen in this order: a list entry found via
					// getSelectedCountData, then a raw non-negative giftCount, then 0. For
					// example, a remembered count of 37 that findCount does not find is shown as
					// "37".
					ODGiftSelectCountView.SelectCountData count = getSelectedCountData();
					if (count != null) {
						updateSelectedGiftCount(roomId, count.count);
						giftView.setGiftCount(count.count, count.text);
					} else if (giftCount >= 0) {
						updateSelectedGiftCount(roomId, giftCount);
						giftView.setGiftCount(giftCount, String.valueOf(giftCount));
					} else {
						updateSelectedGiftCount(roomId, defaultCount);
						giftView.setGiftCount(defaultCount, String.valueOf(defaultCount));
					}

					// 随时验证我们的裸钻余额，这很好
					ODLog.info("ODGiftFragmentNeo", "updateBalance");
					final GiftManager giftManager = ODFacade.getPlugin(ODGiftManager.class);
					if (Looper.myLooper() == Looper.getMainLooper()) {
						// The balance is requested with true here, whereas the event listener
						// passes false.
						giftView.setBalance(giftManager.getBalance(true));
					} else {
						giftView.post(new Runnable() {
							public void run() {
								giftView.setBalance(giftManager.getBalance(true));
							}
						});
					}
				}
			});
		}
		return ret;
	}

	/**
	 * A giftCount of -1 means nothing was remembered, so the default findCount(9) lookup is used.
	 * Otherwise the remembered count is looked up, and the lookup may return null.
	 */
	private ODGiftSelectCountView.SelectCountData getSelectedCountData() {
		ODGiftSelectCountView.SelectCountData selectCountData;
		if (giftCount != -1) {
			selectCountData = ODGiftSelectCountView.findCount(giftCount);
		} else {
			selectCountData = ODGiftSelectCountView.findCount(9);
		}
		return selectCountData;
	}

	/**
	 * 记录礼物面板当前的房间ID，并更新选中的麦序位置，如果房间ID发生变化，清空上次的选择
	 */
	public static void updateSelectedSeat(long ignoredRoomId, int ignoredSeatType, int ignoredSeatId) {
		ODLog.info("ODGiftFragmentNeo", "updateSelectedSeatInfo, room=" + ignoredRoomId + ", seatType=" + ignoredSeatType + ", seatId=" + ignoredSeatId);
		// Switching rooms first wipes all three remembered values, so a seat update for a new room
		// also clears the old count. For example, room 5 with count 10 followed by a seat update
		// for room 6 leaves selectedGiftCount at -1.
		if (currentRoomId != ignoredRoomId) {
			selectedSeatType = -1;
			selectedSeatId = -1;
			selectedGiftCount = -1;
		}
		currentRoomId = ignoredRoomId;
		selectedSeatType = ignoredSeatType;
		selectedSeatId = ignoredSeatId;
	}

	/**
	 * 记录礼物面板当前的房间ID，并更新选中的礼物数量，如果房间ID发生变化，清空上次的选择
	 */
	public static void updateSelectedGiftCount(long ignoredRoomId, int ignoredGiftCount) {
		ODLog.info("ODGiftFragmentNeo", "updateSelectedGiftCount, room=" + ignoredRoomId + ", giftCount=" + ignoredGiftCount);
		// Uses the same reset rule as updateSelectedSeat, so a count update for a new room clears
		// the remembered seat.
		if (currentRoomId != ignoredRoomId) {
			selectedSeatType = -1;
			selectedSeatId = -1;
			selectedGiftCount = -1;
		}
		currentRoomId = ignoredRoomId;
		selectedGiftCount = ignoredGiftCount;
	}

	private void updateGiftListView(boolean onInit) {
		ODLog.info("ODGiftFragmentNeo", "updateGiftListView");
		// setup package data
		GiftManager giftManager = ODFacade.getPlugin(ODGiftManager.class);
		// setup view logic
		ODGiftViewNeo openView = giftView;
		List<ODGift> gifts = giftManager.getGifts(onInit);
		GiftPagerAdapter adapter = openView.pagerAdapter;
		ODLog.info("GiftPagerAdapter", "updateGiftList : size = " + gifts.size());
		GiftPagerAdapter.checkMainThread();
		// The refresh is skipped only when both the old and new lists are empty. Otherwise the
		// adapter's list is replaced in place and the adapter is notified.
		if (!adapter.gifts.isEmpty() || !gifts.isEmpty()) {
			adapter.gifts.clear();
			adapter.gifts.addAll(gifts);
			adapter.notifyDataSetChanged();
		}
		// 选中默认礼物，然后清除默认礼物ID
		ODGift defaultGift = null;
		int defaultIndex = -1;
		// defaultSelectedGiftId is consumed once: it is reset to -1 whether or not it matched, so
		// later reloads do not reselect it. For example, gift IDs [7, 12, 30] with default 12
		// select index 1.
		if (openView.defaultSelectedGiftId > 0) {
			for (int index = 0; index < gifts.size(); index++) {
				if (gifts.get(index).id == openView.defaultSelectedGiftId) {
					defaultGift = gifts.get(index);
					defaultIndex = index;
					break;
				}
			}
		}
		openView.defaultSelectedGiftId = -1;
		if (defaultIndex != -1) {
			ODLog.info("ODGiftViewNeo", "match default selected gift id, select it : " + defaultIndex);
			openView.onGiftSelected(defaultIndex, defaultGift);
		}
	}

	@Override
	public void onRecharge() {
		ODLog.info("ODGiftFragmentNeo", "onRechargeButtonClicked");
		// Opens the pay screen from the current activity, then reports a "click" event carrying
		// the room, the user's role in that room and the tag "recharge".
		PayActivity.start(getActivity());
		KernelUtil.reportEvent(
				"click",
				roomId,
				KernelUtil.getUserRole(roomId),
				0,
				"recharge",
				null);
	}

	@Override
	public void onOkToGift() {
		ODLog.info("ODGiftFragmentNeo", "onSendGiftButtonClicked");
		// 检查赠送礼物逻辑(礼物，数量，用户)
		ODGiftViewNeo.SendGiftParams params = giftView.getParams();
		// Checks run in order (receiver, then gift, then count), so only the first failure is
		// reported. errorType stays 0 when every check passes and otherwise holds a string
		// resource ID.
		int errorType = 0;
		if (params.receiverId <= 0) {
			errorType = R.string.od_send_gift_touid_invalid;
		} else if (params.giftId <= 0) {
			errorType = R.string.od_send_gift_id_invalid;
		} else if (params.giftCount <= 0) {
			// A non-positive count on the free gift means its stock is spent, so the cooldown
			// message is chosen instead of the generic count error.
			if (params.giftId == ID_GIFT_FREE) {
				errorType = R.string.od_send_gift_free_waiting;
			} else {
				errorType = R.string.od_send_gift_count_invalid;
			}
		}
		Context context = getActivity();
		// 如果前端参数校验有错误，可以提前返回
		if (errorType > 0) {
			if (errorType == R.string.od_send_gift_free_waiting) {
				long time = SystemClock.elapsedRealtime();
				GiftManager manager = ODFacade.getPlugin(ODGiftManager.class);
				ODGift gift = manager.getGift(ID_GIFT_FREE);
				// Falls back to the generic count message when the manager does not know the free
				// gift or its stock is not actually 0.
				if (gift == null || gift.currentStock(time) != 0) {
					errorType = R.string.od_send_gift_count_invalid;
				} else {
					// Example: a timestamp 60000 ms ago gives 180000 - 60000 = 120000 ms, shown as
					// 120 through the string's format argument. At 1000 ms or less no toast
					// appears, and in both cases the generic toast below is skipped.
					long waitingMillis = COOLDOWN_FREEGIFT_MILLIS - (time - gift.timestamp);
					if (waitingMillis > 1000) {
						Toast.makeText(context,
								context.getString(errorType, waitingMillis / 1000), Toast.LENGTH_SHORT).show();
					}
					return;
				}
			}
			Toast.makeText(context,
					context.getString(errorType), Toast.LENGTH_SHORT).show();
			return;
		}
		// When no seats are occupied, the method returns without any message.
		List<SelectUserData> userDataList = getSelectableUsers(roomId);
		if (userDataList.size() > 0) {
			Room room = KernelUtil.getRoom(roomId);
			if (room == null || room.getDatingList() == null) {
				Toast.makeText(context, context.getString(R.string.od_send_gift_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			// The seat is looked up again at send time because its occupant may have changed since
			// selection. The gift goes to whoever sits there now, and the mismatch is only logged.
			Seat seat = room.getDatingList().getSeat(params.receiverRole, params.seatId);
			if (seat == null) {
				Toast.makeText(context, "这个位置上没有嘉宾", Toast.LENGTH_SHORT).show();
				return;
			}
			IODUser user = seat.getUser();
			if (user == null) {
				Toast.makeText(context, "这个位置上没有嘉宾", Toast.LENGTH_SHORT).show();
				return;
			}
			if (user.getUid().longValue() != params.receiverId) {
				ODLog.error("ODGiftFragmentNeo", "the user of the indicated seat was changed, send gift to the current one !");
			}
			UserEditor currentEditor = KernelUtil.getCurrentUser();
			if (currentEditor != null) {
				long receiver = user.getUid().longValue();
				// 立即关闭礼物面板
				dismiss();
				GiftManager giftManager = ODFacade.getPlugin(ODGiftManager.class);
				try {
					giftManager.sendGift(roomId, currentEditor.getUid().longValue(),
							receiver, currentEditor.getNickname(),
							params.receiverName, params.giftId, params.giftCount);
					ODGift giftItem = giftManager.getGift(params.giftId);
					// The host is asked to reload data only after a paid gift.
					if (!giftItem.isFreeGift()) {
						if (host != null) {
							host.onDataChanged();
						}
					}
				} catch (CannotAffordException e) {
					showNotEnoughBalanceDialog();
				} catch (ODGiftManager.StockNotEnoughException e) {
					showStockNotEnoughDialog();
				}
			} else {
				ODLog.error("ODGiftFragmentNeo", "can not get self, send gift failed !");
				Toast.makeText(context, context.getString(R.string.od_send_gift_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onSelectUser() {
		ODLog.info("ODGiftFragmentNeo", "onSelectUserButtonClicked");
		List<SelectUserData> userDataList = getSelectableUsers(roomId);
		if (userDataList.size() > 0) {
			// The user view and its listeners are built once and kept in the container; later
			// calls only refresh its data.
			if (userSelectView == null) {
				userSelectView = new ODGiftSelectUserView(getActivity());
				userSelectView.setOnBackPressListener(new ODGiftSelectUserView.BackPressListener() {
					@Override
					public void onBackPressed(ODGiftSelectUserView view) {
						onSubViewBack(view);
					}
				});
				userSelectView.setOnHolderClickedListener(new OnHolderClickedListener() {
					@Override
					public void onHolderClicked(int holderIndex) {
						// Tapping any entry returns to the gift layer. Applying the choice is left
						// to the selected listener below.
						onSubViewBack(userSelectView);
					}
				});
				userSelectView.setOnHolderSelectedListener(new OnHolderSelectedListener() {
					@Override
					public void onHolderSelected(FixedViewHolder holder, int index, boolean selected) {
						// Selecting stores the seat in the statics and on giftView. Deselecting,
						// or a selection without data, clears the remembered seat but leaves
						// giftView's receiver unchanged.
						if (selected) {
							SelectUserData data = userSelectView.getSelectedData();
							if (data != null) {
								updateSelectedSeat(roomId, data.type, data.seatId);
								giftView.setReceiver(data.user.getUid(), data.type,
										data.seatId, data.rawName, data.displayName);
							} else {
								updateSelectedSeat(roomId, -1, -1);
							}
						} else {
							updateSelectedSeat(roomId, -1, -1);
						}
					}
				});
				container.addView(userSelectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}
			SelectUserAdapter mAdapter = (SelectUserAdapter) userSelectView.getAdapter();
			if (mAdapter == null) {
				mAdapter = userSelectView.new SelectUserAdapter(userSelectView.getContext());
				userSelectView.setAdapter(mAdapter);
			}
			// 更新数据
			mAdapter.setUsers(userDataList);
			boolean selected = false;
			ODGiftViewNeo.SendGiftParams params = giftView.getParams();
			int seatType = params.receiverRole;
			int seatId = params.seatId;
			for (int i = 0; i < userDataList.size(); i++) {
				SelectUserData data = userDataList.get(i);
				if (data != null && data.type == seatType && data.seatId == seatId) {
					userSelectView.selectItem(i);
					selected = true;
					break;
				}
			}
			if (!selected) {
				userSelectView.selectItem(-1);
			}
			setDisplayState(STATE_SELECT_USER);
		} else {
			Toast.makeText(getActivity(), "当前场上没有嘉宾或主持人",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSelectCount() {
		ODLog.info("ODGiftFragmentNeo", "onSelectCountButtonClicked");
		ODGiftViewNeo.SendGiftParams params = giftView.getParams();
		// Free gifts are always sent with their full stock, so the count list is refused for them.
		if (params.giftId == ID_GIFT_FREE) {
			Toast.makeText(getActivity(), "免费礼物只能一次全部送出", Toast.LENGTH_SHORT).show();
			return;
		}
		if (countSelectView == null) {
			countSelectView = new ODGiftSelectCountView(getActivity());
			// The initial highlight comes from isValidIndex applied to the current count. Later
			// openings keep whatever the list last had selected.
			countSelectView.selectItem(ODGiftSelectCountView.isValidIndex(
					giftView.getParams().giftCount));
			countSelectView.setOnBackPressListener(new ODGiftSelectCountView.BackPressListener() {
				@Override
				public void onBackPressed(ODGiftSelectCountView view) {
					onSubViewBack(view);
				}
			});
			countSelectView.setOnHolderClickedListener(new OnHolderClickedListener() {
				@Override
				public void onHolderClicked(final int holderIndex) {
					onSubViewBack(countSelectView);
					// 再次点击已选中的自定义数量时，重新打开输入框
					if (holderIndex == countSelectView.getSelectedHolderIndex()) {
						SelectCountData data = countSelectView.getSelectedData();
						if (data != null && data.count == 0) {
							// The input view may have been created by either count listener; the
							// shared field keeps only one instance in the container.
							if (inputCountView == null) {
								inputCountView = new ODGiftInputCountView(getActivity());
								inputCountView.setOnButtonClickListener(new ODGiftInputCountView.OnButtonClickListener() {
									@Override
									public void onConfirm() {
										// Confirm stores the typed count both statically and on
										// giftView. Cancel restores the earlier count through
										// restoreSelectCount.
										final int inputGiftCount = inputCountView.getInputCount();
										updateSelectedGiftCount(roomId, inputGiftCount);
										giftView.setGiftCount(inputGiftCount, String.valueOf(inputGiftCount));
										setDisplayState(STATE_GIFT);
									}

									@Override
									public void onCancel() {
										restoreSelectCount();
									}
								});
								container.addView(inputCountView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
							}
							setDisplayState(STATE_INPUT_COUNT);
						}
					}
				}
			});
			countSelectView.setOnHolderSelectedListener(new OnHolderSelectedListener() {
				@Override
				public void onHolderSelected(FixedViewHolder holder, int index, boolean selected) {
					if (selected) {
						SelectCountData data = countSelectView.getSelectedData();
						if (data != null) {
							// 自定义数量
							if (data.count == 0) {
								if (inputCountView == null) {
									inputCountView = new ODGiftInputCountView(getActivity());
									inputCountView.setOnButtonClickListener(new ODGiftInputCountView.OnButtonClickListener() {
										@Override
										public void onConfirm() {
											final int inputGiftCount = inputCountView.getInputCount();
											updateSelectedGiftCount(roomId, inputGiftCount);
											giftView.setGiftCount(inputGiftCount, String.valueOf(inputGiftCount));
											setDisplayState(STATE_GIFT);
										}

										@Override
										public void onCancel() {
											restoreSelectCount();
										}
									});
									container.addView(inputCountView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
								}
								setDisplayState(STATE_INPUT_COUNT);
							} else {
								updateSelectedGiftCount(roomId, data.count);
								giftView.setGiftCount(data.count, data.text);
							}
						}
					} else {
						// Deselecting sets the remembered count to -1 without changing the count
						// shown on giftView.
						updateSelectedGiftCount(roomId, -1);
					}
				}
			});
			container.addView(countSelectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// The selected gift's price, or 0 when no gift is selected, is passed to the count list
		// each time it opens.
		int curGiftPrice = 0;
		ODGift giftItem = giftView.getSelectedGiftItem();
		if (giftItem != null) {
			curGiftPrice = giftItem.price;
		}
		countSelectView.setCurrentGiftPrice(curGiftPrice);
		setDisplayState(STATE_SELECT_COUNT);
	}

	@Override
	protected boolean dismissAnimated(boolean animated) {
		ODLog.info("ODGiftFragmentNeo", "onBackPressed, mDisplayState = " + displayState);
		// A non-animated dismissal, or a back press on the gift layer, hides the keyboard and
		// closes the panel. From any sub-layer it steps back one level and returns true so the
		// panel stays open.
		if (!animated || displayState == STATE_GIFT) {
			hideInputMethod(inputCountView);
			return super.dismissAnimated(animated);
		} else {
			switch (displayState) {
				case STATE_SELECT_USER:
					onSubViewBack(userSelectView);
					break;
				case STATE_SELECT_COUNT:
					onSubViewBack(countSelectView);
					break;
				case STATE_INPUT_COUNT:
					// From the input layer, back goes straight to the gift layer with the earlier
					// count restored, not to the count list.
					restoreSelectCount();
					break;
				default:
					ODLog.error("ODGiftFragmentNeo", "onBackPressed found invalid display state = " + displayState);
					setDisplayState(STATE_GIFT);
					break;
			}
			return true;
		}
	}

	private void onSubViewBack(FixedLayout destView) {
		// A null view is logged and ignored, and the display state stays as it was.
		if (destView == null) {
			ODLog.error("ODGiftFragmentNeo", "onSubViewBack from null view !");
			return;
		}
		setDisplayState(STATE_GIFT);
	}

	/* package */
	void restoreSelectCount() {
		// Uses the same count order as after the enter animation, then re-highlights the count
		// list to match so a cancelled custom input leaves no stale highlight.
		ODGiftSelectCountView.SelectCountData selectCountData = getSelectedCountData();
		final int defaultCount;
		if (selectCountData != null) {
			giftView.setGiftCount(selectCountData.count, selectCountData.text);
			defaultCount = selectCountData.count;
		} else if (giftCount >= 0) {
			giftView.setGiftCount(giftCount, String.valueOf(giftCount));
			defaultCount = giftCount;
		} else {
			defaultCount = 0;
			giftView.setGiftCount(defaultCount, String.valueOf(defaultCount));
		}
		if (countSelectView != null) {
			countSelectView.selectItem(ODGiftSelectCountView.isValidIndex(
					defaultCount));
		}
		setDisplayState(STATE_GIFT);
	}

	private void setDisplayState(final int displayState) {
		ODLog.debug("ODGiftFragmentNeo", "updateDisplayState, " + this.displayState + " -> " + displayState);
		// Requesting the state already shown does nothing, so its animations are not restarted.
		if (displayState != this.displayState) {
			this.displayState = displayState;
			switch (this.displayState) {
				case STATE_GIFT:
					// When returning to the gift layer, sub-layers slide out, the input bar is
					// hidden at once and the keyboard is closed.
					if (giftView != null && giftView.getVisibility() != View.VISIBLE) {
						showView(giftView, true);
					}
					if (userSelectView != null && userSelectView.getVisibility() == View.VISIBLE) {
						animateHide(userSelectView, true);
					}
					if (countSelectView != null && countSelectView.getVisibility() == View.VISIBLE) {
						animateHide(countSelectView, true);
					}
					if (inputCountView != null && inputCountView.getVisibility() == View.VISIBLE) {
						animateHide(inputCountView, false);
						hideInputMethod(inputCountView);
					}
					break;
				case STATE_SELECT_USER:
					if (userSelectView != null) {
						showView(userSelectView, true);
					}
					if (countSelectView != null && countSelectView.getVisibility() == View.VISIBLE) {
						animateHide(countSelectView, false);
					}
					if (inputCountView != null && inputCountView.getVisibility() == View.VISIBLE) {
						animateHide(inputCountView, false);
						hideInputMethod(inputCountView);
					}
					break;
				case STATE_SELECT_COUNT:
					if (userSelectView != null && userSelectView.getVisibility() == View.VISIBLE) {
						animateHide(userSelectView, false);
					}
					if (countSelectView != null) {
						showView(countSelectView, true);
					}
					if (inputCountView != null && inputCountView.getVisibility() == View.VISIBLE) {
						animateHide(inputCountView, false);
						hideInputMethod(inputCountView);
					}
					break;
				case STATE_INPUT_COUNT:
					// The gift view is hidden instantly so only the input bar stays above the
					// keyboard. Focus is requested before SHOW_FORCED so the keyboard attaches to
					// the edit text.
					if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
						giftView.setVisibility(View.GONE);
					}
					if (userSelectView != null && userSelectView.getVisibility() == View.VISIBLE) {
						animateHide(userSelectView, false);
					}
					if (countSelectView != null && countSelectView.getVisibility() == View.VISIBLE) {
						animateHide(countSelectView, false);
					}
					if (inputCountView != null) {
						GiftCountInputEvent.showInputBar();
						showView(inputCountView, false);
						inputCountView.getEditText().requestFocus();
						EditText editText = inputCountView.getEditText();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	private void hideInputMethod(View view) {
		if (getActivity() != null && view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		// finishInput("") runs even when the activity or view is missing, so the input event ends
		// every time this is called.
		GiftCountInputEvent.finishInput("");
	}

	private void animateHide(final View target, boolean checkFullScreen) {
		// animate have to perform before setVisibility changing
		boolean fullScreen = (target != giftView);
		if (checkFullScreen) {
			final Animation animation;
			if (fullScreen) {
				animation = new TranslateAnimation(0, getScreenWidth(), 0, 0);
				animation.setFillBefore(true);
				animation.setFillAfter(true);
				animation.setDuration(200L);
				animation.setInterpolator(interpolator);
			} else {
				animation = createExitAnimation();
			}
			// Fill-after is turned off so the view is not left drawn at the end position. GONE is
			// applied in the end callback, so the view stays visible while it moves.
			animation.setFillAfter(false);
			animation.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					target.setVisibility(View.GONE);
				}
			});
			target.startAnimation(animation);
		} else {
			// Without animation the view disappears immediately.
			target.setVisibility(View.GONE);
		}
	}

	private void showView(final View target, boolean checkFullScreen) {
		final Animation animation;
		// The view becomes visible first. Full-screen views then slide in from the right edge,
		// giftView reuses the base enter animation, and a null animation just leaves the view
		// shown.
		target.setVisibility(View.VISIBLE);
		// animate have to perform after setVisibility changing
		boolean fullScreen = (target != giftView);
		if (checkFullScreen) {
			if (fullScreen) {
				animation = new TranslateAnimation(getScreenWidth(), 0, 0, 0);
				animation.setFillBefore(true);
				animation.setFillAfter(true);
				animation.setDuration(200L);
				animation.setInterpolator(interpolator);
			} else {
				animation = super.createEnterAnimation();
			}
			if (animation != null) {
				animation.setFillAfter(false);
				target.startAnimation(animation);
			}
		}
	}

	@Override
	protected int getMaskColor() {
		// ARGB mask color: black with alpha 0x99.
		return 0x99000000;
	}

	@Override
	protected int getContentHeight() {
		// -2 is the same value as ViewGroup.LayoutParams.WRAP_CONTENT.
		return -2;
	}

	private List<SelectUserData> getSelectableUsers(final long ignoredRoomId) {
		// On the main thread seats are read directly. Otherwise the read is posted to the main
		// looper and the caller waits up to 1000 ms, then returns whatever was collected, which
		// can still be empty after a timeout or an interrupt.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			return collectSeatUsers(ignoredRoomId);
		} else {
			final Object[] lock = new Object[0];
			final List<SelectUserData> result = new ArrayList<SelectUserData>();
			(new Handler(Looper.getMainLooper())).post(new Runnable() {
				@Override
				public void run() {
					try {
						result.addAll(collectSeatUsers(ignoredRoomId));
					} finally {
						// notify runs in finally, so the waiting thread wakes even if collecting
						// throws.
						synchronized (lock) {
							lock.notify();
						}
					}
				}
			});
			synchronized (lock) {
				try {
					lock.wait(1000);
				} catch (InterruptedException e) {
					ODLog.warn("ODGiftFragmentNeo", "getDatingUserListThreadSafe, exception : " + e);
				}
			}
			return result;
		}
	}

	private List<SelectUserData> collectSeatUsers(long roomId) {
		// 必须在主线程中访问这些数据
		List<SelectUserData> userDataList = new ArrayList<SelectUserData>();
		Room room = KernelUtil.getRoom(roomId);
		if (room != null) {
			// Seats of types 2, 1 and 3 are converted separately, and an unknown room gives an
			// empty list. The first type-3 entry joins whichever of the other two lists is
			// shorter, or the first one on a tie.
			List<Seat> leftSeats = room.getDatingList().getSeats(2);
			List<Seat> rightSeats = room.getDatingList().getSeats(1);
			List<Seat> hostSeats = room.getDatingList().getSeats(3);
			List<SelectUserData> leftUsers = toSelectUserData(leftSeats);
			List<SelectUserData> rightUsers = toSelectUserData(rightSeats);
			List<SelectUserData> hostUsers = toSelectUserData(hostSeats);
			SelectUserData hostUser = (hostUsers.size() > 0 ? hostUsers.get(0) : null);
			if (hostUser != null) {
				if (leftUsers.size() <= rightUsers.size()) {
					leftUsers.add(hostUser);
				} else {
					rightUsers.add(hostUser);
				}
			}
			int i, j;
			// The two lists are interleaved in pairs, padding the shorter side with null. For
			// example, 3 and 1 entries give [L0, R0, L1, null, L2, null]. j always equals i, and
			// both sides are indexed by i.
			for (i = 0, j = 0; i < leftUsers.size() || j < rightUsers.size(); i++, j++) {
				userDataList.add((i < leftUsers.size() ? leftUsers.get(i) : null));
				userDataList.add((i < rightUsers.size() ? rightUsers.get(i) : null));
			}
			for (SelectUserData data : userDataList) {
				ODLog.info("ODGiftFragmentNeo", "getDatingUserList : " + data);
			}
		}
		return userDataList;

	}

	private List<SelectUserData> toSelectUserData(List<Seat> seats) {
		List<SelectUserData> ret = new ArrayList<SelectUserData>();
		// A null or empty seat list gives an empty result.
		if (seats == null || seats.size() == 0) {
			return ret;
		}
		for (Seat seat : seats) {
			// Seats without a user are skipped. Role comes from getStatus and the ID from get();
			// status 3 uses the seat_host string as its title, and every other status uses the
			// user's nickname.
			if (seat != null) {
				IODUser user = seat.getUser();
				if (user != null) {
					int role = seat.getStatus();
					int seatId = seat.get();
					String nickname = seat.getNickname();
					String title;
					if (role == 3) {
						title = getActivity().getString(R.string.seat_host);
					} else {
						title = user.getNickname();
					}
					ret.add(new SelectUserData(user, role, seatId, title, nickname));
				}
			}
		}
		// 按位次排序
		Collections.sort(ret, new SeatComparator());
		return ret;
	}

	public static void showNotEnoughBalanceDialog() {
		// Static so it still works after the panel has been dismissed; it does nothing when there
		// is no top activity.
		final Activity activity = ODFacade.getTopActivity();
		if (activity != null) {
			final String content;
			final String confirm;
			final String cancel;
			// With recharge disabled, the dialog has only a confirm button that closes it.
			// Otherwise confirm opens the pay screen, and the flag is read again at click time.
			if (GlobalFlags.rechargeDisabled) {
				content = "当前账号余额不足";
				confirm = "确定";
				cancel = null;
			} else {
				content = activity.getString(R.string.od_dialog_not_enough_balance);
				confirm = activity.getString(R.string.od_dialog_add_balance);
				cancel = activity.getString(R.string.od_dialog_negative_cancel);
			}
			CommonDialog dialog = CommonDialog.create(
					content,
					confirm,
					new CommonDialog.ButtonListener() {
						@Override
						public void onButtonClick(CommonDialog d) {
							if (GlobalFlags.rechargeDisabled) {
								d.dismiss();
							} else {
								PayActivity.start(activity);
								d.dismiss();
							}
						}
					},
					cancel,
					new CommonDialog.ButtonListener() {
						@Override
						public void onButtonClick(CommonDialog d) {
							d.dismiss();
						}
					});
			dialog.showDialog(activity);
		}
	}

	public static void showStockNotEnoughDialog() {
		final Activity activity = ODFacade.getTopActivity();
		if (activity != null) {
			final String content = "抱歉，库存不足，请重新选择数量";
			final String confirm = activity.getString(R.string.od_dialog_negative_i_know);
			// A single-button notice: the second button's text and listener are both passed as
			// null.
			CommonDialog dialog = CommonDialog.create(
					content,
					confirm,
					new CommonDialog.ButtonListener() {
						@Override
						public void onButtonClick(CommonDialog d) {
							d.dismiss();
						}
					},
					null,
					null);
			dialog.showDialog(activity);
		}
	}
}
