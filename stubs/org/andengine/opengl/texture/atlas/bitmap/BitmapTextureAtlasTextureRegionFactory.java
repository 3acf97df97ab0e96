// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: the tree's TextureLoader under its AndEngine names.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	public static void setAssetBasePath(final String pAssetBasePath) {
		TextureLoader.setBasePath(pAssetBasePath);
	}

	/** Opens the asset (base path + path) and places it at x, y of the atlas. */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY) {
		return TextureLoader.loadFromAssets(pBitmapTextureAtlas, pAssetManager, pAssetPath, pTextureX, pTextureY);
	}
}
