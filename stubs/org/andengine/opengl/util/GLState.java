// Stand-in for AndEngine's GLState: the GL thread's context setup and texture uploads.
package org.andengine.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.andengine.opengl.view.ConfigChooser;
import org.andengine.engine.options.RenderOptions;
import org.andengine.opengl.texture.PixelFormat;

public class GLState {
	private String mExtensions = "";
	private String mVersion = "";
	private int mBoundTextureId = -1;

	/** Starts over for a new surface; the EGL config is the one the chooser picked. */
	public void setup(final RenderOptions pRenderOptions, final ConfigChooser pConfigChooser, final EGLConfig pEGLConfig) {
		// All arguments are ignored; AndEngine reads the GL limits from the context here.
		this.mBoundTextureId = -1;
	}

	public void loadExtensions() {
		final String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
		this.mExtensions = extensions == null ? "" : extensions;
	}

	public void loadVersion() {
		final String version = GLES20.glGetString(GLES20.GL_VERSION);
		this.mVersion = version == null ? "" : version;
	}

	/** Sets the GL defaults for 2D drawing with alpha blending. */
	public void createContext(final RenderOptions pContextConfig) {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		if (pContextConfig.isDithering()) {
			GLES20.glEnable(GLES20.GL_DITHER);
		} else {
			GLES20.glDisable(GLES20.GL_DITHER);
		}
	}

	/** The surface changed: nothing bound can be trusted any more. */
	public void onSurfaceChanged() {
		this.mBoundTextureId = -1;
	}

	public void bindTexture(final int pTextureId) {
		if (this.mBoundTextureId != pTextureId) {
			this.mBoundTextureId = pTextureId;
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pTextureId);
		}
	}

	/** Uploads an ARGB bitmap as RGBA bytes (the only pixel format the atlases use). */
	public void texSubImage2D(final int pTarget, final int pLevel, final int pX, final int pY, final Bitmap pBitmap, final PixelFormat pPixelFormat) {
		// AndEngine also converts RGB_565, RGBA_4444 and A_8; here they throw.
		if (pPixelFormat != PixelFormat.RGBA_8888) {
			throw new IllegalArgumentException("Unsupported pixel format: " + pPixelFormat);
		}
		final int width = pBitmap.getWidth();
		final int height = pBitmap.getHeight();
		final int[] pixels = new int[width * height];
		pBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// ARGB to the R, G, B, A byte order of a little-endian int.
			final int argb = pixels[i];
			pixels[i] = (argb & 0xFF00FF00) | ((argb & 0x00FF0000) >>> 16) | ((argb & 0x000000FF) << 16);
		}
		final IntBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
		buffer.put(pixels).position(0);
		GLES20.glTexSubImage2D(pTarget, pLevel, pX, pY, width, height, pPixelFormat.glFormat(), pPixelFormat.glType(), buffer);
	}
}
