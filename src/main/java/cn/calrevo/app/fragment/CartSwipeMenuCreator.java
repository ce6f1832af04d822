/*
 * Builds the swipe menu for each cart row with one item: a solid colour background, a width of 90
 * dp converted to pixels, and a delete icon. As the only item, it sits at index 0, which
 * CartSwipeItemListener treats as delete.
 */
package cn.calrevo.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.calrevo.app.R;
import cn.calrevo.app.util.DeviceUtils;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class CartSwipeMenuCreator implements SwipeMenuCreator {

	final StoreCartFragment cartFragment;
	
	CartSwipeMenuCreator(StoreCartFragment fragment) {
		this.cartFragment=fragment;
	}
	
	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem=new SwipeMenuItem(cartFragment.getActivity());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		deleteItem.setWidth(DeviceUtils.dpToPx(cartFragment.activity, 90.0F));
		deleteItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(deleteItem);
	}

}
