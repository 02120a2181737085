package com.miui.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.miui.antispam.db.DbFactory;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.guardprovider.RegionProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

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

    /** After the screen's Edit item: the list's edit mode is open with no row checked. */
    public static void assertEditing(ListView list) {
        assertNotNull(ReflectionHelpers.getField(list, "mChoiceActionMode"));
        assertEquals(0, list.getCheckedItemCount());
    }

    /** Holds a finger on a shown row until the long press. */
    public static void longPress(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 1, row.getY() + 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the rows while the list's edit mode is open, then its Delete item and the dialog's confirmation. */
    public static void deleteChecked(ListView list, int... positions) {
        for (int position : positions) {
            list.performItemClick(null, position, list.getItemIdAtPosition(position));
        }
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.keyword_edit_mode_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The safeguard app's regions, found through its receiver's meta-data: 广东 with 深圳 (755) and 广州 (20). */
    public static void guangdongRegions() {
        Robolectric.buildContentProvider(RegionProvider.class).create("com.miui.guardprovider");
        Bundle uris = new Bundle();
        uris.putString("TrafficCorrectionProvincesUri", "content://com.miui.guardprovider/provinces");
        uris.putString("TrafficCorrectionCitiesUri", "content://com.miui.guardprovider/cities");
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = "com.miui.guardprovider";
        receiver.name = "com.miui.guardprovider.Receiver";
        receiver.metaData = uris;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateReceiver(receiver);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForReceiver(
                new ComponentName(receiver.packageName, receiver.name), new IntentFilter("miui.intent.action.safeguard"));
        insert(Uri.parse("content://com.miui.guardprovider/provinces"), "code", "1", "name", "广东");
        insert(Uri.parse("content://com.miui.guardprovider/cities"), "province", "1", "code", "755", "name", "深圳");
        insert(Uri.parse("content://com.miui.guardprovider/cities"), "province", "1", "code", "20", "name", "广州");
    }
}
