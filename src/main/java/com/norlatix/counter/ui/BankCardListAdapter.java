/*
 * Adapts the pay types returned by GetBoundBankCardTask into list rows of two kinds: a pay type of
 * "BANKCARD" becomes a card row, and any other pay type becomes the add-card entry. createView and
 * bindView cast each item and delegate to createItemView and bindItemView. createItemView inflates
 * a card row and attaches a BankCardItemHolder as its tag, and bindItemView reads that tag back to
 * fill the text, so a card view must come from createItemView before it is bound. Labels are built
 * from string resources of the owning BankCardListFragment.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatix.common.data.ListDataAdapter;
import com.norlatix.counter.R;
import com.norlatix.counter.task.GetBoundBankCardTask;

public class BankCardListAdapter extends ListDataAdapter {
    final BankCardListFragment fragment;

    private LayoutInflater mInflater;

    public BankCardListAdapter(BankCardListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a card row and type 1 is the add-card entry; getViewTypeCount returns 2 to
        // match, so a recycled view is only handed back for rows of the same kind.
        if (TextUtils.equals(((GetBoundBankCardTask.Result.PayType) mItems.get(position)).mPayType, "BANKCARD")) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View createItemView(Context context, int position,
            GetBoundBankCardTask.Result.PayType data, ViewGroup parent) {
        if (TextUtils.equals(data.mPayType, "BANKCARD")) {
            ViewGroup view = (ViewGroup) mInflater.inflate(
                    R.layout.norlatix_bank_card_item, parent, false);

            // Backgrounds cycle by position: with three backgrounds, positions 0, 1, 2 and 3 get
            // backgrounds 0, 1, 2 and 0.
            view.setBackgroundResource(BankCardListFragment.CARD_BACKGROUNDS[
                                            position % BankCardListFragment.CARD_BACKGROUNDS.length]);

            BankCardItemHolder holder = new BankCardItemHolder(this);
            holder.primaryText = (TextView) view.findViewById(R.id.bank_title);
            holder.secondaryText = (TextView) view.findViewById(R.id.bank_number);

            view.setTag(holder);

            return view;
        }

        return mInflater.inflate(R.layout.norlatix_add_bank_card_entry,
                parent,
                false);
    }

    public void bindItemView(View view, int position, GetBoundBankCardTask.Result.PayType data) {
        // The add-card entry has no holder and no data to show, so only card rows are filled in.
        if (TextUtils.equals(data.mPayType, "BANKCARD")) {
            BankCardItemHolder holder = (BankCardItemHolder) view.getTag();

            // Card type 1 is labeled debit, and every other value is labeled credit.
            boolean isDebit = data.mBankCard.mCardType == 1;
            String cardTypeText = fragment.getString(isDebit ? R.string.norlatix_bank_card_type_debit
                    : R.string.norlatix_bank_card_type_credit);
            holder.primaryText.setText(fragment.getString(R.string.norlatix_bank_cards_item_bank_title,
                    data.mBankCard.mBankName,
                    cardTypeText));
            holder.secondaryText.setText(fragment
                    .getString(R.string.norlatix_bank_cards_item_bank_number,
                            data.mBankCard.mCardTailNum));
        }
    }

    @Override
    public View createView(Context context, int position, Object data, ViewGroup parent) {
        return createItemView(context, position, (GetBoundBankCardTask.Result.PayType) data, parent);
    }

    @Override
    public void bindView(View view, int position, Object data) {
        bindItemView(view, position, (GetBoundBankCardTask.Result.PayType) data);
    }
}
