/*
 * Every log method checks its level with isLevelEnabled, which passes only levels 7 and up, so
 * with the levels 2 to 6 used here output depends on PushConfig.debugEnabled alone. Each enabled
 * message goes to Log.i under the shared tag and is also queued on the one FileLogWriter, whose
 * instance is made on the first log call and opens an append-mode file at that time. setTag has to
 * run before that first call for the date-based file to open, because the file name needs the app
 * name. File writes run on a single background thread in submission order.
 */
package com.sina.push.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.datacenter.PushConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log utility; messages are written to logcat and to a log file on the
 * external storage only when PushConfig.debugEnabled is set.
 */
public final class Logger {
	// default tag for this APP
	public static String tag = "SinaPush";

	/**
	 * One worker thread, so queued lines are handled one at a time in the order writeLine was
	 * called.
	 */
	private static ExecutorService executor = Executors
			.newSingleThreadExecutor();

	public static boolean enabled;

	public Logger() {
	}

	static final class FileLogWriter {
		public static String appName;
		private static FileLogWriter instance = null;
		String logFileName;
		OutputStream outputStream;
		private File logFile;

		static {
			appName = "";
		}

		private FileLogWriter() {
			logFileName = null;
			outputStream = null;
			logFile = null;
			openLogFile(logFileName);
		}

		/**
		 * Made lazily on the first enabled log call; its constructor is the only place openLogFile
		 * is called here, so the file chosen then stays for the process.
		 */
		public static FileLogWriter getInstance() {
			if (instance == null) {
				instance = new FileLogWriter();
			}
			return instance;
		}

		final String formatDate(String pattern) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.format(Calendar.getInstance().getTime());
		}

		final boolean openLogFile(String name) {
			String fileName;
			String logDir;
			try {
				// 如果sd卡没挂载，返回
				String s = Environment.getExternalStorageState();
				// Unmounted storage returns false with outputStream still null.
				if (!s.equals(Environment.MEDIA_MOUNTED))
					return false;

				// 准备log目录
				logDir = Environment.getExternalStorageDirectory().toString()
						+ "/ASinaPush/log/";
				File dir = new File(logDir);
				if (!dir.exists())
					dir.mkdirs();

				// 准备log文件
				if (name == null || name.length() == 0) {
					name = formatDate("yyyy-MM-dd");
					if (TextUtils.isEmpty(appName)) {
						return false;
					}
					fileName = logDir + name + "-app" + "-" + appName + ".log";
				} else {
					fileName = logDir + name + ".log";
				}
				logFile = new File(fileName);

				// 如果日志文件不存在，创建一个
				if (!logFile.exists()) {
					logFile.createNewFile();
				}

				// 以追加方式打开
				outputStream = new FileOutputStream(logFile, true);
			} catch (IOException ioexception) {
				return false;
			} catch (Exception e) {
				return false;
			}

			// True only when the append stream was opened; every exception above returns false
			// instead.
			return outputStream != null;
		}

		public void closeStream() {
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public synchronized void writeLine(String logLine) {
			executor.execute(new LogWriteTask(this, logLine));
		}
	}

	/**
	 * Sets both the logcat tag, e.g. "X" becomes "SinaPushX", and the appName that the default log
	 * file name needs.
	 */
	public static void setTag(String appName) {
		Logger.tag = "SinaPush" + appName;
		FileLogWriter.appName = appName;
	}

	public static void logInfo(String message) {
		if (isLevelEnabled(3) || PushConfig.debugEnabled) {
			Log.i(tag, message);
			FileLogWriter.getInstance().writeLine(message);
		}
	}

	public static void logCritical(String message) {
		if (isLevelEnabled(6) || PushConfig.debugEnabled) {
			Log.i(tag, message);
			FileLogWriter.getInstance().writeLine(message);
		}
	}

	/**
	 * The message and the stack-trace text are queued as two separate file lines.
	 */
	public static void logCriticalWithThrowable(String message, Throwable t) {
		if (isLevelEnabled(6) || PushConfig.debugEnabled) {
			Log.i(tag, message, t);
			FileLogWriter.getInstance().writeLine(message);
			FileLogWriter.getInstance().writeLine(stackTraceToString(t));
		}
	}

	public static void logDebug(String message) {
		if (isLevelEnabled(4) || PushConfig.debugEnabled) {
			Log.i(tag, message);
			FileLogWriter.getInstance().writeLine(message);
		}
	}

	/**
	 * Only the message is queued for the file; the throwable reaches logcat alone.
	 */
	public static void logDebugWithThrowable(String message, Throwable t) {
		if (isLevelEnabled(4) || PushConfig.debugEnabled) {
			Log.i(tag, message, t);
			FileLogWriter.getInstance().writeLine(message);
		}
	}

	public static void logVerbose(String message) {
		if (isLevelEnabled(2) || PushConfig.debugEnabled) {
			Log.i(tag, message);
			FileLogWriter.getInstance().writeLine(message);
		}
	}

	public static void logWarn(String message) {
		if (isLevelEnabled(5) || PushConfig.debugEnabled) {
			Log.i(tag, message);
			FileLogWriter.getInstance().writeLine(message);
		}
	}

	/**
	 * Returns the bytes captured right after t.printStackTrace plus a trailing tab, or "" if
	 * printing throws; the streams are closed either way.
	 */
	public static String stackTraceToString(Throwable t) {
		ByteArrayOutputStream baos = null;
		PrintStream ps = null;
		StringBuilder builder = new StringBuilder();
		try {
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			t.printStackTrace(ps);
			byte[] data = baos.toByteArray();
			Throwable cause = t.getCause();
			while (cause != null) {
				cause.printStackTrace(ps);
				cause = cause.getCause();
			}

			builder.append(new String(data));
			builder.append("\t");
		} catch (Exception e) {

		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {

			}
		}

		return builder.toString();
	}

	/**
	 * The threshold is 7, so every call in this class (levels 2 to 6) gets false.
	 */
	public static boolean isLevelEnabled(int i) {
		return i >= 7;
	}
}
