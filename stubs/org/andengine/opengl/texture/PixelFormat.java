// Stand-in for AndEngine's PixelFormat: the GL formats of a texture's pixels.
package org.andengine.opengl.texture;

import android.opengl.GLES20;

/**
 * Only four formats here, with no bits-per-pixel; AndEngine's enum has more, such as RGBA_5551.
 */
public enum PixelFormat {
	RGBA_8888(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE),
	RGB_565(GLES20.GL_RGB, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5),
	RGBA_4444(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_4_4_4_4),
	A_8(GLES20.GL_ALPHA, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE);

	private final int mGLInternalFormat, mGLFormat, mGLType;

	PixelFormat(final int pGLInternalFormat, final int pGLFormat, final int pGLType) {
		this.mGLInternalFormat = pGLInternalFormat;
		this.mGLFormat = pGLFormat;
		this.mGLType = pGLType;
	}

	public int glInternalFormat() { return this.mGLInternalFormat; }
	public int glFormat() { return this.mGLFormat; }
	public int glType() { return this.mGLType; }
}
