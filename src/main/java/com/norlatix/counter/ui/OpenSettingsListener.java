/*
 * Opens SettingActivity from the bank card list when its view is clicked.
 */
package com.norlatix.counter.ui;

import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
    final BankCardListFragment fragment;

    OpenSettingsListener(BankCardListFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SettingActivity.class);
        fragment.startActivity(intent);
    }
}
