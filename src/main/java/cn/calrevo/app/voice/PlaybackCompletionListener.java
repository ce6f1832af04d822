/*
 * Resets the finished player and the shared VoicePlayer state when a clip ends. It rewinds, clears
 * the playing flag, stops any running animation and sets a still frame on the view according to
 * imageType.
 */
package cn.calrevo.app.voice;

import android.media.MediaPlayer;
import android.view.View;

import cn.calrevo.app.R;

/**
 * 用于声音播放完成后的处理
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener{

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinding to 0 lets the same prepared clip start again from the beginning.
		mp.seekTo(0);
		VoicePlayer.playing = false;
		// The icon is only reset when an animation exists, and an imageType outside 1 to 6 leaves
		// the view's drawable unchanged.
		if (VoicePlayer.animation != null) {
			VoicePlayer.animation.stop();
			if (VoicePlayer.imageView != null) {
				if (VoicePlayer.imageType == 1) {
					VoicePlayer.imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
				} else if (VoicePlayer.imageType == 2) {
					VoicePlayer.imageView.setImageResource(R.drawable.chatto_voice_playing_f3);
				} else if (VoicePlayer.imageType == 3) {
					VoicePlayer.imageView.setImageResource(R.drawable.date_line_right_v3);
				} else if (VoicePlayer.imageType == 4) {
					VoicePlayer.imageView.setImageResource(R.drawable.date_line_left_v3);
				} else if (VoicePlayer.imageType == 5) {
					VoicePlayer.imageView.setImageResource(R.drawable.date_line_right_i_v3);
				} else if (VoicePlayer.imageType == 6) {
					VoicePlayer.imageView.setImageResource(R.drawable.date_line_voice_img_big);
					// Type 6 swaps back to the button only when playWithButton stored one.
					if (VoicePlayer.button != null) {
						VoicePlayer.imageView.setVisibility(View.GONE);
						VoicePlayer.button.setVisibility(View.VISIBLE);
					}
				} 
				
			}
		}
		
	}
	
}
