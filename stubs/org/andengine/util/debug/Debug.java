// Stand-in for AndEngine's Debug: writes errors to the Android log.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
	private static final String TAG = "AndEngine";

	public static void e(final Throwable pThrowable) {
		Debug.e(pThrowable.getMessage(), pThrowable);
	}

	public static void e(final String pMessage, final Throwable pThrowable) {
		Log.e(TAG, String.valueOf(pMessage), pThrowable);
	}
}
