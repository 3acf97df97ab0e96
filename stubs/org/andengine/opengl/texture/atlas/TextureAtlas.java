// Stand-in for AndEngine's TextureAtlas: a texture of a given size made of bitmap sources placed on it.
package org.andengine.opengl.texture.atlas;

import java.util.ArrayList;
import java.util.List;

import android.opengl.GLES20;

import graphics.bitmap.BitmapProvider;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.ITextureStateListener;
import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;

public abstract class TextureAtlas implements ITexture {
	private final TextureManager textureManager;
	private final ITextureStateListener stateListener;
	protected final int width, height;
	protected final PixelFormat pixelType;
	protected final TextureOptions textureFlags;
	protected final List<BitmapProvider> bitmapProviders = new ArrayList<BitmapProvider>();

	public TextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final PixelFormat pPixelFormat, final TextureOptions pTextureOptions, final ITextureStateListener pTextureStateListener) {
		this.textureManager = pTextureManager;
		this.width = pWidth;
		this.height = pHeight;
		this.pixelType = pPixelFormat;
		this.textureFlags = pTextureOptions;
		this.stateListener = pTextureStateListener;
	}

	@Override public int getWidth() { return this.width; }
	@Override public int getHeight() { return this.height; }

	@Override
	public void load() {
		this.textureManager.loadTexture(this);
	}

	@Override
	public void unload() {
		this.textureManager.unloadTexture(this);
	}

	/** Places the source at x, y; it must lie wholly inside the atlas. */
	public void addSource(final BitmapProvider pSource, final int pX, final int pY) throws IllegalArgumentException {
		if (pX < 0 || pY < 0 || pX + pSource.getWidth() > this.width || pY + pSource.getHeight() > this.height) {
			throw new IllegalArgumentException("Source of " + pSource.getWidth() + "x" + pSource.getHeight() + " at " + pX + "," + pY
					+ " exceeds the bounds of the " + this.width + "x" + this.height + " texture atlas.");
		}
		pSource.setPosition(pX, pY);
		this.bitmapProviders.add(pSource);
	}

	/** Sets the texture options on the texture being written. */
	protected void prepareTexture() {
		this.textureFlags.apply();
	}

	/** Writes the sources to the bound GL texture. */
	protected abstract void upload(GLState pGLState);

	/** GL thread: creates the GL texture and writes the sources to it. */
	public void loadToHardware(final GLState pGLState) {
		// The id is not kept, unlike AndEngine, so nothing here can bind or delete this texture
		// again.
		final int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		pGLState.bindTexture(ids[0]);
		this.upload(pGLState);
		if (this.stateListener != null) {
			this.stateListener.onLoadedToHardware(this);
		}
	}
}
