// Stand-in for AndEngine's RenderOptions (the tree calls it the surface config): AndEngine's defaults, no multisampling and no dithering.
package org.andengine.engine.options;

public class RenderOptions {
	private final boolean mMultiSampling = false;
	private final boolean mDithering = false;

	public boolean usesMultisampling() {
		return this.mMultiSampling;
	}

	public boolean isDithering() {
		return this.mDithering;
	}

	/** The GL context is set up from these same options. */
	public RenderOptions getContextConfig() {
		return this;
	}
}
