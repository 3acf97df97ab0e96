// Stand-in for AndEngine's NullBitmapException: a bitmap source gave no bitmap.
package org.andengine.opengl.exception;

public class NullBitmapException extends RuntimeException {
	public NullBitmapException(final String pMessage) {
		super(pMessage);
	}
}
