/*
 * When the preference is clicked, starts the activity's settingPresenter with "FORGET_PAYPASS".
 * Returning true marks the click as handled.
 */
package com.norlatix.counter.ui;

import android.preference.Preference;

class ForgetPayPassClickListener implements Preference.OnPreferenceClickListener {
    final SettingPreferenceFragment fragment;

    ForgetPayPassClickListener(SettingPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.activity.settingPresenter.start("FORGET_PAYPASS");
        return true;
    }
}
