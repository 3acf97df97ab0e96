// Stand-in for AndEngine's ITextureAtlasSource: a picture of a given size placed at a spot of a texture atlas.
package org.andengine.opengl.texture.atlas.source;

public interface ITextureAtlasSource {
	int getX();

	int getY();

	void setPosition(int pX, int pY);

	int getWidth();

	int getHeight();
}
