/*
 * A horizontally scrolling strip of badge icons for one user. update stores the layout settings,
 * maps the icon size to a server image size and sends command 3026 with the uid and mode.
 * badgeCallback reads the gift list of the first returned item and builds one ImageView per badge
 * whose URL Badges can supply. All changes to the container are posted to the UI thread. Tapping
 * an icon fills the shared BadgeDialog from Badges.getBadgeInfo with the x380 image, so Badges'
 * table must be loaded for icons and details to appear.
 */
package com.tencent.od.app.fragment.badge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.BatchItem;
import com.tencent.jungle.love.proto.nano.GiftItem;
import com.tencent.jungle.love.proto.nano.BatchItemList;
import com.tencent.jungle.love.proto.nano.ValueSet;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.huayang.R;

public class BadgesView extends HorizontalScrollView {

	private Badges.Size badgeSize;

	private static final String LOG_TAG = BadgesView.class.getSimpleName();

	BadgeDialog detailDialog;

	private int widthResId = 0; // 宽所在的资源 ID
	private int heightResId = 0; // 勋章间距所在的资源 ID

	private int iconSizePx; // 像素表示的图标的边长
	private int iconMarginPx; // 像素表示的图标间距

	/**
	 * This value is sent as ValueSet.kind.
	 */
	private int mode = 0; // 请求勋章时的类型, 只取 0 或 1

	private long uid;

	private boolean showEmptyHint = false; // 没有勋章的时候是否显示提示

	LinearLayout badgeContainer; // 所有勋章展示内容的容器

