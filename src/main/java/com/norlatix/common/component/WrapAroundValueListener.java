package com.norlatix.common.component;

import android.widget.NumberPicker;

import java.util.Calendar;

class WrapAroundValueListener implements NumberPicker.OnValueChangeListener {

    final ValidDatePicker datePicker;

    WrapAroundValueListener(ValidDatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        datePicker.tempCalendar.setTimeInMillis(datePicker.currentCalendar.getTimeInMillis());

        if (picker == datePicker.monthPicker) {
            // A step from 11 to 0 is one month forward into the next year, not eleven back. A step
            // from 0 to 11 is one month back into the previous year.
            if (oldVal == 11 && newVal == 0) {
                datePicker.tempCalendar.add(Calendar.MONTH, 1);
            } else if (oldVal == 0 && newVal == 11) {
                datePicker.tempCalendar.add(Calendar.MONTH, -1);
            } else {
                // Any other change moves by the difference.
                datePicker.tempCalendar.add(Calendar.MONTH, newVal - oldVal);
            }
        } else if (picker == datePicker.yearPicker) {
            datePicker.tempCalendar.set(Calendar.YEAR, newVal);
        } else {
            throw new IllegalArgumentException();
        }

        // The result is clamped, so wrapping past a bound lands on the bound.
        datePicker.setClampedDate(datePicker.tempCalendar.get(Calendar.YEAR),
                datePicker.tempCalendar.get(Calendar.MONTH));

        datePicker.updatePickers();
        datePicker.notifyDateChanged();
    }
}
