/*
 * Bank-card screen with two tabs in a view-pager action bar. onInit sets the title and calls
 * setupTabs, which adds the bank card list and pay record fragments and selects the first tab.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.counter.R;

import miui.v5.app.MiuiActionBar;

public class NorlatixActivity extends BaseActivity {
    private MiuiActionBar miuiActionBar;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.setTitle(R.string.norlatix_bank_cards);

        this.setupTabs();
    }

    private void setupTabs() {
        // Cached so every later use in setupTabs goes through one wrapper, because
        // getMiuiActionBar builds a new MiuiActionBar around getActionBar on each call.
        this.miuiActionBar = this.getMiuiActionBar();
        this.miuiActionBar.setFragmentViewPagerMode(this, this.getFragmentManager());

        this.miuiActionBar.addFragmentTab("bank_card_list_fragment", this.miuiActionBar.newTab().setText(R.string.norlatix_bank_cards_title),
                BankCardListFragment.class, null, false);
        this.miuiActionBar.addFragmentTab("pay_record_fragment", this.miuiActionBar.newTab().setText(R.string.norlatix_pay_record_title),
                PayRecordFragment.class, null, false);
        // Index 0 is the bank card list tab, the first one added.
        this.miuiActionBar.selectTab(this.miuiActionBar.getTabAt(0));
    }

    private MiuiActionBar getMiuiActionBar() {
        return new MiuiActionBar(getActionBar());
    }

    @Override
    public boolean isHomeEnabled() {
        return false;
    }
}
