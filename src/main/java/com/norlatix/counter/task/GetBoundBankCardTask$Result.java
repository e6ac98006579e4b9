package com.norlatix.counter.task;

import com.norlatix.common.base.BasePaymentTask$Result;

import java.util.ArrayList;

/**
 * mPayTypes holds PayType items and is never empty after a successful parse.
 */
public class GetBoundBankCardTask$Result extends BasePaymentTask$Result {
    public boolean mIsPassSet;
    public ArrayList mPayTypes = new ArrayList();
}
