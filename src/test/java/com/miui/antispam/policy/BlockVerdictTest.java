/*
 * Checks the numeric verdicts that judge routes return for messages, calls, links, service
 * numbers, call forwarding and quiet mode. Each test first seeds black, white and cloud lists and
 * keywords through the provider. TestSupport helpers add numbers, insert keyword rows and call the
 * routes. Each test starts from reset singletons and waits for the judge's cache, so verdicts come
 * from memory unless a test switches that off. Exact codes are compared where they matter, and
 * assertPasses is used where only letting the input through is checked.
 */
package com.miui.antispam.policy;

import static com.miui.antispam.TestSupport.add;
import static com.miui.antispam.TestSupport.assertPasses;
import static com.miui.antispam.TestSupport.awaitCache;
import static com.miui.antispam.TestSupport.call;
import static com.miui.antispam.TestSupport.clearStatic;
import static com.miui.antispam.TestSupport.insert;
import static com.miui.antispam.TestSupport.judge;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MiuiSettings;

import com.miui.antispam.PolicyManager;
import com.miui.antispam.db.AntiSpamProvider;
import com.miui.antispam.db.Config;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;
import com.miui.antispam.util.AntiSpamUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Asks the "antispam" provider for verdicts as the phone and messaging apps do: update() on a judge
 * route with the inputs in selectionArgs, the answer in the returned count.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockVerdictTest {
    /**
     * Channel argument of add: an SMS entry holds only for messages, CALL only for calls and BOTH
     * for either, as entriesHoldForTheirChannel shows.
     */
    private static final int SMS = 1, CALL = 2, BOTH = 0;
    /**
     * List types stored with each entry; the tests below fix which type wins when one number sits
     * on several lists.
     */
    private static final int BLACK = 1, WHITE = 2, CLOUD_BLACK = 4, CLOUD_WHITE = 5, STRONG_CLOUD_WHITE = 7;

    private Application mApp;
    private ContentResolver mResolver;

    @Before
    public void setUp() throws Exception {
        // Resetting before as well as after means a test starts clean even if something earlier
        // left singletons set.
        tearDown();
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
        // Verdicts are only asked once the cache reports loaded; a timeout fails here rather than
        // as wrong codes later.
        assertTrue(awaitCache());
    }

    /** Both would hand the next test this test's application and database. */
    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    /**
     * In these tests keyword type 1 matches message text, while types 2 and 3 are link hosts that
     * url_judge answers with 1 and 2.
     */
    private void addKeyword(String data, int type) {
        insert(Uri.parse("content://antispam/keyword"), "data", data, "type", String.valueOf(type));
    }

    /**
     * The sender and body go in as the route's inputs; the returned count is the verdict.
     */
    private int sms(String number, String body) {
        return judge("sms_judge", number, body);
    }

    @Test
    public void smsVerdicts() {
        add("13800138000", BLACK, BOTH);
        add("13900139000", WHITE, BOTH);
        addKeyword("贷款", 1);
        // A black sender gives 3 and an unknown sender with the keyword gives 12. A white sender
        // passes with 0 even though the body holds the keyword.
        assertEquals(3, sms("13800138000", "hello"));
        assertEquals(12, sms("13700137000", "低息贷款，当天放款"));
        assertEquals(0, sms("13900139000", "贷款的事明天说"));
        assertEquals(0, sms("13700137000", "hello"));
    }

    @Test
    public void callVerdicts() {
        add("13800138000", BLACK, BOTH);
        add("123*", BLACK, BOTH);
        add("12399990000", WHITE, BOTH);
        assertEquals(3, call("13800138000"));
        // The "123*" prefix catches 12345678901 with its own code 6. The exact white entry
        // 12399990000 still gives 0 although the prefix also matches it.
        assertEquals(6, call("12345678901"));
        assertEquals(0, call("12399990000"));
        assertPasses(call("13700137000"));

        // A mode of the user's, chosen as the mode screen chooses one: the black list off, private
        // numbers (-1) blocked.
        assertEquals(0, call("-1"));
        ContentValues mode = new ContentValues();
        mode.put("name", "night");
        mode.put("state", "01111110");
        mResolver.insert(Uri.parse("content://antispam/mode"), mode);
        // The hundred-slot arrays are filled by getModes. Its result minus one is used as the
        // index of the mode inserted last, which setExsettings then applies.
        String[] names = new String[100], states = new String[100];
        long[] ids = new long[100];
        AntiSpamUtils.setExsettings(mApp, AntiSpamUtils.getModes(mApp, names, null, states, ids) - 1, states, ids);
        // With the mode applied, private numbers get 4 and both black entries stop blocking.
        assertEquals(4, call("-1"));
        assertPasses(call("13800138000"));
        assertPasses(call("12345678901"));
    }

    @Test
    public void urlServiceNumberAndCallTransferAnswerFromTheAppsData() {
        addKeyword("bad.example", 2);
        addKeyword("bank.example", 3);
        add("95555", CLOUD_WHITE, BOTH);
        // Here a type-2 host gives 1, a type-3 host gives 2 and an unknown host 0. A cloud-white
        // sender lifts even an unknown link to 2, and an empty link gives -1.
        assertEquals(1, judge("url_judge", "13700137000", "http://bad.example/login"));
        assertEquals(2, judge("url_judge", "13700137000", "https://bank.example/card"));
        assertEquals(0, judge("url_judge", "13700137000", "http://other.example/"));
        assertEquals(2, judge("url_judge", "95555", "http://other.example/"));
        assertEquals(-1, judge("url_judge", "13700137000", ""));

        // service_num_judge answers 1 only for a number on the cloud white list.
        assertEquals(1, judge("service_num_judge", "95555"));
        assertEquals(0, judge("service_num_judge", "95566"));

        // The call-transfer state is read at each ask, so setting it changes the answer from 0 to
        // 1. With it set, a call marked is_forward_call gets 15.
        assertEquals(0, judge("call_transfer_intercept_judge"));
        Config.setCallTransferState(true);
        assertEquals(1, judge("call_transfer_intercept_judge"));
        assertEquals(15, judge("call_judge", "13700137000", "is_forward_call", "", ""));
    }

    @Test
    public void theLinkCheckHasTheLastWordOnMessages() {
        add("13900139000", WHITE, BOTH);
        addKeyword("bad.example", 2);
        addKeyword("bank.example", 3);
        // The link check overrides the white list: a white sender still gets 8 for a type-2 host,
        // while a type-3 host passes.
        assertEquals(8, sms("13900139000", "see http://bad.example/p"));
        assertEquals(0, sms("13900139000", "see https://bank.example/c"));
        // links no list knows: the text decides
        assertEquals(8, sms("13700137000", "Winner! Claim your free prize now: http://other.example/win"));
        assertEquals(0, sms("13700137000", "Lunch menu: http://other.example/menu"));
    }

    @Test
    public void zenModeAnswersFromTheQuietModeSettings() {
        Uri quiet = Uri.parse("content://antispamCommon/zenmode/1");
        // Each quiet-mode route answers with a null cursor for off and a non-null cursor for on.
        assertNull(mResolver.query(quiet, null, null, null, null));
        MiuiSettings.AntiSpam.setQuietMode(mApp, true, 0);
        assertNotNull(mResolver.query(quiet, null, null, null, null));
        // the system's quiet-mode rules, here its defaults: calls allowed, events not, calls from
        // starred contacts (2)
        assertNotNull(mResolver.query(Uri.parse("content://antispamCommon/zenmode/3"), null, null, null, null));
        assertNull(mResolver.query(Uri.parse("content://antispamCommon/zenmode/4"), null, null, null, null));
        // The allow-from route returns its value as a string in the first column.
        try (Cursor allowFrom = mResolver.query(Uri.parse("content://antispamCommon/zenmode/5"), null, null, null, null)) {
            assertTrue(allowFrom.moveToFirst());
            assertEquals("2", allowFrom.getString(0));
        }
    }

    @Test
    public void everyPolicyIsBuilt() {
        // PolicyManager keys its policies on their weights, so two equal weights would lose one.
        PolicyManager manager = PolicyManager.getInstance(mApp);
        for (PolicyConfig.PolicyDesc desc : PolicyConfig.PolicyDesc.values()) {
            // Each descriptor must yield an instance of its declared class; the failure message
            // names the descriptor.
            assertTrue(desc.name(), desc.classType.isInstance(manager.getPolicy(desc)));
        }
    }

    @Test
    public void whiteListsWinOverTheBlackListsAfterThem() {
        add("13800138000", BLACK, BOTH);
        add("13800138000", WHITE, BOTH);
        add("13900139000", BLACK, BOTH);
        add("13900139000", CLOUD_WHITE, BOTH);
        add("13600136000", CLOUD_BLACK, BOTH);
        add("13600136000", STRONG_CLOUD_WHITE, BOTH);
        add("13500135000", CLOUD_BLACK, BOTH);
        // A number on both the black and the white list passes on both channels.
        assertEquals(0, sms("13800138000", "hi"));
        assertEquals(0, call("13800138000"));
        // the user's black list comes before the cloud's white list
        assertEquals(3, call("13900139000"));
        // Strong cloud white overrides cloud black, while a number only on the cloud black list
        // gets 16.
        assertEquals(0, call("13600136000"));
        assertEquals(16, call("13500135000"));
    }

    @Test
    public void entriesHoldForTheirChannel() {
        add("13800138000", BLACK, SMS);
        add("13900139000", BLACK, CALL);
        assertEquals(3, sms("13800138000", "hi"));
        assertPasses(call("13800138000"));
        assertPasses(sms("13900139000", "hi"));
        assertEquals(3, call("13900139000"));
    }

    @Test
    public void prefixAndRegionEntriesAndOtherNumberFormats() {
        add("123*", BLACK, BOTH);
        add("***10", BLACK, BOTH);
        add("+86 138-0013-8000", BLACK, BOTH);
        // Spaces, dashes and a country prefix in either the entry or the input still match the
        // plain number. A "***" entry matches the area code, so 010 numbers get 13 while 021
        // numbers pass.
        assertEquals(6, sms("123 4567 8901", "hi"));
        assertEquals(13, call("010-6552-9988"));
        assertPasses(call("021-6552-9988"));
        assertEquals(3, call("13800138000"));
        assertEquals(3, sms("+8613800138000", "hi"));
    }

    @Test
    public void whitePrefixAndRegionEntriesLetTheirNumbersThrough() throws Exception {
        add("***0574", BLACK, BOTH);
        add("0574*", WHITE, CALL);
        add("0571*", BLACK, BOTH);
        add("***0571", WHITE, BOTH);
        add("***0573", BLACK, BOTH);
        // Flipping mCacheComplete by reflection makes the judge answer as if its cache had or had
        // not loaded, so the cache path and the database path must agree.
        Field complete = Judge.class.getDeclaredField("mCacheComplete");
        complete.setAccessible(true);
        for (boolean fromCache : new boolean[] { true, false }) {
            // false: the verdict as given before the cache has loaded, from the database
            complete.set(PolicyManager.getInstance(mApp).getJudge(), fromCache);
            // The 0574 white prefix holds only for calls, so it beats the 0574 region black entry
            // for calls, but messages still get 13. The 0571 white region entry beats the 0571
            // black prefix, and 0573, which is only black, gets 13.
            assertEquals(0, call("057487654321"));
            assertEquals(13, sms("057487654321", "hi"));
            assertEquals(0, call("057112345678"));
            assertEquals(13, call("057312345678"));
        }
    }

    @Test
    public void listChangesReachTheCache() {
        // add returns the row's URI, so the later update and delete act on that exact entry.
        Uri row = add("13800138000", BLACK, BOTH);
        addKeyword("贷款", 1);
        assertEquals(3, call("13800138000"));
        ContentValues values = new ContentValues();
        values.put("state", "1");
        // After state is set to "1" the number passes, showing that a provider update reaches the
        // cache without a reload.
        mResolver.update(row, values, null, null);
        assertPasses(call("13800138000"));
        mResolver.delete(row, null, null);
        assertPasses(sms("13800138000", "hi"));
        mResolver.delete(Uri.parse("content://antispam/keyword"), "data=?", new String[] { "贷款" });
        assertPasses(sms("13700137000", "低息贷款"));
    }

    @Test
    public void aRestartLoadsTheListsFromTheDatabase() throws Exception {
        add("13800138000", BLACK, BOTH);
        addKeyword("贷款", 1);
        // Dropping the PolicyManager instance forces a new one, whose cache must be rebuilt from
        // rows already in the database before verdicts are asked.
        clearStatic(PolicyManager.class, "instance");
        assertTrue(awaitCache());
        Robolectric.setupContentProvider(AntiSpamProvider.class, "antispam");
        assertEquals(3, call("13800138000"));
        assertEquals(12, sms("13700137000", "低息贷款"));
    }
}
