package com.miui.antispam.firewall;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.miui.antispam.R;

import miui.preference.RadioButtonPreference;

/**
 * Radio row with a detail arrow; a tap on the arrow is handed to the OnDetailClickListener.
 */
public class ShowModifyPreference extends RadioButtonPreference {

    public interface OnDetailClickListener {
        void onDetail(Preference preference);
    }

    private OnDetailClickListener mDetailClickListener;

    public ShowModifyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Holds the radio (android:id/checkbox, bound by the base class) and the arrow.
        setWidgetLayoutResource(R.layout.fw_show_modify_widget);
    }

    public void setDetailClickListener(OnDetailClickListener listener) {
        mDetailClickListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(R.id.right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailClickListener != null) {
                    mDetailClickListener.onDetail(ShowModifyPreference.this);
                }
            }
        });
    }
}
