/*
 * Opens the image of the ChatModel tagged on the clicked view through the host activity. Unlike
 * the burn-photo listener, it marks nothing as read.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.calrevo.app.fragment.HomeFragment.MyAdapter;
import cn.calrevo.app.parser.ChatParser.ChatModel;

class PartnerImageClickListener implements OnClickListener {

	final MyAdapter adapter;
	
	PartnerImageClickListener(MyAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.fragment.activity.openChatImage((ChatModel) v.getTag());
	}
}
