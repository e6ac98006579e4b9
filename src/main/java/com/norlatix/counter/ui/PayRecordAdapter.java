/*
 * Binds TradeRecord items to rows of norlatix_pay_record_item for PayRecordFragment's list.
 * createView inflates a row and stores an OrderItemHolder with the row's four text views as its
 * tag. bindView reads that tag back and fills title, fixed-format price, formatted time and
 * status.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatix.common.data.ListDataAdapter;
import com.norlatix.common.data.PayUtils;
import com.norlatix.counter.R;
import com.norlatix.counter.task.TradeRecord;

import java.util.Calendar;

public class PayRecordAdapter extends ListDataAdapter<TradeRecord> {
    final PayRecordFragment fragment;

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater mInflater;

    public PayRecordAdapter(PayRecordFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View createView(Context context, int position, TradeRecord item, ViewGroup parent) {
        // Inflated with attachToRoot false, so parent's layout params apply while the list adds
        // the view itself.
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.norlatix_pay_record_item, parent, false);

        OrderItemHolder holder = new OrderItemHolder(this);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.priceView = (TextView) view.findViewById(R.id.price);
        holder.timeView = (TextView) view.findViewById(R.id.record_time);
        holder.statusView = (TextView) view.findViewById(R.id.trade_status);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int position, TradeRecord item) {
        // The view must have come from createView; a view whose tag is not an OrderItemHolder
        // fails this cast.
        OrderItemHolder holder = (OrderItemHolder) view.getTag();
        holder.titleView.setText(item.mTitle);
        holder.priceView.setText(PayUtils.formatAmountFixed(item.mPrice));
        // mCreateTime is taken as epoch milliseconds and shown in the default time zone using the
        // norlatix_format_time pattern.
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(item.mCreateTime);
        holder.timeView.setText(DateFormat.format(mContext.getString(R.string.norlatix_format_time), timeCal));
        holder.statusView.setText(item.mTradeStatusDesc);
    }
}
