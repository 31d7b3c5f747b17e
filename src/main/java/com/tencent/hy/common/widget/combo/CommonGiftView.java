/*
 * Shows a room's gifts as a horizontal list and drives a combo panel that sends the selected gift
 * repeatedly. Gift lists arrive through giftLoadCallback, either cached or for the current room.
 * setGifts sorts them into allGifts, refreshGifts filters them into displayGifts, and the adapter
 * renders displayGifts. Clicking a row selects it and sets the count through updateCountDisplay;
 * once attachTo has placed a ComboPanel in a FrameLayout, the panel springs open above the row.
 * The panel's send button starts a ComboSession, which counts taps, batches them on one-second
 * main-thread timers and hands them to OnClickCombGiftListener.onSendGift after balance and stock
 * checks. Observers registered on attach refresh the list, and detach removes them and releases
 * the panel.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DeviceBrandUtil;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.HListView.AbsHListView;
import com.tencent.hy.common.widget.HListView.AdapterView;
import com.tencent.hy.common.widget.HListView.HListView;
import com.tencent.hy.common.widget.autofittext.AutoFitTextView;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.net.ChannelManager;
import com.tencent.hy.module.guardianship.GuardianshipManager;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.huayang.R;
import com.tencent.qt.framework.config.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list that is its own scroll listener and the count dialog's listener. selectedPosition indexes
 * displayGifts, not allGifts, and -1 means no selection; selectedView is the row drawn at that
 * position.
 */
