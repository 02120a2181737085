// Stand-in for the vendor SDK's miui.external.ApplicationDelegate: a Context over the Application that gets its lifecycle.
package miui.external;

import android.content.ContextWrapper;
import android.content.res.Configuration;

public class ApplicationDelegate extends ContextWrapper {

    public ApplicationDelegate() {
        super(null);
    }

    void attach(Application application) {
        attachBaseContext(application);
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
