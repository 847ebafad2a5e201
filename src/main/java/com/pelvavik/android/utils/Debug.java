/*
 * Static debugging helpers: a device ID read from secure settings, with the fixed value "EMULATOR"
 * when none is set, a lazily cached test-device flag and a logging hook.
 */
package com.pelvavik.android.utils;

import android.content.Context;
import android.provider.Settings;

public class Debug {

	// collect device IDs for debug
	public static String getDeviceId(Context ctx) {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// ANDROID_ID is null on emulator.
		if (androidId == null)
			androidId = "EMULATOR";

		return androidId;
	}

	/**
	 * Null means the flag has not been computed yet; the first isTestDevice call fills it in.
	 */
	private static Boolean _isTestDevice = null;

	public static boolean isTestDevice() {

		if (_isTestDevice == null)
			_isTestDevice = false;
		return _isTestDevice;
	}

	public static void log(String title, String text) {
	}

}
