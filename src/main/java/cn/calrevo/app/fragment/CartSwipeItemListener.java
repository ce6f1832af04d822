/*
 * Maps swipe-menu button presses on cart rows to actions. Only index 0 is handled, and it deletes
 * the row at the given position.
 */
package cn.calrevo.app.fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

class CartSwipeItemListener implements SwipeMenuListView.OnMenuItemClickListener {

	final StoreCartFragment cartFragment;
	
	CartSwipeItemListener(StoreCartFragment fragment) {
		this.cartFragment=fragment;
	}
	
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch(index) {
		case 0:
			cartFragment.deleteItem(position);
			break;
		}
		return false;
	}

}
