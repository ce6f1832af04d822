/*
 * On a tap on a failed message, stores its ChatModel as the fragment's pending resend model. It
 * then opens confirm dialog 7, whose confirm and cancel listeners both reach the fragment through
 * this instance.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.calrevo.app.fragment.HomeFragment.MyAdapter;
import cn.calrevo.app.parser.ChatParser.ChatModel;

class ResendClickListener implements OnClickListener {

	final MyAdapter adapter;
	
	ResendClickListener(MyAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.fragment.pendingResendModel=(ChatModel) v.getTag();
		adapter.fragment.showConfirmDialog(7, "发送失败，是否重发？", new ResendConfirmListener(this), new ResendCancelListener(this));
	}

	
}
