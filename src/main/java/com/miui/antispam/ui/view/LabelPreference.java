package com.miui.antispam.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.antispam.R;

/**
 * A preference showing a label on its right. A row takes taps only while it is clickable: by
 * default, unless the clickable attribute says false; setMiuiClickable changes it.
 */
public class LabelPreference extends Preference {
    private String mLabel;

    public LabelPreference(Context context) {
        this(context, null);
    }

    public LabelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.antispam_new_label_preference);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AntiSpamAttributes);
        mLabel = a.getString(R.styleable.AntiSpamAttributes_label);
        setMiuiClickable(a.getBoolean(R.styleable.AntiSpamAttributes_clickable, true));
        a.recycle();
    }

    public void setLabel(String label) {
        mLabel = label;
        notifyChanged();
    }

    public String getLabel() {
        return mLabel;
    }

    public void setMiuiClickable(boolean clickable) {
        setSelectable(clickable);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(R.id.label)).setText(mLabel);
    }
}
