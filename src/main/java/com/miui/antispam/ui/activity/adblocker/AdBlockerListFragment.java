/*
 * Lists installed apps that carry ad SDKs, with unblocked apps sorted first, and drives a single
 * button through the status field. The first click scans through AdBlockerService.getAdApps; later
 * clicks block every app and scan again. A receiver follows local "adBAppUpdata" broadcasts and
 * package install and removal. It patches the adapter and then calls scan, which reloads the list
 * and sorts it again when status allows. Tapping a row opens AdBlockerActivity for that package.
 */
package com.miui.antispam.ui.activity.adblocker;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.service.adblocker.AdBlockerService;
import com.miui.antispam.ui.OnFragmentResumedListener;
import com.miui.antispam.util.RepoUtil;
import com.miui.antispam.util.ServiceFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import miui.util.HanziToPinyin;

public class AdBlockerListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnFragmentResumedListener {
    private AdBlockerAdapter adapter = new AdBlockerAdapter();
    private AdBlockerService adService;
    private static final String TAG = AdBlockerListFragment.class.getSimpleName();
    private AdBlockerUpdateReceiver receiver = new AdBlockerUpdateReceiver();
    private ListView lv;
    private Button scan;
    private TextView AdCount;
    /**
     * 0 means not scanned, 1 means scanning and 2 means scanned; scan only runs from 0 or 2, and
     * onClick reads this value to choose between scanning and blocking all.
     */
    private int status = 0;

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);
        // adService stays null until this point, and onFragmentResumed skips scanning while it is
        // null.
        adService = (AdBlockerService) ServiceFactory.getInstance().getService("adBlockeService", null, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_adblocker, null);
        lv = (ListView) contentView.findViewById(android.R.id.list);
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);
        scan = (Button) contentView.findViewById(R.id.button);
        // The button starts with the loading label while status is 0, so its first click runs
        // scan.
        scan.setText(R.string.ad_ad_loading_text);
        AdCount = (TextView) contentView.findViewById(R.id.count);
        scan.setOnClickListener(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("adBAppUpdata"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        // This system registration needs the "package" data scheme to match add and remove
        // broadcasts; onDestroy undoes it along with the local one.
        getActivity().registerReceiver(receiver, intentFilter);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (status == 0) {
            scan();
        } else if (status == 2) {
            // Blocks everything through the service, then marks the local entries as blocked and
            // counts those not already at 2. For example, 5 apps with 2 already blocked give num 3
            // for the toast.
            adService.setAdBlockState(true);
            scan.setEnabled(false);
            int num = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).ap.blockState != 2) {
                    num++;
                    adapter.getItem(i).ap.blockState = 2;
                }
            }
            // The rescan reloads from the service and leaves the button disabled unless some app
            // is still below 2.
            scan();
            Toast.makeText(getActivity(), getString(R.string.ad_blocker_all_tip, num), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations made in onCreateView are removed before the fragment goes away.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the detail entry event, then opens the detail screen for the package at this
        // position in the adapter's sorted list.
        Bundle bundle = new Bundle();
        bundle.putString("ad_enter_detailed", "1");
        RepoUtil.trackEventWithParams("ad_enter",bundle );
        Intent intent = new Intent(getActivity(), AdBlockerActivity.class);
        intent.putExtra("pkg", adapter.getItem(position).ap.packageName);
        startActivity(intent);
    }

    /**
     * Loads the list on the caller's thread and moves status from 0 or 2 through 1 to 2 within one
     * call; a call made while status is 1 does nothing.
     */
    private synchronized void scan() {
        if (status == 0 || status == 2) {
            status = 1;
            scan.setText(R.string.ad_blocker_scanning);
            adapter.updateData(adService.getAdApps());
            adapter.notifyDataSetChanged();
            status = 2;
            scan.setText(R.string.ad_allblocker);
            // The block-all button starts disabled and is enabled only if an app has state below
            // 2. With an empty list it stays disabled and the count shows the no-ad text.
            scan.setEnabled(false);
            if (adapter.getCount() >= 1) {
                int num = adapter.getCount();
                final Resources res = getResources();
                // The plural form and the placeholder both use the number of apps, so 4 apps give
                // the plural text with 4 in it.
                String adCount = res.getQuantityString(R.plurals.ad_app_text, num, num);
                AdCount.setText(adCount);
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).ap.blockState < 2) {
                        scan.setEnabled(true);
                        break;
                    }
                }
            } else {
                AdCount.setText(R.string.ad_ad_text);
            }
        }
    }

    private class AdBlockerAdapter extends BaseAdapter {
        private List<AdBlockerService.AdApps> data = new ArrayList<AdBlockerService.AdApps>();
        private BlockerComparator mComparator = new BlockerComparator();

        public void updateData(List<AdBlockerService.AdApps> adapps) {
            // Keeps the list passed in and sorts it in place; removeItem and addItem then change
            // that same list, and addItem appends without sorting again.
            data = adapps;
            Collections.sort(data, mComparator);
        }

        public void removeItem(int index) {
            data.remove(index);
        }

        public void addItem(AdBlockerService.AdApps ad) {
            data.add(ad);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AdBlockerService.AdApps getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView brings its ViewHolder through the tag, so findViewById runs
            // only for newly inflated rows.
            ViewHolder vi = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adblocker_fragment_item, null);
                vi = new ViewHolder();
                vi.title = (TextView) convertView.findViewById(R.id.adblocktext);
                vi.content = (TextView) convertView.findViewById(R.id.adblockeround);
                vi.count = (TextView) convertView.findViewById(R.id.count);
                vi.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(vi);
            } else {
                vi = (ViewHolder) convertView.getTag();
            }
            int num = data.get(position).ap.adNames.size();
            final Resources res = getResources();
            String adCount = res.getQuantityString(R.plurals.adblock_ad_text, num, num);
            vi.title.setText(data.get(position).name);
            vi.content.setText(data.get(position).ap.blockState < 2 ? R.string.ad_ad_normal_text
                    : R.string.ad_ad_blocker_text);
            // Unblocked rows show the normal text in red; blocked rows show the blocked text in
            // gray.
            vi.content.setTextColor(data.get(position).ap.blockState < 2 ? Color.RED : getResources().getColor(
                    R.color.gray));
            vi.count.setText(adCount);
            vi.icon.setImageDrawable(data.get(position).icon);
            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public TextView content;
            public TextView count;
            public ImageView icon;
        }
    }

    private class BlockerComparator implements Comparator<AdBlockerService.AdApps> {
        private Collator collator = Collator.getInstance();

        // Blocked apps sort after the others, then by pinyin of the name.
        @Override
        public int compare(AdBlockerService.AdApps lhs, AdBlockerService.AdApps rhs) {
            boolean l = false;
            boolean r = false;
            l = lhs.ap.blockState == 2 ? true : false;
            r = rhs.ap.blockState == 2 ? true : false;
            String lname = getPy(lhs.name);
            String rname = getPy(rhs.name);
            // For example, lhs at state 2 and rhs at state 0 gives 1, so lhs sorts later. When
            // both share the same blocked status, the default-locale Collator orders the pinyin
            // strings.
            return (l && !r) ? 1 : (!l && r) ? -1 : collator.compare(lname, rname);
        }
    }

    /**
     * Returns the trimmed name, or the target of the first HanziToPinyin token when there is one;
     * only that first token takes part in sorting.
     */
    private String getPy(String before) {
        String after = before.trim();
        if (after != null) {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(after);
            if (tokens != null && tokens.size() > 0) {
                after = tokens.get(0).target;
            }
        }
        return after;
    }

    private class AdBlockerUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("adBAppUpdata".equals(intent.getAction())) {
                String pkg = intent.getStringExtra("adBPackage");
                // If the adBState extra is missing, the default of 2 counts the app as blocked.
                int state = intent.getIntExtra("adBState", 2);
                boolean flag = false;
                AdBlockerService.AdApps adApp = null;
                // Updates the matching entry and sets flag once any entry reaches below 2; the
                // loop stops early only after the match when flag is already set. flag ends true
                // exactly when an unblocked entry exists, and that enables the button.
                for (int i = 0; i < adapter.getCount(); i++) {
                    adApp = adapter.getItem(i);
                    if (adApp.ap.packageName.equals(pkg)) {
                        adApp.ap.blockState = state;
                        if (flag) {
                            break;
                        }
                    }
                    if (adApp.ap.blockState < 2 && !flag) {
                        flag = true;
                    }
                }
                if (flag) {
                    scan.setEnabled(true);
                } else {
                    scan.setEnabled(false);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // Removes the first entry with the removed package, then refreshes the count text.
                // It enables the button only if an unblocked app remains.
                String pkg = intent.getData().getSchemeSpecificPart();
                AdBlockerService.AdApps adApp = null;
                int i = 0;
                for (i = 0; i < adapter.getCount(); i++) {
                    adApp = adapter.getItem(i);
                    if (adApp.ap.packageName.equals(pkg)) {
                        adapter.removeItem(i);
                        break;
                    }
                }
                if (adapter.getCount() > 0) {
                    int num = adapter.getCount();
                    final Resources res = getResources();
                    String adCount = res.getQuantityString(R.plurals.ad_app_text, num, num);
                    AdCount.setText(adCount);
                } else
                    AdCount.setText(R.string.ad_ad_text);
                scan.setEnabled(false);
                for (i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).ap.blockState < 2) {
                        scan.setEnabled(true);
                        break;
                    }
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                String pkg = intent.getData().getSchemeSpecificPart();
                // Adds the package only if the service reports it as an ad app; the entry is
                // appended unsorted until the scan below.
                if (adService.isAdApp(pkg)) {
                    AdBlockerService.AdApps adApp = adService.getAdApp(pkg);
                    adapter.addItem(adApp);
                }
            }
            // Every broadcast ends here; when status is 0 or 2, scan reloads from the service and
            // sorts again, replacing the changes made above.
            scan();
        }
    }

    @Override
    public void onFragmentResumed() {
        // Scans again on each resume once the service is available, so changes made on the detail
        // screen show up in the list.
        if(adService!=null){
            scan();
        }
    }
}
