package graphics.bitmap;

import android.graphics.Bitmap;

import source.TextureSource;

public interface BitmapProvider extends TextureSource {

    /**
     * A null return makes TextureBuilder.upload throw; returned bitmaps are recycled after upload.
     */
    Bitmap createBitmap(Bitmap.Config config);
}
