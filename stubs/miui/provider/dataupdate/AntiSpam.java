// Stands in for the vendor platform's data-update contract (marked numbers and their categories).
package miui.provider.dataupdate;

import android.net.Uri;

public class AntiSpam {
    // The app's own provider registers these paths under its authority.
    public static final class MarkedNumber {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/markednumber");
    }

    public static final class Category {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/category");
    }

    public static final class CloudAntiSpam {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/cloudantispam");
    }
}
