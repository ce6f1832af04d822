/*
 * Turns any click into a toggleList call on the owning CardItemView, whichever view was clicked.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

final class CardItemClickListener implements View.OnClickListener {
	
	CardItemView owner;
	CardItemClickListener(CardItemView view)
	{
	    owner = view;
	}
	@Override
	public final void onClick(View v) {
		owner.toggleList();
	}
}
