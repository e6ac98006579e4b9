/*
 * Fetches the isPassSet flag and a list of pay types from the card-list endpoint; getConnection
 * adds no parameters of its own. The list must be non-empty and may hold only BANKCARD and
 * BINDCARD entries, and each BANKCARD entry must carry a complete card of type 1 or 2. A failure
 * throws ResultException, possibly after mIsPassSet and earlier entries were already set.
 */
package com.norlatix.counter.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.ResultException;
import com.norlatix.common.model.BriefBankCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBoundBankCardTask extends BasePaymentTask {
    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result t) throws ResultException {
        parseResult(result, (Result) t);
    }

    public GetBoundBankCardTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        return ConnectionFactory.createForSession(PayUtils.FAST_CARD_LIST_URL, mSession);
    }

    protected void parseResult(JSONObject result, Result t) throws ResultException {
        boolean isPassSet;
        JSONArray jsonPayTypeList;
        try {
            // Both keys are required; a missing isPassSet or payTypeList throws JSONException.
            isPassSet = result.getBoolean("isPassSet");
            jsonPayTypeList = result.getJSONArray("payTypeList");
        } catch (JSONException e) {
            throw new ResultException(e);
        }
        if (jsonPayTypeList.length() == 0) {
            throw new ResultException();
        }

        // This is set before the entries are checked, so it stays on t even if a later entry
        // fails.
        t.mIsPassSet = isPassSet;

        for (int i = 0; i < jsonPayTypeList.length(); i++) {
            Result.PayType payType = new Result.PayType();
            try {
                JSONObject payTypeObj = jsonPayTypeList.getJSONObject(i);
                payType.mPayType = payTypeObj.getString("payType");

                // ALIPAY, which the trade-creation parse accepts, is rejected here, as is any
                // other type.
                if (!TextUtils.equals(payType.mPayType, "BANKCARD")
                        && !TextUtils.equals(payType.mPayType, "BINDCARD")) {
                    throw new ResultException();
                }

                // BINDCARD entries keep only mPayType, and mBankCard stays null.
                if (TextUtils.equals(payType.mPayType, "BANKCARD")) {
                    BriefBankCard card = new BriefBankCard();
                    card.mBankName = payTypeObj.getString("bankName");
                    card.mCardTailNum = payTypeObj.getString("tailNo");
                    card.mCardType = payTypeObj.getInt("cardType");
                    card.mBindId = payTypeObj.getString("bindId");

                    if (!PayUtils.allNotEmpty(card.mBankName, card.mCardTailNum,
                            card.mBindId)) {
                        throw new ResultException();
                    }

                    // Unlike the trade-creation parse, card type is limited to 1 or 2 here, and
                    // needCvv2 is never read, so it stays false.
                    if (card.mCardType != 1
                            && card.mCardType != 2) {
                        throw new ResultException();
                    }

                    payType.mBankCard = card;
                }

            } catch (JSONException e) {
                throw new ResultException(e);
            }

            t.mPayTypes.add(payType);
        }
    }

    public static class Result extends BasePaymentTask.Result {
        public boolean mIsPassSet;
        /**
         * Raw list of Result.PayType in reply order, with at least one entry after a successful
         * parse.
         */
        public ArrayList mPayTypes = new ArrayList();

        public static class PayType implements Serializable {
            public String mPayType;
            public BriefBankCard mBankCard;
        }
    }
}
