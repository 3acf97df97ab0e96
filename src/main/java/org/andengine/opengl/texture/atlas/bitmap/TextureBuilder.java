/*
 * Builds a GL texture atlas from bitmap providers. On upload it allocates a blank texture of the
 * full size, then writes each provider's bitmap at that provider's x/y offset, in list order. The
 * TextureFormat picks both the GL pixel format and the Bitmap.Config the providers render into.
 * Upload must run with the texture bound on the GL thread, which glState supplies.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.util.GLState;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import graphics.bitmap.BitmapProvider;
import graphics.format.TextureFormat;
import org.andengine.opengl.exception.NullBitmapException;
import org.andengine.util.math.MathUtils;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.TextureAtlas;
import org.andengine.opengl.texture.ITextureStateListener;

/**
 * Represents an OpenGL texture. Built from a format, a size, and a set of BitmapProviders.
 */
public class TextureBuilder extends TextureAtlas {

    /**
     * Kept because the superclass receives only the PixelFormat, while upload also needs the
     * matching Bitmap.Config.
     */
    private final TextureFormat format;

    public TextureBuilder(final TextureManager textureManager, final int pWidth, final int pHeight) {
        // Constructors without a format default to RGBA_8888, and those without options use
        // TextureOptions.DEFAULT and no listener.
        this(textureManager, pWidth, pHeight, TextureFormat.RGBA_8888);
    }

    public TextureBuilder(final TextureManager textureManager, final int pWidth, final int pHeight, final TextureFormat pTextureFormat) {
        this(textureManager, pWidth, pHeight, pTextureFormat, TextureOptions.DEFAULT, null);
    }

    public TextureBuilder(final TextureManager textureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        this(textureManager, pWidth, pHeight, TextureFormat.RGBA_8888, pTextureOptions, null);
    }

    public TextureBuilder(final TextureManager textureManager, final int pWidth, final int pHeight, final TextureFormat pTextureFormat, final TextureOptions pTextureOptions, final ITextureStateListener pTextureLoaderListener) {
        super(textureManager, pWidth, pHeight, pTextureFormat.getPixelFormat(), pTextureOptions, pTextureLoaderListener);

        this.format = pTextureFormat;
    }

    @Override
    protected void upload(final GLState glState) {
        final PixelFormat pixelFormat = this.format.getPixelFormat();
        final int glInternalFormat = pixelFormat.glInternalFormat();
        final int glFormat = pixelFormat.glFormat();
        final int glType = pixelFormat.glType();

        // Passing null pixel data reserves storage for the whole width and height without filling
        // it, so the later sub-image calls can fill regions.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glInternalFormat, this.width, this.height, 0, glFormat, glType, null);

        // The GLUtils path renders in the format's own config; the other path always renders in
        // ARGB_8888.
        final Bitmap.Config bitmapConfig = this.textureFlags.useGlUtils ? this.format.getBitmapConfig() : Bitmap.Config.ARGB_8888;

        final int bitmapSourceCount = this.bitmapProviders.size();

        this.prepareTexture();

        for (int i = 0; i < bitmapSourceCount; i++) {
            final BitmapProvider lBitmapTextureSource = this.bitmapProviders.get(i);
            final Bitmap bitmap = lBitmapTextureSource.createBitmap(bitmapConfig);
            if (bitmap == null) {
                // Throwing here stops the loop, so providers earlier in the list have already been
                // written into the texture.
                throw new NullBitmapException("Caused by: " + lBitmapTextureSource.getClass().toString() + " --> " + lBitmapTextureSource.toString() + " returned a null Bitmap.");
            }

            // Non power-of-two or non-RGBA_8888 bitmaps are uploaded with 1-byte row alignment.
            final boolean useDefaultAlignment = MathUtils.isPowerOfTwo(bitmap.getWidth()) && MathUtils.isPowerOfTwo(bitmap.getHeight()) && pixelFormat == PixelFormat.RGBA_8888;
            if (!useDefaultAlignment) {
                // For example, a 100x64 bitmap fails the power-of-two test because of its width,
                // so rows are unpacked with 1-byte alignment.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            }

            if (this.textureFlags.useGlUtils) {
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, lBitmapTextureSource.getX(), lBitmapTextureSource.getY(), bitmap, glFormat, glType);
            } else {
                glState.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, lBitmapTextureSource.getX(), lBitmapTextureSource.getY(), bitmap, pixelType);
            }

            if (!useDefaultAlignment) {
                // Restores 4, the GL default alignment, so later uploads are not affected by this
                // bitmap.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }

            // Every bitmap is recycled after upload, so createBitmap must return a bitmap the
            // caller may discard.
            bitmap.recycle();
        }
    }
}
