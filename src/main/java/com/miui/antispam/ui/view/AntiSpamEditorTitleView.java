package com.miui.antispam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.antispam.R;

/**
 * Editor title bar with Cancel, a title and OK; the root of the editor title layouts.
 */
public class AntiSpamEditorTitleView extends LinearLayout {

    public AntiSpamEditorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getOk() {
        return (TextView) findViewById(R.id.ok);
    }

    public TextView getCancel() {
        return (TextView) findViewById(R.id.cancel);
    }

    public TextView getTitle() {
        return (TextView) findViewById(R.id.title);
    }
}
