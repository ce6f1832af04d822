/*
 * Records microphone audio to an AMR narrowband, mono, 8 kHz file in the device cache directory
 * and reports how long the take lasted. startRecording opens the recorder and starts an
 * AmplitudeMonitor thread that is handed this object. A take then ends through finishRecording,
 * which keeps the file and returns whole seconds, or through discardRecording, which also deletes
 * it. Both end paths release the recorder and set it to null, so a second call does nothing.
 */
package cn.calrevo.app.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.format.Time;

import cn.calrevo.app.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class VoiceRecorder {

	MediaRecorder recorder;
	private File outputFile;
	private long startTime;
	boolean recording = false;
	private String outputPath = null;
	private String fileName = null;
	Handler handler = null; 

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}
	/***
	 * startRecording
	 */ 
	public String startRecording(String userChatId, String prefix,final Context context) {
		String recPath = null;
		outputFile = null;
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(1);
			recorder.setAudioSamplingRate(8000);
			recorder.setAudioEncodingBitRate(64);
			// The file name must be set first, because buildFilePath reads the fileName field.
			fileName = buildFileName(prefix);
			outputPath = buildFilePath();
			outputFile = new File(outputPath);
			// 设置输出文件
			recorder.setOutputFile(outputFile.getAbsolutePath());
			recorder.prepare();
			recording = true;
			recorder.start();
		} catch (IOException ex) {
			ex.printStackTrace();
			// 准备失败：释放录音机，交给调用者提示
			recorder.release();
			recorder = null;
			throw new IllegalStateException(ex);
		}
		new Thread(new AmplitudeMonitor(this)).start();
		this.startTime = new Date().getTime();
		return (outputFile != null) ? outputFile.getAbsolutePath() : recPath;
	}
	/***
	 * 停止录音并删除录音文件
	 * 
	 */
	public void discardRecording() {
		if (recorder != null) {
			stopRecorder();
			recorder.release();
			recorder = null;
			if (outputFile != null && outputFile.exists()&& !outputFile.isDirectory()) {
				outputFile.delete();
			}
			recording = false;
		}
	}
	/***
	 * 停止录音，返回录音时长（秒）
	 */
	public int finishRecording() {
		int seconds = 0;
		if (recorder != null) {
			recording = false;
			boolean recorded = stopRecorder();
			recorder.release();
			recorder = null;
			// A failed stop counts as no recording and gives 0; otherwise integer division
			// truncates, so 2500 ms becomes 2 seconds.
			long millis = recorded ? new Date().getTime() - startTime : 0;
			seconds = (int) millis;
			seconds /= 1000;
		}
		return seconds;
	}

	/***
	 * 停止录音机；刚开始就停止时没有录到声音，返回false
	 */
	private boolean stopRecorder() {
		try {
			recorder.stop();
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (recorder != null)
			recorder.release();

	}

	public String buildFileName(String prefix) {
		String outputName = "";
		Time time = new Time();
		time.setToNow();
		// Time.toString begins with the compact date and time to the second, which the first 15
		// characters keep, so names for one prefix differ from second to second.
		String filename = time.toString().substring(0, 15)+".amr";
		outputName = prefix + filename;
		return outputName;

	}

	public String buildFilePath() {
		return DeviceUtils.cacheDir + "/" + fileName;
	}
}
