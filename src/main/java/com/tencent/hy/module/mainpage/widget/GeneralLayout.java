/*
 * Turns homepage view descriptions into layout data objects by handing each one to a per-type
 * class found through LayoutRegistry, and supplies shared image-loading options and click helpers
 * for the layouts. parseViewLayouts resolves the class for the view type string and calls its
 * static parseViewLayouts(homepage.ViewInfo) by reflection. appendLayout adds the result to a list
 * only when parsing succeeded. Each of the three image option getters builds one
 * DisplayImageOptions lazily in its own static field and returns that same instance afterwards.
 * The click-jump overloads all funnel into the five-argument version, which installs a listener on
 * the view.
 */
package com.tencent.hy.module.mainpage.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class GeneralLayout {

	private static final String TAG = GeneralLayout.class.getSimpleName();
	private static DisplayImageOptions mImageOptions, mIconOptions, mBannerOptions;

	public static interface ViewParamsSetter {
		public void setViewParams(ViewLayoutData viewLayoutData);
	}
	
	/**
	 * Base for the data each layout type produces; RecommendFragment sums reportCount over a
	 * page's list to get the offset for that page's next request.
	 */
	public static abstract class ViewLayoutData {
		public int order;
		public int reportCount = 0;

		public Class<? extends ViewParamsSetter> paramsSetterClass;
	}

	public static ViewLayoutData parseViewLayouts(final homepage.ViewInfo viewInfo) {
		// A type the registry does not know gives a null class and lands in the else branch, which
		// logs the type and returns null.
		final Class<? extends ViewParamsSetter> layoutClass = LayoutRegistry.getLayoutClass(viewInfo.string_view_type.get());
		if (layoutClass != null) {
			try {
				// getMethod finds only public methods, so the layout class must declare
				// parseViewLayouts public and taking exactly homepage.ViewInfo; invoke gets a null
				// receiver, so the method is expected to be static.
				Method parseViewLayoutsMethod = layoutClass.getMethod("parseViewLayouts", homepage.ViewInfo.class);
				parseViewLayoutsMethod.setAccessible(true);
				return (ViewLayoutData)parseViewLayoutsMethod.invoke(null, viewInfo);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Logger2.info(TAG, "please implements parseViewLayouts method!!! def:public static ViewLayoutData parseViewLayouts(pbhomepage.ViewLayout viewLayout)");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Logger2.info(TAG, "please implements parseViewLayouts method!!! def:public static ViewLayoutData parseViewLayouts(pbhomepage.ViewLayout viewLayout)");
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Throwable targetException = e.getTargetException();
				if (targetException != null) {
					targetException.printStackTrace();
				}
			}
		} else {
			Logger2.info(TAG, "unknown layout:" + viewInfo.string_view_type.get());
		}
		return null;
	}
	
	/**
	 * Failed parses are skipped, so the list gains only non-null entries, in the order
	 * appendLayout is called.
	 */
	public static void appendLayout(homepage.ViewInfo viewInfo, List<ViewLayoutData> list) {
		ViewLayoutData layoutData = parseViewLayouts(viewInfo);	
		if (layoutData != null) {
			list.add(layoutData);
		}
	}

	public static ClickReportListener getClickReportListener(String originType) {
		return new ClickReportListener(originType);
	}
	
	public static ClickReportListener getMappedClickReportListener(String originType, Map<String, String> reportParams) {
		return new MappedClickReportListener(originType, reportParams);
	}
	
	public static interface ClickJumpParams {
		
	}

	public static class ClickReportListener implements ClickJumpParams {
		protected String reportName;
		
		public ClickReportListener(String reportName) {
			this.reportName = reportName;
		}
	}
	
	public static final class MappedClickReportListener extends ClickReportListener {
		protected Map<String, String> reportParams;
		public MappedClickReportListener(String reportName, Map<String, String> reportParams) {
			super(reportName);
			this.reportParams = reportParams;
		}
	}
	
	/**
	 * Built on the first call and cached in a static field with no locking; later calls return the
	 * same instance. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, IN_SAMPLE_INT
	 * decodes with an integer subsample factor, and images fade in over 200 ms after a 1 ms load
	 * delay. The launcher icon shows while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions getLayoutImageOptions() {
		if (mImageOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.showImageOnLoading(com.tencent.huayang.R.drawable.ic_launcher) // resource or drawable
					.showImageForEmptyUri(com.tencent.huayang.R.drawable.ic_launcher) // resource or drawable
					.showImageOnFail(com.tencent.huayang.R.drawable.ic_launcher) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(false)
					.delayBeforeLoading(1)
					.bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.displayer(new FadeInBitmapDisplayer(200));
			
			mImageOptions = builder.build();
		}		
		
		return mImageOptions;
	}
	
	/**
	 * Same settings as getLayoutImageOptions but cached in a separate field, so either can be
	 * changed without touching the other.
	 */
	public static DisplayImageOptions getLayoutIconImageOptions() {
		if (mIconOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
	            .showImageOnLoading(com.tencent.huayang.R.drawable.ic_launcher) // resource or drawable
	            .showImageForEmptyUri(com.tencent.huayang.R.drawable.ic_launcher) // resource or drawable
	            .showImageOnFail(com.tencent.huayang.R.drawable.ic_launcher) // resource or drawable
	            .cacheInMemory(true)
	            .cacheOnDisk(true)
	            .considerExifParams(false)
	            .bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.delayBeforeLoading(1);			
			builder.displayer(new FadeInBitmapDisplayer(200));
			
			
			mIconOptions = builder.build();
		}		
		
		return mIconOptions;
	}
	
	/**
	 * Same caching and decoding as the other getters; only the placeholder differs, with
	 * home_banner_default used for loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions getLayoutBannerImageOptions() {
		if (mBannerOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
	            .showImageOnLoading(com.tencent.huayang.R.drawable.home_banner_default) // resource or drawable
	            .showImageForEmptyUri(com.tencent.huayang.R.drawable.home_banner_default) // resource or drawable
	            .showImageOnFail(com.tencent.huayang.R.drawable.home_banner_default) // resource or drawable
	            .cacheInMemory(true)
	            .cacheOnDisk(true)
	            .considerExifParams(false)
	            .bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.delayBeforeLoading(1);			
			builder.displayer(new FadeInBitmapDisplayer(200));
			
			mBannerOptions = builder.build();
		}		
		
		return mBannerOptions;
	}
	
	public static void bindLayoutItemClickJump(final View view, 
												String srcType,
												int order) {
		// Passes null for both the key and the params.
		bindLayoutItemClickJump(view, srcType, null, order, null);
	}

	public static void bindLayoutItemClickJump(final View view, 
												String srcType,
												int order,
												ClickJumpParams params) {
		// Passes a null key.
		bindLayoutItemClickJump(view, srcType, null, order, params);
	}
	
	/**
	 * 通用模块绑定了跳转按钮
	 */
	public static void bindLayoutItemClickJump(final View view, 
												String srcType,
												String key,
												int order, 
												ClickJumpParams params) {
		// A null view is ignored; otherwise the new listener replaces whatever click listener the
		// view already had.
		if (view == null) {
			return;
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.getContext();
			}
		});
	}
}
