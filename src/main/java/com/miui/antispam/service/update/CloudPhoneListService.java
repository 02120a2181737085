package com.miui.antispam.service.update;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.miui.antispam.Constants;
import com.miui.antispam.db.Config;
import com.miui.antispam.db.dao.KeywordDao;
import com.miui.antispam.db.dao.PhoneListDao;
import com.miui.antispam.service.AntiSpamService;
import com.miui.antispam.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the cloud black and white numbers and keywords, downloaded once a day through
 * TimingUpdateService. The request posts uuid and the stored dataVersion; a 200 reply is JSON
 * {"dataVersion": long, "numbers": [{"uid", "number", "black", "strong", "deleted"}],
 * "keywords": [{"uid", "data", "black", "deleted"}]} listing the entries changed since that
 * version, each keyed by its cloud uid.
 */
public class CloudPhoneListService extends BaseService {
    public static final String SERVICE_NAME = "CloudPhoneList";

    public static final String URL_PROPERTY = "debug.antispam.clouds_url";

    private static final String TAG = CloudPhoneListService.class.getSimpleName();

    public CloudPhoneListService(Context context, onStatusChangeListener listener) {
        super(context, listener);
    }

    /**
     * Registers the daily download; the first one runs at the next timing update, which checks
     * that network access is allowed.
     */
    public void init() {
        AntiSpamService.IAntiSpamServiceBinder binder = ((AntiSpamService) context).remoteService;
        TimingUpdateService timingUpdateService = (TimingUpdateService) binder
                .getService(TimingUpdateService.SERVICE_NAME);
        timingUpdateService.register(SERVICE_NAME, this, "updateCloudsData", false);
        binder.releaseService(TimingUpdateService.SERVICE_NAME);
    }

    /**
     * Called by TimingUpdateService. Returns false on any failure, so the download stays due; the
     * stored version moves only after every entry is written.
     */
    public Boolean updateCloudsData() {
        try {
            // The setting points the download at another server, e.g. one on this machine.
            HttpPost request = new HttpPost(SystemProperties.get(URL_PROPERTY, Constants.CLOUDS_PHONE_LIST_URL));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uuid", Constants.UUID_API_HARASS));
            params.add(new BasicNameValuePair("dataVersion",
                    String.valueOf(Config.getCloudsDataVersion())));
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.i(TAG, "status " + response.getStatusLine().getStatusCode());
                return false;
            }
            JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity()));
            PhoneListDao phoneListDao = new PhoneListDao();
            JSONArray numbers = result.optJSONArray("numbers");
            for (int i = 0; numbers != null && i < numbers.length(); i++) {
                JSONObject item = numbers.getJSONObject(i);
                String uid = item.getString("uid");
                phoneListDao.deleteClouds(uid);
                if (!item.optBoolean("deleted")) {
                    boolean black = item.getBoolean("black");
                    int type = item.optBoolean("strong")
                            ? (black ? Constants.Phonelist.TYPE_STRONG_CLOUDS_BLACK
                                    : Constants.Phonelist.TYPE_STRONG_CLOUDS_WHITE)
                            : (black ? Constants.Phonelist.TYPE_CLOUDS_BLACK
                                    : Constants.Phonelist.TYPE_CLOUDS_WHITE);
                    phoneListDao.insertClouds(uid, item.getString("number"), type);
                }
            }
            KeywordDao keywordDao = new KeywordDao();
            JSONArray keywords = result.optJSONArray("keywords");
            for (int i = 0; keywords != null && i < keywords.length(); i++) {
                JSONObject item = keywords.getJSONObject(i);
                String uid = item.getString("uid");
                if (item.optBoolean("deleted")) {
                    keywordDao.deleteClouds(uid);
                    continue;
                }
                String type = String.valueOf(item.getBoolean("black")
                        ? Constants.Keyword.TYPE_CLOUDS_BLACK : Constants.Keyword.TYPE_CLOUDS_WHITE);
                if (keywordDao.isCloudsCurrent(uid)) {
                    keywordDao.updateClouds(uid, item.getString("data"), type);
                } else {
                    keywordDao.insertClouds(uid, item.getString("data"), type);
                }
            }
            Config.setCloudsDataVersion(result.getLong("dataVersion"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
