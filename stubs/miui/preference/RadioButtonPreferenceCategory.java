// Stand-in for the vendor framework's miui.preference.RadioButtonPreferenceCategory: a category with one child checked.
package miui.preference;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;

/**
 * Keeps one child checked by setting each two-state child from its position; children of other
 * types are never touched.
 */
public class RadioButtonPreferenceCategory extends PreferenceCategory {

    public RadioButtonPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Checks the child at position and unchecks the others; -1 unchecks them all. */
    public void setCheckedPosition(int position) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference child = getPreference(i);
            if (child instanceof TwoStatePreference) {
                ((TwoStatePreference) child).setChecked(i == position);
            }
        }
    }

    public void uncheckAllPreference() {
        setCheckedPosition(-1);
    }

    public void unCheckAllPreference() {
        uncheckAllPreference();
    }

    void uncheckAllBut(Preference checked) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference child = getPreference(i);
            if (child != checked && child instanceof TwoStatePreference) {
                ((TwoStatePreference) child).setChecked(false);
            }
        }
    }
}
