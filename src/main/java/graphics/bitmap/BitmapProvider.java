/*
 * Atlas source that can also draw itself as a Bitmap in a requested config.
 */
package graphics.bitmap;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

public interface BitmapProvider extends ITextureAtlasSource {

    Bitmap createBitmap(Bitmap.Config config);
}
