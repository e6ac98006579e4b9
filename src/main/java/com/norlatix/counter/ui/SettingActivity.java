/*
 * Settings screen: onInit sets the title and adds a SettingPreferenceFragment into the window
 * content. It then builds a loading dialog and a SettingProcessHandler that receives this activity
 * in both of its first two parameters.
 */
package com.norlatix.counter.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.common.component.ProgressDialogFragment;
import com.norlatix.counter.R;

public class SettingActivity extends BaseActivity {
    SettingProcessHandler settingPresenter;

    ProgressDialogFragment progressDialog;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.setTitle(R.string.norlatix_setting_title);

        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(android.R.id.content, new SettingPreferenceFragment(this), SettingPreferenceFragment.class.getSimpleName());
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // risk of the fragment not being restored.
        transaction.commitAllowingStateLoss();

        this.progressDialog = new ProgressDialogFragment(this.getString(R.string.norlatix_loading));

        this.settingPresenter = new SettingProcessHandler(this, this, this.session, this.getLifecycle());
    }
}
