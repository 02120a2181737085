/*
 * Keeps a saved table of update jobs, each naming another service and a no-argument method to call
 * on it. The table is restored by getState in onCreate and written back in onDestroy, so onCreate
 * must run before register, unRegister or doUpdate. register adds an entry and arms a daily
 * repeating alarm whose intent goes to AntiSpamService. doUpdate, on a background thread, calls
 * each entry whose last success is at least a day old, by reflection through doUpdateMethod. Each
 * entry's isUpdateing flag keeps one job from running twice at once.
 */
package com.miui.antispam.service.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.antispam.Constants;
import com.miui.antispam.db.Config;
import com.miui.antispam.service.AntiSpamService;
import com.miui.antispam.service.BaseService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingUpdateService extends BaseService {

    public static final String SERVICE_NAME = "TimingUpdate";

    public static final String TAG = TimingUpdateService.class.getSimpleName();

    /**
     * Maps each registration id to a JSON object holding serviceName, methodName, updateLastTime
     * (milliseconds of the last successful run, -1 before any) and isUpdateing; register and
     * unRegister change it under this object's lock.
     */
    private JSONObject mRegistrations;

    private AntiSpamService mAntiSpamService;

    public TimingUpdateService(Context context, onStatusChangeListener listener) {
        super(context, listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The host context must be an AntiSpamService, because doUpdateMethod looks up targets
        // through its remoteService; any other context fails this cast.
        mAntiSpamService = (AntiSpamService) context;
        mRegistrations = getState();
    }

    public synchronized void register(final String id, final BaseService service, final String methodName,
            boolean isCurrent) {
        final JSONObject bean = new JSONObject();
        // Re-arms the alarm on every call, even for an id already present; setRepeating with an
        // equal PendingIntent replaces the earlier alarm, so the first trigger moves to now plus
        // the random delay.
        initAlarm();
        // A duplicate id leaves the existing entry and its timestamps unchanged.
        if (!mRegistrations.has(id)) {
            try {
                bean.put("serviceName", service.getServiceName());
                bean.put("methodName", methodName);
                // -1 makes the entry due on the first doUpdate, since now minus -1 is more than a
                // day.
                bean.put("updateLastTime", -1l);
                bean.put("isUpdateing", false);
                mRegistrations.put(id, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isCurrent) {
                // With isCurrent the first run starts at once on its own thread, outside the lock;
                // the busy flag makes a concurrent doUpdate skip this entry until the run ends,
                // and updateLastTime is set only if the method returned true.
                new Thread() {
                    @Override
                    public void run() {
                        setIsWorking(true);
                        try {
                            bean.put("isUpdateing", true);
                            mRegistrations.put(id, bean);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (doUpdateMethod(service.getServiceName(), methodName)) {
                            try {
                                bean.put("updateLastTime", System.currentTimeMillis());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            bean.put("isUpdateing", false);
                            mRegistrations.put(id, bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setIsWorking(false);
                    };
                }.start();
            }
        }
    }

    public synchronized void unRegister(String id) {
        // The alarm is cancelled when the table holds one entry before removal; with two entries
        // it stays armed.
        if (mRegistrations.length() == 1) {
            removeAlarm();
        }
        mRegistrations.remove(id);
    }

    public synchronized void doUpdate() {
        // Without network permission nothing runs and no timestamp changes, so entries stay due
        // for the next call.
        if (Config.isConnectNetworkAllowed()) {
            new Thread() {
                @Override
                public void run() {
                    setIsWorking(true);
                    // Walks a copy of the ids, taken under the lock of register and unRegister,
                    // which may change the map meanwhile.
                    List<String> ids = new ArrayList<String>();
                    synchronized (TimingUpdateService.this) {
                        for (Iterator<String> keys = mRegistrations.keys(); keys.hasNext();) {
                            ids.add(keys.next());
                        }
                    }
                    Iterator<String> iterator = ids.iterator();
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        try {
                            JSONObject bean =  mRegistrations.getJSONObject(id);
                            // INTERVAL_DAY is 86,400,000 ms, so an entry last updated at 1,000 ms
                            // runs again once the clock reaches 86,401,000. A failed run keeps the
                            // old updateLastTime, so the entry is tried again on the next call.
                            if (System.currentTimeMillis() - bean.getLong("updateLastTime") >= AlarmManager.INTERVAL_DAY) {
                                if (!bean.getBoolean("isUpdateing")) {
                                    bean.put("isUpdateing", true);
                                    mRegistrations.put(id, bean);
                                    if (doUpdateMethod(bean.getString("serviceName"), bean.getString("methodName"))) {
                                        bean.put("updateLastTime", System.currentTimeMillis());
                                    }
                                    bean.put("isUpdateing", false);
                                    mRegistrations.put(id, bean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setIsWorking(false);
                };
            }.start();
        }
    }

    private JSONObject getState() {
        String state = Config.getUpdateState();
        // A missing or unparsable saved state yields an empty map, so every id registers again
        // from scratch. A busy flag saved by an instance destroyed mid-update is cleared, or that
        // entry would be skipped for good.
        if (!TextUtils.isEmpty(state)) {
            try {
                JSONObject obj = new JSONObject(state);
                for (Iterator<String> ids = obj.keys(); ids.hasNext();) {
                    obj.getJSONObject(ids.next()).put("isUpdateing", false);
                }
                return obj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    // Calls the named no-argument method on the service via reflection.
    private boolean doUpdateMethod(String serviceName, String methodName) {
        // Returns false when no service is found under that name. The target must be a public
        // no-argument method that returns a non-null Boolean. The service is released whether or
        // not the invocation succeeds.
        BaseService service = mAntiSpamService.remoteService.getService(serviceName);
        boolean result = false;
        if (service == null) return result;
        Class<? extends BaseService> serviceClass = service.getClass();
        try {
            Method targetMethod = serviceClass.getMethod(methodName);
            // Any of the caught exceptions leaves result false, so the caller keeps the previous
            // timestamp.
            result = (Boolean) targetMethod.invoke(service);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            mAntiSpamService.remoteService.releaseService(serviceName);
        }
        return result;
    }

    private void initAlarm() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger comes after the delay from Config.getUpdateRandomTime, then repeats
        // every day; RTC_WAKEUP wakes the device.
        long time = System.currentTimeMillis() + Config.getUpdateRandomTime();
        am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, getPendingIntent());
        Log.i(TAG, "TimingUpdate time = " + time);
    }

    private void removeAlarm() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent());
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(AntiSpamService.ACTION_TIMING_UPDATE);
        intent.setClass(context, AntiSpamService.class);
        intent.putExtra(Constants.INTENT_EXTRA_ALARM_REPEATING, true);
        // Request code 0 and flags 0 return a PendingIntent matching the same intent each time, so
        // removeAlarm cancels the alarm that initAlarm set.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    @Override
    public void onDestroy() {
        // Saved before the parent teardown; getState reads this string in the next onCreate.
        Config.setUpdateState(mRegistrations.toString());
        super.onDestroy();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
