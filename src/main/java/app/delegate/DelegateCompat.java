package app.delegate;

import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

import app.compat.ThrowableCompat;

public class DelegateCompat extends ThrowableCompat {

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

            sdkInt = value != null && value > 0 ? value : null;
        }
    }

    /**
     * This is a separate copy because the parent's check is private.
     */
    private boolean isSdkAtLeast(int level) {
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt >= level;
    }

    @Override
    public Random defaultPlatformRandom() {
        // Level 34 and up, or an unknown level, gets PlatformThreadLocalRandom; otherwise the parent's
        // random is used.
        return isSdkAtLeast(34) ? new PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }
}
