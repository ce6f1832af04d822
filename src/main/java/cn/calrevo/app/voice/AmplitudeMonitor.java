/*
 * While the recorder's recording flag is set, polls its peak amplitude every 100 ms and posts the
 * value, scaled, to the recorder's handler as the message code.
 */
package cn.calrevo.app.voice;

import android.os.Message;
import android.os.SystemClock;

class AmplitudeMonitor implements Runnable {
	final VoiceRecorder recorder;

	AmplitudeMonitor(VoiceRecorder recorder) {
		this.recorder = recorder;
	}

	public void run() {
		try {
			while (recorder.recording) {
				Message msg = new Message();
				// Multiplying before dividing keeps integer precision, so 0x7FFF maps to 13 and
				// 16384 maps to 212992 / 32767 = 6.
				msg.what = (recorder.recorder.getMaxAmplitude() * 13) / 0x7FFF;
				recorder.handler.sendMessage(msg);
				SystemClock.sleep(100);
			}
		} catch (Exception e) {
		}
	}
}
