/*
 * Receives the month and year chosen in the card expiry picker and writes them into the expiry
 * field of the fragment owning the click listener. It shows the date as text and keeps the
 * Calendar as the field's tag.
 */
package com.norlatix.counter.ui;

import android.text.format.DateFormat;

import com.norlatix.common.component.OnDateSetListener;
import com.norlatix.common.component.ValidDatePicker;

import java.util.Calendar;

class CardExpiryDateListener implements OnDateSetListener {
    final ValidPeriodClickListener clickListener;
    final Calendar calendar;

    CardExpiryDateListener(ValidPeriodClickListener clickListener, Calendar calendar) {
        this.clickListener = clickListener;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(ValidDatePicker datePicker, int year, int month) {

        // The day is pinned to 1 so that every month is a valid date. The month is Calendar's
        // zero-based value, so month 0 prints as "01".
        calendar.set(year, month, 1);
        CharSequence date = DateFormat.format("MM/yy", calendar);

        clickListener.fragment.mValidDateView.setText(date);
        // The Calendar itself is the tag. Each opening of the picker works on a copy of it.
        clickListener.fragment.mValidDateView.setTag(calendar);
    }
}
