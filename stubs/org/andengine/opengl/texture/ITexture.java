// Stand-in for AndEngine's ITexture: a texture that can be queued for loading.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	/** Queues the texture with its TextureManager, which writes it to GL on the next frame drawn. */
	void load();
}
