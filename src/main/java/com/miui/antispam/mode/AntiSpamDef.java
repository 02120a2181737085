/*
 * Holds shared integer and string constants for anti-spam modes, bundle keys, identifiers and edit
 * types; the class has no state or methods, so callers read the static fields directly.
 */
package com.miui.antispam.mode;

public class AntiSpamDef {
    //************** state/mode ************//
    public static final int ANTISPAM_MODE_DEFAULT = 0;
    /**
     * DEFAULT and SMART share the value 0, so any comparison against either matches the same
     * stored mode.
     */
    public static final int ANTISPAM_MODE_SMART = 0;
    public static final int ANTISPAM_MODE_BLACKLIST = 1;
    public static final int ANTISPAM_MODE_ONLY_CONTACT = 2;
    public static final int ANTISPAM_MODE_ONLY_WHITELIST = 3;
    public static final int ANTISPAM_MODE_ALL_DENY = 4;


    //************** key ***********//
    final public static String KEY_BUNDLE_ANTISPAM_ID = "key_bundle_antispam_id";
    final public static String KEY_BUNDLE_ANTISPAM_NAME = "key_bundle_antispam_name";
    final public static String KEY_BUNDLE_ANTISPAM_STATE = "key_bundle_antispam_state";
    final public static String KEY_BUNDLE_ANTISPAM_MODE = "key_bundle_antispam_mode";
    final public static String KEY_DES_ANOY_SMS = "key_des_anoy_sms";
    final public static String KEY_DES_ANOY_INCOMING = "key_des_anoy_incoming";
    final public static String KEY_DES_NULL_INCOMING = "key_des_null_incoming";
    final public static String KEY_DES_CONTACT_SMS = "key_des_contact_sms";
    final public static String KEY_DES_CONTACT_INCOMING = "key_des_contact_incoming";
    final public static String KEY_DES_BLACKLIST = "key_des_blacklist";
    final public static String KEY_DES_WHITELIST = "key_des_whitelist";

    //****** id for anti spam *****//
    public static final String ID_CHOOSE_ANTISPAM = "id_choose_antispam";
    public static final String ID_BLACKLIST_ANTISPAM = "id_blacklist_antispam";

    //****** id for edit/name ***********//
    public static final String STATE_EDIT_BLACKLIST_ANTISPAM = "state_edit_blacklist_antispam";
    public static final String NUMBER_EDIT_BLACKLIST_ANTISPAM = "number_edit_blacklist_antispam";

    public final static String EDIT_TYPE = "edit_type";
    /**
     * Int values for the EDIT_TYPE key, telling no edit (0) apart from customizing an anti-spam
     * mode (1).
     */
    public final static int EDIT_TYPE_NONE = 0;
    public final static int EDIT_TYPE_CUSTOMIZE_ANTISPAM_MODE = 1;

    public final static int MODE_NUMBERS = 100;
}
