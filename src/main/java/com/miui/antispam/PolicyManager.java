/*
 * Works out an int block type for an incoming call or SMS by passing it through a chain of
 * policies. The single instance builds one policy for each PolicyConfig.PolicyDesc by reflection,
 * keeps them ordered by ascending weight, and shares one Judge with all of them and with
 * DndModePolicy; SMS results also go through URLFilterPolicy last. The *Notify methods read the
 * affected list rows from the database and forward number or keyword changes to that Judge. The
 * constructor starts Judge.init on a background thread.
 */
package com.miui.antispam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MiuiSettings;

import com.miui.antispam.policy.BasePolicy;
import com.miui.antispam.policy.DndModePolicy;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;
import com.miui.antispam.policy.URLFilterPolicy;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class PolicyManager implements BasePolicy.PolicyConnection {
    private static PolicyManager instance;
    private Context mContext;
    private DndModePolicy mDndModePolicy;
    private Judge mJudge;
    private TreeMap<PolicyConfig.PolicyDesc, BasePolicy> mPolicyMap;
    private URLFilterPolicy mURLFilterPolicy;

    private PolicyManager(final Context context) {
        // Keys that have equal weights compare as equal, and TreeMap keeps only one entry for
        // them: with two descs of weight 10, the second put replaces the first policy under the
        // first key, so weights must be distinct. Iteration runs lowest weight first.
        this.mPolicyMap = new TreeMap<PolicyConfig.PolicyDesc, BasePolicy>(new Comparator<PolicyConfig.PolicyDesc>() {
            @Override
            public int compare(PolicyConfig.PolicyDesc pd1, PolicyConfig.PolicyDesc pd2) {
                return Integer.valueOf(pd1.weight).compareTo(Integer.valueOf(pd2.weight));
            }
        });
        // The application context is kept so the long-lived singleton does not hold on to the
        // caller's context.
        this.mContext = context.getApplicationContext();
        this.mJudge = new Judge(this.mContext);
        final PolicyConfig.PolicyDesc[] values = PolicyConfig.PolicyDesc.values();
        for (int length = values.length, i = 0; i < length; ++i) {
            final PolicyConfig.PolicyDesc policyDesc = values[i];
            try {
                // getConstructor finds only a public constructor taking exactly (Context,
                // PolicyConnection, Judge, PolicyDesc); a failure is only printed, so the loop
                // goes on, the policy is left out of the map and getPolicy returns null for it.
                final BasePolicy basePolicy = (BasePolicy) policyDesc.classType.getConstructor(Context.class, BasePolicy.PolicyConnection.class, Judge.class, PolicyConfig.PolicyDesc.class).newInstance(this.mContext, this, this.mJudge, policyDesc);
                this.mPolicyMap.put(policyDesc, basePolicy);
            } catch (InstantiationException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex2) {
                ex2.printStackTrace();
            } catch (IllegalArgumentException ex3) {
                ex3.printStackTrace();
            } catch (InvocationTargetException ex4) {
                ex4.printStackTrace();
            } catch (NoSuchMethodException ex5) {
                ex5.printStackTrace();
            }
        }
        this.mDndModePolicy = new DndModePolicy(this.mContext, this.mJudge);
        this.mURLFilterPolicy = new URLFilterPolicy(this.mContext);
        // Judge.init runs off the calling thread and the constructor does not wait for it, so the
        // instance is returned before init finishes.
        new Thread() {
            @Override
            public void run() {
                PolicyManager.this.mJudge.init();
            }
        }.start();
    }

    /**
     * Built lazily on the first call; every later call returns the same object and does not use
     * its context argument.
     */
    public static PolicyManager getInstance(final Context context) {
        if (PolicyManager.instance == null) {
            PolicyManager.instance = new PolicyManager(context);
        }
        return PolicyManager.instance;
    }

    public Judge getJudge() {
        return this.mJudge;
    }

    public int getCallBlockType(final ParamModel paramModel) {
        // Stays 0 when MiuiSettings.AntiSpam.isAntiSpam is false or no policy gives a result, yet
        // DndModePolicy still runs below.
        int blockType = 0;
        if (MiuiSettings.AntiSpam.isAntiSpam(this.mContext)) {
            for (Map.Entry<PolicyConfig.PolicyDesc, BasePolicy> map_item : this.mPolicyMap.entrySet()) {
                final BasePolicy basePolicy = map_item.getValue();
                // Only CALL and BOTH policies take part. Each non-null result overwrites
                // blockType, and the first one with isHandle stops the walk: results (3, not
                // handled), null, (5, handled) give 5 and skip any later policy, while (3, not
                // handled) then (0, not handled) give 0.
                if (map_item.getKey().interceptType == PolicyConfig.InterceptType.CALL || map_item.getKey().interceptType == PolicyConfig.InterceptType.BOTH) {
                    final BasePolicy.HandleResult handleResult = basePolicy.handleData(paramModel);
                    if (handleResult != null) {
                        blockType = handleResult.blockType;
                        if (handleResult.isHandle) {
                            break;
                        }
                    }
                }
            }
        }
        // DndModePolicy receives the chain's result and replaces it only when it reports isHandle.
        final DndModePolicy.HandleResult dndResult = this.mDndModePolicy.handleData(blockType, paramModel);
        if (dndResult != null && dndResult.isHandle) {
            blockType = dndResult.blockType;
        }
        return blockType;
    }

    @Override
    public BasePolicy getPolicy(final PolicyConfig.PolicyDesc policyDesc) {
        // Each policy receives the manager as its PolicyConnection, so one policy looks up another
        // through this call.
        return this.mPolicyMap.get(policyDesc);
    }

    public int getSmsBlockType(final ParamModel paramModel) {
        int blockType = 0;
        if (MiuiSettings.AntiSpam.isAntiSpam(this.mContext)) {
            for (Map.Entry<PolicyConfig.PolicyDesc, BasePolicy> map_item : this.mPolicyMap.entrySet()) {
                final BasePolicy basePolicy = map_item.getValue();
                if (map_item.getKey().interceptType == PolicyConfig.InterceptType.SMS || map_item.getKey().interceptType == PolicyConfig.InterceptType.BOTH) {
                    final BasePolicy.HandleResult handleResult = basePolicy.handleData(paramModel);
                    if (handleResult != null) {
                        blockType = handleResult.blockType;
                        if (handleResult.isHandle) {
                            break;
                        }
                    }
                }
            }
        }
        final DndModePolicy.HandleResult dndResult = this.mDndModePolicy.handleData(blockType, paramModel);
        if (dndResult != null && dndResult.isHandle) {
            blockType = dndResult.blockType;
        }

        // URL filtering runs last and only for SMS, and it receives the block type already
        // adjusted by DndModePolicy.
        final URLFilterPolicy.HandleResult urlResult = this.mURLFilterPolicy.handleData(blockType, paramModel);
        if (urlResult != null && urlResult.isHandle) {
            blockType = urlResult.blockType;
        }
        return blockType;
    }

    public int getURLScanResult(final String num, final String url) {
        return this.mURLFilterPolicy.getURLScanResult(num, url);
    }

    public void keyDeleteNotify(final SQLiteDatabase db, final String table, final String where, final String[] whereArgs) {
        // The row is read by this query, so the call must come before the delete runs; table and
        // where become part of the SQL text, and whereArgs bind its ? placeholders.
        final Cursor rawQuery = db.rawQuery("select * from " + table + " where " + where, whereArgs);
        if (rawQuery != null) {
            try {
                // Only the first matching row is forwarded and any further matches are ignored;
                // errors are printed, and the cursor is closed in finally either way.
                if (rawQuery.moveToNext()) {
                    this.mJudge.onKeyListDelete(rawQuery.getString(rawQuery.getColumnIndex("data")), rawQuery.getInt(rawQuery.getColumnIndex("type")));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                rawQuery.close();
            }
        }
    }

    public void keyInsertNotify(final String body, final int type) {
        this.mJudge.onKeyListInsert(body, type);
    }

    public void keyUpdateNotify(final SQLiteDatabase db, final String table, final String where, final String[] whereArgs) {
        final Cursor rawQuery = db.rawQuery("select * from " + table + " where " + where, whereArgs);
        if (rawQuery != null) {
            try {
                if (rawQuery.moveToNext()) {
                    // The update is forwarded as an insert of the row's current data and type, so
                    // a call made after the update passes the new values.
                    this.mJudge.onKeyListInsert(rawQuery.getString(rawQuery.getColumnIndex("data")), rawQuery.getInt(rawQuery.getColumnIndex("type")));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                rawQuery.close();
            }
        }
    }

    public void phoneDeleteNotify(final SQLiteDatabase db, final String table, final String where, final String[] whereArgs) {
        final Cursor rawQuery = db.rawQuery("select number,isdisplay,type from " + table + " where " + where, whereArgs);
        if (rawQuery != null) {
            try {
                if (rawQuery.moveToNext()) {
                    // Number, type and isdisplay are read before the delete runs; for example type
                    // 2 with isdisplay 0 is reported as 0, type 2 with isdisplay 1 as 2, and type
                    // 1 as 1.
                    final String number = rawQuery.getString(rawQuery.getColumnIndex("number"));
                    final int type = rawQuery.getInt(rawQuery.getColumnIndex("type"));
                    final int isDisplay = rawQuery.getInt(rawQuery.getColumnIndex("isdisplay"));
                    // a white entry that is not displayed counts as a hidden white entry
                    int listType;
                    if (type == Constants.Phonelist.TYPE_WHITE && isDisplay == 0) {
                        listType = Constants.Phonelist.TYPE_HIDDEN_WHITE;
                    } else {
                        listType = type;
                    }
                    this.mJudge.onPhoneListDelete(number, listType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                rawQuery.close();
            }
        }
    }

    public void phoneInsertNotify(final String number, final int state, final int isDisplay, final int type) {
        this.mJudge.onPhoneListInsert(number, state, isDisplay, type);
    }

    public void phoneUpdateNotify(final SQLiteDatabase db, final String table, final String where, final String[] whereArgs) {
        // Rows whose sync_dirty is 1 are skipped, and so are rows where it is NULL, because NULL
        // <> 1 is not true in SQL; a skipped row sends nothing to Judge.
        final Cursor rawQuery = db.rawQuery("select number,state,isdisplay,type from " + table + " where sync_dirty <> 1 AND " + where, whereArgs);
        if (rawQuery != null) {
            try {
                if (rawQuery.moveToNext()) {
                    this.mJudge.onPhoneListInsert(rawQuery.getString(rawQuery.getColumnIndex("number")), rawQuery.getInt(rawQuery.getColumnIndex("state")), rawQuery.getInt(rawQuery.getColumnIndex("isdisplay")), rawQuery.getInt(rawQuery.getColumnIndex("type")));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                rawQuery.close();
            }
        }
    }
}
