// Stands in for com.baoyz.swipemenulistview.SwipeMenuCreator of SwipeMenuListView (baoyz), not on Maven Central.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each list item
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
