// Stand-in for AndEngine's ITexture: a texture that can be queued for loading and released.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	/** Queues the texture with its TextureManager, which writes it to GL on the next frame drawn. */
	void load();

	/** Takes the texture off its TextureManager, which no longer keeps or writes it. */
	void unload();
}
