package com.norlatix.counter.task;

import com.norlatix.common.model.BriefBankCard;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One offered pay type; mBankCard is set only for BANKCARD.
 */
public class CreateTradeOrderTask$Result$PayType implements Serializable {
    public String mPayType;
    public BriefBankCard mBankCard;
    public ArrayList mAgreements = new ArrayList();
}
