/*
 * Turns any click into a toggle call on the owning CollapsibleCardView; the clicked view itself is
 * not used.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

final class CollapsibleCardClickListener implements View.OnClickListener {
	
	CollapsibleCardView owner;
	CollapsibleCardClickListener(CollapsibleCardView view)
	{
	    owner = view;
	}
	@Override
	public final void onClick(View v) {
		owner.toggle();
	}
}
