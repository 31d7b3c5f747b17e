/*
 * Keeps a container of activity entries in step with the shared ActivityInfoManager. On each
 * refresh it collects image entries (type 2) and web pendants (type 3) and matches them slot by
 * slot against the container's children. Each slot is a FrameLayout wrapper whose child 0 is an
 * ImageView or PendantWebView tagged with the PromoActivityInfo it shows, and that tag decides
 * whether a view is reused, rebound or rebuilt. Pendant pages load only after a login succeeds;
 * until then their views wait in pendingWebViews. The constructor refreshes once, and the
 * registered listener refreshes again on each registry event.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EntryIconController {
	private static final String TAG = "f";

	/**
	 * 处于登录状态
	 */
	private boolean loggedIn = false;
	private long userId;

	public long secondId;
	public ViewGroup container;
	public Activity activity;
	private ActivityInfoManager registry;
	private LoginStatusHelper loginManager;
	/**
	 * Pendant views whose page load waits on login. The first successful login callback drains and
	 * clears the list.
	 */
	public List<PendantWebView> pendingWebViews = new ArrayList<>();

	public EntryIconController(Activity activity, ViewGroup container, long userId, long secondId) {
		this.activity = activity;
		loginManager = new LoginStatusHelper();
		this.container = container;
		this.userId = userId;
		this.secondId = secondId;
		// Read before the first refresh, because image slots are sized from it.
		iconSize = container.getResources().getDimensionPixelSize(R.dimen.common_activity_entry_icon_size);
		// Starts from an empty container so that slot indices line up with the entry list from the
		// first refresh.
		this.container.removeAllViews();
		registry = ODFacade.getPlugin(ActivityInfoManager.class);
		ODFacade.registerEventWithId(ActivityInfoManager.Keys.TAG, 3, eventListener);
		refresh(false);  // 这里先刷新下
		registry.reload();
	}

	public EventListener eventListener = (String key, Object eventObject) -> {
		refresh(false);
	};

	/**
	 * 刷新入口列表
	 *
	 * @param force 是否强制重新加载h5挂件
	 */
	public final void refresh(boolean force) {
		logInfo("\u68c0\u67e5\u56fe\u6807\u5165\u53e3\u6d3b\u52a8\u72b6\u6001...");
		// While the global flag is set, every entry is torn down and nothing is shown.
		if (GlobalFlags.enabled) {
			destroyAll();
			return;
		}
		// 图标入口：类型2，或者状态为1的类型3
		List<PromoActivityInfo> entryActivities = new LinkedList<>();
		if (registry.activityMap != null) {
			for (PromoActivityInfo info : registry.activityMap.values()) {
				// type selects the entry kind: 2 is an image entry, and 3 is a web pendant
				// shown only while enabled.
				if (info.type == 2 || (info.type == 3 && info.enabled)) {
					entryActivities.add(info);
				}
			}
		}
		if (entryActivities.size() == 0) {
			logInfo("\u6b64\u523b\u6ca1\u6709\u56fe\u6807\u5165\u53e3\u6d3b\u52a8\uff0c\u9690\u85cf\u6240\u6709\u6d3b\u52a8\u5165\u53e3");
			destroyAll();
			return;
		}

		updateItems(entryActivities, force);
	}

	/**
	 * 更新当前列表
	 */
	private void updateItems(List<PromoActivityInfo> activities, boolean force) {
		// index counts the slots filled so far. It advances only for items that pass the
		// enabled/secondId check below, so other items never take a slot.
		int index = 0;
		for (PromoActivityInfo item : activities) {
			if (item == null) {
				continue;
			}
			if (!item.enabled || secondId > 0) {
				// An existing wrapper at this slot is reused when its child has the same type.
				// Otherwise its contents are rebuilt in place. A child that is missing or untagged
				// is also rebuilt.
				if (index < container.getChildCount()) {
					ViewGroup pendantItem = (ViewGroup) container.getChildAt(index);
					if (pendantItem == null) {
						ODLog.error(TAG, "pendantItem is not a viewGroup, activity id: " + item.activityId);
					} else {
						View child = pendantItem.getChildAt(0);
						PromoActivityInfo tag = (child == null) ? null : (PromoActivityInfo) child.getTag();
						if (tag == null || tag.type != item.type) {
							replaceItem(pendantItem, item);
						} else {
							switch (item.type) {
								case 2:
									bindImage((ImageView) child, item);
									break;
								// The pendant size is fixed in its layout params at creation, so a
								// changed width or height needs a new view. Equal sizes only
								// rebind.
								case 3: {
									//判断width和height是否改变，没有改变则view复用，改变则view重新创建，忽略详细元素比较
									if (tag.width != item.width || tag.height != item.height) {
										replaceItem(pendantItem, item);
									} else {
										bindWebView((PendantWebView) child, item, force);
									}
								}
								break;
								default:
									break;
							}
						}
					}
				} else {
					// There are more qualifying items than wrappers, so a new wrapper is appended
					// and sized to its content.
					ViewGroup pendantView = new FrameLayout(activity);
					container.addView(pendantView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					createItemView(pendantView, item);
				}
				++index;
			}
		}

		// Drops trailing wrappers left from an earlier, longer list. For example, 4 children with
		// 2 slots filled removes 2 views starting at index 2.
		if (index < container.getChildCount()) {
			container.removeViews(index, container.getChildCount() - index);
		}
	}

	private void createItemView(ViewGroup container, PromoActivityInfo item) {
		// Any type other than 2 or 3 leaves the wrapper empty.
		switch (item.type) {
			case 2: {
				ImageView imageView = new ImageView(activity);
				imageView.setOnClickListener(entryClickListener);
				container.addView(imageView, new ViewGroup.LayoutParams(iconSize, iconSize));
				bindImage(imageView, item);
				break;
			}
			case 3: {
				PendantWebView pendantWebView = new PendantWebView(activity);
				// Width and height are taken as dp and converted to pixels.
				container.addView(pendantWebView, new ViewGroup.LayoutParams(DensityUtils.dp2px(activity, item.width), DensityUtils.dp2px(activity, item.height)));
				// force is true so that a fresh view always loads its page, or queues it for
				// login.
				bindWebView(pendantWebView, item, true);
				break;
			}
		}
	}

	private void replaceItem(ViewGroup container, PromoActivityInfo item) {
		container.removeAllViews();
		createItemView(container, item);
	}

	private static void bindImage(ImageView imageView, PromoActivityInfo item) {
		// The old tag is read before the new one is set, so the icon reloads only when it changed.
		// A null icon uses the default drawable.
		PromoActivityInfo cachedActivity = (PromoActivityInfo) imageView.getTag();
		imageView.setTag(item);
		if (item.icon == null) {
			imageView.setImageResource(R.drawable.lucky_draw_entry);
		} else {
			if (cachedActivity == null || !item.icon.equals(cachedActivity.icon)) {
				ImageLoaderHelper.displayImageWithResIds(item.icon, imageView, R.drawable.lucky_draw_entry, R.drawable
						.lucky_draw_entry);
			}
		}
	}

	private void bindWebView(PendantWebView pendantWebView, PromoActivityInfo item, boolean force) {
		PromoActivityInfo cachedActivity = (PromoActivityInfo) pendantWebView.getTag();
		pendantWebView.setTag(item);
		// Loads on the first bind, on a changed link, or when forced. Otherwise the page already
		// showing is kept.
		if (cachedActivity == null || !item.link.equals(cachedActivity.link) || force) {
			if (this.loggedIn) {
				pendantWebView.loadUrl(ActivityUrlUtil.appendUrlParams(item.link, this.userId, this.secondId));
			} else {
				// 添加到等待列表，等待登录完再显示
				pendingWebViews.add(pendantWebView);
				ODLog.info(TAG, "activity webView not show, caused by no login state, id: " + item.activityId);
				// Each queued bind starts its own login call. The first success sets loggedIn,
				// which nothing here resets, and loads every waiting view from its current tag, so
				// a view rebound while waiting gets its latest link.
				loginManager.login(activity, (isLogin, imLogin, openId) -> {
					if (!isLogin) {
						return;
					}
					loggedIn = true;
					for (PendantWebView webView : pendingWebViews) {
						PromoActivityInfo activityInfo = (PromoActivityInfo) webView.getTag();
						// A view whose tag has an empty link is skipped, but it is still removed
						// from the list.
						if (activityInfo != null && !activityInfo.link.isEmpty()) {
							webView.loadUrl(ActivityUrlUtil.appendUrlParams(activityInfo.link, this.userId, this.secondId));
						}
					}
					pendingWebViews.clear();
				});
			}
		}
	}

	/**
	 * Assigned in the constructor despite being declared here. It is the pixel size of image
	 * entries.
	 */
	private final int iconSize;
	private View.OnClickListener entryClickListener = (View v) -> {
		// This is the tag set by bindImage. The local name shadows the activity field, hence
		// this.activity below.
		PromoActivityInfo activity = (PromoActivityInfo) v.getTag();
		if (activity == null) {
			return;
		}
		// openType 1 shows the page in a dialog with the user and id parameters appended. Any
		// other value opens it full screen with the bare link.
		if (activity.openType == 1) {
			String url = ActivityUrlUtil.appendUrlParams(activity.link, userId, secondId);
			MiniActivityDialog.showDialog(this.activity.getFragmentManager(), url);
		} else {
			CommonActivityActivity.start(this.activity, activity.link);
		}
	};

	public final void destroyAll() {
		int size = container.getChildCount();
		for (int i = 0; i < size; ++i) {
			View child = container.getChildAt(i);
			// Children are normally wrappers, so the pendant sits at child 0. An empty wrapper
			// yields null, which the check below skips.
			if (child instanceof ViewGroup) {
				child = ((ViewGroup) child).getChildAt(0);
			}
			// Pendant web views are destroyed before removal. Image views are only removed.
			if (child instanceof PendantWebView) {
				((PendantWebView) child).destroy();
			}
		}
		container.removeAllViews();
	}

	private static void logInfo(String msg) {
		ODLog.debug(TAG, msg);
	}
}
