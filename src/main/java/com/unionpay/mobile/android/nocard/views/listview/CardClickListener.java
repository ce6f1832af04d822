/*
 * Reports a clicked row's tag, which CardListView.ItemAdapter sets to the row position, to the
 * owning list's listener if one is set.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

final class CardClickListener implements View.OnClickListener {
	
	CardListView owner;
	CardClickListener(CardListView listview)
	{
	    owner = listview;
	}
	@Override
	public final void onClick(View v) {
		if(owner.listener != null)
		{
			owner.listener.onItemClick((Integer)v.getTag());
		}
	}
}
