/*
 * Passes the position tagged on a clicked remove icon to the owning CardListView's listener, and
 * ignores the click when no listener is set.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final CardListView.ItemAdapter adapter;
    @Override
	public final void onClick(View v)
	{
	    if(adapter.cardListView.listener != null)
	    {
		adapter.cardListView.listener.onItemRemove((Integer)v.getTag());
	    }
	}
    
	RemoveClickListener(CardListView.ItemAdapter itemAdapter)
	{
	    adapter = itemAdapter;
		
	}
}
