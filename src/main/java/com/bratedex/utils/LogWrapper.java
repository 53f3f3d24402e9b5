/*
 * Sends each message to Android's log at error level, tag Server.
 */
package com.bratedex.utils;

import android.util.Log;

public class LogWrapper {
	private static final String TAG = "Server";

	public static void log(String message) {
		Log.e(TAG, message);
	}
}
