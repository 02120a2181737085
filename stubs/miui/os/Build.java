// Stands in for the vendor platform's build flags: a stable, official, domestic build (tests may switch them).
package miui.os;

public class Build extends android.os.Build {
    public static boolean IS_INTERNATIONAL_BUILD = false;
    public static boolean IS_STABLE_VERSION = true;
    public static boolean IS_DEVELOPMENT_VERSION = false;
    public static boolean IS_ALPHA_BUILD = false;
    public static boolean IS_OFFICIAL_VERSION = true;
    public static boolean IS_CU_CUSTOMIZATION_TEST = false;
}
