package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.calrevo.app.fragment.HomeFragment.MyAdapter;
import cn.calrevo.app.parser.ChatParser.ChatModel;

class ChatItemActionListener implements OnClickListener {

	final MyAdapter adapter;
	
	ChatItemActionListener(MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.activity.openChatImage((ChatModel) v.getTag());
		adapter.fragment.markAsRead((ChatModel) v.getTag());
	}
}
