package com.norlatix.counter.ui;

import android.os.Bundle;

import com.norlatix.common.component.OnAgreementSelectedListener;

/**
 * Opens the agreement picked on the order screen.
 */
class AgreementClickListener implements OnAgreementSelectedListener {
    final CheckOrderPayTypeListener owner;

    AgreementClickListener(CheckOrderPayTypeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAgreementSelected(String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        owner.fragment.startFragment(WebFragment.class, args, null, CommonProgressActivity.class);
    }
}
