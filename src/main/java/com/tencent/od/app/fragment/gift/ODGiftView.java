/*
 * Builds a slide-up panel for sending gifts in a room. It fills a horizontal list from the gift
 * service, lets the user pick a count and a seated recipient through popup dialogs placed under
 * each selector, then sends the gift and shows the balance that comes back. init inflates the
 * layout, wires every click handler and registers two event observers, which onDetachedFromWindow
 * removes. The setVisibility override plays the slide animations, and their callbacks size the
 * tap-outside area and finish hiding. Sending and the recipient list both read roomId, so
 * setRoomId must be called before either can do anything.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.GiftCountInputListener;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.app.gift.PayActivity;
import com.tencent.od.app.profilecard.customview.KVArrowView;
import com.tencent.od.common.ServiceCenter;
import com.tencent.od.common.eventcenter.EventObserver;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.ODKernel;
import com.tencent.od.kernel.room.ODRoom;
import com.tencent.od.kernel.room.ODSeat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.ODSelfUser;
import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ODGiftView extends FrameLayout {
  /*package*/ static final List<Pair<String, String>> giftOptions =
      Arrays.asList(new Pair<String, String>("1", "一心一意"),
                    new Pair<String, String>("9", "就是喜欢你"),
                    new Pair<String, String>("33", "亲亲"),
                    new Pair<String, String>("66", "六六大顺"),
                    new Pair<String, String>("99", "天长地久"),
                    new Pair<String, String>("288", "好棒棒"),
                    new Pair<String, String>("520", "我爱你"),
                    new Pair<String, String>("1314", "一生一世"));

  /**
   * Context passed to init. The pay click and the recharge dialog use it, and the dialog code
   * casts it to Activity.
   */
  Context context;
  /**
   * Area above the panel. Tapping it hides the panel, and its height is set each time the slide-in
   * ends.
   */
  View blankView;
  private TextView balanceView;
  private TextView payView;

  /*package*/ int screenWidth;
  /*package*/ int screenHeight;
  /*package*/ int contentHeight;

  private OnVisibityChangeListener visibilityListener;
  private Animation slideInAnimation;
  private Animation slideOutAnimation;
  /**
   * Zero means no room is set. The send button then only hides the panel, and getDatingNameList
   * returns null.
   */
  long roomId = 0;

  private RecyclerView giftList;
  private ODGiftViewAdapter adapter;

  /**
   * Maps a gift id to its drawable. Ids without an entry give 0, the SparseIntArray default.
   */
  SparseIntArray giftIcons = new SparseIntArray();

  /*package*/ float density;
  /*package*/ int rootHeight;

  KVArrowView numberSelect;
  KVArrowView targetSelect;
  private Button giftButton;

  /**
   * Receives the custom count once input finishes. It hides the soft keyboard for the focused
   * view, then shows the text as the chosen count.
   */
  private final GiftCountInputListener inputListener = new GiftCountInputListener() {
    @Override
    protected final void onInputFinish(String s) {
      if (getContext() != null) {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
          // Assumes the view's context is an Activity.
          View v = ((Activity) getContext()).getCurrentFocus();
          if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          }
        }
      }
      ODGiftView.this.numberSelect.setValueText(s);
    }
  };
  /**
   * Rebuilds the gift list each time the gift service posts this update event.
   */
  private final EventObserver eventListener = new EventObserver() {
    @Override
    public final void onEvent(String eventId, Object data) {
      if ("event_gift_list_updated".equals(eventId)) {
        refreshGiftList();
      }
    }
  };

  public ODGiftView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout editor init is skipped, so every field it sets stays null.
    if (!this.isInEditMode()) {
      init(context);
    }
  }

  public ODGiftView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public interface OnVisibityChangeListener {
  }

  public final void setOnVisibityChangeListener(OnVisibityChangeListener listener) {
    visibilityListener = listener;
  }

  public final void setRoomId(long roomId) {
    this.roomId = roomId;
  }

  /**
   * Returns 0 when nothing is selected, and the send button treats 0 as no gift chosen.
   */
  public final int getGiftTypt() {
    ODGiftViewAdapter.Item selectedItem = adapter.getSelectedItem();
    return selectedItem == null ? 0 : selectedItem.id;
  }

  private void init(final Context context) {
    // Both observers are added before inflation, so they stay registered even if the setup below
    // throws.
    ServiceCenter.addEventObserver(GiftCountInputEvent.EVENT_ID, 1, this.inputListener);
    ServiceCenter.addEventObserver("event_gift_list_updated", 1, this.eventListener);

    // Gift ids 1 to 13 are the only ones with icons here. refreshGiftList looks up each gift by
    // id.
    this.giftIcons.put(1, R.drawable.tang);
    this.giftIcons.put(2, R.drawable.feiwen);
    this.giftIcons.put(3, R.drawable.huatong);
    this.giftIcons.put(4, R.drawable.kouhong);
    this.giftIcons.put(5, R.drawable.gongzai);
    this.giftIcons.put(6, R.drawable.jiu);
    this.giftIcons.put(7, R.drawable.goushouzhi);
    this.giftIcons.put(8, R.drawable.zhifu);
    this.giftIcons.put(9, R.drawable.chuang);
    this.giftIcons.put(10, R.drawable.qiche);
    this.giftIcons.put(11, R.drawable.feiji);
    this.giftIcons.put(12, R.drawable.christmas_stockings);
    this.giftIcons.put(13, R.drawable.bow);

    this.context = context;

    // Any exception during setup is printed and swallowed, which leaves every field after the
    // failing step unset.
    try {
      LayoutInflater.from(context).inflate(R.layout.od_view_gift, this);

      density = this.getContext().getResources().getDisplayMetrics().density;

      blankView = findViewById(R.id.gift_blank_view);

      this.balanceView = (TextView) findViewById(R.id.gift_qiqibeans);
      this.payView = (TextView) findViewById(R.id.gift_payText);
      payView.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the recharge screen and reports a recharge click for the current room.
			PayActivity.start(context);
			ODKernel.report("click", roomId, ODKernel.getReportExtra(roomId), 0, "recharge", null);
		}
	});
      blankView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Goes through the overridden setVisibility, so the panel slides out instead of
          // vanishing.
          setVisibility(GONE);
        }
      });
      // Starts one full own height below its place and moves up into it over 300 ms.
      slideInAnimation =
          new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                                 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                                 Animation.RELATIVE_TO_SELF, 0.0f);
      slideInAnimation.setDuration(300);
      slideInAnimation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
              Context.INPUT_METHOD_SERVICE);
          if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
          }
          // After the panel is in place, the blank area gets the root content height minus 320 dp,
          // rounded. For example, a root of 1920 px at density 3 gives 1920 - 960 = 960 px.
          View rootContentview = ((Activity) getContext()).findViewById(R.id.content_root);
          rootHeight = rootContentview.getMeasuredHeight();
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              rootHeight - (int) (320 * density + 0.5f));
          blankView.setLayoutParams(params);
          blankView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      // Moves from its place to one own height below over 300 ms.
      slideOutAnimation =
          new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                                 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                 Animation.RELATIVE_TO_SELF, 1.0f);
      slideOutAnimation.setDuration(300);
      slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          // The blank area disappears as soon as the slide starts, while the panel itself stays
          // visible until the end.
          blankView.setVisibility(GONE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Calls the FrameLayout version directly, because the override would start the slide-out
          // again.
          ODGiftView.super.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });

      giftList = (RecyclerView) findViewById(R.id.horizon_listview);
      LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
      giftList.setLayoutManager(llm);
      // Fills the list once now. Later updates arrive through eventListener.
      refreshGiftList();

	    // 预加载 giftService
      ServiceCenter.getService(IGiftService.class);

      numberSelect = (KVArrowView) findViewById(R.id.gift_number_select_btn);
      targetSelect = (KVArrowView) findViewById(R.id.gift_target_select_btn);
      giftButton = (Button) findViewById(R.id.giftto_btn);
      giftButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Every path through this handler hides the panel, whether or not a gift was sent.
          if (roomId != 0) {
            int giftType = getGiftTypt();
            ODLog.info("ODGiftView", "sendGift : " + giftType);
            if (giftType != 0) {
              ODRoom room = ODKernel.getRoom(roomId);
              if (room != null) {
                final String targetName = targetSelect.getValueText();
                int targetSeatType = 0;
                int targetSeatNumber = 0;
                try {
                  // The target label is mapped back to a seat. The host string gives type 3, seat
                  // 0. Otherwise 男 gives type 1, 女 gives type 2, and the digits before 号 give the
                  // seat number, so "3号女嘉宾" gives type 2, seat 3. These match the labels
                  // getDatingNameList builds. If parsing throws, the lookup below runs with
                  // whatever values were reached.
                  if (TextUtils.equals(targetName, getContext().getString(R.string.seat_host))) {
                    targetSeatNumber = 0;
                    targetSeatType = 3;
                  }
                  else {
                    if (targetName.contains("男")) {
                      targetSeatType = 1;
                    }
                    else if (targetName.contains("女")) {
                      targetSeatType = 2;
                    }
  
                    targetSeatNumber = Integer.parseInt(targetName.substring(0, targetName.indexOf("号")));
                  }
                }
                catch (Exception ex) {
                  Log.e("ODGiftView", ex.toString());
                }
                // A missing seat and an empty seat both show the same toast, and no gift is sent.
                ODSeat seat = room.getSeatManager().getSeat(targetSeatType, targetSeatNumber);
                if (seat == null) {
                  Toast.makeText(getContext(), "这个位置上没有嘉宾", Toast.LENGTH_SHORT).show();
                }
                else {
                  IODUser user = seat.getUser();
                  if (user == null) {
                    Toast.makeText(getContext(), "这个位置上没有嘉宾", Toast.LENGTH_SHORT).show();
                  }
                  else {
                    long receiverId = user.getUid();
                    String giftCountString = numberSelect.getValueText();
                    int giftCount = 0;
                    // Accepts a plain number such as "9" or a number followed by 个, such as "9个"
                    // giving 9. If both parses fail, no gift is sent.
                    try {
                      giftCount = Integer.valueOf(giftCountString);
                    }
                    catch (Exception ex) {
                      try {
                        // Without 个, indexOf returns -1, so substring throws and the inner catch
                        // handles it.
                        int index = giftCountString.indexOf("个");
                        String validCount = giftCountString.substring(0, index);
                        giftCount = Integer.valueOf(validCount);
                      }
                      catch (Exception e) {
                        Log.e("ODGiftView", e.toString());
                        // Hides the panel here because the return skips the hide at the end of the
                        // handler.
                        setVisibility(GONE);
                        return;
                      }
                    }

                    {
                      ODSelfUser currentUser = ODKernel.getSelfUser();
                      String senderName = currentUser.getNickName();
                      long senderId = currentUser.getUid();
                      GiftService giftService = (GiftService) ServiceCenter.getService(IGiftService.class);
                      giftService.sendGift(roomId, senderId, receiverId, senderName, targetName,
                          giftType, giftCount, new GiftCallbacks.SendGiftCallback() {
                            @Override
                            public void onSendGift(int errType, int balance, int type, int count, int combo) {
                              // Each result is ignored once the view has no context.
                              Context context = getContext();
                              if (context != null) {
                                switch (errType) {
                                case 0:
                                  // On success, the label shows the balance returned by the send.
                                  setBalanceToUI(balance);
                                  break;
                                // not enough balance: offer to recharge
                                case 33109:
                                  CommonDialog.create(getString(R.string.od_dialog_not_enough_balance),
                                      getString(R.string.od_dialog_add_balance),
                                      new CommonDialog.ButtonListener() {
                                        @Override
                                        public void onButtonClick(CommonDialog dialog) {
                                          PayActivity.start(ODGiftView.this.context);
                                          dialog.dismiss();
                                        }
                                      },
                                      getString(R.string.od_dialog_negative_cancel),
                                      new CommonDialog.ButtonListener() {
                                        @Override
                                        public void onButtonClick(CommonDialog dialog) {
                                          dialog.dismiss();
                                        }
                                      }
                                  ).showDialog((Activity) ODGiftView.this.context);
                                  break;
                                default:
                                  // Every other nonzero error type shows this same message.
                                  ToastHelper.createWithResId(context, R.string.od_err_gift_send_balance_insufficient).show();
                                  break;
                                }
                              }
                            }
                          });
                    }

                    // Logged right after the send request is made, whatever result the callback
                    // later reports.
                    ODLog.info("ODTest|Gift", String.format(
                        "Gift sent, gift sender is %s and current is %d...",
                        (ODKernel.getSelfUser() == null ? ""
                            : ODKernel.getSelfUser().getNickName()), System.currentTimeMillis()));
                  }
                }
              }
            }
          }
          setVisibility(GONE);
        }
      });

      // The screen size is captured once, during init. The content height is read again when a
      // selector opens. Both selector dialogs position themselves from these values.
      Display d = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
      screenWidth = d.getWidth();
      screenHeight = d.getHeight();
      contentHeight = ((Activity) getContext()).findViewById(android.R.id.content).getMeasuredHeight();

      numberSelect.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
	        // A new dialog is built on each click and given the shared preset list.
	        GiftCountDialog giftDialog =
                  new GiftCountDialog(getContext(), R.style.OD_Gift_Dialog);
          giftDialog.dataList = ODGiftView.giftOptions;
          giftDialog.adapter.notifyDataSetChanged();
          Point point = new Point();
          Rect display = new Rect();
          numberSelect.getGlobalVisibleRect(display);
          contentHeight = ((Activity) getContext()).findViewById(android.R.id.content).getMeasuredHeight();
          // These are offsets from the screen centre. x is the selector's centre minus half the
          // screen width. y is the selector's top minus the screen height plus half the content
          // height. For example, a width of 1080 with the selector centred at 540 gives x 0. A
          // screen of 1920, content of 1800 and top of 1500 give y = 1500 - 1920 + 900 = 480.
          point.x = display.centerX() - screenWidth / 2;
          point.y = display.top - screenHeight + contentHeight / 2;
          int width = numberSelect.getWidth();
          giftDialog.setPosition(point.x, point.y, width);
          giftDialog.listener = new GiftCountDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String value) {
              // The 自定义 entry opens custom input instead of setting a value. The typed count comes
              // back through inputListener.
              if (value.equals("自定义")) {
                openCustomCountInput();
              }
              else {
                numberSelect.setValueText(value);
              }
            }
          };
          giftDialog.show();
        }
      });

      targetSelect.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Positioned the same way as the count dialog, from this selector's rectangle and the
          // content height read again.
          final DatingNameDialog datingNameDialog =
                  new DatingNameDialog(getContext(), R.style.OD_Gift_Dialog);

          Point point = new Point();
          Rect rect = new Rect();
          targetSelect.getGlobalVisibleRect(rect);
          contentHeight = ((Activity) getContext()).findViewById(android.R.id.content).getMeasuredHeight();
          point.x = rect.centerX() - screenWidth / 2;
          point.y = rect.top - screenHeight + contentHeight / 2;
          int width = targetSelect.getWidth();
          datingNameDialog.setPosition(point.x,
                  point.y, width);
          final List<Pair<String, IODUser>> nameList = getDatingNameList();
          // With no room or no labelled occupied seat, only a toast shows, and the built dialog is
          // never shown.
          if (nameList == null || nameList.size() == 0) {
           Toast.makeText(getContext(), "台上没有嘉宾", Toast.LENGTH_SHORT).show();
          } else {
            datingNameDialog.dataList = nameList;
            datingNameDialog.adapter.notifyDataSetChanged();
            datingNameDialog.listener = new DatingNameDialog.OnItemSelectListener() {
              @Override
              public void onItemSelected(String name) {
                getDatingNameList();
                targetSelect.setValueText(name);
              }
            };
            datingNameDialog.show();
          }
        }
      });

      // Fetches the balance once at setup. Each setVisibility(VISIBLE) fetches it again.
      getBalance();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Removes the two observers init registered, so the service no longer holds this view and its
   * Activity once the view leaves the window with them.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ServiceCenter.removeEventObserver(GiftCountInputEvent.EVENT_ID, this.inputListener);
    ServiceCenter.removeEventObserver("event_gift_list_updated", this.eventListener);
  }

  public final void getBalance() {
    GiftService giftService = (GiftService) ServiceCenter.getService(IGiftService.class);
    giftService.queryBalance(new GiftCallbacks.BalanceCallback() {
      @Override
      public final void onBalance(int errType, int balance) {
        // Only errType 0 updates the label. Any error leaves the old value on screen.
        switch (errType) {
        case 0:
          setBalanceToUI(balance);
          break;
        default:
          break;
        }
      }
    });
  }

  private String getString(int resId) {
    // Returns null when the view has no context.
    return getContext() == null ? null : getContext().getResources().getString(resId);
  }

  // Hiding is finished by the slide-out animation's end callback.
  @Override
  public final void setVisibility(int visibility) {
    // Any value other than VISIBLE plays the slide-out, and only GONE also hides the blank area
    // first. Only VISIBLE reaches super right away.
    if (visibility == GONE) {
      blankView.setVisibility(GONE);
    }
    startAnimation(visibility == VISIBLE ? slideInAnimation : slideOutAnimation);
    if (visibility == VISIBLE) {
      // The balance is refreshed each time the panel is shown.
      getBalance();
      super.setVisibility(visibility);
    }
  }

  final void setBalanceToUI(int balance) {
    this.balanceView.setText(String.valueOf(balance));
  }

  /**
   * Builds label and user pairs for occupied seats. Type 1 gives "N号男嘉宾", type 2 gives "N号女嘉宾" and
   * type 3 gives the host string. Other types and empty seats are skipped. Returns null when
   * roomId is 0 or the room is missing, and an empty list when no seat qualifies.
   */
  final List<Pair<String, IODUser>> getDatingNameList() {
    List<Pair<String, IODUser>> nameList = null;
    if (roomId != 0) {
      ODRoom room = ODKernel.getRoom(roomId);
      if (room != null) {
        List<ODSeat> seats = room.getSeatManager().getSeats();
        nameList = new ArrayList<>();
        for (ODSeat seat : seats) {
          String str = "";
          IODUser user = seat.getUser();
          if (user != null) {
            if (seat.getType() == 1) {
              str = String.valueOf(seat.getIndex()) + "号男嘉宾";
            }
            else if (seat.getType() == 2) {
              str = String.valueOf(seat.getIndex()) + "号女嘉宾";
            } else if (seat.getType() == 3) {
                str = getContext().getString(R.string.seat_host);
            }

            if (!TextUtils.isEmpty(str)) {
              nameList.add(new Pair<>(str, user));
            }
          }
        }
      }
    }
    return nameList;
  }

  private void refreshGiftList() {
    GiftService giftService = (GiftService) ServiceCenter.getService(IGiftService.class);
    List<ODGift> giftList = giftService.getGiftList(false);
    // The local giftList holds service data. this.giftList is the RecyclerView, which is null if
    // setup failed before it was found.
    if (this.giftList == null) {
      ODLog.error("ODGiftView", "horizontalListView is null !!");
    } else {
      // The adapter is created on the first refresh and attached to the RecyclerView only once.
      if (this.adapter == null) {
        Context context = getContext();
        this.adapter = new ODGiftViewAdapter(context);
        this.giftList.setAdapter(this.adapter);
      }

      List<ODGiftViewAdapter.Item> items = new ArrayList<>();
      for (ODGift gift : giftList) {
        int id = gift.id;
        String name = gift.name;
        String count = String.valueOf(gift.price);
        // Ids without an icon entry get 0.
        int imgRes = this.giftIcons.get(gift.id);
        String des = gift.description;
        ODGiftViewAdapter.Item item = new ODGiftViewAdapter.Item(id, name, count, imgRes, des);
        items.add(item);
      }
      ODGiftViewAdapter adapter = this.adapter;
      ODGiftViewAdapter.beforeUpdate();
      ODLog.info("ODGiftViewAdapter", "updateItemList, old size = " + adapter.itemList.size() + ", new size = " + items.size());
      // The adapter's list object is cleared and refilled in place rather than replaced.
      adapter.itemList.clear();
      adapter.itemList.addAll(items);
      // keep the selection inside the new list
      if (adapter.selectedPosition >= adapter.itemList.size()) {
        // For example, a selected position of 5 with 4 new items resets to the first item.
        adapter.selectedPosition = 0;
      }
      adapter.notifyDataSetChanged();
    }
  }

  protected static void openCustomCountInput() {
    // Only posts the event. The typed count reaches numberSelect through
    // inputListener.onInputFinish.
    GiftCountInputEvent.post();
  }

}
