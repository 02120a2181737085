/*
 * Fetches ad-blocking data from remote endpoints with form-encoded HTTPS POSTs and hands the
 * results to the system SecurityManager. checkUpdateAndApply reads the current SDK and whitelist
 * data versions and requests both lists. It parses each JSON reply into a map keyed by SDK name or
 * package, then passes both maps to updateAdData in one call. checkConfigAndApply fetches an
 * enable flag and switches ad blocking on or off. Every request ends with device fields and a sign
 * built from the parameters already collected. Network, protocol, encoding and JSON failures are
 * logged and turned into null or 0 rather than thrown.
 */
package com.miui.antispam.service.adblocker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import miui.security.SecurityManager;
import miui.security.adfirewall.AdSdk;
import miui.security.adfirewall.AdWhiteItem;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUpdateUtil {
    
    private static final String TAG = AdUpdateUtil.class.getSimpleName();

    /**
     * Appends device and build fields, then computes the sign with the given key over the whole
     * list as it stands, and appends it last. Callers must add their own parameters before calling
     * this, because anything added afterwards is not in the list when the sign is computed.
     */
    private static void addParamsCommon(Context context, List<NameValuePair> params, String pkey) {
        
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        String miuiVer = android.os.Build.VERSION.INCREMENTAL;
        String device = miui.os.Build.DEVICE;
        String carrier = SystemProperties.get("ro.carrier");
        // A null carrier is sent as the literal text null, so the pair always carries a value. The
        // imei pair below is always sent the same way.
        if (carrier == null) {
            carrier = "null";
        }
        String region = SystemProperties.get("ro.product.locale.region");
        imei = "null";
        params.add(new BasicNameValuePair("imei", imei));
        params.add(new BasicNameValuePair("miui_version", miuiVer));
        params.add(new BasicNameValuePair("device", device));
        params.add(new BasicNameValuePair("carrier", carrier));
        params.add(new BasicNameValuePair("region", region));
        String sign = SaltUtil.getSignFromParams(params, pkey);
        params.add(new BasicNameValuePair("sign", sign));
    }
    
    /**
     * Sends the app's version code, the caller's current SDK data version, the diff flag and the
     * build type. Only a 200 reply is parsed, into an AdUpdate. Any other status, an exception or
     * an entity-less reply gives null.
     */
    public static AdUpdate checkUpdate(Context context, int oldDataVer, boolean isDiff) {
        Log.d(TAG, "checkUpdate");
        HttpPost request = new HttpPost(
                "https://api.adservice.example/adblock/blocks");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        PackageManager pm = context.getPackageManager();
        // verCode stays 0 when the own package lookup fails, and 0 is still sent.
        int verCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        params.add(new BasicNameValuePair("appVersion", String
                .valueOf(verCode)));
        params.add(new BasicNameValuePair("dataVersion", String
                .valueOf(oldDataVer)));
        
        params.add(new BasicNameValuePair("isDiff", isDiff ? "1" : "0"));
        
        // Alpha is tested first, then development, then stable, so a build with several flags set
        // reports the first match; with none set it reports eng.
        params.add(new BasicNameValuePair("versionType", miui.os.Build.IS_ALPHA_BUILD ? "alpha" : miui.os.Build.IS_DEVELOPMENT_VERSION ? "development" : miui.os.Build.IS_STABLE_VERSION ? "stable" : "eng"));
        
        addParamsCommon(context, params, "ADBLOCK_SIGN_KEY_PLACEHOLDER");
        
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse result = client.execute(request);
                
                int errCode = result.getStatusLine().getStatusCode();
                if (errCode == 200) {
                    return createSdkFromJson(toJSONObject(result));
                }
                else {
                    Log.d(TAG,"result: error "+errCode);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Exception");
        return null;
    }
    
    /**
     * Same request shape as checkUpdate, aimed at the whitelist endpoint with the whitelist's data
     * version. It returns an AdWhiteList on a 200 reply and null otherwise.
     */
    public static AdWhiteList checkWhiteList(Context context, int oldDataVer, boolean isDiff) {
        Log.d(TAG, "checkWhiteList");
        HttpPost request = new HttpPost(
                "https://api.adservice.example/adblock/whitelist");
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        PackageManager pm = context.getPackageManager();
        int verCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        params.add(new BasicNameValuePair("appVersion", String
                .valueOf(verCode)));
        
        params.add(new BasicNameValuePair("dataVersion", String
                .valueOf(oldDataVer)));
        
        params.add(new BasicNameValuePair("isDiff",isDiff ? "1" : "0"));
        
        params.add(new BasicNameValuePair("versionType", miui.os.Build.IS_ALPHA_BUILD ? "alpha" : miui.os.Build.IS_DEVELOPMENT_VERSION ? "development" : miui.os.Build.IS_STABLE_VERSION ? "stable" : "eng"));
        
        
        addParamsCommon(context, params, "ADBLOCK_SIGN_KEY_PLACEHOLDER");
        
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse result = client.execute(request);
                int errCode = result.getStatusLine().getStatusCode();
                if (errCode == 200) {
                    return createWhiteListFromJson(toJSONObject(result));
                }else{
                    Log.d(TAG, "errCode=="+(errCode));
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Excpetion");
        return null;
    }
    
    /**
     * Sends only the common device fields and the sign, which uses its own key. It returns 1 when
     * the server enables ad blocking and -1 when it disables it. It returns 0 for a non-200
     * status, an exception or a reply with no entity; callers treat 0 as "leave unchanged".
     */
    public static int checkConfig(Context context) {
        Log.d(TAG, "checkConfig");
        HttpPost request = new HttpPost(
                "https://config.adservice.example/config/adblock");
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        addParamsCommon(context, params, "CONFIG_SIGN_KEY_PLACEHOLDER");
        
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse result = client.execute(request);
                int errCode = result.getStatusLine().getStatusCode();
                if (errCode == 200) {
                    return createConfigFromJson(toJSONObject(result));
                }
            } catch (ClientProtocolException e) {
            	e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Reads the whole entity body as UTF-8 text and parses it as one JSON object. The body is
     * unzipped first when the Content-Encoding header contains gzip. It returns null when the
     * response has no entity, and it throws IOException or JSONException to the caller on read or
     * parse failure.
     */
    public static JSONObject toJSONObject(HttpResponse response) throws IOException, JSONException {
        
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            InputStream stream = entity.getContent();
            // The declared length only sizes the buffer at the start. An unknown length of -1
            // falls back to 1024, and the buffer grows as chunks are appended either way.
            int bufferLength = (int) entity.getContentLength();
            bufferLength = bufferLength < 0 ? 1024 : bufferLength;
            Header contentEncoding = entity.getContentEncoding();
            if (contentEncoding != null
                    && contentEncoding.getValue().indexOf("gzip") != -1) {
                stream = new GZIPInputStream(stream);
            }
            Reader in = new InputStreamReader(stream, HTTP.UTF_8);
            CharArrayBuffer buffer = new CharArrayBuffer(bufferLength);
            char[] tmp = new char[1024];
            int l;
            // The stream is read in 1024-char chunks until read returns -1 at end of stream.
            try {
                while ((l = in.read(tmp)) != -1) {
                    buffer.append(tmp, 0, l);
                }
            } finally {
                in.close();
            }
            String json = buffer.toString();
            return new JSONObject(json);
        }
        return null;
    }
    
    /**
     * Builds a map from SDK name to AdSdk out of the first total entries of the sdks array.
     * Entries whose status asks for deletion map to null instead. Because the map is keyed by
     * name, a repeated name keeps only its last entry. It returns null when the sdks array is
     * missing; null array slots within the first total entries are skipped.
     */
    private static AdUpdate createSdkFromJson(JSONObject json) {
        if(json == null){
            return null;
        }
        // The loop count comes from total, not from the array's own length.
        int total = json.optInt("total");
        int dataVersion = json.optInt("dataVersion");
        JSONArray jsonSdkList = json.optJSONArray("sdks");
        if (jsonSdkList == null) {
            return null;
        }
        Map<String,AdSdk> sdkMap = new HashMap<String, AdSdk>();
        
        for (int i = 0; i < total; i++) {
            JSONObject jsonSdk = jsonSdkList.optJSONObject(i);
            if (jsonSdk == null) {
                continue;
            }
            String name = jsonSdk.optString("name");
            String desc = jsonSdk.optString("description");
            String ver = jsonSdk.optString("version");
            
            // any status other than "new" or "updated" marks the sdk for removal
            final String status = jsonSdk.optString("status");
            boolean delete;
			// Example: status "removed", or an absent status read as "", sets delete to true. Only
			// "new" and "updated" keep the entry.
			switch(status){
			case "updated":
			case "new":
				delete = false;
				break;
			default:
				delete = true;
				break;
			}
            
            JSONArray jsonHosts = jsonSdk.optJSONArray("hosts");
            
            // Missing hosts or packages arrays give empty lists, never null.
            int hostsLen = jsonHosts == null ? 0 : jsonHosts.length();
            List<String> hosts = new ArrayList<String>();
            for (int j = 0; j < hostsLen; j++) {
                hosts.add(jsonHosts.optString(j));
            }
            
            JSONArray jsonPkgs = jsonSdk.optJSONArray("packages");
            
            int pkgsLen = jsonPkgs == null ? 0 : jsonPkgs.length();
            List<String> pkgs = new ArrayList<String>();
            for (int k = 0; k < pkgsLen; k++) {
                pkgs.add(jsonPkgs.optString(k));
            }
            
            AdSdk adSdk = new AdSdk();
            adSdk.name = name;
            // The server's description text is what fills zhName.
            adSdk.zhName = desc;
            adSdk.version = ver;
            adSdk.packages = pkgs;
            adSdk.hosts = hosts;
            
            // The key is always inserted. A null value tells updateAdData to drop that SDK, so a
            // present key with a null value differs from an absent key.
            sdkMap.put(name, delete ? null : adSdk);
        }
        AdUpdate adUpdate = new AdUpdate();
        adUpdate.version = dataVersion;
        adUpdate.sdks = sdkMap;
        return adUpdate;
    }
    
    /**
     * Holds the server's dataVersion and the parsed SDK map, where a null value marks an SDK to
     * delete.
     */
    public static class AdUpdate{
        int version;
        Map<String,AdSdk> sdks = new HashMap<String, AdSdk>();
    }
    
    /**
     * Builds a map from package name to AdWhiteItem. It returns null when the reply or its
     * whitelist array is missing. Null array slots within the first total entries are skipped.
     */
    private static AdWhiteList createWhiteListFromJson(JSONObject json){
        if(json == null){
            return null;
        }
        
        final int total = json.optInt("total");
        int dataVersion = json.optInt("dataVersion");
        JSONArray whitelist = json.optJSONArray("whitelist");
        if(whitelist == null){
            return null;
        }
        
        Map<String, AdWhiteItem> list = new HashMap<String, AdWhiteItem>();
        
    	for(int i=0; i < total; i++){
    		final JSONObject item = whitelist.optJSONObject(i);
    		if(item == null){
    			continue;
    		}
            String app = item.optString("app");
            String version = item.optString("dataVersion");
            String status = item.optString("status");
            
            final JSONArray sdks = item.optJSONArray("sdks");
            final int sdk_len = sdks == null ? 0 : sdks.length();
            List<String> sdk_l = new ArrayList<String>();
            for (int k = 0; k < sdk_len; k++) {
            	sdk_l.add(sdks.optString(k));
            }
            
            final JSONArray signatures = item.optJSONArray("signatures");
            final int sig_len = signatures == null ? 0 : signatures.length();
            List<String> sig_l = new ArrayList<String>();
            for (int k = 0; k < sig_len; k++) {
            	sig_l.add(signatures.optString(k));
            }
            
            AdWhiteItem whiteItem = new AdWhiteItem();
            whiteItem.packageName = app;
            // Empty sdks or signatures lists are stored as null arrays, not as zero-length arrays.
            whiteItem.sdks = sdk_l.size() == 0 ? null : sdk_l.toArray(new String[0]);
            whiteItem.signatures = sig_l.size() == 0 ? null : sig_l.toArray(new String[0]);
            
            final boolean delete;
            switch(status){
            case "updated":
            case "new":
                delete = false;
                break;
            default:
                delete = true;
                break;
            }
            
            // As with SDKs, a status other than "new" or "updated" keeps the package key with a
            // null value to mark it for removal.
            list.put(app, delete ? null : whiteItem);
        }
        
        AdWhiteList adWhiteList = new AdWhiteList();
        adWhiteList.version = dataVersion;
        adWhiteList.list = list;
        return adWhiteList;
    }
    
    /**
     * Holds the server's whitelist dataVersion and the package map, where a null value marks a
     * package to remove.
     */
    public static class AdWhiteList{
        int version;
        Map<String,AdWhiteItem> list = new HashMap<String, AdWhiteItem>();
    }

    /**
     * A missing adblock_enabled field reads as false and gives -1. Only a null reply gives 0.
     */
    private static int createConfigFromJson(JSONObject ret){
    	int config = 0;
    	if(ret != null){
        	final boolean switcher = ret.optBoolean("adblock_enabled");
        	config = switcher ? 1: -1;
            Log.d(TAG, "Config: "+switcher);
    	}
    	return config;
    }
    
    /**
     * Runs two blocking network requests in a row, so it must be called off the Android main
     * thread. Index 0 of versions is sent as the SDK data version and index 1 as the whitelist's.
     * Both versions come from the security service, so each request reports what is currently
     * installed.
     */
    public static void checkUpdateAndApply(Context context,boolean isDiff){
        SecurityManager adblock = (SecurityManager) context
                .getSystemService("security");
        int[] versions = new int[2];
        adblock.getAdVersions(versions);
        AdUpdate update = checkUpdate(context, versions[0] , isDiff);
        AdWhiteList whitelist = checkWhiteList(context, versions[1], isDiff);
        Log.d(TAG, "updated sdk and whitelist:\n");

        Log.d(TAG, (update != null && update.sdks != null ? update.sdks.size()
                : 0) + "sdk");
        Log.d(TAG, (whitelist != null && whitelist.list != null ? whitelist.list
                .size() : 0) + "whitelist");
        
        // Data is applied only when both fetches succeeded and at least one map is non-empty.
        // Example: 3 SDK entries and an empty whitelist still apply together, but a null whitelist
        // result skips the SDK changes too.
        if(update != null && whitelist != null
            && ((update.sdks != null && update.sdks.size() > 0)
            || (whitelist.list != null && whitelist.list.size() > 0))){
            adblock.updateAdData(update.sdks, update.version, whitelist.list, whitelist.version,isDiff);
        }
    }
    /**
     * Returns the value from checkConfig. For 0 the security service is not touched; -1 disables
     * ad blocking and 1 enables it.
     */
    public static int checkConfigAndApply(Context context){
        int config = checkConfig(context);
        if (config != 0) {
            SecurityManager adblock = (SecurityManager) context
                    .getSystemService("security");
            adblock.setAdDisabled(config == -1);
        }
        Log.d(TAG, "config: "+config);
        return config;
    }
}
