// Stand-in for AndEngine's RenderSurfaceView: the tree's AdView under its AndEngine name.
package org.andengine.opengl.view;

import android.content.Context;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends AdView {
	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		this.initialize(pEngine, pRendererListener);
	}
}
