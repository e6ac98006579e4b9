package com.norlatix.counter.task;

import com.norlatix.common.base.BasePaymentTask$Result;

/**
 * mOrderInfo is set only in the app flow; mUrl and mReturnUrl only in the web flow.
 */
public class CreateAlipayTask$Result extends BasePaymentTask$Result {
    public String mUrl;
    public String mOrderInfo;
    public String mReturnUrl;
}
