/*
 * Binds cursor rows of a blocked or allowed number list. Each row shows the number, a contact name
 * and tag when one can be loaded, and a line saying what the entry applies to. Each row keeps its
 * TextViews in an ItemHolder, set as the view tag in newView and read back in bindView.
 * AntiSpamNameLoader may return a name pair at once and also call back later; holder.name's tag
 * records the bound number, so a late callback for a rebound row is ignored. Entries whose number
 * starts with three asterisks show the city named in the notes column, found in an
 * AddressAdapter's city list.
 */
package com.miui.antispam.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamNameLoader;

public final class BlackListAdapter extends ResourceCursorAdapter {
    private static final String LOG_TAG = BlackListAdapter.class.getSimpleName();

    public static class ItemHolder {
        public final TextView name;
        public final TextView tag;
        public final TextView info;
        public final TextView number;

        public ItemHolder(View root) {
            name = (TextView) root.findViewById(R.id.name);
            tag = (TextView) root.findViewById(R.id.tag);
            info = (TextView) root.findViewById(R.id.info);
            number = (TextView) root.findViewById(R.id.number);
        }
    }

    private AntiSpamNameLoader mNameLoader;
    /**
     * Shown by default; setShowMoreInfo toggles the info line for all rows.
     */
    private boolean isShowMoreInfo = true;
    /**
     * Chooses the blocking or the allowing wording for the info line.
     */
    private boolean mIsBlack;
    /**
     * Built without a title view; used here only as a lookup table of cities and their provinces.
     */
    public AddressAdapter mAdapter;
    public View  mViewp;
    
    public BlackListAdapter(Context context, boolean isBlack) {
        // No cursor at first; the false flag turns off automatic requery.
        super(context, R.layout.fw_blacklist_listitem, null, false);
        mIsBlack = isBlack;
        mNameLoader = AntiSpamNameLoader.getInstance(context);
        mAdapter = new AddressAdapter(context, null);
    }

    public void setShowMoreInfo(boolean isShowMoreInfo) {
        this.isShowMoreInfo = isShowMoreInfo;
        this.notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ItemHolder holder = (ItemHolder) view.getTag();
        if (isShowMoreInfo) {
            holder.info.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space, so rows keep the same height either way.
            holder.info.setVisibility(View.INVISIBLE);
        }
        final String phoneNumber = cursor.getString(cursor.getColumnIndex("number"));
        final int state = cursor.getInt(cursor.getColumnIndex("state"));
        holder.name.setText(phoneNumber);
        holder.name.setTag(phoneNumber);
        holder.tag.setText("");
        holder.number.setVisibility(View.GONE);
        // Numbers containing an asterisk skip the name lookup and keep the raw text; the tag and
        // number lines cleared above stay cleared.
        if (!phoneNumber.contains("*")) {
            Pair<String, String> namePair = mNameLoader.loadName(phoneNumber, new AntiSpamNameLoader.LoadNameCallback() {
                @Override
                public void onLoadFinish(String phoneNumber, Pair<String, String> name) {
                    // Skips the update if this row has since been bound to another number.
                    if ((name != null) && phoneNumber.equals(holder.name.getTag())) {
                        if (!TextUtils.isEmpty(name.first)) {
                            holder.name.setText(name.first);
                            holder.number.setVisibility(View.VISIBLE);
                            holder.number.setText("" + phoneNumber);
                        }
                        if (!TextUtils.isEmpty(name.second)) {
                            holder.tag.setText(name.second);
                        }
                    }
                }
            });
            if (namePair != null) {
                if (!TextUtils.isEmpty(namePair.first)) {
                    holder.name.setText(namePair.first);
                    holder.number.setVisibility(View.VISIBLE);
                    holder.number.setText("" + phoneNumber);
                }
                if (!TextUtils.isEmpty(namePair.second)) {
                    holder.tag.setText(namePair.second);
                }
            }
        }
        // The notes column holds a city name. A city whose name matches its own province is shown
        // alone, except for the one name in the test; any other city reads "province - city". If
        // no city matches, the raw number stays.
        if ((phoneNumber.indexOf("***")) == 0) {
            String entry = cursor.getString(cursor.getColumnIndex("notes"));
            for (int j = 0; j < mAdapter.cities.size(); j++) {
                if (mAdapter.cities.get(j).addressName.equals(entry)) {
                    holder.name.setText((mAdapter.cities.get(j).province.equals(entry) && !entry.equals("吉林")) ? entry
                            : mAdapter.cities.get(j).province + " - " + entry);
                    break;
                }
            }
        }
        // States 0, 1 and 2 select calls and SMS, SMS only, or calls only; any other state leaves
        // the info text unchanged.
        if (state == 0) {
            holder.info.setText(mIsBlack ? R.string.info_antispam_phone_sms : R.string.info_unantispam_phone_sms);
        } else if (state == 1) {
            holder.info.setText(mIsBlack ? R.string.info_antispam_sms : R.string.info_unantispam_sms);
        } else if (state == 2) {
            holder.info.setText(mIsBlack ? R.string.info_antispam_phone : R.string.info_unantispam_phone);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        // Stores the child views once per row so bindView avoids repeated lookups.
        v.setTag(new ItemHolder(v));
        return v;
    }

}
