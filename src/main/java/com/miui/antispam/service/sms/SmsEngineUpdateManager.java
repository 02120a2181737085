package com.miui.antispam.service.sms;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.antispam.db.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the SMS classifier's model current: checkUpdateForClassifier downloads the model when the
 * server has a newer one than the last update, into the files the classifier loads before its
 * bundled ones, and records the update time the settings screen shows.
 */
public class SmsEngineUpdateManager {
    private static final String TAG = SmsEngineUpdateManager.class.getSimpleName();
    /**
     * The base URL of the model files; the classifier's model is "dict" under it. With no setting
     * there is no update source and nothing is checked.
     */
    public static final String URL_PROPERTY = "debug.antispam.sms_model_url";
    private static final String MODEL_NAME = "dict";

    private static SmsEngineUpdateManager sInstance;
    private final Context mContext;

    private SmsEngineUpdateManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SmsEngineUpdateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmsEngineUpdateManager(context);
        }
        return sInstance;
    }

    /**
     * Does nothing when automatic updates are off or network access is not allowed; otherwise
     * checks on a background thread.
     */
    public void checkUpdateForClassifier() {
        final String base = SystemProperties.get(URL_PROPERTY, "");
        if (TextUtils.isEmpty(base) || !MiuiSettings.AntiSpam.isSMSClassifierAutoUpdate(mContext)
                || !Config.isConnectNetworkAllowed()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    if (download(new URL(base + MODEL_NAME), new File(mContext.getFilesDir(), "smsspam/" + MODEL_NAME))) {
                        MiuiSettings.AntiSpam.setSMSClassifierUpdateTime(mContext, System.currentTimeMillis());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "classifier update failed", e);
                }
            }
        }.start();
    }

    /**
     * True when a newer model was written. The file is replaced only once the whole model has
     * arrived.
     */
    private boolean download(URL url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (target.exists()) {
                connection.setIfModifiedSince(MiuiSettings.AntiSpam.getSMSClassifierUpdateTime(mContext));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "status " + connection.getResponseCode());
                return false;
            }
            File temp = new File(target.getPath() + ".tmp");
            target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(target);
        } finally {
            connection.disconnect();
        }
    }
}
