/*
 * Copies the data of the older firewall provider (VIP, black and white lists, keywords, modes, SIM
 * settings and logs) into tables written through the local DAOs, then marks received messages in
 * blocked conversations. doMigration runs every step in a fixed order on one background thread and
 * clears the working flag only after the last step. Each step opens its own cursor on the shared
 * ContentResolver, which exists only between onCreate and onDestroy, so migration has to start
 * after onCreate. Each step catches its own exceptions and prints them, so a failing step does not
 * stop the later ones.
 */
package com.miui.antispam.service.datamigration;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.miui.antispam.db.dao.KeywordDao;
import com.miui.antispam.db.dao.LogDao;
import com.miui.antispam.db.dao.ModeDao;
import com.miui.antispam.db.dao.PhoneListDao;
import com.miui.antispam.db.dao.SimDao;
import com.miui.antispam.service.BaseService;

import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;

public class DataMigrationService extends BaseService {
    public static final String SERVICE_NAME = "dataMigrationService";

    /**
     * Null before onCreate and after onDestroy; the migration thread reads it in every step.
     */
    private ContentResolver resolver;

    public DataMigrationService(Context context, onStatusChangeListener listener) {
        super(context, listener);
    }

    @Override
    public void onCreate() {
        resolver = context.getContentResolver();
        super.onCreate();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void onDestroy() {
        resolver = null;
        super.onDestroy();
    }

    /**
     * Returns at once; the working flag set here stays true until the thread has finished all
     * eight steps, which run one after another in the order written.
     */
    public void doMigration() {
        setIsWorking(true);
        new Thread() {
            @Override
            public void run() {
                // VIP rows are copied before the black and white lists; all three read the same
                // number column and normalize it the same way.
                migrationVipList();
                Log.i(SERVICE_NAME, "migrationVipData");
                migrationBlackList();
                Log.i(SERVICE_NAME, "migrationBlackList");
                migrationWhiteList();
                Log.i(SERVICE_NAME, "migrationWhiteList");
                migrationKeyword();
                Log.i(SERVICE_NAME, "migrationKeyword");
                migrationMode();
                Log.i(SERVICE_NAME, "migrationMode");
                migrationSim();
                Log.i(SERVICE_NAME, "migrationSim");
                migrationLog();
                Log.i(SERVICE_NAME, "migrationLog");
                fixSmsData();
                Log.i(SERVICE_NAME, "fixSmsData");
                setIsWorking(false);
            }

        }.start();
    }

    /**
     * Copies every row of the old blacklist. An exception on any row, such as a null number
     * failing on contains, ends this table's loop but not the later steps.
     */
    private void migrationBlackList() {
        Cursor cursor = null;
        try {
            PhoneListDao phoneListDao = new PhoneListDao();
            cursor = resolver.query(Uri.parse("content://firewall/blacklist"), null, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    // Numbers containing '*' go through ExtraTelephony.normalizeNumber instead of
                    // being parsed as a phone number; every other number is parsed and normalized
                    // by PhoneNumberUtils.
                    if (number.contains("*")) {
                        number = ExtraTelephony.normalizeNumber(number);
                    } else {
                        number = PhoneNumberUtils.PhoneNumber.parse(number).getNormalizedNumber(false,
                                true);
                    }
                    // The normalized number fills both of the first two arguments; notes and state
                    // are copied unchanged.
                    phoneListDao.insertBlack(number, number,
                            cursor.getString(cursor.getColumnIndex("notes")),
                            cursor.getInt(cursor.getColumnIndex("state")));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Only whitelist rows with vip = 0 are copied here; rows with vip = 1 are handled by
     * migrationVipList, so the two queries split the table without overlap.
     */
    private void migrationWhiteList() {
        Cursor cursor = null;
        try {
            PhoneListDao phoneListDao = new PhoneListDao();
            cursor = resolver.query(Uri.parse("content://firewall/whitelist"), null, "vip = ?",
                    new String[] {
                        "0"
                    }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    if (number.contains("*")) {
                        number = ExtraTelephony.normalizeNumber(number);
                    } else {
                        number = PhoneNumberUtils.PhoneNumber.parse(number).getNormalizedNumber(false,
                                true);
                    }
                    // isdisplay becomes true only when it equals 1, so 0, 2 or any other stored
                    // value is migrated as false.
                    phoneListDao.insertWhite(number, number,
                            cursor.getString(cursor.getColumnIndex("notes")),
                            cursor.getInt(cursor.getColumnIndex("isdisplay")) == 1,
                            cursor.getInt(cursor.getColumnIndex("state")));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads whitelist rows with vip = 1 and carries over only the normalized number; their notes,
     * state and display columns are not passed on.
     */
    private void migrationVipList() {
        Cursor cursor = null;
        try {
            PhoneListDao phoneListDao = new PhoneListDao();
            cursor = resolver.query(Uri.parse("content://firewall/whitelist"), null, "vip = ?",
                    new String[] {
                        "1"
                    }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    if (number.contains("*")) {
                        number = ExtraTelephony.normalizeNumber(number);
                    } else {
                        number = PhoneNumberUtils.PhoneNumber.parse(number).getNormalizedNumber(false,
                                true);
                    }
                    phoneListDao.insertVip(number, number);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Inserts each row's data column as a keyword, one insert per row, with no check for
     * duplicates here.
     */
    private void migrationKeyword() {
        Cursor cursor = null;
        try {
            KeywordDao dao = new KeywordDao();
            cursor = resolver.query(Uri.parse("content://firewall/keyword"), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dao.insert(cursor.getString(cursor.getColumnIndex("data")));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Name and state are both read as strings and passed straight to the DAO.
     */
    private void migrationMode() {
        Cursor cursor = null;
        try {
            ModeDao dao = new ModeDao();
            cursor = resolver.query(Uri.parse("content://firewall/mode"), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dao.insert(cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("state")));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * All four SIM columns are read as strings, whatever type the source stores.
     */
    private void migrationSim() {
        Cursor cursor = null;
        try {
            SimDao dao = new SimDao();
            cursor = resolver.query(Uri.parse("content://firewall/sim"), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dao.insert(cursor.getString(cursor.getColumnIndex("sim_id")),
                            cursor.getString(cursor.getColumnIndex("call_wait")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("backsound_mode")));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Copies each log row field by field; simid is the only column checked for existence, so any
     * other missing column makes getColumnIndex return -1 and the step fails.
     */
    private void migrationLog() {
        Cursor cursor = null;
        try {
            LogDao dao = new LogDao();
            cursor = resolver.query(Uri.parse("content://firewall/log"), null, null, null, null);
            if (cursor != null) {
                // Checked once per cursor, because the column set does not change between rows;
                // when the source lacks simid, every row is stored with "-1".
                boolean isExistSim = cursor.getColumnIndex("simid") != -1;
                while (cursor.moveToNext()) {
                    dao.insert(cursor.getString(cursor.getColumnIndex("number")),
                            cursor.getLong(cursor.getColumnIndex("date")),
                            cursor.getInt(cursor.getColumnIndex("type")),
                            cursor.getInt(cursor.getColumnIndex("reason")),
                            cursor.getString(cursor.getColumnIndex("data1")),
                            cursor.getString(cursor.getColumnIndex("data2")),
                            cursor.getInt(cursor.getColumnIndex("read")),
                            isExistSim ? cursor.getString(cursor.getColumnIndex("simid")) : "-1",
                            cursor.getString(cursor.getColumnIndex("mode")));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * For each blocked conversation, finds its received messages (SMS type 1 is the inbox type in
     * the Android telephony provider) and sets block_type to 2 on those whose block_type is still
     * 0.
     */
    private void fixSmsData() {
        Cursor cursor = null, smsCursor = null;
        try {
            cursor = resolver.query(ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI, null, null, null,
                    null);
            if (cursor == null)
                return;
            while (cursor.moveToNext()) {
                String threadId = cursor.getString(cursor.getColumnIndex("_id"));
                // Closes the previous conversation's message cursor before opening the next one,
                // so only one is open at a time; the last one is closed in finally.
                if (smsCursor != null)
                    smsCursor.close();
                smsCursor = resolver.query(Uri.parse("content://sms/"), null,
                        "thread_id = ? and type = '1'", new String[] {
                            String.valueOf(threadId)
                        }, null);
                // A null message cursor skips only this conversation; the outer loop goes on.
                if (smsCursor == null)
                    continue;
                while (smsCursor.moveToNext()) {
                    int type = smsCursor.getInt(smsCursor.getColumnIndex("block_type"));
                    // Rows whose block_type is already non-zero are left unchanged, so running the
                    // step again updates nothing new.
                    if (type == 0) {
                        ContentValues values = new ContentValues(1);
                        values.put("block_type", 2);
                        String id = smsCursor.getString(smsCursor.getColumnIndex("_id"));
                        resolver.update(Uri.parse("content://sms/"), values, "_id = ?",
                                new String[] {
                                    id
                                });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (smsCursor != null)
                smsCursor.close();
        }
    }
}
