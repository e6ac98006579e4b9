// Stand-in for MIUI's miui.v5.app.MiuiActionBar (the v5 action bar with fragment tabs): plain
// navigation tabs of the platform's ActionBar, each showing its fragment in the activity's content.
package miui.v5.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class MiuiActionBar {
    private final ActionBar actionBar;
    private Activity activity;
    private FragmentManager fragmentManager;

    public MiuiActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setFragmentViewPagerMode(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    public ActionBar.Tab newTab() {
        return actionBar.newTab();
    }

    /** hasActionMenu (false from the only caller) is not used. */
    public void addFragmentTab(String tag, ActionBar.Tab tab,
            Class<? extends Fragment> fragmentClass, Bundle args, boolean hasActionMenu) {
        actionBar.addTab(tab.setTabListener(new FragmentTabListener(tag, fragmentClass, args)));
    }

    public void selectTab(ActionBar.Tab tab) {
        actionBar.selectTab(tab);
    }

    public ActionBar.Tab getTabAt(int index) {
        return actionBar.getTabAt(index);
    }

    private class FragmentTabListener implements ActionBar.TabListener {
        private final String tag;
        private final Class<? extends Fragment> fragmentClass;
        private final Bundle args;

        FragmentTabListener(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                ft.add(android.R.id.content,
                        Fragment.instantiate(activity, fragmentClass.getName(), args), tag);
            } else {
                ft.attach(fragment);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                ft.detach(fragment);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
