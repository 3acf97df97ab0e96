// Stand-in for AndEngine's ScreenOrientation: the activity orientation the engine options ask for.
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {
	/**
	 * Only one of AndEngine's four orientations; the landscape and sensor ones are not here.
	 */
	PORTRAIT_FIXED(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	private final int mActivityOrientation;

	ScreenOrientation(final int pActivityOrientation) {
		this.mActivityOrientation = pActivityOrientation;
	}

	public int getActivityOrientation() {
		return this.mActivityOrientation;
	}
}
