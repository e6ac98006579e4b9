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
            // A step from December to January is one month forward into the next year, not eleven
            // back. A step from January to December is one month back into the previous year.
            if (oldVal == Calendar.DECEMBER && newVal == Calendar.JANUARY) {
                datePicker.tempCalendar.add(Calendar.MONTH, 1);
            } else if (oldVal == Calendar.JANUARY && newVal == Calendar.DECEMBER) {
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
