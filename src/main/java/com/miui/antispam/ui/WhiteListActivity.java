/*
 * Lists the white-list rows of the Phonelist provider (isdisplay=1 and type '2') and handles
 * adding, editing and deleting them. A CursorLoader fills BlackListAdapter, and onLoadFinished
 * switches between the list and the empty view. Tapping or long-pressing a row opens a context
 * menu that copies the row's fields into the mSelected* fields, which dial, SMS, edit and delete
 * then use. Adding starts from a choice dialog: it can open AddWhiteList, open a contacts picker
 * whose result comes back through onActivityResult and a dialog asking SMS or phone, or open
 * AntiSpamAddress. A contacts content observer posts to mHandler, which drops cached names and
 * redraws the rows.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.firewall.AddAntiSpam;
import com.miui.antispam.firewall.AntiSpamNameLoader;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.firewall.BlackListAdapter;
import com.miui.antispam.ui.view.EditableListViews;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;
import miui.provider.ExtraSettings;
import miui.provider.ExtraTelephony;
import miui.provider.yellowpage.YellowPageUtils;
import miui.util.UiUtils;

public class WhiteListActivity extends Activity implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private BlackListAdapter mAdapter;
    private EditableListViews mList;
    private View mEmpty;
    private TextView mEmptyText;
    private ImageView mEmptyImage;
    private Activity mActivity;
    private ContactContentObserver contactCO;
    /**
     * Only DATA1 is requested, and onActivityResult reads it as the phone number of each picked
     * Data row.
     */
    private static final String[] CALLER_ID_PROJECTION = new String[] {
        ContactsContract.Data.DATA1,
    };
    /**
     * sms and phone belong to view_choose, which is attached once to the reused import dialog.
     * Their checked state is reset before every showing.
     */
    private CheckBox sms;
    private CheckBox phone;
    private View view_choose;
    /**
     * Holds the cursor from the latest load. onPause and onResume write its row count to settings,
     * and nothing is written while it is still null before the first load.
     */
    private Cursor mWhitelistCursor;
    private int mCount;
    /**
     * mSelectedId, mSelectedNumber, mSelectedState, isaddress and mSelectedNote are set each time
     * a context menu is built. Later context-menu actions read these fields, not the row.
     */
    private long mSelectedId;
    private String mSelectedNumber;
    private int mSelectedState;
    private boolean isaddress;
    private String mSelectedNote;

    private AntiSpamNameLoader mNameLoader;
    private ModeCallback mModeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blacklist_activity);
        mAdapter = new BlackListAdapter(this, false);
        mActivity = this;
        mModeCallback = new ModeCallback();
        mEmpty = findViewById(android.R.id.empty);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mList = (EditableListViews) findViewById(android.R.id.list);
        mList.setAdapter(mAdapter);
        mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mList.setMultiChoiceModeListener(mModeCallback);
        mList.setOnItemClickListener(this);
        view_choose = LayoutInflater.from(mActivity).inflate(
                R.layout.checkbox_choose, null);
        sms = (CheckBox) view_choose.findViewById(R.id.sms);
        phone = (CheckBox) view_choose.findViewById(R.id.phone);

        // The observer watches the phone_lookup URI and its descendants and reports through
        // mHandler.
        contactCO = new ContactContentObserver(this,mHandler);
        Uri CONTACT_URI = Uri.parse("content://com.android.contacts/phone_lookup");
        this.getContentResolver().registerContentObserver(CONTACT_URI, true, contactCO);
        registerForContextMenu(mList);

        // Loader id 0, though onCreateLoader ignores the id.
        getLoaderManager().initLoader(0, null, this);

    }
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(contactCO);
        super.onDestroy();
    }
    protected void onPause() {
       super.onPause();
       if(mWhitelistCursor!=null){
           ExtraSettings.AntiSpam.setWhite_count(this, mWhitelistCursor.getCount());
       }
    }
    protected void onResume() {
        super.onResume();
        if(mWhitelistCursor!=null){
            ExtraSettings.AntiSpam.setWhite_count(this, mWhitelistCursor.getCount());
        }
        // Redraws the rows on resume so that data the adapter looks up per row is read again.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Acts only when the clicked view's Boolean tag is false, and then opens the same add dialog
     * as the add option.
     */
    private View.OnClickListener mOnclick_whitelist = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Boolean flag = (Boolean) v.getTag();
            if (!flag) {
                add_choose();
            }
        }
    };

    private void add_choose() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.title_action_bar);
        CharSequence[] items ;
        // Both item arrays share the one click handler below, so their positions must mean the
        // same thing. Position 0 opens AddWhiteList with ISADDCOMPLETE false, 1 opens it with
        // true, 2 opens the contacts picker and 3 opens AntiSpamAddress.
        if (!Build.IS_INTERNATIONAL_BUILD) {
        items = this.getResources().getTextArray(R.array.white_item);
        } else {
        items = this.getResources().getTextArray(R.array.white_item_inter);
        };
        // Item 0 starts out checked. There is no OK button: choosing an item dismisses the dialog
        // and acts at once.
        alert.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        if (i == 0) {

                            Intent intent = new Intent();
                            intent.setClass(mActivity,AddWhiteList.class);
                            intent.putExtra(AddAntiSpam.ISADDCOMPLETE, false);
                            intent.putExtra(AddAntiSpam.MODE, 3);
                            startActivity(intent);
                        }
                        if (i == 2) {
                            pick();
}
                        if (i == 1) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity,AddWhiteList.class);
                            intent.putExtra(AddAntiSpam.ISADDCOMPLETE, true);
                            intent.putExtra(AddAntiSpam.MODE, 3);
                            startActivity(intent);
                        }
                        if (i == 3) {
                            Intent intent = new Intent();
                            intent.putExtra("str", false);
                            intent.setClass(mActivity, AntiSpamAddress.class);
                            startActivity(intent);
                        }
                    }
                });
        AlertDialog add_list = alert.create();
        add_list.show();

    }

    /**
     * Handles the multi-select action mode, both when the user long-presses and when the edit
     * option starts it.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        private MenuItem editMenu;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            getMenuInflater().inflate(R.menu.phonelist_longclick_menu, menu);
            editMenu = menu.findItem(R.id.edit);
            // Hides the edit item so that delete is the only action offered.
            editMenu.setVisible(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
            case R.id.delete:
                delete(mode);
                break;
            default:
                break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                long id, boolean checked) {
        }

        /**
         * The action mode closes right away, before the user answers, while the dialog keeps its
         * own copy of the checked ids. With nothing checked, no dialog appears but the mode still
         * closes.
         */
        private void delete(ActionMode mode) {

            final long[] checkedIds = mList.getCheckedItemIds();
            if (checkedIds != null && checkedIds.length > 0) {
                new AlertDialog.Builder(WhiteListActivity.this)
                        .setTitle(R.string.dlg_delete_list)
                        .setPositiveButton(R.string.BlackListDelete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Each checked id is deleted with its own call, using a
                                        // URI made by adding the id to Phonelist.CONTENT_URI.
                                        for (int i = 0; i < checkedIds.length; i++)
                                            getContentResolver()
                                                    .delete(
                                                            Uri.withAppendedPath(
                                                                    ExtraTelephony.Phonelist.CONTENT_URI,
                                                                    String.valueOf(checkedIds[i])),
                                                            null, null);
                                    }
                                }).setNegativeButton(android.R.string.cancel,
                                null).show();
            }
            mode.finish();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        // If menuInfo is not an AdapterContextMenuInfo, the error is logged and no menu is built.
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException exception) {
            Log.e("WhiteListActivity", "ClassCastException onCreateContextMenu: ",
                    exception);
            return;
        }
        // Reads the columns by position: 0 is the id, 1 the number, 3 the note and 4 the state.
        // This depends on the column order the loader's null projection returns.
        Cursor cursor = (Cursor) mAdapter.getItem(info.position);
        mSelectedId = cursor.getLong(0);
        mSelectedNumber = cursor.getString(1);
        mSelectedNote = cursor.getString(3);
        mSelectedState = cursor.getInt(4);
        AntiSpamUtils.isContact(this, mSelectedNumber);
        YellowPageUtils.getPhoneInfo(this, mSelectedNumber, false);
        AntiSpamUtils.getCallCount(this, mSelectedNumber);
        AntiSpamUtils.getSmsCount(this, mSelectedNumber);
        String name = AntiSpamUtils.getContactNameFromNumber(this, mSelectedNumber);

        // A number that starts with "***" marks an address entry, so its header shows the note.
        // Other entries show the contact name, or the number itself when no name is found.
        if (mSelectedNumber.indexOf("***") == 0) {
            menu.setHeaderTitle(mSelectedNote);
            isaddress= true;
        } else {
             if(TextUtils.isEmpty(name)){
                 name= mSelectedNumber;
             }
            menu.setHeaderTitle(name);
            isaddress= false;
        }

        // Address and wildcard entries cannot be called or messaged
        if (mSelectedNumber.indexOf("***") != 0
                && mSelectedNumber.charAt(mSelectedNumber.length() - 1) != '*') {
            // Items 5 and 6 are offered only for plain numbers. For example, "10086*" ends with
            // '*' and "***x" starts with "***", so neither gets them.
            menu.add(0, 5, 0, getString(R.string.dial_mumber));
            menu.add(0, 6, 0, R.string.sendmessages_menu);
        }
        // Edit (10) and delete (8) are added for every entry.
        menu.add(0, 10, 0, R.string.menu_edit_number);
        menu.add(0, 8, 0, R.string.BlackListDelete);

    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
        case 5: {
            AntiSpamUtils.startCallIntent(this, mSelectedNumber, -1);
            break;

        }
        case 6: {
            AntiSpamUtils.startSmsIntent(this, mSelectedNumber);

            break;
        }
        case 7: {
            AntiSpamUtils.startMarkIntent(this, mSelectedNumber);

            break;
        }
        case 8: {
            // isaddress, set when the menu was built, picks whether the title says address or
            // number.
            new AlertDialog.Builder(this)
                    .setTitle(isaddress?R.string.BlackListDelete_address:R.string.BlackListDelete_number)
                    .setPositiveButton(R.string.BlackListDelete,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Reads mSelectedId when OK is pressed, not when the dialog
                                    // was built.
                                    getContentResolver().delete(
                                            Uri.withAppendedPath(
                                                    ExtraTelephony.Phonelist.CONTENT_URI,
                                                    String.valueOf(mSelectedId)),
                                            null, null);

                                }
                            }).setNegativeButton(android.R.string.cancel,
                            null).show();

            break;
        }
        case 10:
            edit();
            break;
        }

        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        // Ids 100 and 101 are the ones onOptionsItemSelected handles. Both items always show in
        // the action bar.
        menu.add(Menu.NONE, 101, 0, R.string.edit)
                .setIcon(miui.R.drawable.action_button_edit_light)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        Drawable addDrawable = UiUtils.getDrawable(this, 100728910);
        menu.add(Menu.NONE, 100, 0, R.string.add_blacklist)
                .setIcon(addDrawable).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;

    }

    /**
     * Unknown ids go to the superclass. Handled ids return true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case 100:
            add_choose();
            break;
        case 101: {
            if (mList.getCount() != 0) {
                if (mList.startActionMode(mModeCallback) != null) {
                    mList.showCheck();
                    mList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            }

            if (mList.getCount() == 0) {

                Toast toast = Toast.makeText(this, R.string.CallLogEditEmpty,
                        Toast.LENGTH_SHORT);
                toast.show();
            }

            break;

        }

        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Hands the row's saved values to AddWhiteList under the extra keys it reads, together with
     * the same MODE-free launch as the other AddWhiteList entry points.
     */
    private void edit() {

        long id = mSelectedId;
        String number = mSelectedNumber;
        int state = mSelectedState;
        Intent intent = new Intent();
        intent.setClass(mActivity, AddWhiteList.class);
        intent.putExtra("id_blacklist_antispam", id);
        intent.putExtra("note", mSelectedNote);
        intent.putExtra("number_edit_blacklist_antispam", number);
        intent.putExtra("state_edit_blacklist_antispam", state);
        startActivity(intent);
    }

    /**
     * Asks for several phone numbers at once, including unknown ones. The result comes back under
     * request code 1006 in onActivityResult.
     */
    private void pick() {
        Intent intent = new Intent("com.android.contacts.action.GET_MULTIPLE_PHONES");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("vnd.android.cursor.dir/phone_v2");
        intent.putExtra("android.intent.extra.include_unknown_numbers", true);
        intent.putExtra("android.intent.extra.initial_picker_tab", 1);
        startActivityForResult(intent, 1006);
    }

    private Dialog addWarnDialog;
    private AddWarnDialogClickListener addClickListener;
    /**
     * Turns the checkboxes into an import mode: both checked gives 0, SMS only gives 1 and phone
     * only gives 2. With neither checked it returns without importing.
     */
    private class AddWarnDialogClickListener implements DialogInterface.OnClickListener{
        public List<String> numberEntries;
        /**
         * The dialog and this listener are reused, so the entries are replaced before each
         * showing.
         */
        public void setNumberEntries(List<String> numberEntries) {
            this.numberEntries = numberEntries;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int what = -1;
            if(sms.isChecked()&&phone.isChecked()){
                 what = 0;
            }
            else if(sms.isChecked()&&!phone.isChecked()){
                 what = 1;
            }
            else if(!sms.isChecked()&&phone.isChecked()){
                 what = 2;
            }
            else{
                return;
            }
            if (what > -1) {

            AntiSpamUtils.startImportWhiteList(WhiteListActivity.this, numberEntries
                    .toArray(new String[0]), what,null,1);
            }

        }

    }
    /**
     * The dialog is built only once, and the builder's show() displays it on that first call.
     * Later calls only swap the number list, and the caller shows the dialog again.
     */
    private Dialog getAddWarnDialog(List<String> numberEntries){
        if(addWarnDialog==null){
            addClickListener = new AddWarnDialogClickListener();
            addWarnDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.catalog_contact_title)
            .setMessage(
                    R.string.catalog_contact_tips)
                    .setView(view_choose)
            .setPositiveButton(android.R.string.ok , addClickListener)
            .setNegativeButton(android.R.string.cancel, null).show();
        }
        addClickListener.setNumberEntries(numberEntries);
        return addWarnDialog;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as a cancelled picker, is ignored.
        if (data != null) {
            switch (requestCode) {
                    case 1006:
                        Parcelable[] uris = data.getParcelableArrayExtra("com.android.contacts.extra.PHONE_URIS");
                        if(uris==null||uris.length==0){
                            return;
                        }
                        // Picked URIs come in two kinds. A content URI adds its last path segment
                        // as a Data row id to a parameterised IN clause, and a tel URI adds its
                        // number directly. For example, .../data/12, .../data/15 and tel:5550100
                        // give "_id IN (?,?)" with args ["12","15"] and entries ["5550100"]. The
                        // DATA1 values of rows 12 and 15 are then appended.
                        StringBuilder idSet = new StringBuilder();
                        List<String> idArgs = new ArrayList<String>();
                        List<String> numberEntries = new ArrayList<String>();
                        for(Parcelable p : uris){
                            Uri uri = (Uri)p;
                            if("content".equals(uri.getScheme())){
                                String idSegment = uri.getLastPathSegment();
                                if(idSegment!=null){
                                    // A comma goes only between placeholders, so the clause never
                                    // has a leading comma.
                                    if(idSet.length()>0){
                                        idSet.append(',');
                                    }
                                    idSet.append('?');
                                    idArgs.add(idSegment);
                                }
                            } else if("tel".equals(uri.getScheme())){
                                numberEntries.add(uri.getSchemeSpecificPart().trim());
                            }
                        }
                        Cursor cursor = null;
                        if(idSet.length()>0){
                            String selection = ContactsContract.Data._ID+" IN ("+idSet.toString()+")";
                            cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                                    CALLER_ID_PROJECTION, selection, idArgs.toArray(new String[0]), null);
                        }
                        // The cursor is null when there were no content URIs or the query returned
                        // null. If no tel numbers were picked either, there is nothing to import.
                        if(cursor==null&&numberEntries.size()==0){
                            return;
                        }
                        try {
                            if(cursor!=null){
                                while (cursor.moveToNext()) {
                                    String number = cursor.getString(0);
                                    numberEntries.add(number);
                                }
                            }
                        } finally{
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // Both boxes are reset to checked each time, so the default choice imports
                        // into both SMS and phone (mode 0).
                        sms.setChecked(true);
                        phone.setChecked(true);
                        // The dialog appears only when at least one number was collected, so
                        // picked rows with no numbers show nothing.
                        if (numberEntries.size() > 0) {
                            Dialog dlg = getAddWarnDialog(numberEntries);
                            dlg.show();
                        }
                        break;
                    default:
                        return;
            }
        }
        return;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens the same context menu as a long press, which works because the list was
        // registered for context menus in onCreate.
        view.showContextMenu();

    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection keeps only displayed rows of type '2'. The null projection returns every
        // column in the provider's own order.
        return new CursorLoader(
                this, ExtraTelephony.Phonelist.CONTENT_URI, null, "isdisplay=1" + " and type='2'", null,
                null);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Keeps a reference to the cursor the loader owns so the count can be written later.
        mWhitelistCursor = data;
        mAdapter.swapCursor(data);
        mCount = data.getCount();
        if (mCount > 0) {
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            mEmptyImage.setImageResource(R.drawable.empty_icon_whitelist);
            mEmptyText.setText(R.string.whitelist_empty);
        }

        // Rebuilds the options menu after every load.
        invalidateOptionsMenu();
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets.
        mAdapter.swapCursor(null);

    }

    // Reloads contact names when the contacts data changes
    private Handler mHandler = new Handler() {
        // Only message what 1 is handled: it clears the static name cache, creates a new name
        // loader and redraws the rows so names are looked up again.
        public void handleMessage(Message msg) {
            Log.i("ContactContentObserver","-----mHandler----");
           switch (msg.what) {
           case 1:
               Log.i("ContactContentObserver","-----dealing------");
               AntiSpamNameLoader.ClearCache();
               mNameLoader = new AntiSpamNameLoader(mActivity);
               mAdapter.notifyDataSetChanged();
               break;
           }
        }
    };

}
