// Stand-in for the vendor framework's miui.widget.EditableListView: a ListView with select-all for its multi-choice mode.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

public class EditableListView extends ListView {
    /** True while a row's check changes. */
    private boolean mCheckChanging;

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAllItemsChecked() {
        return getCount() > 0 && getCheckedItemCount() == getCount();
    }

    public void setAllItemsChecked(boolean checked) {
        for (int i = 0; i < getCount(); i++) {
            setItemChecked(i, checked);
        }
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        mCheckChanging = true;
        super.setItemChecked(position, value);
        mCheckChanging = false;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        mCheckChanging = true;
        boolean handled = super.performItemClick(view, position, id);
        mCheckChanging = false;
        return handled;
    }

    /**
     * The edit mode stays open with no row checked until the app or the user closes it: the finish
     * Android's list asks for when a check change leaves no row checked is not passed on.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        final ActionMode mode = super.startActionMode(callback);
        if (mode == null) {
            return null;
        }
        return new ActionMode() {
            @Override
            public void finish() {
                if (!mCheckChanging || getCheckedItemCount() > 0) {
                    mode.finish();
                }
            }

            @Override
            public void setTitle(CharSequence title) {
                mode.setTitle(title);
            }

            @Override
            public void setTitle(int resId) {
                mode.setTitle(resId);
            }

            @Override
            public void setSubtitle(CharSequence subtitle) {
                mode.setSubtitle(subtitle);
            }

            @Override
            public void setSubtitle(int resId) {
                mode.setSubtitle(resId);
            }

            @Override
            public void setCustomView(View view) {
                mode.setCustomView(view);
            }

            @Override
            public void invalidate() {
                mode.invalidate();
            }

            @Override
            public Menu getMenu() {
                return mode.getMenu();
            }

            @Override
            public CharSequence getTitle() {
                return mode.getTitle();
            }

            @Override
            public CharSequence getSubtitle() {
                return mode.getSubtitle();
            }

            @Override
            public View getCustomView() {
                return mode.getCustomView();
            }

            @Override
            public MenuInflater getMenuInflater() {
                return mode.getMenuInflater();
            }
        };
    }
}
