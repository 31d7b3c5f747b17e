/*
 * Lays out image URLs as a grid of square ImageViews, optionally followed by an add-photo cell.
 * The items list holds the URLs shown, and keeps the add-photo entry as its last element whenever
 * addButtonEnabled is true. setImages and setAddButtonEnabled edit that list, set needsRebind and
 * request a layout. onMeasure derives cellSize and itemCount from the width and the item count.
 * onLayout then reuses, creates or removes child views to match items before placing them. A click
 * is mapped back to an item position through the child's index.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.huayang.R;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;

import java.util.LinkedList;
import java.util.List;

public class ImageGridView extends ViewGroup implements View.OnClickListener {

	private static final String TAG = ImageGridView.class.getSimpleName();
	/**
	 * Drawable URI given to the image helper for the trailing add-photo cell.
	 */
	private static final String addPhotoUrl = "drawable://" + R.drawable.profile_add_photo;

	private List<String> items;
	private List<String> images;

	private boolean addButtonEnabled = true;
	private int columnCount = 3;
	private int horizontalSpacing = 6;
	private int verticalSpacing = 6;

	private int cellSize;
	private int itemCount;
	/**
	 * Set by each change to items so the next onLayout reloads images. Plain relayouts only move
	 * children.
	 */
	private boolean needsRebind = true;

	public interface ImageGridViewListener {
		void onImageClick(int position);
	}

	private ImageGridViewListener listener;

	private void refreshItems() {
		items = new LinkedList<String>();
		if (addButtonEnabled) {
			items.add(addPhotoUrl);
		}
	}

	public ImageGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		refreshItems();
	}

	public ImageGridView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		refreshItems();
	}

	public ImageGridView(Context context) {
		super(context);
		refreshItems();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int validWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Example: 330 px wide with no padding, 3 columns and spacing 6 gives (330 - 12) / 3 = 106
		// px cells.
		cellSize = (int) ((float) (validWidth - (columnCount - 1) * horizontalSpacing) / columnCount);
		itemCount = items != null ? items.size() : 0;
		// Rows are rounded up: 4 items in 3 columns give 2 rows and a height of 2 * 106 + 6 = 218
		// px plus padding. An empty grid still reserves one cell's height.
		int rowCount = itemCount / columnCount;
		if (itemCount % columnCount > 0) {
			rowCount += 1;
		}
		int height;
		if (rowCount > 0) {
			height = rowCount * cellSize + (rowCount - 1) * verticalSpacing;
		} else {
			height = cellSize;
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
	}

	protected void onLayout(boolean changedSize, int left, int top, int right, int bottom) {
		String url;
		int childCount = getChildCount();
		// Uses the itemCount and cellSize from the preceding onMeasure. Existing children are
		// rebound in place, missing ones are created and surplus ones are removed from the end, so
		// child i shows items.get(i).
		if (needsRebind) {
			int rebindCount = 0;
			while (rebindCount < childCount && rebindCount < itemCount) {
				ImageView view = (ImageView) getChildAt(rebindCount);
				url = items.get(rebindCount);
        ODLog.debug(TAG, "load = " + url);
        ImageLoaderHelper.displayImageWithResIds(url,view, R.drawable.photolist_defaultphoto, R.drawable.photolist_defaultphoto);
				rebindCount++;
			}
			for (int i = rebindCount; i < itemCount; ++i) {
				ImageView view = new ImageView(getContext());
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setOnClickListener(this);
				// The InLayout variants add and remove children without requesting another layout
				// pass while this one is running.
				addViewInLayout(view, -1, new ViewGroup.LayoutParams(cellSize, cellSize));
				url = items.get(i);
        ODLog.debug(TAG, "load = " + url);
        ImageLoaderHelper.displayImageWithResIds(url, view, R.drawable.photolist_defaultphoto, R.drawable.photolist_defaultphoto);
			}
			for (int i = childCount - 1; i >= rebindCount; --i) {
				removeViewInLayout(getChildAt(i));
			}
			needsRebind = false;
		}
		positionChildren();
	}

	private void positionChildren() {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			// Index 4 lands in column 1, row 1, at left = paddingLeft + 106 + 6.
			int col = i % columnCount;
			int row = i / columnCount;
			Pair<Integer, Integer> imageViewLeftTopPos = new Pair<Integer, Integer>(
					getPaddingLeft() + col * cellSize + col * horizontalSpacing
					, getPaddingTop() + row * cellSize + row * verticalSpacing
			);
			getChildAt(i).layout(
					imageViewLeftTopPos.first
					, imageViewLeftTopPos.second
					, imageViewLeftTopPos.first + cellSize
					, imageViewLeftTopPos.second + cellSize
			);
		}
	}

	public void setImages(List<String> images) {
		// Only the reference is compared, so passing the same list again after changing its
		// contents does nothing.
		if (this.images == images) {
			return;
		}
		this.images = images;
		if (items == null) {
			items = new LinkedList<String>();
		}
		items.clear();
		if (images != null) {
			for (String image : images) {
				items.add(image);
			}
		}
		if (addButtonEnabled) {
			items.add(addPhotoUrl);
		}
		needsRebind = true;
		requestLayout();
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * Counts the supplied images only; the add-photo cell is not included.
	 */
	public int getImageCount() {
		return images == null ? 0 : images.size();
	}

	public void setListener(ImageGridViewListener listener) {
		this.listener = listener;
	}

	public final void setAddButtonEnabled(boolean enabled) {
		if (addButtonEnabled == enabled) {
			return;
		}
		addButtonEnabled = enabled;
		// Appending or removing the last element keeps the add-photo entry at the end of items.
		if (addButtonEnabled) {
			if (items == null) {
				items = new LinkedList<String>();
			}
			items.add(addPhotoUrl);
		} else {
			if (items != null && items.size() > 0) {
				items.remove(items.size() - 1);
			}
		}
		needsRebind = true;
		requestLayout();
	}

	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		// Children map one to one onto items in order, so the child index is the item position
		// reported to the listener.
		final int pos = indexOfChild(view);
		if (pos == -1) {
			return;
		}
		if(null == items || items.size() <= 0){
			return;
		}
		// the trailing add button is not reported as an image click
		if (!addButtonEnabled || pos != items.size() - 1) {
			if (addButtonEnabled) {
				items.subList(0, items.size() - 1);
			} else {
				items.subList(0, items.size());
			}
			listener.onImageClick(pos);
		}
	}
}
