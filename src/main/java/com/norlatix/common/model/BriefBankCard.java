/*
 * Serializable card summary filled by the task parsers; its strings start empty and mCardType
 * starts at -1 until a parser sets it.
 */
package com.norlatix.common.model;

import java.io.Serializable;

public class BriefBankCard implements Serializable {
    public String mCardTailNum = "";
    public String mBankName = "";
    public int mCardType = -1;
    public boolean mNeedCvv2;
    public boolean mNeedValidPeriod;

    // 持卡人
    public String mCoverdName = "";
    // 持卡人身份证
    public String mCoverdIdCard = "";

    public String mBindId = "";
}
