/*
 * When the preference is clicked, starts the activity's settingPresenter with "CHANGE_PAYPASS".
 * Returning true marks the click as handled.
 */
package com.norlatix.counter.ui;

import android.preference.Preference;

class ChangePayPassClickListener implements Preference.OnPreferenceClickListener {
    final SettingPreferenceFragment fragment;

    ChangePayPassClickListener(SettingPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.activity.settingPresenter.start("CHANGE_PAYPASS");
        return true;
    }
}
