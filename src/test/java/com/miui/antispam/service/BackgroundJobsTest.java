/*
 * Runs each background job of the service end to end under Robolectric. The jobs covered are the
 * boot alarm, timed cloud list downloads from a local HTTP server, releasing sub-services, month
 * reports, quiet mode from wristband events and the message model update. start builds the service
 * with an intent and runs one start command, and broadcast sends through the application; both
 * then drain the main looper. Work finished on other threads is waited for with await, which polls
 * while idling the looper.
 */
package com.miui.antispam.service;

import static com.miui.antispam.TestSupport.clearStatic;
import static com.miui.antispam.TestSupport.judge;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.MiuiSettings;
import android.provider.Settings;

import com.example.cloud.CloudServer;
import com.miui.antispam.db.Config;
import com.miui.antispam.service.sms.SmsEngineUpdateManager;
import com.miui.antispam.service.update.CloudPhoneListService;
import com.miui.monthreport.MonthReportProvider;

import miui.provider.ExtraSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Each job of AntiSpamService and its receivers, run from what starts it. The jobs that look at the
 * time of day read Robolectric's clock, which the tests move.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.miui.antispam.service.update", "com.miui.antispam.receiver" })
public class BackgroundJobsTest {
    private Application mApp;
    private ContentResolver mResolver;
    // HTTP server that list and file downloads are pointed at through system properties; it is
    // stopped in tearDown.
    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        tearDown();
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
        mServer = new CloudServer();
        SystemProperties.set("persist.sys.sc_allow_conn", "true");
        // ApplicationDelegate asked for the data migration; these tests start the service themselves.
        shadowOf(mApp).clearStartedServices();
    }

    /** The singletons would hand the next test this test's application and database. */
    @After
    public void tearDown() throws Exception {
        // The null check is needed because setUp calls tearDown before any server exists.
        if (mServer != null) {
            mServer.stop();
        }
        resetSingletons();
        // The update manager's own singleton is cleared here by field name as well.
        clearStatic(SmsEngineUpdateManager.class, "sInstance");
    }

    // Polls up to 500 rounds of 20 ms, about ten seconds. Each round idles the main looper so
    // callbacks posted from worker threads run. The final assert fails the test if the condition
    // never became true.
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    // setClass retargets the given intent at the service, so an intent read back from a broadcast
    // can be run with start id 1.
    private void start(Intent intent) {
        Robolectric.buildService(AntiSpamService.class, intent.setClass(mApp, AntiSpamService.class))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceWhichSetsTheDailyUpdateAlarm() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver only starts the service, so the captured intent is run to let the
        // service schedule the alarm.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertNotNull(started);
        start(started);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) mApp.getSystemService(
                Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's pending intent must carry the timing-update action and name the service
        // class.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AntiSpamService.ACTION_TIMING_UPDATE, fired.getAction());
        assertEquals(AntiSpamService.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void timingUpdateStoresTheCloudListsForTheJudgesAndDropsWhatTheServerDrops() throws Exception {
        mServer.putNumber("n1", "13800138000", true, false);
        mServer.putNumber("n2", "13900139000", true, false);
        mServer.putKeyword("k1", "cheap loans", true);
        SystemProperties.set(CloudPhoneListService.URL_PROPERTY, mServer.getUrl(CloudServer.LIST_PATH));
        Intent update = new Intent(AntiSpamService.ACTION_TIMING_UPDATE);
        // Saved by a service destroyed while the lists were downloading.
        Config.setUpdateState("{\"CloudPhoneList\":{\"serviceName\":\"CloudPhoneList\","
                + "\"methodName\":\"updateCloudsData\",\"updateLastTime\":-1,\"isUpdateing\":true}}");

        // The lists are due once a day.
        SystemClock.setCurrentTimeMillis(2 * AlarmManager.INTERVAL_DAY);
        start(update);
        // Ends when the stored cloud data version reaches 3 after the first download; the second
        // run must raise it to 4.
        await(() -> Config.getCloudsDataVersion() == 3);
        // Both cloud numbers and the cloud keyword answer 16 through the judges.
        assertEquals(16, judge("call_judge", "13800138000", "", "", ""));
        assertEquals(16, judge("call_judge", "13900139000", "", "", ""));
        assertEquals(16, judge("sms_judge", "13700137000", "cheap loans today"));

        mServer.remove("n2");
        // Two days plus 1000 ms becomes three days plus 1000 ms, so more than a day has passed and
        // the update is due again.
        SystemClock.setCurrentTimeMillis(3 * AlarmManager.INTERVAL_DAY + 1000);
        start(update);
        await(() -> Config.getCloudsDataVersion() == 4);
        // Once the server drops n2, only a pass is required for its number, zero or below, not a
        // particular code.
        assertTrue(judge("call_judge", "13900139000", "", "", "") <= 0);
        assertEquals(16, judge("call_judge", "13800138000", "", "", ""));
    }

    @Test
    public void releasedSubServiceIsDestroyedOnceItsWorkEnds() {
        // create() without a start command gives direct access to the binder.
        AntiSpamService service = Robolectric.buildService(AntiSpamService.class).create().get();
        AntiSpamService.IAntiSpamServiceBinder binder = service.remoteService;
        // Work that ended before the release.
        BaseService sms = binder.getService("smsService");
        sms.setIsWorking(true);
        sms.setIsWorking(false);
        // A service released while idle is destroyed at once, so the next getService builds a new
        // instance.
        binder.releaseService("smsService");
        assertNotSame(sms, binder.getService("smsService"));
        // Work still under way at the release.
        sms = binder.getService("smsService");
        sms.setIsWorking(true);
        binder.releaseService("smsService");
        // A service released while still working stays the same instance until
        // setIsWorking(false), then is replaced.
        assertSame(sms, binder.getService("smsService"));
        sms.setIsWorking(false);
        assertNotSame(sms, binder.getService("smsService"));
    }

    @Test
    public void monthReportPutsOneEntryIntoTheReportProvider() throws Exception {
        // Registers the report provider under its authority so the job's insert lands where the
        // test reads.
        Robolectric.buildContentProvider(MonthReportProvider.class).create(MonthReportProvider.AUTHORITY);
        Bundle content = new Bundle();
        content.putString("number", "13800138000");
        content.putInt("slotId", 0);
        content.putInt("type", 1);
        content.putInt("reason", 3);
        start(new Intent(AntiSpamService.ACTION_MONTH_REPORT).putExtra("content", content));

        Uri reports = Uri.parse("content://com.miui.monthreport/report_json");
        // The report is written off the main thread, so poll for any row, then check that exactly
        // one was written.
        await(() -> {
            try (Cursor c = mResolver.query(reports, null, null, null, null)) {
                return c.getCount() > 0;
            }
        });
        try (Cursor c = mResolver.query(reports, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("com.miui.antispam", c.getString(c.getColumnIndexOrThrow("pkgName")));
            assertEquals(502, c.getInt(c.getColumnIndexOrThrow("eventType")));
            // The bundle's reason, 3, reappears as causeId inside the JSON in the data column.
            assertEquals(3, new JSONObject(c.getString(c.getColumnIndexOrThrow("data"))).getInt("causeId"));
        }
    }

    @Test
    public void wristbandNearTheStartTimeTurnsQuietModeOn() {
        String mac = "AA:BB:CC:DD:EE:FF";
        Settings.System.putInt(mResolver, "quiet_mode_auto_timer", 1);
        // Auto timer on, with the start given as minutes after midnight: 22 * 60 = 1320, i.e.
        // 22:00.
        ExtraSettings.AntiSpam.setStartTimeForQuietMode(mApp, 22 * 60);
        // check=true with the MAC registers that device as the quiet-mode wristband.
        start(new Intent(AntiSpamService.ACTION_QUIET_WRISTBAND).putExtra("check", true).putExtra("mac", mac));
        assertTrue(MiuiSettings.AntiSpam.isQuietWristband(mApp));

        Calendar now = Calendar.getInstance();
        now.set(2024, Calendar.MARCH, 5, 21, 30, 0);
        // The clock is set to 21:30 local time, half an hour before the start.
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        Intent event = new Intent("miui.bluetooth.BLE_EVENT").putExtra("miui.bluetooth.extras.DEVICE", mac);
        // Event 5 from the registered device leaves quiet mode off; event 4 then turns it on.
        broadcast(new Intent(event).putExtra("miui.bluetooth.extras.EVENT", 5));
        assertFalse(MiuiSettings.AntiSpam.isQuietModeEnable(mApp));
        broadcast(new Intent(event).putExtra("miui.bluetooth.extras.EVENT", 4));
        assertTrue(MiuiSettings.AntiSpam.isQuietModeEnable(mApp));
    }

    @Test
    public void engineUpdateBroadcastInstallsTheServersModel() throws Exception {
        // The model format: a word count, then each word's byte length and bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        for (String word : new String[] { "zorblax", "quindle" }) {
            // Each length is written from String.length, which equals the UTF-8 byte count here
            // only because both words are ASCII.
            out.writeInt(word.length());
            out.write(word.getBytes(StandardCharsets.UTF_8));
        }
        mServer.putFile("dict", bytes.toByteArray());
        SystemProperties.set(SmsEngineUpdateManager.URL_PROPERTY, mServer.getUrl(CloudServer.FILE_PATH));

        // The broadcast starts the update; a non-zero classifier update time marks that the model
        // was installed.
        broadcast(new Intent("com.miui.antispam.SMS_AUTO_UPDATE"));
        await(() -> MiuiSettings.AntiSpam.getSMSClassifierUpdateTime(mApp) != 0);
        // The link check now knows the new model's words.
        assertEquals(8, judge("sms_judge", "13700137000", "zorblax quindle http://other.example/"));
    }
}
