package com.unionpay.mobile.android.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Logger {
	private static boolean writeToFile = false;
	private static int logLevel = Integer.MAX_VALUE;

	static {
		writeToFile = false;
	}

	static private int printLog(int log_level, String tag, String msg) {
		int result = 0;

		if (tag != null && msg != null) {
			switch (log_level) {
			case 2 /* VERBOSE */:
				result = Log.v(tag, msg);
				break;
			case 3 /* DEBUG */:
				result = Log.d(tag, msg);
				break;
			case 4 /* INFO */:
				result = Log.i(tag, msg);
				break;
			case 5 /* WARN */:
				result = Log.w(tag, msg);
				break;
			case 6 /* ERROR */:
				result = Log.e(tag, msg);
				break;
			default:
				break;
			}

			if (writeToFile) {
				final String line = "[ ERROR ] " + tag + ":" + msg;
				try {
					File path = Environment.getExternalStorageDirectory();
					final File logFile = new File(path.getAbsolutePath() + File.separator + "upmp_log.txt");
					if (!logFile.exists()) {
						logFile.createNewFile();
					}
					String newLine = line + "\n";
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

	static public int debug(String tag, String msg) {
		if (logLevel <= 3) /* DEBUG */
			printLog(3, tag, msg);

		return 0;
	}

	static public int info(String tag, String msg) {
		if (logLevel <= 4) /* INFO */
			printLog(4, tag, msg);

		return 0;
	}

	static public int error(String tag, String msg) {
		if (logLevel <= 6) /* ERROR */
			return printLog(6, tag, msg);
		return 0;
	}
}
