// Stand-in for the vendor framework's miui.preference.BasePreferenceActivity: Android's PreferenceActivity.
package miui.preference;

import android.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity {
}
