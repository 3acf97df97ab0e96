// Stand-in for AndEngine's ConfigChooser (named by RenderSurfaceView and GLRenderer): picks an EGL config, multisampled when asked and available.
package org.andengine.opengl.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import android.opengl.GLSurfaceView;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
	private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

	private final boolean mMultiSampling;
	private boolean mCoverage;

	public ConfigChooser(final boolean pMultiSampling) {
		this.mMultiSampling = pMultiSampling;
	}

	/** True when the chosen config does multisampling by NVIDIA coverage. */
	public boolean usesCoverage() {
		return this.mCoverage;
	}

	@Override
	public EGLConfig chooseConfig(final EGL10 pEGL, final EGLDisplay pEGLDisplay) {
		if (this.mMultiSampling) {
			final EGLConfig multiSample = choose(pEGL, pEGLDisplay, EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 2);
			if (multiSample != null) {
				return multiSample;
			}
			final EGLConfig coverage = choose(pEGL, pEGLDisplay, EGL_COVERAGE_BUFFERS_NV, 1, EGL_COVERAGE_SAMPLES_NV, 2);
			if (coverage != null) {
				this.mCoverage = true;
				return coverage;
			}
		}
		final EGLConfig plain = choose(pEGL, pEGLDisplay, EGL10.EGL_NONE, 0, EGL10.EGL_NONE, 0);
		if (plain == null) {
			throw new IllegalArgumentException("No EGL config for OpenGL ES 2 found.");
		}
		return plain;
	}

	private static EGLConfig choose(final EGL10 pEGL, final EGLDisplay pEGLDisplay, final int pKey1, final int pValue1, final int pKey2, final int pValue2) {
		final int[] attributes = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, pKey1, pValue1, pKey2, pValue2, EGL10.EGL_NONE };
		final EGLConfig[] configs = new EGLConfig[1];
		final int[] count = new int[1];
		// Takes the first config EGL returns, while AndEngine's ConfigChooser gets all the matches
		// and keeps one whose red, green and blue sizes equal the ones asked for.
		return pEGL.eglChooseConfig(pEGLDisplay, attributes, configs, 1, count) && count[0] > 0 ? configs[0] : null;
	}
}
