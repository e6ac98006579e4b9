/*
 * Host activity that requests the indeterminate progress window feature in onPrepare, before
 * super.onPrepare, then sets the shared norlatix_main layout in onInit.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.view.Window;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.counter.R;

public class CommonProgressActivity extends BaseActivity {
    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onPrepare(savedInstanceState);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.setContentView(R.layout.norlatix_main);
    }
}
