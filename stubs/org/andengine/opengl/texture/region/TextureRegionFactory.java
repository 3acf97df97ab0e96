// Stand-in for AndEngine's TextureRegionFactory: places a source on an atlas and gives the region it covers.
package org.andengine.opengl.texture.region;

import graphics.bitmap.BitmapProvider;
import org.andengine.opengl.texture.atlas.TextureAtlas;

public class TextureRegionFactory {
	public static TextureRegion createFromSource(final TextureAtlas pTextureAtlas, final BitmapProvider pSource, final int pTextureX, final int pTextureY) {
		pTextureAtlas.addSource(pSource, pTextureX, pTextureY);
		return new TextureRegion(pTextureAtlas, pTextureX, pTextureY, pSource.getWidth(), pSource.getHeight());
	}
}
