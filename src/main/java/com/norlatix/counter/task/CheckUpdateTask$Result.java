package com.norlatix.counter.task;

import com.norlatix.common.base.BasePaymentTask$Result;

/**
 * Both fields stay null unless the error code is 2000005 or 2000006.
 */
public class CheckUpdateTask$Result extends BasePaymentTask$Result {
    public String mDetailUrl;
    public String mVersionHint;
}
