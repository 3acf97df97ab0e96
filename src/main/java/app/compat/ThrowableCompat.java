/*
 * Records suppressed exceptions by choosing a path based on the Android SDK level. The level is
 * read once by reflection when the nested holder class loads. Throwable.addSuppressed exists
 * natively from API level 19, so older devices fall back to the inherited Kotlin platform
 * implementation.
 */
package app.compat;

import kotlin.internal.PlatformImplementations;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableCompat extends PlatformImplementations {
    // Android SDK level read through reflection; null when unavailable or not positive.
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer sdkInt;

        static {
            Integer value = null;
            try {
                Class<?> cls = Class.forName("android.os.Build$VERSION");
                Object valueObj = cls.getField("SDK_INT").get(null);

                if (valueObj instanceof Integer) {
                    value = (Integer) valueObj;
                }
            } catch (Throwable ignored) {
                value = null;
            }

            // Zero, negative or non-Integer values all collapse to null, so callers see only a
            // usable level or nothing.
            sdkInt = value != null && value > 0 ? value : null;
        }
    }

    private boolean isSdkAtLeast(int level) {
        // An unknown level counts as new enough. For example, sdkInt 18 with level 19 gives false,
        // while a null sdkInt gives true.
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt >= level;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Both arguments are null-checked first, so neither branch ever sees a null.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }
}
