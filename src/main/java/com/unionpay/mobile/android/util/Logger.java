/*
 * Provides level-gated wrappers around Android's Log, with optional appending of each message to a
 * file on external storage. A message is printed only when logLevel is at or below the call's
 * level.
 */
package com.unionpay.mobile.android.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Logger {
	private static boolean writeToFile = false;
	/**
	 * This exceeds every Log level constant, so debug, info and error print nothing while it stays
	 * unchanged.
	 */
	private static int logLevel = Integer.MAX_VALUE;

	static {
		writeToFile = false;
	}

	/**
	 * Returns Log's result. A null tag or message prints nothing, and an unknown level prints
	 * nothing to logcat but can still reach the file.
	 */
	static private int printLog(int log_level, String tag, String msg) {
		int result = 0;

		if (tag != null && msg != null) {
			switch (log_level) {
			case Log.VERBOSE:
				result = Log.v(tag, msg);
				break;
			case Log.DEBUG:
				result = Log.d(tag, msg);
				break;
			case Log.INFO:
				result = Log.i(tag, msg);
				break;
			case Log.WARN:
				result = Log.w(tag, msg);
				break;
			case Log.ERROR:
				result = Log.e(tag, msg);
				break;
			default:
				break;
			}

			if (writeToFile) {
				// Every file line carries this prefix, whatever the level.
				final String line = "[ ERROR ] " + tag + ":" + msg;
				try {
					File path = Environment.getExternalStorageDirectory();
					final File logFile = new File(path.getAbsolutePath() + File.separator + "upmp_log.txt");
					if (!logFile.exists()) {
						logFile.createNewFile();
					}
					String newLine = line + "\n";
					// Opens the file in append mode and closes it after each message.
					FileOutputStream fos = new FileOutputStream(logFile, true);
					fos.write(newLine.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * debug and info always return 0; only error returns printLog's result.
	 */
	static public int debug(String tag, String msg) {
		if (logLevel <= Log.DEBUG)
			printLog(Log.DEBUG, tag, msg);

		return 0;
	}

	static public int info(String tag, String msg) {
		if (logLevel <= Log.INFO)
			printLog(Log.INFO, tag, msg);

		return 0;
	}

	static public int error(String tag, String msg) {
		if (logLevel <= Log.ERROR)
			return printLog(Log.ERROR, tag, msg);
		return 0;
	}
}
