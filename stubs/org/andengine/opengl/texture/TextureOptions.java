// Stand-in for AndEngine's TextureOptions: filtering and wrapping of a texture, and whether GLUtils uploads it (premultiplied alpha).
package org.andengine.opengl.texture;

import android.opengl.GLES20;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions(GLES20.GL_NEAREST, GLES20.GL_NEAREST, false);
	public static final TextureOptions BILINEAR = new TextureOptions(GLES20.GL_LINEAR, GLES20.GL_LINEAR, false);

	public final int minFilter, magFilter;
	public final boolean useGlUtils;

	public TextureOptions(final int pMinFilter, final int pMagFilter, final boolean pUseGlUtils) {
		this.minFilter = pMinFilter;
		this.magFilter = pMagFilter;
		this.useGlUtils = pUseGlUtils;
	}

	/** Applies the filters to the bound texture, clamped at the edges. */
	public void apply() {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, this.minFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, this.magFilter);
		// Wrapping is always clamped here; AndEngine takes it from the options.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}
}
