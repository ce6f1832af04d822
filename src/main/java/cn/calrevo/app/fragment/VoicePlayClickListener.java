/*
 * Toggles voice playback for a chat row. The view's tag is an ImageView, and that ImageView's own
 * tag is the ChatModel. If nothing is playing, it records the view, path and flags as the
 * fragment's pending voice state and starts playback; otherwise it stops the current playback.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.calrevo.app.fragment.HomeFragment.MyAdapter;
import cn.calrevo.app.voice.VoicePlayer;
import cn.calrevo.app.parser.ChatParser.ChatModel;

class VoicePlayClickListener implements OnClickListener {

	final MyAdapter adapter;
	
	VoicePlayClickListener(MyAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		ImageView imageView=(ImageView)v.getTag();
		ChatModel model=(ChatModel)(imageView.getTag());
		if(!VoicePlayer.playing) {
			adapter.fragment.pendingVoiceView=imageView;
			adapter.fragment.pendingVoicePath=model.filePath;
			adapter.fragment.pendingVoiceImageType=1;
			adapter.fragment.pendingVoicePlay=true;
			VoicePlayer.playAsset(model.filePath, 1,imageView);
		}else {
			VoicePlayer.stopPlayback();
		}
	}

}
