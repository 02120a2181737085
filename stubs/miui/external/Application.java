// Stand-in for the vendor SDK's miui.external.Application: an Application that runs its delegate.
package miui.external;

import android.content.res.Configuration;

/**
 * onCreate makes and attaches the delegate; each lifecycle call runs Android's step, then the
 * delegate's, if one exists.
 */
public abstract class Application extends android.app.Application {
    private ApplicationDelegate mDelegate;

    public abstract ApplicationDelegate onCreateApplicationDelegate();

    @Override
    public void onCreate() {
        super.onCreate();
        mDelegate = onCreateApplicationDelegate();
        if (mDelegate != null) {
            mDelegate.attach(this);
            mDelegate.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mDelegate != null) mDelegate.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mDelegate != null) mDelegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mDelegate != null) mDelegate.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDelegate != null) mDelegate.onConfigurationChanged(newConfig);
    }
}
