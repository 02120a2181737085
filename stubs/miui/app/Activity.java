// Stand-in for the vendor framework's miui.app.Activity: an Android Activity whose action bar holds fragment tabs.
package miui.app;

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
}
