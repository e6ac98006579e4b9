package com.norlatix.counter.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.BasePaymentTask$Result;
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

/**
 * Fetches the bound cards and whether a password is set; the request adds no parameters.
 */
public class GetBoundBankCardTask extends BasePaymentTask {
    @Override
    protected void parseResult(JSONObject result, BasePaymentTask$Result t) throws ResultException {
        parseResult(result, (GetBoundBankCardTask$Result) t);
    }

    public GetBoundBankCardTask(Context context, Session session) {
        super(context, session, GetBoundBankCardTask$Result.class);
    }

    @Override
    protected Connection createConnection(RequestArgs args) {

        Connection connection = ConnectionFactory.createForSession(PayUtils.FAST_CARD_LIST_URL,
                session);

        return connection;
    }

    protected void parseResult(JSONObject result, GetBoundBankCardTask$Result t) throws ResultException {
        boolean isPassSet;
        JSONArray jsonPayTypeList;
        try {
            isPassSet = result.getBoolean("isPassSet");
            jsonPayTypeList = result.getJSONArray("payTypeList");
        } catch (JSONException e) {
            throw new ResultException(e);
        }
        // An empty payTypeList is treated as an error rather than as having no cards.
        if (jsonPayTypeList.length() == 0) {
            throw new ResultException();
        }

        t.mIsPassSet = isPassSet;

        for (int i = 0; i < jsonPayTypeList.length(); i++) {
            GetBoundBankCardTask$Result$PayType payType = new GetBoundBankCardTask$Result$PayType();
            try {
                JSONObject payTypeObj = jsonPayTypeList.getJSONObject(i);
                payType.mPayType = payTypeObj.getString("payType");

                // Unlike trade creation, ALIPAY is rejected here; only BANKCARD entries carry a
                // card.
                if (!TextUtils.equals(payType.mPayType, "BANKCARD")
                        && !TextUtils.equals(payType.mPayType, "BINDCARD")) {
                    throw new ResultException();
                }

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

                    // The card type must be 1 or 2; needCvv2 and agreements are not read for this
                    // list.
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
}
