package com.miui.antispam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog.Calls;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

import miui.provider.ExtraTelephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The blocked log as the phone and the import write it through the app's provider, read back by the helpers. */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamUtilsTest {
    private static final String NUMBER = "13800138000";

    private Context context;
    private ContentResolver resolver;

    @Before
    public void logTwoCallsAndAMessageOfTheNumberAndACallOfAnother() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // The database outlives a test (DbFactory keeps it), so each test starts from an empty log.
        resolver.delete(ExtraTelephony.FirewallLog.CONTENT_URI, null, null);
        log("+86 138 0013 8000", 1, 0, 0, 0); // blocked by the phone, stored in another form
        log(NUMBER, 1, 1, Calls.INCOMING_TYPE, 30); // moved here by the blacklist import
        log(NUMBER, 2, 0, 0, 0);
        log("10086", 1, 0, 0, 0);
    }

    private void log(String number, int type, int read, int callType, long duration) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("date", 1000L);
        values.put("type", type);
        values.put("reason", 5);
        values.put("read", read);
        values.put("data1", duration);
        values.put("callType", callType);
        resolver.insert(ExtraTelephony.FirewallLog.CONTENT_URI, values);
    }

    /** A screen that asked for a service and was gone before AntiSpamService was bound. */
    @Test
    public void aScreenGoneBeforeTheServiceIsBoundReleasesNothing() {
        ServiceFactory factory = new ServiceFactory();
        assertNull(factory.getService("smsService", service -> { }, context));
        factory.releaseService(context);
    }

    @Test
    public void callsAndMessagesCountPerNumberInAnyFormAndUnreadCallsUntilRead() {
        assertEquals(2, AntiSpamUtils.getCallCount(context, NUMBER));
        assertEquals(1, AntiSpamUtils.getSmsCount(context, NUMBER));
        assertEquals(2, AntiSpamUtils.getNewBlockedPhoneCount(context));
        AntiSpamUtils.markCallLogAllRead(context);
        assertEquals(0, AntiSpamUtils.getNewBlockedPhoneCount(context));
    }

    @Test
    public void restoringANumberGivesBackItsCallsAndUnblocksItsMessagesOnly() {
        AntiSpamUtils.restoreCallLog(context, NUMBER);
        AntiSpamUtils.restoreSms(context, NUMBER);

        assertEquals(0, AntiSpamUtils.getCallCount(context, NUMBER));
        assertEquals(0, AntiSpamUtils.getSmsCount(context, NUMBER));
        assertEquals(1, AntiSpamUtils.getCallCount(context, "10086"));
        // Both calls are back in the call log: the imported one as it was, the blocked one as missed.
        List<String> calls = new ArrayList<String>();
        ShadowContentResolver shadow = shadowOf(resolver);
        for (ShadowContentResolver.InsertStatement insert : shadow.getInsertStatements()) {
            if (Calls.CONTENT_URI.equals(insert.getUri())) {
                ContentValues values = insert.getContentValues();
                calls.add(values.getAsInteger(Calls.TYPE) + "/" + values.getAsLong(Calls.DURATION));
            }
        }
        assertEquals(2, calls.size());
        assertTrue(calls.contains(Calls.MISSED_TYPE + "/0"));
        assertTrue(calls.contains(Calls.INCOMING_TYPE + "/30"));
        // The conversation and the number's messages are no longer blocked (block_type 0).
        List<String> unblocked = new ArrayList<String>();
        for (ShadowContentResolver.UpdateStatement update : shadow.getUpdateStatements()) {
            if (Integer.valueOf(0).equals(update.getContentValues().getAsInteger("block_type"))) {
                unblocked.add(update.getUri().toString());
            }
        }
        assertEquals(2, unblocked.size());
        assertTrue(unblocked.contains(AntiSpamUtils.getBlockedConvUriByNumber(NUMBER).toString()));
        assertTrue(unblocked.contains(Telephony.Sms.CONTENT_URI.toString()));
    }
}
