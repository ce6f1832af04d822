/*
 * On click, starts PandoraSelActivity for the tapped chat row. It passes the extraId of the
 * ChatModel tagged on the view under the key PandoraExtraId, and the fragment, not the activity,
 * launches it.
 */
package cn.calrevo.app.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.calrevo.app.fragment.HomeFragment.MyAdapter;
import cn.calrevo.app.function.pandora.PandoraSelActivity;
import cn.calrevo.app.parser.ChatParser.ChatModel;

class OpenPandoraListener implements OnClickListener {

	final MyAdapter adapter;
	
	OpenPandoraListener(MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent it=new Intent(adapter.fragment.activity,PandoraSelActivity.class);
		it.putExtra("PandoraExtraId", ((ChatModel)v.getTag()).extraId);
		adapter.fragment.startActivity(it);
	}

}