	public BadgesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		badgeContainer = new LinearLayout(context);
		badgeContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A new view starts out showing the no-badge hint until update produces a reply.
		showNoMedalHint();
		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(badgeContainer, containerParams);
	}

	public BadgesView(Context context) {
		this(context, null, 0);
	}

	public BadgesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d(LOG_TAG, "onAttach to window");
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(LOG_TAG, "onDetach to window");
	}
	// 无论传入什么，总是强制改为NEVER
	@Override public void setOverScrollMode(int mode) {
		super.setOverScrollMode(OVER_SCROLL_NEVER);
	}
	/**
	 * @Description 更新勋章展示view的相关配置，宽高、是否有hint等
	 * @param uid 用户的uid
	 * @param widthResId 每个勋章view的宽,为0时使用WRAP_CONTENT
	 * @param heightResId 勋章间间距, 为0时没有间距
	 * @param mode 勋章类型, 只取 0 或 1, 其他值按 0 处理
	 * @param showEmptyHint 是否显示没有勋章的提示
	 */
	public final void update(long uid, int widthResId, int heightResId, int mode, boolean showEmptyHint) {
		// 参数都没改就不再请求
		if(uid == this.uid && widthResId == this.widthResId && heightResId == this.heightResId
				&& mode == this.mode && showEmptyHint == this.showEmptyHint) {
			// A new view already holds uid 0, both ids 0, mode 0 and false. A first call of
			// update(0, 0, 0, 0, false) therefore sends no request.
			return;
		}

		this.uid = uid;
		this.widthResId = widthResId;
		this.heightResId = heightResId;
		this.mode = mode;
		this.showEmptyHint = showEmptyHint;

		// The clamp happens after storing. A caller passing 5 stores 0, so calling update again
		// with 5 differs from the stored value and requests again.
		if(this.mode != 0 && this.mode != 1) {
			this.mode = 0;
		}

		// A resource id of 0 gives WRAP_CONTENT (-2), and that value is later used for both the
		// width and the height of each icon.
		iconSizePx = (this.widthResId != 0 ? this.getResources()
				.getDimensionPixelOffset(this.widthResId) : ViewGroup.LayoutParams.WRAP_CONTENT);
		// The WRAP_CONTENT fallback here never reaches layout, because leftMargin is set only when
		// heightResId is not 0.
		iconMarginPx = (this.heightResId != 0 ? this.getResources()
				.getDimensionPixelOffset(this.heightResId) : ViewGroup.LayoutParams.WRAP_CONTENT);

		badgeSize = Badges.Size.x26;
		// WRAP_CONTENT is tested first so that -2 does not fall into the x16 branch. For example,
		// 40 px maps to x54 and 200 px maps to x380.
		if(iconSizePx == ViewGroup.LayoutParams.WRAP_CONTENT) {
			badgeSize = Badges.Size.x26; // 未指定尺寸时使用默认大小
		} else if(iconSizePx <= 16) {
			badgeSize = Badges.Size.x16;
		} else if(iconSizePx <= 26) {
			badgeSize = Badges.Size.x26;
		} else if(iconSizePx <= 54) {
			badgeSize = Badges.Size.x54;
		} else if(iconSizePx <= 108) {
			badgeSize = Badges.Size.x108;
		} else {
			badgeSize = Badges.Size.x380;
		}
		ODLog.debug(LOG_TAG, "badge icon size = " + iconSizePx + ", BadgeBestSize = " + badgeSize);

		// When the hint is enabled, the old content stays visible until a reply replaces it.
		if(!this.showEmptyHint) { // 如果不显示'没有勋章'这个提示，当收到无勋章回复包时，就没有子view了
			badgeContainer.removeAllViews();
		}
		getBadeListFromSever();
	}

	private void getBadeListFromSever() {
		ValueSet valueSet = new ValueSet();
		valueSet.values = new long[] { uid };
		valueSet.kind = mode;
		// The reply, or a timeout, is handled by badgeCallback, which resends the same bytes on
		// timeout.
		ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(valueSet),
				3026,
				badgeCallback);
	}

	/**
	 * 当没有勋章的时候,在勋章view中显示一段提示
	 */
	private void showNoMedalHint() {
		badgeContainer.removeAllViews();

		TextView noMedalHint = new TextView(getContext());
		noMedalHint.setText(R.string.no_medal_hint);
		noMedalHint.setTextColor(Color.argb(0xff, 0xb6, 0xbd, 0xc5));
		noMedalHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		badgeContainer.addView(noMedalHint);
	}

	private ODCSChannel.ResponseCallback badgeCallback = new ODCSChannel.ResponseCallback() {
		private int retryCount = 0;

		@Override
		public boolean onResult(byte[] in, byte[] out, int i, int retCode, String s) {
			retryCount = 0;
			if (retCode == 0) { // 成功回包
				try {
					BatchItemList resp = BatchItemList.parseFrom(in);

					// If the reply has no items, the container is left exactly as it was and no
					// hint is shown.
					if(resp.items.length > 0) {

						// The clear is posted before any icon adds, and posted runnables run in
						// order. The old icons are therefore removed before the new ones appear.
						post(new Runnable() {
							@Override
							public void run() {
								badgeContainer.removeAllViews(); // 清除旧的展示内容
							}
						});

						// Only the first BatchItem is read, and its audit list supplies the
						// badges.
						BatchItem batchItem = resp.items[0];
						GiftItem[] giftTips = batchItem.audit.items;

						if(giftTips.length > 0) {
							int index = 0;
							for(final GiftItem item : giftTips) {
								final int gId = item.itemId;
								// count serves as the badge level and label as the description
								// shown in the dialog. Together, itemId and count form the lookup
								// pair.
								final int gLv = item.count;
								final String tips = item.label;

								final String url = Badges.getBadgeUrl(Pair.create(gId, gLv), badgeSize);
								if(url != null) {
									Context c = BadgesView.this.getContext();
									if (c != null) {
										final ImageView tv = new ImageView(c);

										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
										// index counts every gift item, including ones skipped for
										// lacking a URL. If the first item is skipped, the second
										// item still gets the left margin.
										if(heightResId != 0 && index > 0) { // 第一个勋章不用增加间隙
											params.leftMargin = iconMarginPx;
										}
										tv.setLayoutParams(params);
										tv.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// One dialog is created lazily per view and then
												// reused. While it is showing, further taps neither
												// refill it nor reshow it.
												if(detailDialog == null) {
													detailDialog = new BadgeDialog(getContext());
												}
												if(!detailDialog.isShowing()) {
													BadgeDialog dialog = detailDialog;
													// The info is looked up again at tap time. If the
													// table has no entry by then, the dialog is
													// dismissed and nothing is shown.
													BadgeInfo info = Badges.getBadgeInfo(gId, gLv);
													if (info != null) {
														dialog.nameView.setText(info.name);
														dialog.descView.setText(tips);
														ImageLoaderHelper.displayImage(
																Badges.getBadgeUrl(Pair.create(gId, gLv), Badges.Size.x380),
																dialog.iconView);
													} else {
														dialog.dismiss();
														ODLog.error(BadgeDialog.LOG_TAG, "要显示勋章详情时查询不到勋章信息了.");
														return;
													}
													// The popup is MATCH_PARENT in both directions, so
													// anchoring it at the top-left with offset 0,0
													// covers the window.
													dialog.showAtLocation(BadgesView.this, Gravity.TOP | Gravity.LEFT, 0, 0);
												}
											}
										});
										// Adding the view and starting the image load both happen
										// on the UI thread, after the clear posted earlier.
										post(new Runnable() {
											@Override
											public void run() {
												badgeContainer.addView(tv);
												ImageLoaderHelper.displayImage(url, tv);
											}
										});
									}
								} else {
									ODLog.error(LOG_TAG, "在需要使用勋章时没有勋章图片URL.勋章ID:" + gId + " 勋章等级:" + gLv);
								}
								++index;
							}

						} else { // 限定的勋章列表为空
							// With the hint disabled, an empty gift list leaves the container
							// empty, because the clear posted above has already run.
							if(showEmptyHint) { // 需要显示空勋章提示hint,就在badgeContainer里显示
								post(new Runnable() {
									@Override
									public void run() {
										showNoMedalHint();
									}
								});
							}
						}
					}
				} catch (InvalidProtocolBufferNanoException e) {
					ODLog.errorWithThrowable(LOG_TAG, "GetUserBadgeInfo协议返回包解析错误.", e);
				}
			} else {
				ODLog.error(LOG_TAG, "GetUserBadgeInfo协议返回包错误.错误代码:" + retCode + " 错误信息:" + s);
			}
			return true;
		}

		@Override
		public boolean onRawResponse(byte[] bytes, int i) {
			// Counts 0 through 2 resend, so three resends are made before the view gives up.
			if (retryCount++ < 3) {
				ODLog.error(LOG_TAG, "GetUserBadgeInfo协议超时,重试第" + retryCount + "次.");
				ODCSChannel.sendRequest(bytes, i, this);
			} else {
				ODLog.error(LOG_TAG, "GetUserBadgeInfo协议超时,放弃.");
			}
			return true;
		}
	};

}
