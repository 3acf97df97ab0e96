// Stand-in for AndEngine's IResolutionPolicy: measures the render surface view.
package org.andengine.engine.options.resolutionpolicy;

import org.andengine.opengl.view.RenderSurfaceView;

public interface IResolutionPolicy {
	/** Must end by calling pView.applyMeasuredSize. */
	void measure(RenderSurfaceView pView, int pWidthMeasureSpec, int pHeightMeasureSpec);
}
