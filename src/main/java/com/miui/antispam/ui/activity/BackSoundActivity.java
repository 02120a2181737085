/*
 * Shows the tone names as a single-choice list and checks the stored entry. A tap writes the
 * tapped index for this SIM and closes the screen.
 */
package com.miui.antispam.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miui.antispam.R;

import miui.provider.ExtraTelephony;
import miui.telephony.SubscriptionInfo;
import miui.telephony.SubscriptionManager;

/**
 * Picks the tone a blocked caller hears on one SIM (extra sim_id, the IMSI; sim_slot, -1 on a
 * single-SIM phone). The choice is stored as its index into st_antispam_mode_backsound_defined in
 * the sim table's backsound_mode.
 */
public class BackSoundActivity extends BaseActivity {
    private String mSimId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen reads and writes the sim table only by this id.
        mSimId = getIntent().getStringExtra("sim_id");
        int slot = getIntent().getIntExtra("sim_slot", -1);
        // A negative slot skips the lookup. A slot with no subscription info also leaves si null,
        // and both cases use the generic title.
        SubscriptionInfo si = slot < 0 ? null : SubscriptionManager.getDefault().getSubscriptionInfoForSlot(slot);
        // Slots count from zero, so slot 0 is shown as SIM 1.
        setTitle(si == null ? getString(R.string.st_title_anticomintcall_backsound_setting)
                : getString(R.string.st_title_sim_card, si.getDisplayName(), slot + 1));
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.st_antispam_mode_backsound_defined)));
        // List rows follow the array's order, so the stored index checks the entry it was saved
        // from. For example, a stored "2" checks the third row.
        list.setItemChecked(getBackSoundMode(), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentValues values = new ContentValues();
                // The index is stored as a string, and getBackSoundMode parses it back.
                values.put("backsound_mode", String.valueOf(position));
                getContentResolver().update(ExtraTelephony.AntiSpamSim.CONTENT_URI, values,
                        "sim_id=?", new String[] { mSimId });
                // Finishing right after the update makes one tap both choose and confirm.
                finish();
            }
        });
        setContentView(list);
    }

    /** The stored index, or 0 (busy tone) when the SIM has none yet. */
    private int getBackSoundMode() {
        Cursor cursor = getContentResolver().query(ExtraTelephony.AntiSpamSim.CONTENT_URI,
                new String[] { "backsound_mode" }, "sim_id=?", new String[] { mSimId }, null);
        if (cursor == null) {
            return 0;
        }
        try {
            // Only the first matching row is read.
            String mode = cursor.moveToFirst() ? cursor.getString(0) : null;
            return TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode);
        } finally {
            // The cursor is closed in finally, so it is also released when parseInt throws on a
            // non-numeric value.
            cursor.close();
        }
    }
}
