/*
 * Builds the settings screen from the norlatix_setting resource and attaches click listeners to
 * its change-password and forget-password entries. Each listener receives this fragment, and
 * activity is refreshed from getActivity in onCreate.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.norlatix.counter.R;

/**
 * The settings screen. Its two entries are found by key in norlatix_setting.
 */
public class SettingPreferenceFragment extends PreferenceFragment {

    private Preference modifyPasswordPreference;

    /**
     * Keys must match entries in norlatix_setting; findPreference returns null for a missing key
     * and the listener setup then throws.
     */
    private String modifyPasswordKey = "modify_password";
    private String forgetPasswordKey = "forget_password";

    SettingActivity activity;
    private Preference forgetPasswordPreference;

    public SettingPreferenceFragment() {
    }

    SettingPreferenceFragment(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework restores was made without the activity.
        activity = (SettingActivity) getActivity();

        addPreferencesFromResource(R.xml.norlatix_setting);

        // The cast requires the entry to be a PreferenceScreen; any other preference type throws
        // ClassCastException here.
        modifyPasswordPreference = (PreferenceScreen) findPreference(modifyPasswordKey);
        modifyPasswordPreference.setOnPreferenceClickListener(new ChangePayPassClickListener(this));

        forgetPasswordPreference = (PreferenceScreen) findPreference(forgetPasswordKey);
        forgetPasswordPreference.setOnPreferenceClickListener(new ForgetPayPassClickListener(this));
    }
}
