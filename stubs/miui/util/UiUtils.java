// Stand-in for the vendor framework's miui.util.UiUtils: theme look-ups.
package miui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class UiUtils {

    /** The drawable the context's theme gives the attribute, or null when the theme has none. */
    public static Drawable getDrawable(Context context, int attrId) {
        TypedArray a = context.obtainStyledAttributes(new int[] { attrId });
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
