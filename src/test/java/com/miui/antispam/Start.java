/*
 * Seeds two providers through the content resolver: three SMS rows in the inbox and five rows in
 * the app's log. It then builds the chosen activity from an intent and pumps the main looper so
 * the lists loading in the background can deliver. Last, it walks the visible view tree to print
 * its texts and draws the decor view into a PNG. The rows are inserted before the activity is
 * built, so the screen's first loads can already see them.
 */
package com.miui.antispam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.telephony.MmsSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does: the application from the manifest, then one activity
 * (-Dactivity=class name, MainActivity by default; -Daction=optional intent action). Prints the
 * texts on the screen and writes target/start.png. Not part of the default test run. The phone's
 * SMS provider is the stand-in in stubs/, holding a few blocked messages; the app's log holds a few
 * blocked calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // An unknown class name makes Class.forName at the cast below throw, and the test fails
        // there.
        String name = System.getProperty("activity", "com.miui.antispam.ui.activity.MainActivity");
        // The empty default means no action is set on the intent.
        String action = System.getProperty("action", "");
        Robolectric.buildContentProvider(MmsSmsProvider.class).create(MmsSmsProvider.AUTHORITIES);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Every date is an offset back from this instant, for example now - 3600000 is one hour
        // earlier and now - 60000 one minute earlier.
        long now = System.currentTimeMillis();
        blocked(cr, "content://sms/inbox", "address", "10690001", "body", "You have won a prize, reply now",
                "block_type", 3, "date", now - 3600000);
        blocked(cr, "content://sms/inbox", "address", "10690001", "body", "Last chance for your prize",
                "block_type", 3, "date", now - 60000);
        blocked(cr, "content://sms/inbox", "address", "13800138000", "body", "Cheap loans today",
                "block_type", 12, "date", now - 7200000);
        // The type 2 rows repeat the two SMS senders with the same numbers as their block_type, 3
        // and 12, while the type 1 rows follow with 4008001234 twice.
        blocked(cr, "content://antispam/log", "number", "10690001", "type", 2, "reason", 3, "date", now - 60000);
        blocked(cr, "content://antispam/log", "number", "13800138000", "type", 2, "reason", 12, "date", now - 7200000);
        blocked(cr, "content://antispam/log", "number", "4008001234", "type", 1, "reason", 3, "date", now - 600000);
        blocked(cr, "content://antispam/log", "number", "4008001234", "type", 1, "reason", 3, "date", now - 300000);
        blocked(cr, "content://antispam/log", "number", "13900139000", "type", 1, "reason", 6, "date", now - 900000);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        // visible() attaches the window so the decor view is laid out and has the size the bitmap
        // needs.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // The lists load on background threads and deliver on the main thread.
        for (int i = 0; i < 20; i++) {
            // Each pass runs the queued main-thread messages, then sleeps 50 ms so background
            // threads can post more, which is about one second over 20 passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (action.isEmpty() ? "" : " (" + action + ")"));
        printTexts(root);
        // A width or height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // FileOutputStream throws FileNotFoundException if target/ does not exist under the
        // working directory, and try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** Inserts one row: column, value pairs. */
    private static void blocked(ContentResolver cr, String uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Each value is stored as text, so "date", now - 60000 goes in as its decimal string,
            // and an odd number of arguments throws at pairs[i + 1].
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        cr.insert(Uri.parse(uri), values);
    }

    /**
     * Depth first, each parent before its children in child order, and any view that is not
     * VISIBLE is skipped along with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only labels that show something get printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
