/*
 * Adds bitmap sources to a TextureBuilder as TextureRegions at given atlas offsets. Asset paths
 * are prefixed with one static base path that is shared by every caller.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.res.AssetManager;

import graphics.bitmap.BitmapAssets;
import graphics.bitmap.BitmapProvider;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

public abstract class TextureLoader {

    /**
     * Empty means asset paths are used exactly as given.
     */
    private static String basePath = "";

    public static TextureRegion loadFromAssets(final TextureBuilder textureBuilder, AssetManager assetManager, String assetPath, int textureX, int textureY){
        // With a base path of "gfx/", the asset path "player.png" opens "gfx/player.png".
        return loadFromBitmapSource(textureBuilder, BitmapAssets.open(assetManager, TextureLoader.basePath + assetPath), textureX, textureY);
    }
    public static TextureRegion loadFromBitmapSource(final TextureBuilder textureBuilder, BitmapProvider bitmapProvider, final int textureX, final int textureY){
        return TextureRegionFactory.createFromSource(textureBuilder, bitmapProvider, textureX, textureY);
    }

    public static void resetBasePath() {
        TextureLoader.setBasePath("");
    }

    public static void setBasePath(final String pAssetBasePath) {
        // "gfx/" and "" are accepted; "gfx" throws and leaves the old base path in place.
        if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() != 0) {
            throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
        }
        TextureLoader.basePath = pAssetBasePath;
    }
}
