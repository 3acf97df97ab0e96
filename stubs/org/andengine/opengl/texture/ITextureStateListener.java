// Stand-in for AndEngine's ITextureStateListener: told when a texture has been written to GL.
package org.andengine.opengl.texture;

public interface ITextureStateListener {
	void onLoadedToHardware(ITexture pTexture);
}
