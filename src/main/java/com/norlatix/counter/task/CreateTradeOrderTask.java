/*
 * Creates a trade for an order string and parses the reply into amounts, ids and the list of pay
 * methods on offer. Top-level fields are checked first, then each pay-type entry is checked and
 * added in reply order; BANKCARD entries also carry a bound card and optional agreements. Any
 * failed check throws ResultException, but by then the scalar fields and earlier pay types may
 * already be on the result.
 */
package com.norlatix.counter.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.RequestParams;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.ResultException;
import com.norlatix.common.model.Agreement;
import com.norlatix.common.model.BriefBankCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateTradeOrderTask extends BasePaymentTask {
    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result t) throws ResultException {
        parseResult(result, (Result) t);
    }

    public CreateTradeOrderTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String order = args.getString("order");

        Connection connection = ConnectionFactory.createForSession(PayUtils.TRADE_CREATE_URL,
                mSession);
        RequestParams params = connection.getParams();
        params.add("order", order);

        return connection;
    }

    protected void parseResult(JSONObject result, Result t) throws ResultException {
        long balance;
        String title;
        long price;
        String tradeId;
        String orderId;
        String partnerId;
        JSONArray jsonPayTypeList;
        try {
            balance = result.getLong("balance");
            title = result.getString("title");
            price = result.getLong("price");
            tradeId = result.getString("tradeId");
            orderId = result.getString("orderId");
            // partnerId is optional; when absent it is an empty string, which makes mIsMibi false.
            partnerId = result.optString("partnerId");
            jsonPayTypeList = result.getJSONArray("payTypeList");
        } catch (JSONException e) {
            throw new ResultException(e);
        }

        if (!PayUtils.allNotEmpty(title, tradeId, orderId)) {
            throw new ResultException();
        }
        // balance may be zero but price must be positive; for example, balance 0 with price 100
        // passes, while price 0 fails.
        if (balance < 0 || price <= 0) {
            throw new ResultException();
        }
        // An empty payTypeList is rejected, so a parsed result always offers at least one pay
        // type.
        if (jsonPayTypeList.length() == 0) {
            throw new ResultException();
        }

        t.mBalance = balance;
        t.mTitle = title;
        t.mPrice = price;
        t.mTradeId = tradeId;
        t.mOrderId = orderId;

        // mIsMibi is true only for this exact partnerId string.
        t.mIsMibi = TextUtils.equals(partnerId, "10000000");

        for (int i = 0; i < jsonPayTypeList.length(); i++) {
            Result.PayType payType = new Result.PayType();
            try {
                JSONObject payTypeObj = jsonPayTypeList.getJSONObject(i);
                payType.mPayType = payTypeObj.getString("payType");

                // Only ALIPAY, BANKCARD and BINDCARD are allowed, and one unknown type rejects the
                // whole reply. ALIPAY and BINDCARD entries keep just mPayType, with mBankCard
                // null.
                if (!TextUtils.equals(payType.mPayType, "ALIPAY")
                        && !TextUtils.equals(payType.mPayType, "BANKCARD")
                        && !TextUtils.equals(payType.mPayType, "BINDCARD")) {
                    throw new ResultException();
                }

                if (TextUtils.equals(payType.mPayType, "BANKCARD")) {
                    BriefBankCard card = new BriefBankCard();
                    // The four card fields use get calls, so a missing key throws JSONException,
                    // which is rewrapped below.
                    card.mBankName = payTypeObj.getString("bankName");
                    card.mCardTailNum = payTypeObj.getString("tailNo");
                    card.mCardType = payTypeObj.getInt("cardType");
                    card.mBindId = payTypeObj.getString("bindId");

                    // Empty strings are rejected separately, since getString accepts them.
                    if (!PayUtils.allNotEmpty(card.mBankName, card.mCardTailNum, card.mBindId)) {
                        throw new ResultException();
                    }

                    // needCvv2 is read only for card type 2; any other type value gets false.
                    if (card.mCardType == 2) {
                        card.mNeedCvv2 = payTypeObj.getBoolean("needCvv2");
                    } else {
                        // 默认取值
                        card.mNeedCvv2 = false;
                    }

                    payType.mBankCard = card;

                    // Agreements attach to this pay type, not to the whole trade, and are
                    // optional; one entry with an empty title or URL rejects the reply.
                    JSONArray agreements = payTypeObj.optJSONArray("agreement");
                    if (agreements != null && agreements.length() > 0) {
                        for (int j = 0; j < agreements.length(); j++) {
                            JSONObject agreementJson = agreements.getJSONObject(j);
                            Agreement agreement = new Agreement();
                            agreement.mTitle = agreementJson.getString("title");
                            agreement.mUrl = agreementJson.getString("url");

                            if (!PayUtils.allNotEmpty(agreement.mTitle, agreement.mUrl)) {
                                throw new ResultException();
                            }

                            payType.mAgreements.add(agreement);
                        }
                    }
                }

            } catch (JSONException e) {
                throw new ResultException(e);
            }

            t.mPayTypes.add(payType);
        }
    }

    public static class Result extends BasePaymentTask.Result {
        public long mBalance;
        public String mTitle;
        public long mPrice;
        public String mTradeId;
        public String mOrderId;
        /**
         * Raw list of Result.PayType in reply order; it is never empty after a successful parse.
         */
        public ArrayList mPayTypes = new ArrayList();
        public boolean mIsMibi;

        public static class PayType implements Serializable {
            public String mPayType;
            public BriefBankCard mBankCard;
            /**
             * Raw list of Agreement, filled only for BANKCARD entries.
             */
            public ArrayList mAgreements = new ArrayList();
        }
    }
}
