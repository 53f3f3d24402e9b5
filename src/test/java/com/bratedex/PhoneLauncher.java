package com.bratedex;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone: runs MainActivity under Robolectric and keeps serving until stopped.
 * Not a test (surefire's default run leaves it out); start it with
 * mvn -B test -Dtest=PhoneLauncher -Dstorage=DIR [-Dbattery=N]
 * -Dstorage points the phone's external storage at DIR; -Dbattery sends a sticky battery broadcast with level N.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {
	@Test
	public void serve() throws InterruptedException {
		ShadowLog.stream = System.out;
		if (System.getProperty("storage") != null) {
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
		}
		if (System.getProperty("battery") != null) {
			RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(System.getProperty("battery"))));
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Serving " + Environment.getExternalStorageDirectory() + " on http://localhost:8080/");
		Thread.sleep(Long.MAX_VALUE);
	}
}
