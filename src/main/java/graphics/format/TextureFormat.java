/*
 * Pairs each supported texture format with its matching Android Bitmap.Config and AndEngine
 * PixelFormat, so one enum value selects both the bitmap and the texture pixel layout.
 */
package graphics.format;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.PixelFormat;

public enum TextureFormat {

	RGBA_8888(Bitmap.Config.ARGB_8888, PixelFormat.RGBA_8888),
	RGB_565(Bitmap.Config.RGB_565, PixelFormat.RGB_565),
	RGBA_4444(Bitmap.Config.ARGB_4444, PixelFormat.RGBA_4444),
	A_8(Bitmap.Config.ALPHA_8, PixelFormat.A_8);

	private final Bitmap.Config bitmapConfig;

	private final PixelFormat pixelFormat;

	private TextureFormat(Bitmap.Config bitmapConfig, PixelFormat pixelFormat) {
		this.bitmapConfig = bitmapConfig;
		this.pixelFormat = pixelFormat;
	}

	public Bitmap.Config getBitmapConfig() {
		return this.bitmapConfig;
	}

	public PixelFormat getPixelFormat() {
		return this.pixelFormat;
	}
}
