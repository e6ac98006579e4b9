package com.norlatix.counter.task;

import com.norlatix.common.base.BasePaymentTask$Result;

/**
 * The card from a successful bind; mCardType is 1 or 2.
 */
public class BindBankCardTask$Result extends BasePaymentTask$Result {
    public String mBindId;
    public String mBankName;
    public String mTailNum;
    public int mCardType;
}
