/*
 * Holds string keys for an ad-blocker status action, its package and state extras, and a block-log
 * type extra.
 */
package com.miui.antispam;

public class Intents {
    public static final String ACTION_AD_BLOCKER_APP_STATUS_UPDATE = "adBAppUpdata";
    public static final String EXTRA_AD_BLOCKER_PACKAGE = "adBPackage";
    public static final String EXTRA_AD_BLOCKER_STATE = "adBState";
    public static final String INTENT_EXTRA_KEY_BLOCK_LOG_TYPE = "key_block_log_type";
}
