package com.tencent.od.app.profilecard.customview.WheelView;

/**
 * Range of visible wheel items
 */
public class ItemsRange {
	// index of first visible item
	int start;
	/**
	 * The number of items. 0 means the range is empty.
	 */
	int count;

	/**
	 * Default constructor. Creates an empty range
	 */
	public ItemsRange() {
		this(0, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param start
	 *            the number of the first item
	 * @param count
	 *            the count of items
	 */
	public ItemsRange(int start, int count) {
		this.start = start;
		this.count = count;
	}

	/**
	 * @return the last item number
	 */
	public final int getLastIndex() {
		// The index is inclusive: start 3 and count 4 give 6. An empty range gives start - 1.
		return start + count - 1;
	}
}
