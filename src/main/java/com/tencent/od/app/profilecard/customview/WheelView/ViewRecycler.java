package com.tencent.od.app.profilecard.customview.WheelView;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps removed item views for reuse. Views that map to data go to cachedItems, the rest to
 * emptyItems. Both lists are created on first use, so they may be null.
 */
public final class ViewRecycler {
	// references to cached items
	List<View> cachedItems;
	List<View> emptyItems;

	// wheel view
	private WheelView wheel;

	public ViewRecycler(WheelView wheel) {
		this.wheel = wheel;
	}

	/**
	 * Removes view from container and caches it
	 * 
	 * @param container
	 *            the wheel view's container
	 * @param first
	 *            the number of the first wheel item
	 * @param range
	 *            the range of existing items
	 * @return the new value of first wheel item
	 */
	public final int recycleItems(LinearLayout container, int first,
			ItemsRange range) {
		int index = first; // index in entire set of items
		View view; // view object
		boolean flag = false; // flag indicating if we should modify first
								// value

		for (int i = 0; i < container.getChildCount();) {
			// i only advances when a child is kept, because removeViewAt shifts the later children
			// down.
			flag = (index < range.start || index > range.getLastIndex());

			if (flag) {
				view = container.getChildAt(i);
				int count = wheel.getViewAdapter().getItemCount();
				// On a cyclic wheel every index maps to data, so every removed view is cached.
				if (index >= 0 && index < count || wheel.cyclic) { // cache view
					cachedItems = addToList(view, cachedItems);
				} else {
					// view doesn't represent any data - just empty view
					emptyItems = addToList(view, emptyItems);
				}

				container.removeViewAt(i);

				// Removing child 0 makes the next item the container's first. For example, first 5
				// with range start 7 removes items 5 and 6 and returns 7.
				if (i == 0) { // first item
					// correct counter and first index
					first++;
				}
			} else {
				i++; // go to next item
			}

			index++;
		}

		return first;
	}

	/**
	 * Adds view to list
	 * 
	 * @param view
	 *            the view to be added
	 * @param list
	 *            the list of views
	 * @return the list of views
	 */
	private static List<View> addToList(View view, List<View> list) {
		if (list == null) {
			list = new LinkedList<View>();
		}

		list.add(view);
		return list;
	}

	/**
	 * Gets view from list
	 * 
	 * @param list
	 *            the list of views
	 * @return the view object or null if there is no cached view
	 */
	static View pollFirstView(List<View> list) {
		// Returns null for a missing or empty list.
		if (null == list || list.size() <= 0) {
			return null;
		}
		View view = list.get(0);
		list.remove(0);
		return view;
	}
}
