// Stands in for the vendor platform's security service (its ad-firewall part), holding its data in memory.
package miui.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.security.adfirewall.AdApp;
import miui.security.adfirewall.AdSdk;
import miui.security.adfirewall.AdWhiteItem;

public class SecurityManager {
    private final Map<String, AdSdk> mSdks = new HashMap<String, AdSdk>();
    private final Map<String, AdWhiteItem> mWhitelist = new HashMap<String, AdWhiteItem>();
    private final Set<String> mUnblocked = new HashSet<String>();
    private int mSdkVersion;
    private int mWhiteVersion;
    private boolean mBlockAll = true;
    private boolean mDisabled;

    /** Stores the SDK list and whitelist; with isDiff a key mapped to null removes its entry. */
    public synchronized void updateAdData(Map<String, AdSdk> sdks, int sdkVersion,
            Map<String, AdWhiteItem> whitelist, int whiteVersion, boolean isDiff) {
        if (!isDiff) {
            mSdks.clear();
            mWhitelist.clear();
        }
        merge(mSdks, sdks);
        merge(mWhitelist, whitelist);
        mSdkVersion = sdkVersion;
        mWhiteVersion = whiteVersion;
    }

    private static <T> void merge(Map<String, T> into, Map<String, T> from) {
        if (from != null) {
            for (Map.Entry<String, T> e : from.entrySet()) {
                if (e.getValue() == null) {
                    into.remove(e.getKey());
                } else {
                    into.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** out[0] = SDK list version, out[1] = whitelist version. */
    public synchronized void getAdVersions(int[] out) {
        out[0] = mSdkVersion;
        out[1] = mWhiteVersion;
    }

    public synchronized void setAdDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public synchronized void setAdBlockState(boolean block) {
        mBlockAll = block;
    }

    public synchronized void setAdBlockStateForPackage(String pkg, boolean block) {
        if (block) {
            mUnblocked.remove(pkg);
        } else {
            mUnblocked.add(pkg);
        }
    }

    /** The ad SDKs the package carries, less those its whitelist entry allows. */
    public synchronized List<AdSdk> getAdSdksForPackage(String pkg, int flags) {
        List<AdSdk> result = new ArrayList<AdSdk>();
        if (mDisabled) {
            return result;
        }
        AdWhiteItem white = mWhitelist.get(pkg);
        Set<String> allowed = new HashSet<String>();
        if (white != null && white.sdks != null) {
            for (String s : white.sdks) {
                allowed.add(s);
            }
        }
        for (AdSdk sdk : mSdks.values()) {
            if (sdk.packages != null && sdk.packages.contains(pkg) && !allowed.contains(sdk.name)
                    && (white == null || white.sdks != null)) {
                result.add(sdk);
            }
        }
        return result;
    }

    public synchronized int getAdCount(String pkg) {
        return getAdSdksForPackage(pkg, 0).size();
    }

    public synchronized AdApp getAdAppForPackage(String pkg) {
        List<AdSdk> sdks = getAdSdksForPackage(pkg, 0);
        if (sdks.isEmpty()) {
            return null;
        }
        AdApp app = new AdApp();
        app.packageName = pkg;
        app.adNames = new ArrayList<String>();
        for (AdSdk sdk : sdks) {
            app.adNames.add(sdk.name);
        }
        app.blockState = mBlockAll && !mUnblocked.contains(pkg) ? 2 : 1;
        return app;
    }

    public synchronized List<AdApp> getAdApps() {
        Set<String> packages = new HashSet<String>();
        for (AdSdk sdk : mSdks.values()) {
            if (sdk.packages != null) {
                packages.addAll(sdk.packages);
            }
        }
        List<AdApp> apps = new ArrayList<AdApp>();
        for (String pkg : packages) {
            AdApp app = getAdAppForPackage(pkg);
            if (app != null) {
                apps.add(app);
            }
        }
        return apps;
    }
}
