/*
 * Starts the file-browsing HTTP server on port 8080 when the activity is created and stops it when
 * the activity is destroyed. While it runs, a receiver copies each battery-level broadcast into
 * the server's BATTERY_LEVEL.
 */
package com.bratedex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.bratedex.utils.LogWrapper;

import java.io.IOException;

public class MainActivity extends Activity {
	Server server;

	//	Keeps the page's battery level current
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing level extra reads as 0, so the server gets "0".
			server.BATTERY_LEVEL = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		server = new Server(8080);
		try {
			server.start();
		} catch (IOException e) {
			// A start failure is only logged, and the activity carries on without a server.
			LogWrapper.log("Error starting server: " + e.getMessage());
		}
		// Registered after server is assigned: ACTION_BATTERY_CHANGED is sticky, so onReceive can
		// run at once and writes into server.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the server stops, so no broadcast writes into a stopped server.
		unregisterReceiver(batteryReceiver);
		server.stop();
		super.onDestroy();
	}
}
