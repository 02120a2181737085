// Stands in for the vendor platform's date formatting, over android.text.format.DateUtils.
package miui.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.nio.CharBuffer;

public class MiuiDateUtils {
    public static void formatDateTime(Context context, long millis, int flags, CharBuffer dest) {
        put(dest, DateUtils.formatDateTime(context, millis, flags));
    }

    public static void getRelativeTimeSpanString(Context context, long millis, boolean withTime, CharBuffer dest) {
        put(dest, DateUtils.getRelativeTimeSpanString(context, millis, withTime));
    }

    /** Writes as much of the text as dest has room for. */
    private static void put(CharBuffer dest, CharSequence text) {
        dest.append(text, 0, Math.min(text.length(), dest.remaining()));
    }
}
