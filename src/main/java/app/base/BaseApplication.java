/*
 * Abstract Application base whose onCreate only runs the platform's own onCreate.
 */
package app.base;

import android.app.Application;

public abstract class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
