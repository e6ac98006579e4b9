/*
 * Opens a month-and-year picker for the card expiry date in CheckBankCardInfoFragment, starting
 * from the Calendar stored as the date view's tag, or from now if none is stored; picks go to
 * CardExpiryDateListener.
 */
package com.norlatix.counter.ui;

import android.view.View;

import com.norlatix.common.component.ValidDatePickerDialog;

import java.util.Calendar;

class ValidPeriodClickListener implements View.OnClickListener {
    final CheckBankCardInfoFragment fragment;

    ValidPeriodClickListener(CheckBankCardInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Calendar calendar;
        if (fragment.mValidDateView.getTag() != null) {
            // The stored date is cloned so that reusing this calendar for the limits below leaves
            // the tag unchanged.
            calendar = (Calendar) ((Calendar) fragment.mValidDateView.getTag()).clone();
        } else {
            calendar = Calendar.getInstance();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        ValidDatePickerDialog datePickerDialog = new ValidDatePickerDialog(
                fragment.getActivity(),
                new CardExpiryDateListener(this, calendar),
                year,
                month);

        // year and month are read before this point because the same calendar is now reset to now
        // plus 15 years, in December, to get the latest selectable time.
        long currentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTime);
        calendar.roll(Calendar.YEAR, 15);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);

        long maxTime = calendar.getTimeInMillis();

        datePickerDialog.getPicker().setMinDate(currentTime);
        datePickerDialog.getPicker().setMaxDate(maxTime);

        datePickerDialog.show();
    }
}
