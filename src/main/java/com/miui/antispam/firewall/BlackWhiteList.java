/*
 * Shows either the firewall blacklist or the whitelist in one fragment, with two tab views to
 * switch between them, and lets the user add, edit, call, message or remove entries. mListTarget
 * holds the shared state: 10 means blacklist and 11 means whitelist. The tabs set it, the saved
 * bundle carries it across recreation, and updateTabStatus and updateUi read it to highlight a tab
 * and build a fresh adapter. Tapping a row opens its context menu, which stores that row's id,
 * number and notes in the mSelected fields for the menu actions to use later. Adding goes through
 * a chooser dialog, either to the AddFirewall screen or to a multi-phone contact picker whose
 * result is turned into numbers and sent on with an ADD_FIREWALL intent.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import java.util.ArrayList;
import java.util.List;

import miui.provider.ExtraTelephony;
import miui.util.UiUtils;

public class BlackWhiteList extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Only the phone number column is needed when onActivityResult looks up the picked contact
     * data rows.
     */
    private static final String[] CALLER_ID_PROJECTION = new String[] {
        ContactsContract.CommonDataKinds.Phone.NUMBER,
    };

    private View mRootView;
    private TextView mBlackListTab, mWhiteListTab;
    private ListView mList;

    /**
     * Filled from the row whose context menu was last built, then read later by the menu actions,
     * the remove dialog and edit(), so they always refer to that last row.
     */
    private String mSelectedId, mSelectedNumber, mSelectedNotes;
    /**
     * 10 selects the blacklist and 11 the whitelist; updateTabStatus and updateUi treat any other
     * value as the blacklist.
     */
    private int mListTarget;
    private ResourceCursorAdapter mAdapter;
    /**
     * Held from onAttach until onDetach and null outside that span.
     */
    private Activity mActivity;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the chosen tab across recreation; onCreateView reads it back under the same key.
        outState.putInt("query_target", mListTarget);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no saved state, or no stored key, the blacklist tab is shown.
        if (savedInstanceState != null) {
            mListTarget = savedInstanceState.getInt("query_target",
                    10);
        } else {
            mListTarget = 10;
        }

        mRootView = (View) inflater.inflate(R.layout.fw_black_white_list, null);
        // Both the root and the list route to onCreateContextMenu; only list rows supply adapter
        // info for it.
        mRootView.setOnCreateContextMenuListener(this);

        mBlackListTab = (TextView) mRootView.findViewById(R.id.blacklist_tab);
        mWhiteListTab = (TextView) mRootView.findViewById(R.id.whitelist_tab);

        mBlackListTab.setOnClickListener(this);
        mWhiteListTab.setOnClickListener(this);

        mList = (ListView) mRootView.findViewById(android.R.id.list);
        mList.setOnItemClickListener(this);
        mList.setOnCreateContextMenuListener(this);

        // Needed so that onCreateOptionsMenu is called for the add and clear items.
        setHasOptionsMenu(true);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both run on every resume, so the list is rebuilt after returning from AddFirewall or the
        // contact picker.
        updateTabStatus();
        updateUi();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            // changeCursor(null) closes the current cursor while the fragment is stopped; onResume
            // builds a new adapter anyway.
            mAdapter.changeCursor(null);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        boolean emptyList = mAdapter.isEmpty();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Menus opened from the root view rather than a list row carry no adapter info and get no
        // items.
        if (info == null) {
            return;
        }

        // On a cursor adapter, getItem moves the cursor to this row, and the static getters below
        // read from it.
        Cursor cursor = (Cursor) mAdapter.getItem(info.position);

        // An empty list gets no context menu, nor does the whitelist's hint row at position 0.
        if (!emptyList && (info.position != 0 || mListTarget == 10)) {
            String number = "";
            String name = "";
            // Items 5 and 6 are the same on both lists; the blacklist adds 9 for edit and 3 for
            // remove, the whitelist 10 and 4, all handled in onContextItemSelected.
            if (mListTarget == 10) {
                mSelectedNumber = BlackListAdapter.getNumber(cursor);
                number = BlackListAdapter.getDisplayNumber(cursor);
                name = BlackListAdapter.getContactName(mActivity, mSelectedNumber,
                        number);
                mSelectedId = BlackListAdapter.getId(cursor);
                mSelectedNotes = BlackListAdapter.getNotes(cursor);
                menu.add(0, 5, 0, getResources().getString(
                        R.string.context_call));
                menu.add(0, 6, 0, getResources().getString(
                        R.string.context_ms));
                menu.add(0, 9, 0, getResources().getString(
                        R.string.edit_blacklist));
                menu.add(0, 3, 0, getResources().getString(
                        R.string.fw_menu_remove));
            } else if (mListTarget == 11) {
                mSelectedNumber = WhiteListAdapter.getNumber(cursor);
                number = WhiteListAdapter.getDisplayNumber(cursor);
                name = WhiteListAdapter.getContactName(mActivity, mSelectedNumber,
                        number);
                mSelectedId = WhiteListAdapter.getId(cursor);
                mSelectedNotes = WhiteListAdapter.getNotes(cursor);
                menu.add(0, 5, 0, getResources().getString(
                        R.string.context_call));
                menu.add(0, 6, 0, getResources().getString(
                        R.string.context_ms));
                menu.add(0, 10, 0, getResources().getString(
                        R.string.edit_whitelist));
                menu.add(0, 4, 0, getResources().getString(
                        R.string.fw_menu_remove));
            }
            // Falls back to the name from getContactName when the entry has no notes, so a row
            // with empty notes is titled with that name.
            menu.setHeaderTitle(!TextUtils.isEmpty(mSelectedNotes)
                    ? mSelectedNotes
                    : name);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // 3 and 4 behave the same because confirmDialog removes through whichever adapter
        // mListTarget selects; likewise 9 and 10 both call edit(), which picks the AddFirewall
        // mode from mListTarget.
        switch (menuItem.getItemId()) {
            case 3:
                confirmDialog(R.string.remove_contact, null, false);
                return true;
            case 4:
                confirmDialog(R.string.remove_contact, null, false);
                return true;
            case 5:
                AntiSpamUtils.startCallIntent(getActivity(), mSelectedNumber);
                return true;
            case 6:
                AntiSpamUtils.startSmsIntent(getActivity(), mSelectedNumber);
                return true;
            case 9:
                edit();
                return true;
            case 10:
                edit();
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Drawable drawable = UiUtils.getDrawable(mActivity, 100728910);
        // Item 1 opens the add chooser; items 8 and 7 clear the whitelist and the blacklist,
        // ordered by Menu.FIRST offsets so clear-whitelist comes first.
        MenuItem item = menu.add(0, 1, 0,
                R.string.new_bw_list_button).setIcon(drawable);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(0, 8, Menu.FIRST,
                R.string.fw_clear_whitelist);

        menu.add(0, 7, Menu.FIRST + 1,
                R.string.fw_clear_blacklist);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                addNewListDialog();
                return true;
            case 7:
                // Clearing deletes every row behind that list's content URI once confirmed,
                // whichever tab is showing.
                confirmDialog(R.string.confirm_clear_blacklist,
                        ExtraTelephony.Blacklist.CONTENT_URI, true);
                return true;
            case 8:
                confirmDialog(R.string.confirm_clear_whitelist,
                        ExtraTelephony.Whitelist.CONTENT_URI, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With isList true, everything at operationUri is deleted; otherwise operationUri is ignored
     * and only mSelectedId is removed through the current adapter. In both cases updateUi then
     * rebuilds the list.
     */
    private void confirmDialog(int titleId, final Uri operationUri,
            final boolean isList) {
        new AlertDialog.Builder(getActivity()).setTitle(titleId)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isList) {
                                    mActivity.getContentResolver()
                                        .delete(operationUri, null, null);
                                } else {
                                    // The cast depends on updateUi having built the adapter from
                                    // this same mListTarget, so the tab and the adapter must
                                    // change together.
                                    if (mListTarget == 10) {
                                        ((BlackListAdapter) mAdapter).remove(mSelectedId);
                                    } else {
                                        ((WhiteListAdapter) mAdapter).remove(mSelectedId);
                                    }
                                }
                                updateUi();
                            }
                        }).show();
    }

    private void addManually() {
        Intent intent = new Intent();
        intent.setClass(mActivity, AddFirewall.class);
        if (mListTarget == 10) {
            intent.putExtra(AddFirewall.MODE, 1);
        } else {
            intent.putExtra(AddFirewall.MODE, 3);
        }
        // Request code 103 is shared with edit(); onActivityResult ignores it, and onResume
        // reloads the list instead.
        startActivityForResult(intent, 103);
    }

    private void pick() {
        // 101 marks a blacklist pick and 102 a whitelist pick; onActivityResult reads the code to
        // choose the AddFirewall mode.
        startAddMemberIntent(mListTarget == 10 ? 101
                : 102);
    }

    private void edit() {
        Intent intent = new Intent();
        intent.setClass(mActivity, AddFirewall.class);
        // Sends the row stored by the last context menu, so this only makes sense after
        // onCreateContextMenu has run.
        intent.putExtra("id", mSelectedId);
        intent.putExtra("number", mSelectedNumber);
        intent.putExtra("notes", mSelectedNotes);
        if (mListTarget == 10) {
            intent.putExtra(AddFirewall.MODE, 2);
        } else {
            intent.putExtra(AddFirewall.MODE, 4);
        }
        startActivityForResult(intent, 103);
    }

    private void startAddMemberIntent(int requestCode) {
        // Asks Contacts for several phone entries at once; the result comes back as an array of
        // URIs under PHONE_URIS.
        Intent intent = new Intent("com.android.contacts.action.GET_MULTIPLE_PHONES");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("vnd.android.cursor.dir/phone_v2");
        // asks Contacts to include unknown numbers in the list
        intent.putExtra("android.intent.extra.include_unknown_numbers", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that returns no data ends handling here.
        if (data == null) {
            return;
        }

        // Only picker results continue; 103 from AddFirewall falls to default and returns.
        switch (requestCode) {
            case 101:
            case 102:
                break;
            default:
                return;
        }

        Parcelable[] parcelables = data.getParcelableArrayExtra(
                "com.android.contacts.extra.PHONE_URIS");

        if (parcelables == null || parcelables.length == 0) {
            return;
        }

        StringBuilder ids = new StringBuilder();
        List<String> idArgs = new ArrayList<String>();
        List<String> numbers = new ArrayList<String>();
        // Content URIs are data rows whose last path segment is the id; those ids are gathered as
        // ? placeholders plus bound args, while tel URIs already carry the number and other
        // schemes are dropped. For example, two content URIs ending in 7 and 9 plus a tel URI with
        // 555 give ids "?,?", idArgs [7, 9] and numbers [555].
        for (Parcelable parcelable : parcelables) {
            Uri uri = (Uri) parcelable;
            if ("content".equals(uri.getScheme())) {
                if (ids.length() > 0) {
                    ids.append(',').append('?');
                } else {
                    ids.append('?');
                }
                idArgs.add(String.valueOf(uri.getLastPathSegment()));
            } else if ("tel".equals(uri.getScheme())) {
                numbers.add(uri.getSchemeSpecificPart().trim());
            }
        }

        Cursor c = null;
        if (ids.length() > 0) {
            // One ? per id keeps the ids as bound arguments, as in _id IN (?,?).
            String selection = new StringBuilder("_id").append(" IN (")
                    .append(ids.toString()).append(")").toString();
            c = mActivity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, CALLER_ID_PROJECTION,
                    selection, idArgs.toArray(new String[] {}), null);
        }

        // If there is no query or it returns null, the numbers from tel URIs are still passed on.
        if (c != null || 0 != numbers.size()) {
            if (c != null) {
                try {
                    // Queried numbers are appended after the tel numbers, and duplicates are kept.
                    while (c.moveToNext()) {
                        numbers.add(c.getString(0));
                    }
                } finally {
                    c.close();
                }
            }

            if (numbers.size() > 0) {
                Intent intent = new Intent("android.intent.action.ADD_FIREWALL");
                intent.setType("vnd.android.cursor.item/firewall-blacklist");
                // The action and type are the same for both lists; only the mode extra, taken from
                // the request code, tells them apart.
                if (requestCode == 101) {
                    intent.putExtra(AddFirewall.MODE, 0);
                } else {
                    intent.putExtra(AddFirewall.MODE, 5);
                }
                intent.putExtra("numbers", numbers.toArray(new String[] {}));
                startActivity(intent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view leave mListTarget unchanged but still refresh the tabs and
        // the list.
        if (mBlackListTab == v) {
            mListTarget = 10;
        } else if (mWhiteListTab == v) {
            mListTarget = 11;
        }
        updateTabStatus();
        updateUi();
    }

    private void updateTabStatus() {
        switch (mListTarget) {
            case 10:
                mBlackListTab.setSelected(true);
                mWhiteListTab.setSelected(false);
                break;
            case 11:
                mBlackListTab.setSelected(false);
                mWhiteListTab.setSelected(true);
                break;
            // Unknown targets get the blacklist look, matching the fallback in updateUi.
            default:
                mBlackListTab.setSelected(true);
                mWhiteListTab.setSelected(false);
        }
    }

    /**
     * Builds and loads a new adapter on every call instead of reusing the old one; confirmDialog,
     * onClick and onResume rely on this to show current data.
     */
    private void updateUi() {
        switch (mListTarget) {
            case 10:
                mAdapter = new BlackListAdapter(mActivity);
                ((BlackListAdapter) mAdapter).load();
                break;
            case 11:
                mAdapter = new WhiteListAdapter(mActivity);
                ((WhiteListAdapter) mAdapter).load();
                break;
            default:
                mAdapter = new BlackListAdapter(mActivity);
                ((BlackListAdapter) mAdapter).load();
        }

        mList.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain tap takes the long-click path, so it opens the same context menu.
        view.performLongClick();
    }

    /**
     * Public and static so the framework can recreate it; it reaches the list as its target
     * fragment.
     */
    public static class MyDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // addNewListDialog sets this target; its mListTarget picks the dialog title.
            final BlackWhiteList list = (BlackWhiteList) getTargetFragment();
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // which is the index of the chosen item in strings: 0 is manual entry and 1 is
                    // picking from contacts.
                    switch (which) {
                        case 0:
                            list.addManually();
                            return;
                        case 1:
                            list.pick();
                            return;
                    }
                }

            };

            String[] strings = new String[] {
                    getResources().getString(R.string.fw_menu_new_manual),
                    getResources().getString(R.string.fw_menu_pick_from_contact) };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (list.mListTarget == 10) {
                builder.setTitle(getResources().getString(
                        R.string.fw_menu_new_blacklist_title));
            } else {
                builder.setTitle(getResources().getString(
                        R.string.fw_menu_new_whitelist_title));
            }
            // Item 0 starts checked; choosing any item dismisses the dialog and acts at once,
            // without an OK button.
            builder.setSingleChoiceItems(strings, 0, listener);

            return builder.create();
        }
    }

    private void addNewListDialog() {
        MyDialogFragment dialog = new MyDialogFragment();
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), null);
    }
}
