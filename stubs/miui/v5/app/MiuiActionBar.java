// Stand-in for the vendor framework's miui.v5.app.MiuiActionBar: the fragment-tab action bar of older screens.
package miui.v5.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

/** miui.app.ActionBar implements it; miui.app.Activity#getMiuiActionBar returns it. */
public interface MiuiActionBar {

    void setFragmentViewPagerMode(Activity activity, FragmentManager manager);

    boolean isFragmentViewPagerMode();

    int addFragmentTab(String tag, ActionBar.Tab tab, Class<? extends Fragment> fragmentClass,
            Bundle args, boolean hasActionMode);

    void addOnFragmentViewPagerChangeListener(FragmentViewPagerChangeListener listener);

    Fragment getFragmentAt(int position);

    int getSelectedNavigationIndex();

    void setSelectedNavigationItem(int position);

    ActionBar.Tab newTab();

    void setCustomView(View view, ActionBar.LayoutParams layoutParams);

    void setDisplayOptions(int options, int mask);

    interface FragmentViewPagerChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, boolean hasActionModeForLeft,
                boolean hasActionModeForNext);

        void onPageSelected(int position);
    }
}
