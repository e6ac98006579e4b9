package com.norlatix.counter.task;

import com.norlatix.common.model.BriefBankCard;

import java.io.Serializable;

/**
 * mBankCard stays null unless mPayType is BANKCARD.
 */
public class GetBoundBankCardTask$Result$PayType implements Serializable {
    public String mPayType;
    public BriefBankCard mBankCard;
}
