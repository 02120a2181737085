/*
 * Radio-button preference with an arrow image that opens a detail screen for its anti-spam mode.
 * It keeps the mode number, state string, name and id given at construction. Tapping the arrow
 * starts AntiSpamModeDesActivity when the edit flag is true. Otherwise it starts
 * EditCustomizeModeActivity and also passes the name and id.
 */
package com.miui.antispam.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.miui.antispam.R;

import miui.preference.RadioButtonPreference;

public class RadioButtonWithArrow extends RadioButtonPreference {
    private int mAntiSpamMode = 0;
    private String mAntiSpamState;
    /**
     * True sends the arrow to the description screen, false sends it to the edit screen.
     */
    private boolean misEdit = true;
    private String mName;
    private long ID;
    public RadioButtonWithArrow(Context context, AttributeSet attrs,
            int anti_spam_mode, String stringState,boolean isEdit,String name, long id) {
        super(context, attrs);
        mAntiSpamMode = anti_spam_mode;
        mAntiSpamState = stringState;
        misEdit = isEdit;
        mName = name;
        ID = id;
        setWidgetLayoutResource(R.layout.preference_widget_arrow);
    }
    
    public RadioButtonWithArrow(Context context, int anti_spam_mode, String stringState,
            boolean isEdit,String name, long id){
        this(context, null, anti_spam_mode, stringState,isEdit,name,id); 
    }
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The widget layout must contain the imageView id; the listener is attached again on every
        // bind.
        ImageView preferenceImage = (ImageView)view.findViewById(R.id.imageView);
        preferenceImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (misEdit){
                    Intent intent = new Intent(getContext(), AntiSpamModeDesActivity.class);
                    intent.putExtra("key_bundle_antispam_mode", mAntiSpamMode);
                    intent.putExtra("key_bundle_antispam_state", mAntiSpamState);
                    getContext().startActivity(intent);
                } else{
                    Intent intent = new Intent(getContext(), EditCustomizeModeActivity.class);
                    // These extras are the keys EditCustomizeModeActivity reads; a null name there
                    // opens create mode.
                    intent.putExtra("key_bundle_antispam_name", mName);
                    intent.putExtra("key_bundle_antispam_id", ID);
                    intent.putExtra("key_bundle_antispam_mode", mAntiSpamMode);
                    intent.putExtra("key_bundle_antispam_state", mAntiSpamState);
                    getContext().startActivity(intent);
                }
            }
        });
      
    }
}
