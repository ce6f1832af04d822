package cn.calrevo.app.voice;

import android.media.MediaPlayer;

/**
 * Starts the shared static player once asynchronous preparation ends, ignoring the passed
 * instance.
 */
class AsyncPreparedButtonListener implements MediaPlayer.OnPreparedListener {
	@Override
	public void onPrepared(MediaPlayer mp) {
		VoicePlayer.player.start();
	}
}
