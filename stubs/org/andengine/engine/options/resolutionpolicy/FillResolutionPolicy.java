// Stand-in for AndEngine's FillResolutionPolicy: the surface fills all the space it is offered.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

import org.andengine.opengl.view.RenderSurfaceView;

public class FillResolutionPolicy implements IResolutionPolicy {
	@Override
	public void measure(final RenderSurfaceView pView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		// There is no check that both specs are EXACTLY; AndEngine's policy throws when one is
		// not.
		pView.applyMeasuredSize(MeasureSpec.getSize(pWidthMeasureSpec), MeasureSpec.getSize(pHeightMeasureSpec));
	}
}
