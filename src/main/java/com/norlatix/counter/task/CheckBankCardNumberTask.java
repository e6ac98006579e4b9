/*
 * Asks the card-type endpoint about a card number entered in a process and turns the reply into a
 * BriefBankCard plus any agreements to show. The card's tail comes from the number that was sent,
 * not from the reply. A bad bank name or card type, a holder name without an id card or the
 * reverse, or an agreement lacking a title or URL fails the parse with ResultException.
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

import java.util.ArrayList;

public class CheckBankCardNumberTask extends BasePaymentTask {
    private String mCardTailNum;

    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result t) throws ResultException {
        parseResult(result, (Result) t);
    }

    public CheckBankCardNumberTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String cardNumber = args.getString("cardNo");

        // Kept in a field because parseResult gets no request args, so getConnection must run
        // before parsing.
        mCardTailNum = PayUtils.maskedTail(cardNumber, 4);

        Connection connection = ConnectionFactory.createForSession(
                PayUtils.CARD_TYPE_URL, mSession);
        RequestParams params = connection.getParams();
        params.add("processId", processId);
        params.add("cardNo", cardNumber);

        return connection;
    }

    protected void parseResult(JSONObject result, Result t) throws ResultException {
        String bankName;
        int cardType;
        String coverdName;
        String coverdIdCard;
        try {
            bankName = result.getString("bankName");
            cardType = result.getInt("cardType");

            // optString yields an empty string for a missing key, so these two are optional,
            // unlike bankName and cardType.
            coverdName = result.optString("realName");
            coverdIdCard = result.optString("idCard");
        } catch (JSONException e) {
            throw new ResultException(e);
        }

        // bankName comes from getString, so it must be present; this check also rejects an empty
        // value.
        if (TextUtils.isEmpty(bankName)) {
            throw new ResultException();
        }

        if (cardType != 1 && cardType != 2) {
            throw new ResultException();
        }

        // 同时为空或者同时不为空
        if (TextUtils.isEmpty(coverdName) && !TextUtils.isEmpty(coverdIdCard)) {
            throw new ResultException();
        }else if(!TextUtils.isEmpty(coverdName) && TextUtils.isEmpty(coverdIdCard)){
            throw new ResultException();
        }
        boolean needCvv2 = false;
        boolean needValidPeriod = false;
        // Only card type 2 must carry needCvv2 and needValidPeriod; for type 1 both stay false and
        // are not read.
        if (cardType == 2) {
            try {
                needCvv2 = result.getBoolean("needCvv2");
                needValidPeriod = result.getBoolean("needValidPeriod");
            } catch (JSONException e) {
                throw new ResultException(e);
            }
        }

        BriefBankCard card = new BriefBankCard();
        card.mBankName = bankName;
        card.mCardType = cardType;
        card.mNeedCvv2 = needCvv2;
        card.mNeedValidPeriod = needValidPeriod;
        card.mCoverdName = coverdName;
        card.mCoverdIdCard = coverdIdCard;
        card.mCardTailNum = mCardTailNum;

        t.mBankCard = card;

        try {
            // The agreement array is optional; when it is missing or empty, mAgreements stays the
            // empty list that Result starts with.
            JSONArray agreements = result.optJSONArray("agreement");
            if (agreements != null && agreements.length() > 0) {
                for (int i = 0; i < agreements.length(); i++) {
                    JSONObject agreementJson = agreements.getJSONObject(i);
                    Agreement agreement = new Agreement();
                    agreement.mTitle = agreementJson.getString("title");
                    agreement.mUrl = agreementJson.getString("url");

                    // A single entry with an empty title or URL rejects the whole reply, even
                    // after t.mBankCard and earlier entries were set.
                    if (!PayUtils.allNotEmpty(agreement.mTitle, agreement.mUrl)) {
                        throw new ResultException();
                    }

                    t.mAgreements.add(agreement);
                }
            }
        } catch (JSONException e) {
            throw new ResultException(e);
        }
    }

    public static class Result extends BasePaymentTask.Result {
        public BriefBankCard mBankCard;

        /**
         * Raw list holding Agreement objects in reply order.
         */
        public ArrayList mAgreements = new ArrayList();
    }
}
