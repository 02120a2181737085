// Stands in for the vendor platform's phone-number utilities (miui.telephony.PhoneNumberUtils).
package miui.telephony;

import android.content.Context;

public class PhoneNumberUtils extends android.telephony.PhoneNumberUtils {

    /** No number-location table on this host, so the location is unknown: null. */
    public static String parseTelocationString(Context context, CharSequence number) {
        return null;
    }

    /**
     * A number split into its country code ("86" for +86 / 0086 / 86 before an 11-digit mobile
     * number, "" when none is given) and the rest, with separators stripped.
     */
    public static class PhoneNumber {
        // Carrier IP-dialling prefixes put in front of a national number.
        private static final String[] IP_PREFIXES = { "17951", "17911", "17909", "12593", "10193" };

        private final String mCountryCode;
        private final String mNumber;

        private PhoneNumber(String countryCode, String number) {
            mCountryCode = countryCode;
            mNumber = number;
        }

        public static PhoneNumber parse(CharSequence number) {
            String n = normalizeNumber(number == null ? "" : number.toString());
            if (n.startsWith("+86")) {
                return new PhoneNumber("86", n.substring(3));
            } else if (n.startsWith("0086")) {
                return new PhoneNumber("86", n.substring(4));
            } else if (n.length() == 13 && n.startsWith("861")) {
                return new PhoneNumber("86", n.substring(2));
            }
            return new PhoneNumber("", n);
        }

        /**
         * withCountryCode: "+86" in front of the national number (trunk 0 dropped); otherwise the
         * national form, where a +86 landline regains its trunk 0. stripPrefix: an IP-dialling
         * prefix in front of a full number is removed.
         */
        public String getNormalizedNumber(boolean withCountryCode, boolean stripPrefix) {
            String n = mNumber;
            if (stripPrefix) {
                for (String prefix : IP_PREFIXES) {
                    if (n.startsWith(prefix) && n.length() - prefix.length() >= 10) {
                        n = n.substring(prefix.length());
                        break;
                    }
                }
            }
            if (!"86".equals(mCountryCode)) {
                return n;
            }
            boolean landline = n.length() >= 9 && !n.startsWith("0") && !n.startsWith("1")
                    && !n.startsWith("400") && !n.startsWith("800");
            if (withCountryCode) {
                return "+86" + (n.startsWith("0") ? n.substring(1) : n);
            }
            return landline ? "0" + n : n;
        }

        /**
         * Area code of a landline number ("010", "021", "0755"); null for numbers whose area is
         * not in the number itself (mobiles need a location table this host lacks).
         */
        public static String getLocationAreaCode(Context context, String number) {
            String n = parse(number).getNormalizedNumber(false, true);
            if (n.length() < 10 || n.charAt(0) != '0' || n.charAt(1) == '0') {
                return null;
            }
            return n.substring(0, n.charAt(1) == '1' || n.charAt(1) == '2' ? 3 : 4);
        }
    }
}
