package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.util.Patterns;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.EngineHandler;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.util.URLUtils;

import java.util.regex.Matcher;

import miui.provider.ExtraTelephony;

/**
 * Last SMS stage: with anti-spam on, checks the links of a message every earlier stage let
 * through. A link is risky when it holds a cloud black keyword, normal when it holds a cloud white
 * keyword or comes from a target service number, and unknown otherwise; a risky link, or unknown
 * links in a message the classifier takes for link spam, block the message as a malicious URL (8).
 */
public class URLFilterPolicy {

    protected Context mContext;
    private EngineHandler mEngineHandler;

    public URLFilterPolicy(Context context) {
        mContext = context;
    }

    public HandleResult handleData(int preBlockType, ParamModel param) {
        if (preBlockType != 0 || TextUtils.isEmpty(param.body) || !MiuiSettings.AntiSpam.isAntiSpam(mContext)) {
            return null;
        }
        boolean hasUnknown = false;
        Matcher matcher = Patterns.WEB_URL.matcher(param.body);
        while (matcher.find()) {
            int result = getURLScanResult(param.number, matcher.group());
            if (result == Constants.URL_SCAN_RESULT_RISK) {
                return new HandleResult(true, 8);
            }
            hasUnknown |= result != Constants.URL_SCAN_RESULT_NORMAL;
        }
        if (hasUnknown) {
            // The classifier loads its word list once, on the first message that needs it.
            if (mEngineHandler == null) {
                mEngineHandler = new EngineHandler(mContext);
            }
            if (mEngineHandler.getSMSJudgeResult(param.number, param.body) == Constants.CLASSIFY_RESULT_SPAM_URL) {
                return new HandleResult(true, 8);
            }
        }
        return null;
    }

    /**
     * One of Constants.URL_SCAN_RESULT_*; FAILED for an empty link.
     */
    public int getURLScanResult(String number, String url) {
        if (TextUtils.isEmpty(url)) {
            return Constants.URL_SCAN_RESULT_FAILED;
        }
        if (ExtraTelephony.isInKeywords(mContext, url, Constants.Keyword.TYPE_CLOUDS_BLACK)) {
            return Constants.URL_SCAN_RESULT_RISK;
        }
        if (ExtraTelephony.isInKeywords(mContext, url, Constants.Keyword.TYPE_CLOUDS_WHITE)
                || URLUtils.isTargetServiceNum(mContext, number)) {
            return Constants.URL_SCAN_RESULT_NORMAL;
        }
        return Constants.URL_SCAN_RESULT_UNKNOWN;
    }

    public class HandleResult {

        public boolean isHandle;
        public int     blockType;

        public HandleResult(boolean _isHandle, int _blockType) {
            isHandle = _isHandle;
            blockType = _blockType;
        }
    }
}
