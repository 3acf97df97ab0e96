// Stand-in for AndEngine's IResolutionPolicy: measures the render surface view.
package org.andengine.engine.options.resolutionpolicy;

import org.andengine.opengl.view.AdView;

public interface IResolutionPolicy {
	/** Must end by calling pView.applyMeasuredSize. */
	void measure(AdView pView, int pWidthMeasureSpec, int pHeightMeasureSpec);
}
