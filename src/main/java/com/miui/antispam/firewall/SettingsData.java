/*
 * Keeps a static, in-memory copy of the firewall settings held in a SharedPreferences file whose
 * name is set by open. readData fills every cached field from that file. Where a value is absent,
 * it falls back to the current FirewallHelper value or the app's default preferences. Each
 * writeData overload stores one value, updates the matching cached field and recomputes the
 * summary strings that depend on it. When the open file is the one named by setActivateKey, the
 * write also pushes the cached values to FirewallHelper. open must run before any read or write,
 * and the getters report cached values, so readData must run before they mean anything.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SettingsData {
	/**
	 * Name of the preferences file used by every read and write; writeData calls sKey.equals, so a
	 * write before open throws.
	 */
	private static String sKey;
	private static boolean sAntiStranger;
	private static boolean sAntiPrivate;
	private static boolean sFilterSms;
	private static boolean sEnableTimeLimit;
	
	private static boolean sShowOn;
	private static boolean sShowNotification;
	
	/**
	 * Start and end of the time window in minutes since midnight, as TimeSettings stores hourOfDay
	 * * 60 + minute; 22:30 is 1350.
	 */
	private static int sTimeStart;
	private static int sTimeEnd;
	private static int sSmsAction;
	private static int sCallAction;
	
	private static Cursor sFilterCursor;
	
	/**
	 * Display strings derived from the other settings, cached so the getters need no Context.
	 */
	private static String sActionSummary;
	private static String sTimeLimit;
	
	/**
	 * Name of the file whose settings are live; writes to it are also pushed through
	 * updateSettings.
	 */
	private static String sActivateKey;
	
	public static void setActivateKey(String activeKey) {
		sActivateKey = activeKey;
	}
	
	public static void open(String key){
		sKey = key;
	}
	
	public static void readData(final Context context){
		SharedPreferences pref = context.getSharedPreferences(sKey, Context.MODE_PRIVATE);
		
		// Each default is the current FirewallHelper value, so a file with no stored entries
		// starts as a copy of the live settings.
		sAntiStranger = pref.getBoolean("anti_stranger", FirewallHelper.getAntiStrangerEnabled(context));
		sAntiPrivate = pref.getBoolean("anti_private", FirewallHelper.getAntiPrivateEnabled(context));
		sFilterSms = pref.getBoolean("fileter_sms", FirewallHelper.getFilterSmsEnabled(context));
		sEnableTimeLimit = pref.getBoolean("enable_time_limit", FirewallHelper.getTimeLimitEnabled(context));
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
		sShowOn = pref.getBoolean("show_firewall_notification", defaultPref.getBoolean("fw_show_firewall_notification", false));
		sShowNotification = pref.getBoolean("show_notification", defaultPref.getBoolean("fw_show_notification", true));
		
		sTimeStart = pref.getInt("time_start", FirewallHelper.getStartTime(context));
		sTimeEnd = pref.getInt("time_end", FirewallHelper.getEndTime(context));
		sSmsAction = pref.getInt("sms_action", FirewallHelper.getSmsAct(context));
		sCallAction = pref.getInt("call_action", FirewallHelper.getCallAct(context));
		
		String strKeywords = pref.getString("filter_keywords", "");
		// Only when no keywords are stored does it query them; the callback caches the cursor and
		// saves the comma-joined keywords back under the same key.
		if(TextUtils.isEmpty(strKeywords)){
			QueryKeywordList fetchData = new QueryKeywordList(context.getContentResolver());
			fetchData.query(new QueryKeywordList.QueryResult(){
				@Override
				void onResult(Cursor cursor) {
					sFilterCursor = cursor;
					SettingsData.writeData(context, "filter_keywords", cursor);
				}
			});
		}
		
		// Computed last because both helpers read the cached flag and times through the getters,
		// so the assignments above must already be done.
		sActionSummary = ActionSettings.getActionSummary(context);
		sTimeLimit = TimeSettings.getCurrentOptionString(context);
	}
	
	/**
	 * Joins column 1 of every row with commas, skipping empty values; rows "a", "", "b" give
	 * "a,b", and a null cursor gives "". Rewinding to -1 lets an already-read cursor be walked
	 * from its first row.
	 */
	private static String wrapKeywords(Cursor cursor){
		String strKeywords="";
		int i=0;
		if(cursor!=null){
			cursor.moveToPosition(-1);
			while(cursor.moveToNext() ){
				String s = cursor.getString(1);
				if(!TextUtils.isEmpty(s)){
					// i counts keywords already appended, so a comma goes only between entries.
					if(i>0){
						strKeywords+=",";
					}
					strKeywords+=s;
					++i;
				}
			}
		}
		return strKeywords;
	}
	
	/**
	 * Acts only for "filter_keywords" with a non-null cursor; unlike the other overloads it never
	 * calls updateSettings.
	 */
	public static void writeData(Context context, String key, Cursor cursor){
		if(cursor!=null && key.equals("filter_keywords")){
			String strKeywords = wrapKeywords(cursor);
			SharedPreferences pref = context.getSharedPreferences(sKey, Context.MODE_PRIVATE);
			pref.edit().putString(key, strKeywords).commit();
			sFilterCursor = cursor;
		}
	}
	
	/**
	 * Any key is persisted, but only the six known keys update the cache; enable_time_limit also
	 * refreshes the time-limit text, which changes between the all-day label and the time range.
	 */
	public static void writeData(Context context, String key, boolean value){
		SharedPreferences pref = context.getSharedPreferences(sKey, Context.MODE_PRIVATE);
		pref.edit().putBoolean(key, value).commit();
		if(key.equals("anti_stranger")){
			sAntiStranger = value;
		}else if(key.equals("anti_private")){
			sAntiPrivate = value;
		}else if(key.equals("fileter_sms")){
			sFilterSms = value;
		}else if(key.equals("show_firewall_notification")){
			sShowOn = value;
		}else if(key.equals("show_notification")){
			sShowNotification = value;
		}else if(key.equals("enable_time_limit")){
			sEnableTimeLimit = value;
			sTimeLimit = TimeSettings.getCurrentOptionString(context);
		}
		
		if(sKey.equals(sActivateKey)){
			updateSettings(context);
		}
	}
	
	public static void writeData(Context context, String key, int value){
		SharedPreferences pref = context.getSharedPreferences(sKey, Context.MODE_PRIVATE);
		pref.edit().putInt(key, value).commit();
		// Time changes refresh the time-limit text, action changes refresh the action summary.
		if(key.equals("time_start")){
			sTimeStart = value;
			sTimeLimit = TimeSettings.getCurrentOptionString(context);
		}else if(key.equals("time_end")){
			sTimeEnd = value;
			sTimeLimit = TimeSettings.getCurrentOptionString(context);
		}else if(key.equals("sms_action")){
			sSmsAction = value;
			sActionSummary = ActionSettings.getActionSummary(context);
		}else if(key.equals("call_action")){
			sCallAction = value;
			sActionSummary = ActionSettings.getActionSummary(context);
		}
		if(sKey.equals(sActivateKey)){
			updateSettings(context);
		}
	}
	
	/**
	 * Pushes the eight cached firewall values to FirewallHelper and refreshes the notification;
	 * the two notification flags and the keywords are not pushed.
	 */
	public static void updateSettings(Context context){
		FirewallHelper.setAntiStrangerEnabled(context, sAntiStranger);
		FirewallHelper.setAntiPrivateEnabled(context, sAntiPrivate);
		FirewallHelper.setFilterSmsEnabled(context, sFilterSms);
		FirewallHelper.setTimeLimitEnabled(context, sEnableTimeLimit);
		
		FirewallHelper.setStartTime(context, sTimeStart);
		FirewallHelper.setEndTime(context, sTimeEnd);
		FirewallHelper.setSmsAct(context, sSmsAction);
		FirewallHelper.setCallAct(context, sCallAction);
		FirewallTab.updateOnNotification(context);
	}
	
	public static boolean getBooleanData(String key){
		// Unknown keys read as false.
		boolean ret=false;
		if (key.equals("anti_stranger")) {
			ret = sAntiStranger;
		} else if (key.equals("anti_private")) {
			ret = sAntiPrivate;
		} else if (key.equals("fileter_sms")) {
			ret = sFilterSms;
		} else if (key.equals("show_firewall_notification")) {
			ret = sShowOn;
		} else if (key.equals("show_notification")) {
			ret = sShowNotification;
		} else if (key.equals("enable_time_limit")) {
			ret = sEnableTimeLimit;
		}
		return ret;
	}
	
	public static int getIntData(String key){
		// Unknown keys return -1.
		int ret = -1;
		if(key.equals("time_start")){
			ret = sTimeStart;
		}else if(key.equals("time_end")){
			ret = sTimeEnd;
		}else if(key.equals("sms_action")){
			ret = sSmsAction;
		}else if(key.equals("call_action")){
			ret = sCallAction;
		}
		return ret;
	}
	
	public static String getStringData(String key){
		// Unknown keys give ""; the two known keys return null until readData has run.
		String ret = "";
		if(key.equals("action_summary")){
			ret = sActionSummary;
		}else if(key.equals("time_limit")){
			ret = sTimeLimit;
		}
		return ret;
	}
}
