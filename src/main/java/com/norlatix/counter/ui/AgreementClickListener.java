/*
 * Turns a picked agreement into a WebFragment started from the given fragment, with the title and
 * URL passed in its arguments under the keys "title" and "url".
 */
package com.norlatix.counter.ui;

import android.os.Bundle;

import com.norlatix.common.base.BaseFragment;
import com.norlatix.common.component.OnAgreementSelectedListener;

/**
 * Opens the agreement picked on the order or the card info screen.
 */
class AgreementClickListener implements OnAgreementSelectedListener {
    final BaseFragment fragment;

    AgreementClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAgreementSelected(String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        // WebFragment runs inside CommonProgressActivity.
        fragment.startFragment(WebFragment.class, args, null, CommonProgressActivity.class);
    }
}
