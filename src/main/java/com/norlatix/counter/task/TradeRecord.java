/*
 * Plain holder for one trade-list entry, filled by GetPayRecordTask.parseRecords.
 */
package com.norlatix.counter.task;

public class TradeRecord {
    public String mTradeId;
    public String mTradeStatus;
    public String mTradeStatusDesc;
    public String mTitle;
    public long mPrice;
    public long mCreateTime;
}
