// Stands in for the vendor platform's account helper: the vendor account, where the phone holds one.
package miui.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class ExtraAccountManager {
    private static final String ACCOUNT_TYPE = "com.xiaomi";

    /** The signed-in vendor account, or null when AccountManager holds none. */
    public static Account getXiaomiAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }
}
