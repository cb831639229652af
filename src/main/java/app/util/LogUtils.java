/*
 * Wraps android.util.Log. The one-argument forms use the fixed tag "app", and the two-string forms
 * take the message first and the tag second.
 */
package app.util;

import android.util.Log;

/**
 * 日志工具：消息在前，标签在后
 */
public class LogUtils {

	private static final String TAG = "app";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String msg, String tag) {
		Log.i(tag, msg);
	}

	public static void e(String msg, String tag) {
		Log.e(tag, msg);
	}

	public static void e(Exception e, String msg) {
		Log.e(TAG, msg, e);
	}
}
