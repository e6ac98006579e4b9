/*
 * Base for payment screens. It defines the shared result codes, toast helpers for showing errors,
 * and helpers that set a retry or error result. By default, a child fragment's result becomes this
 * fragment's result unchanged.
 */
package com.norlatix.counter.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norlatix.common.base.BaseFragment;
import com.norlatix.common.data.PayUtils;

public class BasePaymentFragment extends BaseFragment {
    
    /**
     * Canceled and success reuse the Activity result values. Failed, retry and error are 1, 2 and
     * 3.
     */
    protected static int RESULT_CANCELED    = Activity.RESULT_CANCELED;
    protected static int RESULT_SUCCESS     = Activity.RESULT_OK;
    protected static int RESULT_FAILED      = 1;
    protected static int RESULT_RETRY       = 2;
    protected static int RESULT_ERROR       = 3;

    protected void showErrorCode(int resId) {
        Activity activity = getActivity();
        PayUtils.showToastResId(activity, resId);
    }
    
    protected void showErrorMessage(String msg) {
        Activity activity = getActivity();
        PayUtils.showToast(activity, msg);
    }
    
    protected void setRetryResult() {
        setResult(RESULT_RETRY, null);
    }
    
    /**
     * The error code and message are stored under errcode and errDesc, the keys CheckOrderFragment
     * reads back when it is destroyed.
     */
    protected void setErrorResult(int code, String msg) {
        Bundle result = new Bundle();
        result.putInt("errcode", code);
        result.putString("errDesc", msg);
        setResult(RESULT_ERROR, result);
    }
    
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        setResult(resultCode, data);
    }
}
