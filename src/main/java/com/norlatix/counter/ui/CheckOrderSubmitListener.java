/*
 * Submits the order with the checked pay type. "ALIPAY" starts a trade through the fragment's pay
 * task. "BINDCARD" starts a "BINDCARD_PAY" process without a card. "BANKCARD" starts a "PAY"
 * process with the selected card. Any other type does nothing.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.AlipayMSP;
import com.norlatix.counter.task.CreateTradeOrderTask;

class CheckOrderSubmitListener implements View.OnClickListener {
    final CheckOrderFragment fragment;

    CheckOrderSubmitListener(CheckOrderFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        // As in CheckOrderPayTypeListener, the checked radio id doubles as the index into
        // mPayTypes.
        int checkedPayType = fragment.mPayTypeGroup.getCheckedRadioButtonId();
        CreateTradeOrderTask.Result.PayType payType
                = (CreateTradeOrderTask.Result.PayType) fragment.mOrder.mPayTypes.get(checkedPayType);
        if (TextUtils.equals(payType.mPayType, "ALIPAY")) {
            fragment.mPayTask.startTrade(AlipayMSP.l(fragment.getActivity()), fragment.mOrder.mTradeId);

        } else if (TextUtils.equals(payType.mPayType, "BINDCARD")) {
            fragment.mProcessTask.startProcess("BINDCARD_PAY", null);

        } else if (TextUtils.equals(payType.mPayType, "BANKCARD")) {
            fragment.mProcessTask.startProcess("PAY", payType.mBankCard);
        }
    }
}
