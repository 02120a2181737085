/*
 * Drives the SMS report screen end to end and checks what reaches the server. setUp fills the SMS
 * and contacts providers with three inbox messages and one contact, then starts a ReportServer
 * whose URL goes into the debug.antispam.report_url system property the screen posts to. Each test
 * opens the screen with open(), which waits out its page loads, reports rows through report(), and
 * polls with await() until the server or the pending-report table holds the expected state. sent()
 * decrypts what the server received and turns its smslist into a readable list.
 */
package com.miui.antispam.ui.activity;

import static com.miui.antispam.TestSupport.clearStatic;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony.Sms;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.MmsSmsProvider;
import com.example.report.ReportServer;
import com.miui.antispam.R;
import com.miui.antispam.db.DbFactory;
import com.miui.antispam.db.dao.ReportPendingDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

/**
 * The report screen over the SMS and contacts replacements, posting to the report server
 * replacement; what the server received is read back with the test private key.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSmsActivityTest {
    /**
     * Recreated by startServer, so a test that stops it can start a fresh one; tearDown stops
     * whichever server is current.
     */
    private ReportServer mServer;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(MmsSmsProvider.class).create(MmsSmsProvider.AUTHORITIES);
        Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Rows are address, body and date; the first test expects 10086 (date 3) to be listed
        // before 95555 (date 1).
        String[][] inbox = { { "10086", "Win a prize", "3" }, { "13800138000", "See you at six", "2" },
                { "95555", "Cheap loans", "1" } };
        for (String[] sms : inbox) {
            ContentValues values = new ContentValues();
            values.put(Sms.ADDRESS, sms[0]);
            values.put(Sms.BODY, sms[1]);
            values.put(Sms.DATE, Long.parseLong(sms[2]));
            values.put(Sms.TYPE, Sms.MESSAGE_TYPE_INBOX);
            resolver.insert(Sms.CONTENT_URI, values);
        }
        // The contact's number carries a +86 prefix and spaces, yet the first test expects
        // 13800138000's message to be missing from the list, so the match has to see through that
        // form.
        ContentValues phone = new ContentValues();
        phone.put(Phone.NUMBER, "+86 138 0013 8000");
        phone.put(Phone.DISPLAY_NAME, "Li");
        resolver.insert(Phone.CONTENT_URI, phone);
        // Started last so the property points at a live server before any test opens the screen.
        startServer();
    }

    /** The database would otherwise go on to the next test with what this one reported. */
    @After
    public void tearDown() throws Exception {
        mServer.stop();
        // Cleared so a later test does not post to this stopped server's address.
        android.os.SystemProperties.set("debug.antispam.report_url", "");
        clearStatic(DbFactory.class, "adb");
    }

    @Test
    public void listsTheStrangersMessagesAndReportsThePickedOne() throws Exception {
        ReportSmsActivity activity = open();
        // Only the two numbers without a contact are listed.
        assertEquals(Arrays.asList("10086", "95555"), shown(activity));

        report(activity, 0);
        // The post completes outside the looper idle that report() runs, hence the poll instead of
        // a direct check.
        await(() -> mServer.getReceived().size() == 1);
        assertEquals("[10086: Win a prize]", sent(mServer.getReceived().get(0)));
        // The reported message leaves this list and stays gone in a newly opened screen, so the
        // change is stored and not only held by this adapter.
        assertEquals(Arrays.asList("95555"), shown(activity));
        assertEquals(Arrays.asList("95555"), shown(open()));
    }

    @Test
    public void aReportTheServerMissesIsKeptAndSentWithTheNextOne() throws Exception {
        // With no server listening, the report cannot be delivered.
        mServer.stop();
        ReportSmsActivity activity = open();
        report(activity, 0);
        final ReportPendingDao pending = new ReportPendingDao();
        // The failed report is kept as one pending row for 10086.
        await(() -> pending.select().size() == 1);
        assertEquals("10086", pending.select().get(0).getAddress());

        startServer();
        // Row 0 is now 95555, since 10086 already left the list.
        report(activity, 0);
        // Waits for both posts and for the pending table to be emptied.
        await(() -> mServer.getReceived().size() == 2 && pending.select().isEmpty());
        // The new report arrives first and the kept one after it.
        assertEquals("[95555: Cheap loans]", sent(mServer.getReceived().get(0)));
        assertEquals("[10086: Win a prize]", sent(mServer.getReceived().get(1)));
    }

    private void startServer() throws Exception {
        mServer = new ReportServer();
        // Set again for each new server, since its URL is read from that instance.
        android.os.SystemProperties.set("debug.antispam.report_url", mServer.getUrl());
    }

    private static ReportSmsActivity open() throws Exception {
        ReportSmsActivity activity = Robolectric.buildActivity(ReportSmsActivity.class).setup().get();
        // Settled once no page load has shown its progress dialog for two rounds.
        for (int quiet = 0; quiet < 2; ) {
            // Advances the looper clock by 100 ms and runs what is due, letting finished loads
            // post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Example: a showing progress dialog resets quiet to 0; two passes in a row without
            // one bring it to 2 and end the loop, and if none ever shows, the loop ends after two
            // passes.
            quiet = dialog instanceof ProgressDialog && dialog.isShowing() ? 0 : quiet + 1;
            // Real sleep gives the loading threads time between passes.
            Thread.sleep(20);
        }
        return activity;
    }

    private static List<String> shown(ReportSmsActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The name is read from the row view the adapter builds, so the check sees what the
            // user sees; a null convertView makes each row a new view.
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static void report(ReportSmsActivity activity, int position) {
        ((ListView) activity.findViewById(android.R.id.list)).setItemChecked(position, true);
        // The report button opens a confirmation, which is the latest dialog, and its positive
        // button starts the report.
        activity.findViewById(R.id.report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's main-thread work; callers wait for the rest with await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // Calls the condition once more so a timeout fails the test instead of passing silently.
        assertEquals(true, done.call());
    }

    /** The messages of one post: "param" is Base64 of the Base64 text of the RSA blocks. */
    private static String sent(String param) throws Exception {
        InputStream in = ReportSmsActivityTest.class.getResourceAsStream("/report_priv.pem");
        // Stripping the BEGIN and END lines leaves the Base64 of a PKCS#8 key, which the MIME
        // decoder reads across line breaks.
        String pem = new String(in.readAllBytes(), "US-ASCII").replaceAll("-----[A-Z ]+-----", "");
        in.close();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem))));
        // Two decodes undo the double Base64: the outer one gives ASCII text, the inner one the
        // joined RSA blocks.
        byte[] wrapped = Base64.getMimeDecoder().decode(new String(Base64.getMimeDecoder().decode(param), "US-ASCII"));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each block is 128 bytes, the ciphertext size of a 1024-bit RSA key; for example, 384
        // bytes decrypt as three blocks whose plaintexts are joined in order.
        for (int i = 0; i < wrapped.length; i += 128) {
            plain.write(cipher.doFinal(wrapped, i, 128));
        }
        // smslist is read with get and toString, so this works whether it was sent as a JSON array
        // or as the array's text in a string.
        JSONArray list = new JSONArray(new JSONObject(plain.toString("UTF-8")).get("smslist").toString());
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            messages.add(list.getJSONObject(i).getString("phonenum") + ": " + list.getJSONObject(i).getString("sms"));
        }
        // List.toString gives the bracketed form the tests compare, such as [10086: Win a prize].
        return messages.toString();
    }
}
