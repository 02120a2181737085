/*
 * A radio-button preference with an arrow widget whose tap opens an editor screen. The constructor
 * stores the mode, state, name and id, and onBindView attaches the arrow's click handler each time
 * a row view is bound. mIsEdit picks which of two activities is started and which stored values
 * travel as extras.
 */
package com.miui.antispam.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.miui.antispam.R;
import com.miui.antispam.ui.activity.AntiSpamModeDesActivity;
import com.miui.antispam.ui.activity.EditCustomizeModeActivity;

import miui.preference.RadioButtonPreference;

public class RadioButtonWithArrow extends RadioButtonPreference {
    private int mAntiSpamMode = 0;
    /**
     * True sends the arrow tap to AntiSpamModeDesActivity, false sends it to
     * EditCustomizeModeActivity.
     */
    private boolean mIsEdit = true;
    private String mName;
    private String mAntiSpamState;
    private long ID;


    public RadioButtonWithArrow(Context context, AttributeSet attrs, int antispamMode,
    		String antispamState, boolean mIsEdit, String name, long id) {
        super(context, attrs);
        mAntiSpamMode = antispamMode;
        mAntiSpamState = antispamState;
        this.mIsEdit = mIsEdit;
        mName = name;
        ID = id;
        // Supplies the layout holding the right_arrow image that onBindView looks up.
        setWidgetLayoutResource(R.layout.antispam_new_radiobuttonwitharrow_widget);
    }

    public RadioButtonWithArrow(Context context, int antispamMode, String antispamState, 
    		boolean mIsEdit, String name, long id) {
        // Passes null attributes for rows built in code rather than inflated from XML.
        this(context, null, antispamMode, antispamState, mIsEdit, name, id);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView mArrowView = (ImageView) view.findViewById(R.id.right_arrow);
        mArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if (mIsEdit) {
	                // Edit System tag-content;
	                Intent intent = new Intent(getContext(), AntiSpamModeDesActivity.class);
	                intent.putExtra("key_bundle_antispam_mode", mAntiSpamMode);
	                intent.putExtra("key_bundle_antispam_state", mAntiSpamState);
	                getContext().startActivity(intent);
            	} else {
            		//Edit custom mode
            		Intent editIntent = new Intent(getContext(),
                    		EditCustomizeModeActivity.class);
                    // The custom editor also gets the name and id, which the other branch never
                    // sends; both branches use the same keys for mode and state.
                    editIntent.putExtra("key_bundle_antispam_name", mName);
                    editIntent.putExtra("key_bundle_antispam_id", ID);
                    editIntent.putExtra("key_bundle_antispam_mode", mAntiSpamMode);
                    editIntent.putExtra("key_bundle_antispam_state", mAntiSpamState);
                    getContext().startActivity(editIntent);
            	}
            }
        });
    }
}
