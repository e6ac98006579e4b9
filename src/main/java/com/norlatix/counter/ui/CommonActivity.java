package com.norlatix.counter.ui;

import android.os.Bundle;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.counter.R;

/**
 * Plain host activity whose only setup is the shared norlatix_main layout.
 */
public class CommonActivity extends BaseActivity {
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.setContentView(R.layout.norlatix_main);
    }
}
