// Stand-in for the vendor framework's miui.app.Activity: an Android Activity whose action bar holds fragment tabs.
package miui.app;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import miui.v5.app.MiuiActionBar;

public class Activity extends android.app.Activity {
    private ActionBar mActionBar;

    /** Null when the window has no action bar, as with Android's own. */
    @Override
    public ActionBar getActionBar() {
        if (mActionBar == null && super.getActionBar() != null) {
            mActionBar = new ActionBar(this);
        }
        return mActionBar;
    }

    public MiuiActionBar getMiuiActionBar() {
        return getActionBar();
    }

    /** The bar's action mode ends once: a finish() from inside onDestroyActionMode does not call it again. */
    @Override
    public ActionMode onWindowStartingActionMode(final ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(new ActionMode.Callback() {
            private boolean mDestroyed;

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                if (!mDestroyed) {
                    mDestroyed = true;
                    callback.onDestroyActionMode(mode);
                }
            }
        });
    }
}
