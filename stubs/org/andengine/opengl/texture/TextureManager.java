// Stand-in for AndEngine's TextureManager: keeps the loaded textures until they are unloaded and writes queued ones to GL when a frame is drawn.
package org.andengine.opengl.texture;

import java.util.ArrayList;

import org.andengine.opengl.texture.atlas.TextureAtlas;
import org.andengine.opengl.util.GLState;

public class TextureManager {
	private final ArrayList<TextureAtlas> mTexturesLoaded = new ArrayList<TextureAtlas>();
	private final ArrayList<TextureAtlas> mTexturesToLoad = new ArrayList<TextureAtlas>();

	public synchronized void loadTexture(final TextureAtlas pTexture) {
		if (!this.mTexturesLoaded.contains(pTexture)) {
			this.mTexturesLoaded.add(pTexture);
			this.mTexturesToLoad.add(pTexture);
		}
	}

	/**
	 * Unlike AndEngine, this never deletes the texture from GL.
	 */
	public synchronized void unloadTexture(final TextureAtlas pTexture) {
		this.mTexturesLoaded.remove(pTexture);
		this.mTexturesToLoad.remove(pTexture);
	}

	/** A new GL context has lost every texture: write them all again. */
	public synchronized void reloadTextures() {
		this.mTexturesToLoad.clear();
		this.mTexturesToLoad.addAll(this.mTexturesLoaded);
	}

	/** GL thread. */
	public synchronized void updateTextures(final GLState pGLState) {
		for (final TextureAtlas texture : this.mTexturesToLoad) {
			texture.loadToHardware(pGLState);
		}
		this.mTexturesToLoad.clear();
	}
}
