package com.miui.antispam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.miui.antispam.db.DbFactory;
import com.miui.antispam.policy.PolicyUtils.Judge;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** What several tests share: the app's singletons reset, and the provider calls other apps make. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void clearStatic(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** PolicyManager and DbFactory keep the application and database; each test starts from new ones. */
    public static void resetSingletons() throws Exception {
        clearStatic(PolicyManager.class, "instance");
        clearStatic(DbFactory.class, "adb");
    }

    /** Waits for the judge's cache, so the lists are answered from it; true once it is complete. */
    public static boolean awaitCache() throws InterruptedException {
        Judge judge = PolicyManager.getInstance(RuntimeEnvironment.getApplication()).getJudge();
        for (int i = 0; i < 500 && !judge.isCacheComplete(); i++) {
            Thread.sleep(10);
        }
        return judge.isCacheComplete();
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Inserts one row: column, value pairs. */
    public static Uri insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.putObject((String) pairs[i], pairs[i + 1]);
        }
        return resolver().insert(uri, values);
    }

    public static int count(Uri uri, String selection, String... args) {
        try (Cursor c = resolver().query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    /** Adds a number to the black (type 1) or white (2) list as another app does. */
    public static Uri add(String number, int type, int state) {
        return insert(Uri.parse("content://antispam/phone_list"), "number", number, "type", String.valueOf(type),
                "state", String.valueOf(state));
    }

    /** A verdict as the phone and messaging apps ask for it: the inputs in selectionArgs, the answer the count. */
    public static int judge(String route, String... args) {
        return resolver().update(Uri.parse("content://antispam/" + route), new ContentValues(), null, args);
    }

    public static int call(String number) {
        return judge("call_judge", number, "", "", "");
    }

    public static void assertPasses(int blockType) {
        assertTrue("block type " + blockType, blockType <= 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
