// Stand-in for AndEngine's MathUtils: the integer helpers the texture upload needs.
package org.andengine.util.math;

public class MathUtils {
	public static boolean isPowerOfTwo(final int pValue) {
		return pValue > 0 && (pValue & (pValue - 1)) == 0;
	}
}
