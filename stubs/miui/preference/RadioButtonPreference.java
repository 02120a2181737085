// Stand-in for the vendor framework's miui.preference.RadioButtonPreference: a check preference that a tap only checks.
package miui.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * Tapping a checked item does nothing; checking one unchecks its category siblings.
 */
public class RadioButtonPreference extends CheckBoxPreference {

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        if (!isChecked()) {
            super.onClick();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && getParent() instanceof RadioButtonPreferenceCategory) {
            ((RadioButtonPreferenceCategory) getParent()).uncheckAllBut(this);
        }
    }
}