public class CommonGiftView extends HListView
        implements AbsHListView.OnScrollListener, GiftCountDialog.OnCountListener {
    /**
     * Marks the placeholder entry that setGifts inserts.
     */
    private final int FREE_GIFT_ID = 9999;
    /**
     * The row view of the selected gift. getView keeps it invisible while the panel shows the gift
     * in its place, and resetSelectedView makes it visible again at itemWidth.
     */
    View selectedView;
    ComboPanel comboPanel;
    /**
     * Created the first time a free-gift selection opens the panel, then moved into the panel's
     * freeGiftInfoContainer; it is removed from there when a paid gift is selected.
     */
    FreeGiftView comboCountView;
    /**
     * At most one session is live: the send button cancels the previous one before creating
     * another, and resetSelectedView cancels it and clears this field.
     */
    CommonGiftView.ComboSession comboSession;
    /**
     * The single view used for the placeholder row; getView creates or refreshes it, and its
     * flowerCount and presentFlower serve the free-gift path.
     */
    private FreeGiftCounterView placeholderView;
    private DisplayImageOptions giftDisplayOptions;
    private OnScrollOverListener scrollOverListener;
    private FragmentManager fragmentManager;
    /**
     * Sorted source list built by setGifts, including the placeholder in COMMOM mode; displayGifts
     * is the filtered subset that refreshGifts rebuilds and the adapter reads.
     */
    private List<GiftItem> allGifts = new ArrayList<GiftItem>();
    private List<GiftItem> displayGifts = new ArrayList<GiftItem>();
    private OnClickCombGiftListener giftClickListener;
    SpringSystem springSystem;
    int selectedPosition;
    private boolean freeGiftMode;
    /**
     * Count chosen for the next send; updateCountDisplay writes it and the send button passes it
     * to ComboSession as the multiplier.
     */
    public int sendCount;
    private int dividerWidth;
    private GiftType giftType;
    /**
     * comboWidth and comboTotalHeight are filled from dimension resources when a ComboPanel is
     * built; lastComboWidth is copied in the constructor, before any panel exists.
     */
    private int comboWidth;
    private int lastComboWidth;
    private int comboTotalHeight;
    /**
     * Normal row width in pixels. The constructor's value is replaced in setGifts (60 dp or 90
     * dp), and getView and resetSelectedView restore rows to it after the spring widens them.
     */
    int itemWidth;
    int screenWidth;
    Listener giftSentReceiver;
    Listener balanceChangedReceiver;
    private GiftService.GiftListCallback giftLoadCallback;
    private BaseAdapter adapter;
    private Context context;
    /**
     * firstVisiblePosition and visibleCount are updated on every onScroll, and the spring's rest
     * handler uses them to tell whether the selected row is at the left or right edge.
     */
    int firstVisiblePosition;
    int visibleCount;
    private boolean isScrolling;
    /**
     * Holds the previous raw touch point and the direction flags that onTouchEvent sets on each
     * move.
     */
    DeviceBrandUtil.ViewFlags touchTracker;

    public CommonGiftView(Context context) {
        this(context, null);
    }

    public CommonGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the listeners and the adapter, reads the isSpecial attribute to choose COMMOM or
     * MORE, sets up the list's look and its click handling, then requests gifts. defStyle is not
     * passed to the superclass.
     */
    public CommonGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.springSystem = SpringSystem.create();
        this.selectedPosition = 0;
        this.freeGiftMode = false;
        this.sendCount = 1;
        this.dividerWidth = 0;
        this.giftType = GiftType.COMMOM;
        this.giftSentReceiver = new Listener() {
            @Override
            public final void onEvent(final Object object) {
                // The bounds check covers selectedPosition being -1. Mode 2 never shows the
                // balance toast in updateCountDisplay, which only shows it for mode 0.
                if (CommonGiftView.this.selectedPosition < CommonGiftView.this.displayGifts.size()
                        && CommonGiftView.this.selectedPosition >= 0) {
                    final GiftItem giftItem =
                            CommonGiftView.this.displayGifts.get(CommonGiftView.this.selectedPosition);
                    // Re-applies the count saved under the gift's name, or defaultNum when nothing
                    // is saved, because a refresh event may change the stock that caps it.
                    CommonGiftView.this.updateCountDisplay(PrefsUtils.loadPrefInt(
                            CommonGiftView.this.getContext(), giftItem.name, giftItem.defaultNum), 2);
                }
                // Rebuilds displayGifts because stock or guardianship may have changed, which can
                // move or clear the selection.
                CommonGiftView.this.refreshGifts();
            }
        };
        // Registered for AnchorEvent in onAttachedToWindow; it only rebuilds the visible list.
        this.balanceChangedReceiver = new Listener() {
            @Override
            public final void onEvent(final Object object) {
                CommonGiftView.this.refreshGifts();
            }
        };
        this.giftLoadCallback = new GiftService.GiftListCallback() {
            @Override
            public final void onResult(final boolean success, final List<GiftItem> list) {
                // A failed load keeps the current list. A successful one is posted to the main
                // thread, because setGifts changes list fields and notifies the adapter.
                if (!success) {
                    return;
                }
                ThreadManager.getInstance().postMain(new Runnable() {
                    @Override
                    public final void run() {
                        CommonGiftView.this.setGifts(list);
                    }
                });
            }
        };
        // Two view types: type 1 is the free-gift placeholder and type 0 is a normal gift row,
        // inflated small or big by giftType.
        this.adapter = new BaseAdapter() {
            final int itemTypeGift = 0;
            final int itemTypeFreeGift = 1;
            final int itemTypeCount = 2;

            @Override
            public final int getViewTypeCount() {
                return 2;
            }

            // The position test comes first, so only index 0's gift id is read; a placeholder id
            // at any other index renders as a normal row.
            @Override
            public final int getItemViewType(final int position) {
                // the free flower entry is always first in the list
                if (position == 0 && CommonGiftView.this.displayGifts.get(position).giftId == FREE_GIFT_ID) {
                    return 1;
                }
                return 0;
            }

            @Override
            public final int getCount() {
                // The null checks on displayGifts guard getCount and getItem; getItemId returns
                // the position, so ids change whenever refreshGifts reorders the list.
                return (CommonGiftView.this.displayGifts == null) ? 0 : CommonGiftView.this.displayGifts.size();
            }

            @Override
            public final Object getItem(final int position) {
                return (CommonGiftView.this.displayGifts == null) ? null : CommonGiftView.this.displayGifts.get(position);
            }

            @Override
            public final long getItemId(final int position) {
                return position;
            }

            @Override
            public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
                // The placeholder reuses placeholderView when the list hands it back as
                // convertView and only refreshes its icon; otherwise a new one is created and
                // replaces the field.
                if (this.getItemViewType(position) == 1) {
                    if (CommonGiftView.this.placeholderView != null && convertView == CommonGiftView.this.placeholderView) {
                        CommonGiftView.this.placeholderView.refreshIcon();
                    } else {
                        CommonGiftView.this.placeholderView = new FreeGiftCounterView(CommonGiftView.this.getContext());
                    }
                    return CommonGiftView.this.placeholderView;
                }
                final ViewHolder viewHolder;
                if (convertView == null) {
                    if (CommonGiftView.this.giftType == GiftType.COMMOM) {
                        convertView = LayoutInflater.from(CommonGiftView.this.context).inflate(R.layout.list_item_comb_gift_small, null);
                    } else {
                        convertView = LayoutInflater.from(CommonGiftView.this.context).inflate(R.layout.list_item_comb_gift_big, null);
                    }
                    // type_cache records which layout was inflated, so the height chosen below
                    // matches the recycled view's layout even if giftType changes later.
                    convertView.setTag(R.id.lp_cache, convertView.getLayoutParams());
                    convertView.setTag(R.id.type_cache, CommonGiftView.this.giftType);
                    viewHolder = new ViewHolder();
                    viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_pay_gift_price);
                    viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_pay_gift_icon);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The price is written with a %d format.
                final GiftItem giftItem = CommonGiftView.this.displayGifts.get(position);
                ((TextView) convertView.findViewById(R.id.tv_pay_gift_price)).setText(String.format("%d", giftItem.price));
                final String resourceUrl = ResourceUrls.getResourceUrl(giftItem.bigIconUrl, giftItem.timestamp);
                // Gifts that isGiftSendable rejects are grayed out, but they stay clickable.
                UIUtil.setGrayscale(viewHolder.iconView, !CommonGiftView.isGiftSendable(giftItem));
                // The last URL loaded into the icon is kept in the url_cache tag, so a recycled
                // view whose tag already matches this URL skips displayImage and avoids a visible
                // reload.
                if (!StringUtils.stringEquals(resourceUrl, (String) viewHolder.iconView.getTag(R.id.url_cache))) {
                    ImageLoader.getInstance().displayImage(resourceUrl, viewHolder.iconView, CommonGiftView.this.getGiftDisplayImageOptions());
                    viewHolder.iconView.setTag(R.id.url_cache, resourceUrl);
                }
                // The selected row stays invisible and becomes selectedView again after a rebind,
                // so the panel keeps standing in its place. Every other row gets itemWidth and its
                // layout's height and is shown, which undoes any widening left by an earlier
                // spring.
                if (position == CommonGiftView.this.selectedPosition) {
                    CommonGiftView.this.selectedView = convertView;
                    CommonGiftView.this.selectedView.setVisibility(View.INVISIBLE);
                } else {
                    int itemHeight;
                    if (convertView.getTag(R.id.type_cache) == GiftType.COMMOM) {
                        itemHeight = convertView.getResources().getDimensionPixelSize(R.dimen.list_item_comb_gift_small_height);
                    } else {
                        itemHeight = convertView.getResources().getDimensionPixelSize(R.dimen.list_item_comb_gift_big_height);
                    }
                    convertView.setLayoutParams(new AbsHListView.LayoutParams(CommonGiftView.this.itemWidth, itemHeight));
                    convertView.setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            final class ViewHolder {
                public TextView priceText;
                public ImageView iconView;
            }
        };
        this.firstVisiblePosition = 0;
        this.visibleCount = 0;
        this.isScrolling = false;
        this.touchTracker = new DeviceBrandUtil.ViewFlags();
        this.context = context;
        // isSpecial defaults to true, so attrs without the attribute give COMMOM with padding
        // clipping on; false gives MORE and lets rows draw into the padding. With no attrs the
        // COMMOM default set above stays.
        if (attrs != null) {
            final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.GiftType);
            final boolean isSpecial = typedArray.getBoolean(R.styleable.GiftType_isSpecial, true);
            typedArray.recycle();
            if (isSpecial) {
                this.setClipToPadding(true);
                this.giftType = GiftType.COMMOM;
            } else {
                this.setClipToPadding(false);
                this.giftType = GiftType.MORE;
            }
        }
        this.setFriction(0.1f);
        // This overrides the 0 set at the start of the constructor, so no row starts out selected.
        this.selectedPosition = -1;
        Logger2.debug("CommonGiftView", "mItemSelected=-1 init");
        this.lastComboWidth = this.comboWidth;
        // Provisional width only; setGifts sets the real value before any rows exist.
        if (this.giftType == GiftType.COMMOM) {
            this.itemWidth = DensityUtils.dp2px(this.getContext(), 20.0f);
        } else {
            this.itemWidth = DensityUtils.dp2px(this.getContext(), 40.0f);
        }
        this.screenWidth = DensityUtils.getScreenWidth(this.getContext());
        // A transparent selector and cache hint remove the default pressed highlight, and
        // overscroll effects are off.
        this.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.setOnScrollListener(this);
        this.setCacheColorHint(this.getResources().getColor(android.R.color.transparent));
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Ignored outside a room. It records the position, asks GiftService to refresh amounts and
        // sets the count. Position 0 whose GiftItem.giftType is 0, in COMMOM mode, enters
        // free-gift mode; any other gift restores its saved count, loads its icon into the panel
        // and may be refused. An accepted selection then swaps selectedView and, for a new row,
        // opens the panel with a spring.
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (!RoomContext.getInstance().isInRoom()) {
                    return;
                }
                final GiftItem giftItem = CommonGiftView.this.displayGifts.get(position);
                final long timestamp = giftItem.timestamp;
                CommonGiftView.this.selectedPosition = position;
                GiftService.getInstance().scheduleAmountRefresh();
                Logger2.info("CommonGiftView", "onItemClick gift id = " + giftItem.giftId);
                final int giftStoreAmount = GiftService.getInstance().getGiftStoreAmount((int) giftItem.giftId);
                if (position == 0 && CommonGiftView.this.displayGifts.get(0).giftType == 0 && CommonGiftView.this.giftType == GiftType.COMMOM) {
                    // Free gifts on hand are the stored amount plus the placeholder's flowerCount.
                    // For example, 2 stored and 3 counted gives 5, which becomes the panel count.
                    final int count = giftStoreAmount + CommonGiftView.this.placeholderView.flowerCount;
                    // With nothing to give, the placeholder takes the click itself and the panel
                    // is not opened. selectedPosition has already moved to position at this point.
                    if (count <= 0) {
                        // selectedPosition already points at the placeholder here, so a later
                        // refresh keeps it selected even though no panel was opened.
                        CommonGiftView.this.placeholderView.presentFlower();
                        return;
                    }
                    CommonGiftView.this.freeGiftMode = true;
                    CommonGiftView.this.updateCountDisplay(count, 1);
                    if (CommonGiftView.this.comboPanel != null) {
                        final ComboPanel comboPanel = CommonGiftView.this.comboPanel;
                        // Clearing the tag makes the next paid gift's URL comparison fail, so its
                        // icon reloads over the flower image.
                        comboPanel.giftIcon.setImageResource(R.drawable.ic_flower_4);
                        comboPanel.giftIcon.setTag(null);
                    }
                } else {
                    CommonGiftView.this.freeGiftMode = false;
                    // Mode 1 suppresses the balance toast; the count comes from the value saved
                    // per gift name.
                    CommonGiftView.this.updateCountDisplay(PrefsUtils.loadPrefInt(CommonGiftView.this.getContext(), giftItem.name, giftItem.defaultNum), 1);
                    final String resourceUrl = ResourceUrls.getResourceUrl(giftItem.bigIconUrl, timestamp);
                    if (CommonGiftView.this.comboPanel != null) {
                        final ComboPanel panel = CommonGiftView.this.comboPanel;
                        // Loads the icon only when the panel's tag differs from this URL. The tag
                        // is set only on a successful load, so a failed load is tried again on the
                        // next click.
                        if (panel.giftIcon.getTag() == null || (panel.giftIcon.getTag() != null && !resourceUrl.equals(panel.giftIcon.getTag()))) {
                            ImageLoader.getInstance().displayImage(resourceUrl, panel.giftIcon, CommonGiftView.this.getGiftDisplayImageOptions(), new ImageLoadingListener() {
                                @Override
                                public final void onLoadingFailed(final String imageUri, final View imageView, final FailReason failReason) {
                                    panel.giftIcon.setImageResource(R.drawable.gift_default);
                                }

                                @Override
                                public final void onLoadingStarted(final String imageUri, final View imageView) {
                                }

                                @Override
                                public final void onLoadingComplete(final String imageUri, final View imageView, final Bitmap imageBitmap) {
                                    panel.giftIcon.setImageBitmap(imageBitmap);
                                    panel.giftIcon.setTag(imageUri);
                                }

                                @Override
                                public final void onLoadingCancelled(final String imageUri, final View imageView) {
                                }
                            });
                        }
                    }
                    // A gift that cannot be sent shows its comment, or a formatted fallback
                    // message, and stops before the panel opens; selectedPosition and the count
                    // have already changed by then.
                    if (!isGiftSendable(giftItem)) {
                        String msg;
                        if (TextUtils.isEmpty(giftItem.comment)) {
                            msg = "你就是买不了我";
                            msg = CommonGiftView.this.getContext().getString(R.string.backend_error_msg, msg);
                        } else {
                            msg = giftItem.comment;
                        }
                        Toast.makeText(CommonGiftView.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The previous row is restored, and any combo cancelled, before the new row is
                // treated as selected. Clicking the selected row again restores and hides it
                // without reopening the panel.
                final View selectedView = CommonGiftView.this.selectedView;
                CommonGiftView.this.selectedView = view;
                CommonGiftView.this.resetSelectedView(selectedView);
                CommonGiftView.this.giftClickListener.onGiftSelected(CommonGiftView.this, position);
                if (CommonGiftView.this.selectedView != selectedView) {
                    final CommonGiftView commonGiftView = CommonGiftView.this;
                    final View clickedView = CommonGiftView.this.selectedView;
                    if (clickedView == null) {
                        return;
                    }
                    final int clickedPosition = commonGiftView.selectedPosition;
                    if (commonGiftView.comboPanel != null) {
                        final ComboPanel panel = commonGiftView.comboPanel;
                        // Resets the panel to its pre-combo state: counting frame hidden; info,
                        // send button, background and count shown.
                        panel.sendFrame.setVisibility(View.GONE);
                        panel.countingLayout.setVisibility(View.GONE);
                        panel.giftInfoContainer.setVisibility(View.VISIBLE);
                        panel.sendButton.setVisibility(View.VISIBLE);
                        panel.background.setVisibility(View.VISIBLE);
                        panel.countText.setVisibility(View.VISIBLE);
                        if (commonGiftView.freeGiftMode) {
                            panel.giftInfoContainer.setVisibility(View.GONE);
                            panel.freeGiftInfoContainer.setVisibility(View.VISIBLE);
                            if (commonGiftView.comboCountView == null) {
                                commonGiftView.comboCountView = new FreeGiftView(commonGiftView.getContext());
                            }
                            try {
                                // comboCountView is reused, and
                                // ViewGroup.addView throws while the view still has a parent; the
                                // catch absorbs that throw.
                                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                // MATCH_PARENT with horizontal centring fills the free-gift
                                // container with the counter view.
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                panel.freeGiftInfoContainer.addView(commonGiftView.comboCountView, layoutParams);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            panel.giftInfoContainer.setVisibility(View.VISIBLE);
                            panel.freeGiftInfoContainer.setVisibility(View.GONE);
                            // removeView is wrapped like addView, so a failure here is only
                            // printed.
                            if (commonGiftView.comboCountView != null) {
                                try {
                                    panel.freeGiftInfoContainer.removeView(commonGiftView.comboCountView);
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                            }
                        }
                        // Shown again because hide sets the container to GONE.
                        panel.giftContainer.setVisibility(View.VISIBLE);
                    }
                    // The panel is centred over the row before the row is hidden, so the enlarged
                    // gift appears where the row was.
                    commonGiftView.selectedView = clickedView;
                    commonGiftView.alignSelectedView();
                    clickedView.setVisibility(View.INVISIBLE);
                    final ViewGroup.LayoutParams clickedParams = clickedView.getLayoutParams();
                    DensityUtils.dp2px(commonGiftView.getContext(), 90.0f);
                    // The spring starts at 0 and heads to 1. Each update widens the slot and grows
                    // the panel and send button from nothing; a new spring is made for each
                    // selection.
                    final Spring spring = commonGiftView.springSystem.createSpring();
                    spring.addListener(new SimpleSpringListener() {
                        @Override
                        public final void onSpringUpdate(final Spring currentSpring) {
                            // The callbacks can still arrive after another item has been selected.
                            // Checking clickedPosition stops an old animation from resizing or scaling the
                            // current one.
                            if (clickedPosition != commonGiftView.selectedPosition) {
                                // Stale callbacks stop here without touching the row, so a
                                // superseded animation leaves the current panel alone.
                                return;
                            }
                            final float value = (float) currentSpring.getCurrentValue();
                            // Widens the slot as value grows. For example, with itemWidth 180 px and value
                            // = 1, the width becomes 180 * 1.175 = 211 px.
                            clickedParams.width = (int) (commonGiftView.itemWidth * (1.0f + value * 0.175f));
                            clickedView.setLayoutParams(clickedParams);
                            // Scale and send-button alpha follow value directly, so at value 0 the
                            // panel is invisible and at 1 it is full size.
                            commonGiftView.comboPanel.giftContainer.setScaleX(value);
                            commonGiftView.comboPanel.giftContainer.setScaleY(value);
                            commonGiftView.comboPanel.sendButton.setAlpha(value);
                        }

                        @Override
                        public final void onSpringAtRest(final Spring currentSpring) {
                            // anim_state is true from activation until rest. The spring is
                            // destroyed at rest because it is not reused.
                            clickedView.setTag(R.id.anim_state, null);
                            currentSpring.destroy();
                            if (clickedPosition != commonGiftView.selectedPosition) {
                                return;
                            }
                            clickedView.getLeft();
                            final int[] array = new int[2];
                            commonGiftView.comboPanel.giftContainer.getLocationOnScreen(array);
                            // keep the enlarged item fully on screen at either edge
                            if (commonGiftView.selectedPosition == commonGiftView.firstVisiblePosition + commonGiftView.visibleCount - 1) {
                                // For example, on a 1080 px screen with the container at x = 950
                                // and 150 px wide, 950 + 150 + 20 − 1080 = 40, so the list scrolls
                                // 40 px over 100 ms. At the left edge, x = 5 gives a scroll of 5 −
                                // 20 = −15.
                                if (array[0] + commonGiftView.comboPanel.giftContainer.getMeasuredWidth() + 20 > commonGiftView.screenWidth) {
                                    commonGiftView.smoothScrollBy(array[0] + commonGiftView.comboPanel.giftContainer.getMeasuredWidth() + 20 - commonGiftView.screenWidth, 100);
                                }
                            } else if (commonGiftView.selectedPosition == commonGiftView.firstVisiblePosition && array[0] - 20 < 0) {
                                commonGiftView.smoothScrollBy(array[0] - 20, 100);
                            }
                        }

                        @Override
                        public final void onSpringActivate(final Spring currentSpring) {
                            clickedView.setTag(R.id.anim_state, true);
                        }

                        @Override
                        public final void onSpringEndStateChange(final Spring currentSpring) {
                            super.onSpringEndStateChange(currentSpring);
                            Logger2.info("CommonGiftView", "onSpringEndStateChange");
                        }
                    });
                    spring.setEndValue(1.0);
                }
            }
        });
        // Outside a room the cached list is requested through postLongTime and the constructor
        // returns. Inside one, the room and sub-room ids are narrowed to int for the query.
        this.setAdapter(this.adapter);
        if (!RoomContext.getInstance().isInRoom()) {
            ThreadManager.getInstance().postLongTime(new Runnable() {
                @Override
                public final void run() {
                    GiftService.getInstance().loadCachedGiftList(CommonGiftView.this.giftLoadCallback);
                }
            });
            return;
        }
        GiftService.getInstance().queryGiftList((int) RoomContext.getInstance().getCurrentRoomId(), (int) RoomContext.getInstance().getSubRoomId(), this.giftLoadCallback);
    }

    /**
     * Observers are added here and removed in onDetachedFromWindow, so refresh events reach the
     * view only while it is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(GiftService.GiftRefreshEvent.class, this.giftSentReceiver);
        NotificationCenter.getInstance().addObserver(GiftService.AnchorEvent.class, this.balanceChangedReceiver);
    }

    /**
     * Besides removing the observers, this releases the panel's animation, bitmaps and pending
     * dismiss, but leaves comboPanel set.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(GiftService.GiftRefreshEvent.class, this.giftSentReceiver);
        NotificationCenter.getInstance().removeObserver(GiftService.AnchorEvent.class, this.balanceChangedReceiver);
        if (this.comboPanel != null) {
            this.comboPanel.release();
        }
    }

    /**
     * Any event whose raw point falls outside the panel's visible gift container clears the
     * selection before the list handles it. With no panel the rect stays empty, contains returns
     * false, and every event resets.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        final Rect rect = new Rect();
        if (this.comboPanel != null && this.comboPanel.giftContainer != null) {
            this.comboPanel.giftContainer.getGlobalVisibleRect(rect);
        }
        if (!rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
            this.resetSelection();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Must be called before a selection can show a panel. fragmentManager is stored before the
     * type check, and a view that is not a FrameLayout throws a RuntimeException. An earlier panel
     * is released before the new one is inflated into the container.
     */
    public final void attachTo(final View view, final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        if (!(view instanceof FrameLayout)) {
            throw new RuntimeException("root container type error");
        }
        if (this.comboPanel != null) {
            this.comboPanel.release();
        }
        this.comboPanel = new ComboPanel((FrameLayout) view);
    }

    public void setOnClickCombGiftListener(final OnClickCombGiftListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    public void setOnScrollOverListener(final OnScrollOverListener scrollOverListener) {
        this.scrollOverListener = scrollOverListener;
    }

    /**
     * Sorts the caller's list in place by ascending priority; Collections.sort is stable, so equal
     * priorities keep their order. A null list changes nothing. allGifts is rebuilt by mode, then
     * leftover width is spread as divider space and displayGifts is rebuilt.
     */
    public final void setGifts(final List<GiftItem> list) {
        if (list == null) {
            return;
        }
        this.allGifts.clear();
        Collections.sort(list, new Comparator<GiftItem>() {
            @Override
            public final int compare(final GiftItem giftItem, final GiftItem giftItem2) {
                if (giftItem.priority > giftItem2.priority) {
                    return 1;
                }
                if (giftItem.priority < giftItem2.priority) {
                    return -1;
                }
                return 0;
            }
        });
        if (this.giftType == GiftType.COMMOM) {
            // placeholder entry for the free flower
            final GiftItem freeGift = new GiftItem();
            // The placeholder has price 0 and is added before the sorted gifts, so it is at index
            // 0 of allGifts and, since refreshGifts keeps it, of displayGifts too.
            freeGift.price = 0;
            freeGift.giftId = FREE_GIFT_ID;
            this.allGifts.add(freeGift);
            // COMMOM rows are 60 dp wide and take only gifts with special == 1.
            this.itemWidth = DensityUtils.dp2px(this.getContext(), 60.0f);
            for (final GiftItem giftItem : list) {
                if (giftItem.special == 1) {
                    this.allGifts.add(giftItem);
                }
            }
            // For example, at density 3 on a 1080 px screen: 1080 − 336 = 744 px available, 744 /
            // 150 = 4 columns, no extra columns, 744 % 150 = 144 px left over, and 144 / 6 = 24 px
            // per divider.
            final int availableWidth = this.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this.getContext(), 112.0f);
            final int columns = availableWidth / DensityUtils.dp2px(this.getContext(), 50.0f);
            int extraColumns;
            if (columns > 4) {
                extraColumns = columns - 4;
            } else {
                extraColumns = 0;
            }
            this.dividerWidth = (extraColumns * DensityUtils.dp2px(this.getContext(), 50.0f) + availableWidth % DensityUtils.dp2px(this.getContext(), 50.0f)) / 6;
            this.setDividerWidth(this.dividerWidth);
        } else {
            // MORE rows are 90 dp wide and take every gift in sorted order.
            this.itemWidth = DensityUtils.dp2px(this.getContext(), 90.0f);
            for (final GiftItem giftItem2 : list) {
                this.allGifts.add(giftItem2);
            }
            // For example, at density 3 on a 1080 px screen: 1080 − 210 = 870 px, 870 / 210 = 4
            // columns, at most 5 so no extra, 870 % 210 = 30 px left over, and 30 / 5 = 6 px per
            // divider.
            final int availableWidth = this.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this.getContext(), 70.0f);
            final int columns = availableWidth / DensityUtils.dp2px(this.getContext(), 70.0f);
            int extraColumns;
            if (columns > 5) {
                extraColumns = columns - 5;
            } else {
                extraColumns = 0;
            }
            this.dividerWidth = (extraColumns * DensityUtils.dp2px(this.getContext(), 70.0f) + availableWidth % DensityUtils.dp2px(this.getContext(), 70.0f)) / 5;
            this.setDividerWidth(this.dividerWidth);
        }
        this.refreshGifts();
    }

    /**
     * Remembers the selected gift by id, rebuilds displayGifts from allGifts and moves
     * selectedPosition to that gift's new index. For example, if the selection was at index 3 and
     * a gift before it is now filtered out, it moves to index 2.
     */
    private void refreshGifts() {
        final int selectedPosition = this.selectedPosition;
        int selectedGiftId;
        if (selectedPosition >= 0 && selectedPosition < this.displayGifts.size()) {
            selectedGiftId = (int) this.displayGifts.get(selectedPosition).giftId;
        } else {
            selectedGiftId = -1;
        }
        this.displayGifts.clear();
        // Stays -1 when the selected gift is no longer shown.
        this.selectedPosition = -1;
        // The placeholder is kept, and so is a gift the room's guardianship grants. Any other gift
        // needs displayType 1 or 3 and an available count above 0, which buyable gifts get from
        // getAvailableCount.
        int size = 0;
        for (final GiftItem giftItem : this.allGifts) {
            if (giftItem.giftId != FREE_GIFT_ID) {
                RoomContext.getInstance();
                final long roomId = RoomContext.getRoomId();
                if (!GuardianshipManager.getInstance().hasGiftFrom(roomId, giftItem.giftId)) {
                    if (!(giftItem.displayType == 1 || giftItem.displayType == 3) || getAvailableCount(giftItem) <= 0) {
                        continue;
                    }
                }
            }
            this.displayGifts.add(giftItem);
            if (giftItem.giftId == selectedGiftId) {
                this.selectedPosition = size;
            }
            ++size;
        }
        // Rebinding lets getView re-find selectedView at the new selectedPosition.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Hides the panel and restores the row. resetSelectedView cancels any combo, which flushes
     * pending taps and reports onComboFinished, after selectedPosition is already -1.
     */
    public final void resetSelection() {
        this.selectedPosition = -1;
        Logger2.debug("CommonGiftView", "mItemSelected=-1 resetSelect");
        if (this.comboPanel != null) {
            this.comboPanel.hide();
        }
        this.resetSelectedView(this.selectedView);
        this.selectedView = null;
    }

    /**
     * Ends the current combo even when view is null. A given view is shown at full opacity and set
     * back to itemWidth, undoing the spring's widening.
     */
    private void resetSelectedView(final View view) {
        if (this.comboSession != null) {
            this.comboSession.cancelCombo();
            this.comboSession = null;
        }
        if (view != null) {
            if (view != null) {
                if (this.comboPanel != null) {
                    this.comboPanel.hide();
                }
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0f);
                layoutParams.width = this.itemWidth;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Read by the listener while handling onSendGift or onComboFinished. Each getter returns 0
     * with no session: getGiftCount gives total taps, getSendCount unsent taps and getGiftSet the
     * multiplier.
     */
    public long getTimeSeq() {
        if (this.comboSession == null) {
            return 0L;
        }
        return this.comboSession.timeSeq;
    }

    public int getGiftCount() {
        if (this.comboSession == null) {
            return 0;
        }
        return this.comboSession.clickCount;
    }

    public int getSendCount() {
        if (this.comboSession == null) {
            return 0;
        }
        return this.comboSession.getPendingCount();
    }

    public int getGiftSet() {
        if (this.comboSession == null) {
            return 0;
        }
        return this.comboSession.multiplier;
    }

    /**
     * Mode 0 marks a choice from the count dialog, the only case in which updateCountDisplay shows
     * the balance toast.
     */
    @Override
    public final void onCountSelected(final int count) {
        this.updateCountDisplay(count, 0);
    }

    /**
     * n is 0 for the count dialog, 1 for clicks and sends, and 2 for refresh events. The count is
     * raised to at least 1 and applied only with a panel and a valid selection.
     */
    private void updateCountDisplay(int max, final int n) {
        max = Math.max(1, max);
        if (this.comboPanel != null && this.selectedPosition < this.displayGifts.size() && this.selectedPosition >= 0) {
            final GiftItem giftItem = this.displayGifts.get(this.selectedPosition);
            int giftStoreAmount = GiftService.getInstance().getGiftStoreAmount((int) giftItem.giftId);
            if (giftItem.giftId == FREE_GIFT_ID) {
                giftStoreAmount += this.placeholderView.flowerCount;
            }
            // max2 is how many of the wanted gifts stock cannot cover. For example, asking for 10
            // with 4 in stock gives 6.
            final int max2 = Math.max(max - giftStoreAmount, 0);
            final ComboPanel comboPanel = this.comboPanel;
            if (giftStoreAmount <= 0) {
                comboPanel.storeAmountText.setVisibility(View.GONE);
            } else {
                comboPanel.storeAmountText.setText(this.getContext().getString(R.string.gift_amount_left_text, giftStoreAmount));
                comboPanel.storeAmountText.setVisibility(View.VISIBLE);
            }
            // the wanted count exceeds the stock of a gift that cannot be bought
            if (max2 > 0 && !giftItem.permitBuy) {
                // For a gift that cannot be bought, stock caps the count: 10 wanted with 4 in
                // stock shows 4. With no stock, the selection is reset and the count becomes 0 for
                // display, while 1 is still saved.
                if (giftStoreAmount > 0) {
                    if (n == 0) {
                        Toast.makeText(this.getContext(), R.string.error_result_balance_not_enough, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    this.resetSelection();
                }
                max = giftStoreAmount;
            }
            this.comboPanel.countText.setText(String.valueOf(max));
            this.sendCount = max;
            // Saved under the gift's name with a minimum of 1, so the next selection of this gift
            // starts from it.
            PrefsUtils.savePrefInt(this.getContext(), giftItem.name, Math.max(1, max));
        }
    }

    /**
     * Buyable gifts report Integer.MAX_VALUE, so stock limits and display filtering apply only to
     * gifts that cannot be bought.
     */
    private static int getAvailableCount(final GiftItem giftItem) {
        if (giftItem.permitBuy) {
            return Integer.MAX_VALUE;
        }
        return GiftService.getInstance().getGiftStoreAmount((int) giftItem.giftId);
    }

    /**
     * isScrolling is true in any state other than idle and is read by the check that onTouchEvent
     * posts.
     */
    @Override
    public final void onScrollStateChanged(final AbsHListView view, final int scrollState) {
        if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.isScrolling = false;
        } else {
            this.isScrolling = true;
        }
    }

    /**
     * Records the visible window on every call. With a selection and a panel, the panel hides once
     * the selected row leaves first to first + visible − 1 and is re-centred otherwise; for
     * example, first 2 and visible 5 covers 2 to 6, so selection 7 hides it.
     */
    @Override
    public final void onScroll(final AbsHListView view, final int firstVisiblePosition, final int visibleCount, final int totalItemCount) {
        this.firstVisiblePosition = firstVisiblePosition;
        this.visibleCount = visibleCount;
        if (this.comboPanel == null || this.selectedPosition == -1) {
            return;
        }
        if (firstVisiblePosition > this.selectedPosition || firstVisiblePosition + visibleCount - 1 < this.selectedPosition) {
            this.comboPanel.hide();
        }
        if (this.selectedView != null) {
            this.alignSelectedView();
        }
    }

    /**
     * Needs selectedView and comboPanel. For example, a row at x = 300 that is 180 px wide under a
     * 240 px container gives 300 + 90 − 120 = 270 as the container's translation.
     */
    final void alignSelectedView() {
        final int[] array = new int[2];
        this.selectedView.getLocationOnScreen(array);
        this.comboPanel.giftContainer.setTranslationX((float) (array[0] + this.selectedView.getMeasuredWidth() / 2 - this.comboPanel.giftContainer.getMeasuredWidth() / 2));
    }

    /**
     * Built once, on first use. gift_default shows while loading and on failure, and images are
     * cached in memory and on disk.
     */
    public DisplayImageOptions getGiftDisplayImageOptions() {
        if (this.giftDisplayOptions == null) {
            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnFail(R.drawable.gift_default);
            builder.showImageOnLoading(R.drawable.gift_default);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            this.giftDisplayOptions = builder.build();
        }
        return this.giftDisplayOptions;
    }

    /**
     * Every event goes to the list first. With no children it returns false, so the rest of the
     * gesture is not delivered here; otherwise it returns true.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        if (this.getChildCount() == 0) {
            return false;
        }
        final DeviceBrandUtil.ViewFlags touchTracker = this.touchTracker;
        // Record the swipe direction
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // On each move, the flags from the previous move are cleared and the new point is
            // compared with the last one.
            touchTracker.resetFlags();
            // Zero anchors mean no earlier point, so the first move only records one. Moving from
            // x = 500 to 460 is 40 px, over 30, and sets isSelected for a leftward swipe;
            // rightward sets isActive, downward isEnabled and upward isLocked.
            if (touchTracker.anchorX != 0.0f && touchTracker.anchorY != 0.0f) {
                if (event.getRawX() - touchTracker.anchorX > 30.0f) {
                    touchTracker.isActive = true;
                } else if (touchTracker.anchorX - event.getRawX() > 30.0f) {
                    touchTracker.isSelected = true;
                }
                if (event.getRawY() - touchTracker.anchorY > 30.0f) {
                    touchTracker.isEnabled = true;
                } else if (touchTracker.anchorY - event.getRawY() > 30.0f) {
                    touchTracker.isLocked = true;
                }
            }
            touchTracker.anchorX = event.getRawX();
            touchTracker.anchorY = event.getRawY();
        } else {
            // Any action other than a move clears the anchor and flags, so each gesture starts
            // fresh.
            touchTracker.anchorX = 0.0f;
            touchTracker.anchorY = 0.0f;
            touchTracker.resetFlags();
        }
        // A leftward move while the last item is visible posts a main-thread check of the last
        // child's right edge against the view width, the scroll state and scrollOverListener.
        if (this.touchTracker.isSelected && this.getLastVisiblePosition() == this.getCount() - 1) {
            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public final void run() {
                    final View childAt = CommonGiftView.this.getChildAt(CommonGiftView.this.getChildCount() - 1);
                    if (childAt != null && childAt.getRight() <= CommonGiftView.this.getWidth()
                            && !CommonGiftView.this.isScrolling && CommonGiftView.this.scrollOverListener != null) {
                        final OnScrollOverListener listener = CommonGiftView.this.scrollOverListener;
                    }
                }
            });
        }
        return true;
    }

    /**
     * COMMOM uses small rows with the placeholder and special gifts only; MORE uses big rows with
     * every gift.
     */
    public enum GiftType {
        COMMOM,
        MORE
    }

    /**
     * A gift with displayType 3 needs the room's guardianship grant; every gift also needs an
     * available count above 0, which buyable gifts get from getAvailableCount.
     */
    public static boolean isGiftSendable(final GiftItem giftItem) {
        RoomContext.getInstance();
        final long roomId = RoomContext.getRoomId();
        return (giftItem.displayType != 3 || GuardianshipManager.getInstance().hasGiftFrom(roomId, giftItem.giftId)) && getAvailableCount(giftItem) > 0;
    }

    /**
     * onInsufficientBalance receives the shortage, cost minus balance. When onSendGift returns
     * false, the taps stay pending for the next flush. onComboFinished is called only when the
     * session counted at least one tap.
     */
    public interface OnClickCombGiftListener {
        void onInsufficientBalance(final int shortage);

        void onComboFinished(final CommonGiftView view);

        boolean onSendGift(final CommonGiftView view);

        void onGiftSelected(final CommonGiftView view, final int position);
    }

    public interface OnScrollOverListener {
    }

    /**
     * clickCount counts accepted taps and sentCount the ones handed to onSendGift; their
     * difference is pending, and each tap stands for multiplier gifts. With
     * AppConfig.enableTracking, sendRunnable flushes every second and a 3 s countdown, restarted
     * by resetRunnable, ends the session. Without it, startCombo flushes at once.
     */
    final class ComboSession {
        public Runnable countdownRunnable;
        int countdownMs;
        int clickCount;
        long timeSeq;
        private int sentCount;
        int multiplier;
        /**
         * Stock cap in gifts for a gift that cannot be bought, read once when the session is
         * created; otherwise Integer.MAX_VALUE.
         */
        private int maxCount;
        public Runnable resetRunnable;
        public Runnable sendRunnable;

        /**
         * The runnables reach each other through fields so they can reschedule and cancel one
         * another. The multiplier is set to 1 first and then replaced by the argument.
         */
        public ComboSession(final int multiplier) {
            this.countdownMs = 3000;
            this.clickCount = 0;
            this.timeSeq = 0L;
            this.sentCount = 0;
            this.multiplier = 1;
            this.maxCount = Integer.MAX_VALUE;
            this.sendRunnable = new Runnable() {
                @Override
                public final void run() {
                    // Flushes, then reposts itself one second later while taps remain. After
                    // finishCombo zeroes clickCount, the loop stops at its next run.
                    ComboSession.this.flushSend(true);
                    if (ComboSession.this.clickCount > 0) {
                        ThreadManager.getInstance().postMainDelayed(ComboSession.this.sendRunnable, 1000L);
                    }
                }
            };
            this.countdownRunnable = new Runnable() {
                @Override
                public final void run() {
                    if (CommonGiftView.this.comboPanel != null) {
                        // Shows the seconds left after this tick. Starting from 3000 ms the ticks
                        // show 2, 1 and 0, and the third tick ends the session.
                        CommonGiftView.this.comboPanel.setCount((ComboSession.this.countdownMs - 1000) / 1000);
                    }
                    ComboSession.this.countdownMs -= 1000;
                    if (ComboSession.this.countdownMs > 0) {
                        ThreadManager.getInstance().postMainDelayed(ComboSession.this.countdownRunnable, 1000L);
                    } else {
                        // The send loop is removed before the final flush, so the last taps are
                        // not sent twice.
                        ThreadManager.getInstance().removeMainCallbacks(ComboSession.this.sendRunnable);
                        ComboSession.this.flushSend(true);
                        ComboSession.this.finishCombo();
                        // comboSession is still set here, so resetSelectedView cancels it again;
                        // with clickCount already 0, that second flush and finish only clear the
                        // field.
                        CommonGiftView.this.selectedPosition = -1;
                        Logger2.debug("CommonGiftView", "mItemSelected=-1 timerRunnable");
                        CommonGiftView.this.resetSelectedView(CommonGiftView.this.selectedView);
                        CommonGiftView.this.selectedView = null;
                    }
                }
            };
            this.resetRunnable = new Runnable() {
                @Override
                public final void run() {
                    // Restarts the countdown: a pending tick is removed, 3 is shown, the progress
                    // ring restarts as a 3000 ms linear fill in mode 2, and the first tick is
                    // scheduled one second later.
                    ThreadManager.getInstance().removeMainCallbacks(ComboSession.this.countdownRunnable);
                    ComboSession.this.countdownMs = 3000;
                    if (CommonGiftView.this.comboPanel != null) {
                        CommonGiftView.this.comboPanel.setCount(ComboSession.this.countdownMs / 1000);
                        final RoundColorProgressView progressView = CommonGiftView.this.comboPanel.progressView;
                        final long duration = ComboSession.this.countdownMs;
                        if (progressView.animator != null && progressView.animator.isStarted()) {
                            progressView.animator.end();
                        }
                        progressView.state = 1003;
                        progressView.progressMode = 2;
                        progressView.animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(duration);
                        progressView.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                progressView.invalidate();
                            }
                        });
                        progressView.animator.setInterpolator(new LinearInterpolator());
                        progressView.animator.start();
                    }
                    ThreadManager.getInstance().postMainDelayed(ComboSession.this.countdownRunnable, 1000L);
                }
            };
            this.multiplier = multiplier;
            // The cap is read from the gift selected when the session is created; later changes in
            // stock do not update it.
            if (CommonGiftView.this.displayGifts != null && CommonGiftView.this.selectedPosition >= 0) {
                final GiftItem giftItem = CommonGiftView.this.displayGifts.get(CommonGiftView.this.selectedPosition);
                if (giftItem != null && !giftItem.permitBuy) {
                    this.maxCount = GiftService.getInstance().getGiftStoreAmount((int) giftItem.giftId);
                }
            }
        }

        public final int getPendingCount() {
            // A negative difference is logged and treated as 0 pending.
            if (this.clickCount - this.sentCount < 0) {
                Logger2.info("combo_gift", "send count exception, total=%d, send=%d", this.clickCount, this.clickCount - this.sentCount);
                return 0;
            }
            return this.clickCount - this.sentCount;
        }

        private int calcCost(final GiftItem giftItem, final int n) {
            if (giftItem == null || n <= 0) {
                return 0;
            }
            // Cost after stock: multiplier × n gifts minus those on hand, floored at 0, times the
            // price. For example, multiplier 10, 3 taps, 12 in stock and price 5 gives (30 − 12) ×
            // 5 = 90. A null gift or n ≤ 0 costs 0.
            return Math.max(this.multiplier * n - GiftService.getInstance().getGiftStoreAmount((int) giftItem.giftId), 0) * giftItem.price;
        }

        final boolean onComboClick() {
            // Refuses at 9999 taps, with no network or with no selection, showing a toast for the
            // first two.
            if (this.clickCount >= 9999) {
                UIUtil.showToast("已达最大连击数啦~", false);
                return false;
            }
            if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
                UIUtil.showToast(getContext().getString(R.string.no_network), true, 0);
                return false;
            }
            final GiftItem giftItem = (CommonGiftView.this.selectedPosition < 0) ? null : CommonGiftView.this.displayGifts.get(CommonGiftView.this.selectedPosition);
            if (giftItem == null) {
                return false;
            }
            // Needs stock for one more tap and a sendable gift. For example, with maxCount 20 and
            // multiplier 10, the first and second taps pass (10 and 20) and the third (30) is
            // refused with the gift's comment or a fallback toast.
            if (this.maxCount >= (this.clickCount + 1) * this.multiplier && isGiftSendable(giftItem)) {
                // The balance must cover all pending taps plus this one, so the check grows while
                // taps wait for the next flush.
                final int cost = this.calcCost(giftItem, this.getPendingCount() + 1);
                final int balance = GiftService.getInstance().getBalance();
                if (cost > 0 && balance < cost && CommonGiftView.this.giftClickListener != null) {
                    CommonGiftView.this.giftClickListener.onInsufficientBalance(cost - balance);
                    return false;
                }
                // The first tap leaves the countdown to the panel's dismissRunnable, which posts
                // resetRunnable; later taps restart it here, removing a pending tick first.
                if (AppConfig.enableTracking && this.clickCount > 0) {
                    ThreadManager.getInstance().removeMainCallbacks((Runnable) this.countdownRunnable);
                    ThreadManager.getInstance().postMain((Runnable) this.resetRunnable);
                }
                ++this.clickCount;
                Logger2.info("combo_gift", "combo gift click, count=%d", this.clickCount);
                // With a logged-in user, each accepted tap posts a FlowerState: gift id, price ×
                // multiplier, gift name, timeSeq, tap number, the multiplier, the user's details,
                // the icon's screen position and the balance left after this tap's cost. It reads
                // comboPanel, so a panel must exist.
                if (AccountManager.getInstance().currentUser != null) {
                    final FlowerState flowerState = new FlowerState();
                    flowerState.roomInfo.ownerUin = AccountManager.getInstance().currentUser.uin;
                    flowerState.roomInfo.ownerName = AccountManager.getInstance().currentUser.name;
                    flowerState.roomInfo.fansCount = giftItem.giftId;
                    flowerState.roomInfo.ticketCount = giftItem.price * this.multiplier;
                    flowerState.roomInfo.title = giftItem.name;
                    flowerState.roomInfo.duration = this.timeSeq;
                    flowerState.roomInfo.quality = this.clickCount;
                    flowerState.roomInfo.liveState = CommonGiftView.this.comboSession.multiplier;
                    flowerState.roomInfo.pageIndex = CommonGiftView.this.comboSession.multiplier;
                    flowerState.roomInfo.roomType = 101;
                    flowerState.roomInfo.coverUrl = AccountManager.getInstance().currentUser.headKey;
                    final View giftIcon = CommonGiftView.this.comboPanel.giftIcon;
                    final int[] array = new int[2];
                    giftIcon.getLocationOnScreen(array);
                    flowerState.roomInfo.location = new PointF((float) array[0], (float) array[1]);
                    flowerState.result = balance - cost;
                    NotificationCenter.getInstance().post(flowerState);
                }
                return true;
            }
            final String comment = giftItem.comment;
            String msg;
            if (TextUtils.isEmpty(comment)) {
                msg = "该礼物送完了~";
            } else {
                msg = comment;
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        public final boolean startCombo() {
            // timeSeq comes from the clock, narrowed to int, and marks this combo until
            // finishCombo sets it to 0.
            this.timeSeq = (int) System.currentTimeMillis();
            final boolean onComboClick = this.onComboClick();
            // The send loop is scheduled even when the first tap was refused; with clickCount 0,
            // its first run returns at once and does not repost.
            if (AppConfig.enableTracking) {
                ThreadManager.getInstance().postMainDelayed(this.sendRunnable, 1000L);
            } else {
                this.flushSend(true);
            }
            return onComboClick;
        }

        /**
         * Hands pending taps to onSendGift. It first checks the balance against the cost of all
         * pending taps; when that is short, it reports the shortage, drops just enough taps to
         * cover it and, with b true, tries once more with the reduced count.
         */
        final boolean flushSend(final boolean b) {
            if (this.sentCount >= this.clickCount) {
                return true;
            }
            if (CommonGiftView.this.selectedPosition >= 0 && CommonGiftView.this.selectedPosition < CommonGiftView.this.displayGifts.size()) {
                final GiftItem giftItem = CommonGiftView.this.displayGifts.get(CommonGiftView.this.selectedPosition);
                final int calcCost = this.calcCost(giftItem, this.getPendingCount());
                final int balance = GiftService.getInstance().getBalance();
                if (calcCost > 0 && balance < calcCost && CommonGiftView.this.giftClickListener != null) {
                    final OnClickCombGiftListener listener = CommonGiftView.this.giftClickListener;
                    final int shortage = calcCost - balance;
                    listener.onInsufficientBalance(shortage);
                    // drop the clicks that cannot be paid for
                    final int unitCost = giftItem.price * this.multiplier;
                    // Drops are rounded up and never go below sentCount. For example, price 5 and
                    // multiplier 10 give 50 per tap; a shortage of 120 drops (120 + 49) / 50 = 3
                    // taps, taking clickCount from 8 to 5.
                    this.clickCount = Math.max(this.sentCount, this.clickCount - (shortage + unitCost - 1) / unitCost);
                    if (b) {
                        // The retry passes false, so a second shortfall drops more taps and
                        // returns without another retry.
                        this.flushSend(false);
                    }
                    return false;
                }
            }
            Logger2.info("combo_gift", "send gift, total=%d, send=%d", this.clickCount, this.clickCount - this.sentCount);
            if (!CommonGiftView.this.giftClickListener.onSendGift(CommonGiftView.this)) {
                return false;
            }
            // sentCount catches up only after onSendGift accepts, so a refused send leaves the
            // taps pending.
            this.sentCount = this.clickCount;
            return true;
        }

        public final void cancelCombo() {
            // Removes all three timers, then sends what is pending and finishes. resetRunnable is
            // removed through the comboSession field, which is this session for both callers.
            ThreadManager.getInstance().removeMainCallbacks(this.sendRunnable);
            ThreadManager.getInstance().removeMainCallbacks(this.countdownRunnable);
            ThreadManager.getInstance().removeMainCallbacks(CommonGiftView.this.comboSession.resetRunnable);
            this.flushSend(true);
            this.finishCombo();
        }

        final void finishCombo() {
            // Counters are zeroed after the report, so the getters that the listener reads during
            // onComboFinished still return this combo's values.
            if (this.clickCount > 0 && CommonGiftView.this.giftClickListener != null) {
                CommonGiftView.this.giftClickListener.onComboFinished(CommonGiftView.this);
            }
            this.clickCount = 0;
            this.timeSeq = 0L;
            this.sentCount = 0;
        }
    }

    /**
     * Owns the overlay inflated from layout_combo_gift into the attach container: gift info (icon,
     * count, stock), a send button, and a send frame with a progress ring and a countdown. Its
     * handlers turn send clicks into ComboSessions, info clicks into a GiftCountDialog and
     * releases on the ring into extra taps.
     */
    final class ComboPanel {
        Runnable dismissRunnable;
        View giftContainer;
        AutoFitTextView countText;
        ImageView giftIcon;
        TextView storeAmountText;
        View background;
        View sendButton;
        FrameLayout sendFrame;
        RoundColorProgressView progressView;
        LinearLayout countingLayout;
        private TextView countView;
        LinearLayout giftInfoContainer;
        LinearLayout freeGiftInfoContainer;

        ComboPanel(final FrameLayout frameLayout) {
            // A null container leaves every field null.
            if (frameLayout != null) {
                final View inflate = LayoutInflater.from(CommonGiftView.this.getContext()).inflate(R.layout.layout_combo_gift, null);
                this.giftContainer = inflate.findViewById(R.id.ll_pay_gift);
                this.countText = (AutoFitTextView) this.giftContainer.findViewById(R.id.tv_pay_gift_count);
                this.giftIcon = (ImageView) this.giftContainer.findViewById(R.id.iv_pay_gift_icon);
                this.storeAmountText = (TextView) this.giftContainer.findViewById(R.id.tv_store_amount);
                this.background = inflate.findViewById(R.id.bkg);
                this.sendButton = inflate.findViewById(R.id.send);
                this.sendFrame = (FrameLayout) inflate.findViewById(R.id.send_frame);
                this.progressView = (RoundColorProgressView) inflate.findViewById(R.id.send_frame_bkg);
                this.countingLayout = (LinearLayout) inflate.findViewById(R.id.send_frame_counting_ly);
                this.countView = (TextView) inflate.findViewById(R.id.count_view);
                this.giftInfoContainer = (LinearLayout) inflate.findViewById(R.id.gift_info_container);
                this.freeGiftInfoContainer = (LinearLayout) inflate.findViewById(R.id.free_gift_info_container);
                CommonGiftView.this.comboWidth =
                        CommonGiftView.this.getResources().getDimensionPixelSize(R.dimen.gift_comb_width);
                CommonGiftView.this.comboTotalHeight =
                        CommonGiftView.this.getResources().getDimensionPixelSize(R.dimen.gift_comb_total_height);
                // The gift container gets a fixed gift_comb_width by gift_comb_total_height size
                // at the bottom of the container; alignSelectedView only moves it sideways.
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonGiftView.this.comboWidth, CommonGiftView.this.comboTotalHeight);
                layoutParams.gravity = Gravity.BOTTOM;
                this.giftContainer.setLayoutParams(layoutParams);
                frameLayout.addView(inflate);
                this.sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        // Each early exit jumps to the final updateCountDisplay, which re-applies
                        // sendCount after every click. Nothing is sent with no room info or when
                        // ChannelManager.proxyEnabled is false.
                        sendBlock:
                        {
                            RoomContext.getInstance();
                            if (RoomContext.getRoomInfo() == null) {
                                UIUtil.showToast("当前无主播，无法送礼物", true);
                                break sendBlock;
                            }
                            if (ChannelManager.proxyEnabled) {
                                // In free-gift mode the placeholder presents a flower and the
                                // selection is cleared; no session is created.
                                if (CommonGiftView.this.freeGiftMode) {
                                    CommonGiftView.this.placeholderView.presentFlower();
                                    CommonGiftView.this.resetSelection();
                                    break sendBlock;
                                }
                                if (CommonGiftView.this.comboSession != null) {
                                    CommonGiftView.this.comboSession.cancelCombo();
                                    CommonGiftView.this.comboSession = null;
                                }
                                // A new session uses sendCount as its multiplier. Without tracking
                                // it sends once and clears the selection; with tracking, an
                                // accepted first tap shows the send frame and animates the ring.
                                CommonGiftView.this.comboSession = new ComboSession(CommonGiftView.this.sendCount);
                                if (!AppConfig.enableTracking) {
                                    CommonGiftView.this.comboSession.startCombo();
                                    CommonGiftView.this.resetSelection();
                                    break sendBlock;
                                }
                                if (CommonGiftView.this.comboSession.startCombo()) {
                                    final ComboPanel comboPanel = CommonGiftView.this.comboPanel;
                                    comboPanel.sendFrame.setVisibility(View.VISIBLE);
                                    final RoundColorProgressView progressView = comboPanel.progressView;
                                    if (progressView.animator != null && progressView.animator.isStarted()) {
                                        progressView.animator.end();
                                    }
                                    progressView.state = 1003;
                                    progressView.progressMode = 1;
                                    // The ring fills from 0.3 to 1 over 100 ms in mode 1. After
                                    // the same 100 ms, dismissRunnable swaps the info views for
                                    // the countdown and posts resetRunnable to start the 3 s
                                    // countdown.
                                    progressView.animator = ValueAnimator.ofFloat(0.3f, 1.0f).setDuration(100L);
                                    progressView.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(final ValueAnimator animation) {
                                            progressView.invalidate();
                                        }
                                    });
                                    progressView.animator.setInterpolator(new LinearInterpolator());
                                    progressView.animator.start();
                                    // One runnable is reused while it is pending and set to null
                                    // after it runs; release removes it if it is still queued.
                                    if (comboPanel.dismissRunnable == null) {
                                        comboPanel.dismissRunnable = new Runnable() {
                                            @Override
                                            public final void run() {
                                                comboPanel.giftInfoContainer.setVisibility(View.INVISIBLE);
                                                comboPanel.sendButton.setVisibility(View.INVISIBLE);
                                                comboPanel.background.setVisibility(View.INVISIBLE);
                                                comboPanel.countText.setVisibility(View.INVISIBLE);
                                                comboPanel.countingLayout.setVisibility(View.VISIBLE);
                                                if (CommonGiftView.this.comboSession != null) {
                                                    ThreadManager.getInstance().postMain(CommonGiftView.this.comboSession.resetRunnable);
                                                }
                                                comboPanel.dismissRunnable = null;
                                            }
                                        };
                                    }
                                    ThreadManager.getInstance().postMainDelayed(comboPanel.dismissRunnable, 100L);
                                }
                            }
                        }
                        // After resetSelection, selectedPosition is -1 and this call changes
                        // nothing.
                        CommonGiftView.this.updateCountDisplay(CommonGiftView.this.sendCount, 1);
                    }
                });
                this.giftInfoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        // Opens only for a paid selection and only after attachTo has supplied a
                        // FragmentManager; onCountSelected receives the chosen count.
                        if (CommonGiftView.this.fragmentManager == null || CommonGiftView.this.freeGiftMode || CommonGiftView.this.selectedPosition < 0) {
                            return;
                        }
                        final GiftCountDialog giftCountDialog = new GiftCountDialog();
                        giftCountDialog.listener = CommonGiftView.this;
                        final GiftItem giftItem = CommonGiftView.this.displayGifts.get(CommonGiftView.this.selectedPosition);
                        if (giftItem != null) {
                            // The dialog's multiplier is given the gift's price.
                            giftCountDialog.multiplier = giftItem.price;
                        }
                        if (!giftCountDialog.isAdded() && !giftCountDialog.isRemoving() && !giftCountDialog.isVisible()) {
                            giftCountDialog.show(CommonGiftView.this.fragmentManager, "count");
                            // Pending transactions run at once, so the dialog is added before the
                            // handler returns.
                            CommonGiftView.this.fragmentManager.executePendingTransactions();
                        }
                    }
                });
                this.progressView.setActionUpListener(new RoundColorProgressView.ActionUpListener() {
                    @Override
                    public final void onActionUp() {
                        // Each release on the ring pulses the container and counts one more tap
                        // through onComboClick. The spring goes from 0 toward 0.1, so the scale
                        // goes from 0.9 to 1.0.
                        if (ComboPanel.this.giftContainer != null) {
                            ComboPanel.this.giftContainer.clearAnimation();
                            final Spring spring = CommonGiftView.this.springSystem.createSpring();
                            spring.addListener(new SimpleSpringListener() {
                                @Override
                                public final void onSpringUpdate(final Spring currentSpring) {
                                    final float value = (float) currentSpring.getCurrentValue();
                                    ComboPanel.this.giftContainer.setScaleX(value + 0.9f);
                                    ComboPanel.this.giftContainer.setScaleY(value + 0.9f);
                                }

                                @Override
                                public final void onSpringAtRest(final Spring currentSpring) {
                                    currentSpring.destroy();
                                }
                            });
                            spring.setEndValue(0.1);
                            if (CommonGiftView.this.comboSession != null) {
                                CommonGiftView.this.comboSession.onComboClick();
                            }
                        }
                    }
                });
            }
        }

        /**
         * GONE takes the container out of layout; the item-click handler sets it visible again.
         */
        final void hide() {
            this.giftContainer.setVisibility(View.GONE);
        }

        /**
         * Shows the countdown seconds in the counting layout.
         */
        final void setCount(final int count) {
            this.countView.setText(String.format("%d", count));
        }

        /**
         * Ends the ring animation and recycles its bitmaps, nulling them so a later release does
         * not recycle them again. It also drops the ring's listener and removes a queued dismiss.
         * Called on detach and when attachTo replaces the panel.
         */
        final void release() {
            final RoundColorProgressView progressView = this.progressView;
            if (progressView.animator != null && progressView.animator.isStarted()) {
                progressView.animator.end();
            }
            if (progressView.buffer != null && !progressView.buffer.isRecycled()) {
                progressView.buffer.recycle();
                progressView.buffer = null;
            }
            if (progressView.maskBitmap != null && !progressView.maskBitmap.isRecycled()) {
                progressView.maskBitmap.recycle();
                progressView.maskBitmap = null;
            }
            progressView.setActionUpListener(null);
            if (this.dismissRunnable != null) {
                ThreadManager.getInstance().removeMainCallbacks(this.dismissRunnable);
            }
        }
    }
}
