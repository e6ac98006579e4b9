package com.norlatix.counter.task;

import com.norlatix.common.base.BasePaymentTask$Result;
import com.norlatix.common.model.BriefBankCard;

import java.util.ArrayList;

/**
 * mAgreements holds Agreement items and is never null, though it may be empty.
 */
public class CheckBankCardNumberTask$Result extends BasePaymentTask$Result {
    public BriefBankCard mBankCard;

    public ArrayList mAgreements = new ArrayList();
}
