// Stand-in for the vendor framework's miui.app.ActionBar: Android's window action bar plus fragment tabs.
package miui.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.android.internal.app.WindowDecorActionBar;

import java.util.ArrayList;

import miui.v5.app.MiuiActionBar;

/**
 * Each fragment tab shows its fragment in the activity's content while the tab is selected and
 * detaches it when another tab is chosen; the fragment is made on its first selection.
 */
public class ActionBar extends WindowDecorActionBar implements MiuiActionBar {
    private final android.app.Activity mActivity;
    private FragmentManager mFragmentManager;
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private final ArrayList<FragmentViewPagerChangeListener> mListeners =
            new ArrayList<FragmentViewPagerChangeListener>();

    public ActionBar(android.app.Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setFragmentViewPagerMode(android.app.Activity activity, FragmentManager manager) {
        mFragmentManager = manager;
        setNavigationMode(NAVIGATION_MODE_TABS);
    }

    public boolean isFragmentViewPagerMode() {
        return mFragmentManager != null;
    }

    public int addFragmentTab(final String tag, Tab tab, final Class<? extends Fragment> fragmentClass,
            final Bundle args, boolean hasActionMode) {
        final int position = mFragments.size();
        // A fragment kept by the manager across recreation is reused, and hidden unless it is the
        // first tab, which addTab selects.
        Fragment kept = mFragmentManager.findFragmentByTag(tag);
        if (kept != null && position > 0 && !kept.isDetached()) {
            mFragmentManager.beginTransaction().detach(kept).commit();
        }
        mFragments.add(kept);
        tab.setTabListener(new TabListener() {
            @Override
            public void onTabSelected(Tab t, FragmentTransaction ft) {
                Fragment fragment = mFragments.get(position);
                if (fragment == null) {
                    fragment = Fragment.instantiate(mActivity, fragmentClass.getName(), args);
                    mFragments.set(position, fragment);
                    ft.add(android.R.id.content, fragment, tag);
                } else if (fragment.isDetached()) {
                    ft.attach(fragment);
                }
            }

            @Override
            public void onTabUnselected(Tab t, FragmentTransaction ft) {
                Fragment fragment = mFragments.get(position);
                if (fragment != null) {
                    ft.detach(fragment);
                }
            }

            @Override
            public void onTabReselected(Tab t, FragmentTransaction ft) {
            }
        });
        addTab(tab);
        return position;
    }

    public Fragment getFragmentAt(int position) {
        return mFragments.get(position);
    }

    public void addOnFragmentViewPagerChangeListener(FragmentViewPagerChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void selectTab(Tab tab) {
        int previous = getSelectedNavigationIndex();
        super.selectTab(tab);
        if (mFragmentManager == null || tab == null || tab.getPosition() == previous) {
            return;
        }
        // The selected fragment is live before the listeners hear of it.
        mFragmentManager.executePendingTransactions();
        for (FragmentViewPagerChangeListener listener : mListeners) {
            listener.onPageSelected(tab.getPosition());
        }
    }
}
