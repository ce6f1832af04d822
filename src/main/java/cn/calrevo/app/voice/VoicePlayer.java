/*
 * Plays voice clips through one static MediaPlayer shared with the listener classes and animates
 * an ImageView while the audio runs. playAsset and playWithButton store the view, type and
 * optional button in static fields, create the player through initPlayer if needed, then prepare
 * it synchronously for local paths or asynchronously for HTTP URLs, where a prepared listener
 * starts it. PlaybackCompletionListener reads the same fields to reset the icon, and stopPlayback
 * releases the player so that the next play builds a new one. Because the state is static, only
 * one clip and one view are tracked at a time.
 */
package cn.calrevo.app.voice;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;

import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;

import java.io.IOException;

public class VoicePlayer {
	public static ImageView imageView = null;
	static Button button = null;
	public static int imageType = 1;
	public static boolean playing = false;
	static AnimationDrawable animation = null;
	static MediaPlayer player = null;
	private static boolean firstPlay = true;
	/**
	 * One listener instance is attached to every player that initPlayer creates.
	 */
	private static final MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener();
	public static void stopPlayback() {
		if (animation != null) {
			animation.stop();
		}
		try {
			// Stop and release happen only while the player is actually playing; otherwise the
			// player and the playing flag are left as they are.
			if(player != null && player.isPlaying()){
				playing = false;
				player.stop();
				player.release();
				player = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private static void startAnimation(int imageType, ImageView imageView) {
		if (imageType == 1) {
			imageView.setImageResource(R.anim.voice_from_icon);
		} else if (imageType==2){
			imageView.setImageResource(R.anim.voice_to_icon);
		} else if (imageType==3){
			imageView.setImageResource(R.anim.date_line_left_icon);
		} else if (imageType==4){
			imageView.setImageResource(R.anim.date_line_right_icon);
		} else if (imageType==5){
			imageView.setImageResource(R.anim.date_line_i_icon);
		} else if (imageType==6){
			imageView.setImageResource(R.anim.date_line_icon);
		} 
		// The cast needs the resource set above to be an animation list; for a type outside 1 to 6
		// it uses whatever drawable the view already holds.
		animation = (AnimationDrawable) imageView.getDrawable();
		animation.start();
	}

	public static void playAsset(String filePath,int imageType,ImageView iv) {
		try {
			imageView = iv;
			VoicePlayer.imageType = imageType;
			playing = true;
			initPlayer();
			// reset clears the beep source set in initPlayer, or the previous clip, so that
			// setDataSource is allowed again.
			player.reset();
			player.setDataSource(filePath);  
			if (AppHelper.isHttpUrl(filePath)) {
				player.prepareAsync();
				player.setOnPreparedListener(new AsyncPreparedListener());
			} else {
				player.prepare();
				player.start();
			}
			startAnimation(imageType,iv);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**播放语音，并记住按钮，以便播放完毕后显示
	 */
	public static void playWithButton(String filePath,int imageType,ImageView iv,Button button) {
		try {
			imageView = iv;
			VoicePlayer.button = button;
			VoicePlayer.imageType = imageType;
			playing = true;
			initPlayer();
			player.reset();
			player.setDataSource(filePath);  
			if (AppHelper.isHttpUrl(filePath)) {
				player.prepareAsync();
				player.setOnPreparedListener(new AsyncPreparedButtonListener());
			} else {
				player.prepare();
				player.start();
			}
			startAnimation(imageType,iv);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/***
	 * 初始化player
	 */
	private static void initPlayer(){
		if (firstPlay && player == null) {
			// The volume stream is set only when the app context is an Activity, so the hardware
			// keys then adjust music volume.
			if (AppHelper.appContext instanceof Activity) {
				((Activity) AppHelper.appContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC); 
			player.setOnCompletionListener(completionListener);
			// The bundled beep is loaded as the first data source at half volume, and a failed
			// load leaves player null.
			AssetFileDescriptor file = AppHelper.appContext.getResources().openRawResourceFd(R.raw.beep);
			try {
				player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				player.setVolume(0.5f, 0.5f);
			} catch (IOException ioe) {
				player = null;
			}
		}
	}
}
