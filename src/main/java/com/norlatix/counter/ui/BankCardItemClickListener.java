/*
 * Handles taps on the bound bank card list in BankCardListFragment. A "BANKCARD" row opens
 * BankCardDetailFragment inside CommonActivity for a result, passing the card and a background
 * colour. A "BINDCARD" row starts the fragment's bind-card task. Rows of any other pay type do
 * nothing.
 */
package com.norlatix.counter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.norlatix.counter.task.GetBoundBankCardTask;

class BankCardItemClickListener implements AdapterView.OnItemClickListener {
    final BankCardListFragment fragment;

    BankCardItemClickListener(BankCardListFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position indexes straight into the adapter's item list, so the list and the
        // displayed rows must stay in the same order.
        GetBoundBankCardTask.Result.PayType payType =
                (GetBoundBankCardTask.Result.PayType) fragment.mAdapter.getItems().get(position);
        if (TextUtils.equals(payType.mPayType, "BANKCARD")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bankCard", payType.mBankCard);
            // Backgrounds cycle by position. For example, with four entries in CARD_BACKGROUNDS,
            // position 6 gets entry 6 % 4 = 2.
            bundle.putInt("background", BankCardListFragment.CARD_BACKGROUNDS[position % BankCardListFragment.CARD_BACKGROUNDS.length]);
            Intent intent = new Intent(fragment.getActivity(), CommonActivity.class);
            intent.putExtra("fragment", BankCardDetailFragment.class);
            intent.putExtra("fragmentArguments", bundle);
            intent.putExtra("fragmentRequestCode", 1);

            // The request code 100000 is the one the fragment will receive back. It is separate
            // from the "fragmentRequestCode" extra of 1 that goes to CommonActivity.
            fragment.startActivityForResult(intent, 100000);

        } else if (TextUtils.equals(payType.mPayType, "BINDCARD")) {
            fragment.mBindCardTask.start("BINDCARD");
        }
    }
}
