// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: a bitmap source read from an asset.
package graphics.bitmap;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapAssets implements BitmapProvider {
	private final AssetManager mAssetManager;
	private final String mAssetPath;
	private final int mWidth, mHeight;
	private int mX, mY;

	private BitmapAssets(final AssetManager pAssetManager, final String pAssetPath, final int pWidth, final int pHeight) {
		this.mAssetManager = pAssetManager;
		this.mAssetPath = pAssetPath;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** Reads the image size now; throws IllegalArgumentException when the asset is missing or no image. */
	public static BitmapProvider open(final AssetManager pAssetManager, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			// AndEngine's AssetBitmapTextureAtlasSource logs a failed read and goes on with a size
			// of zero; this stub throws instead, and also throws for a file that does not decode
			// as an image.
			throw new IllegalArgumentException("Failed loading Bitmap asset: " + pAssetPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Asset is no image: " + pAssetPath);
		}
		return new BitmapAssets(pAssetManager, pAssetPath, options.outWidth, options.outHeight);
	}

	@Override public int getX() { return this.mX; }
	@Override public int getY() { return this.mY; }
	@Override public int getWidth() { return this.mWidth; }
	@Override public int getHeight() { return this.mHeight; }

	@Override
	public void setPosition(final int pX, final int pY) {
		this.mX = pX;
		this.mY = pY;
	}

	/** Null when the asset cannot be read. */
	@Override
	public Bitmap createBitmap(final Bitmap.Config pConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pConfig;
		try (InputStream in = this.mAssetManager.open(this.mAssetPath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
	}
}
