package cn.calrevo.app.f;

import android.media.MediaPlayer;

class AsyncPreparedListener implements MediaPlayer.OnPreparedListener {
	@Override
	public void onPrepared(MediaPlayer mp) {
		VoicePlayer.player.start();
	}
}
