package com.norlatix.counter.task;

import com.norlatix.common.base.BasePaymentTask$Result;

import java.util.ArrayList;

/**
 * mPayTypes holds PayType items, at least one after a successful parse.
 */
public class CreateTradeOrderTask$Result extends BasePaymentTask$Result {
    public long mBalance;
    public String mTitle;
    public long mPrice;
    public String mTradeId;
    public String mOrderId;
    public ArrayList mPayTypes = new ArrayList();
    public boolean mIsMibi;
}
