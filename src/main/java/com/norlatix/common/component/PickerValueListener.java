/*
 * Reacts to a month or year picker change. It applies the change to a scratch copy of the date
 * picker's current date, clamps the result to the min/max range, then refreshes the pickers and
 * notifies listeners.
 */
package com.norlatix.common.component;

import android.widget.NumberPicker;

import java.util.Calendar;

class PickerValueListener implements NumberPicker.OnValueChangeListener {

    final ValidDatePicker datePicker;

    PickerValueListener(ValidDatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        datePicker.tempCalendar.setTimeInMillis(datePicker.currentCalendar.getTimeInMillis());

        if (picker == datePicker.monthPicker) {
            // The signed difference is added, so Calendar carries across years; for example, going
            // from 11 to 0 subtracts eleven months within the same year.
            datePicker.tempCalendar.add(Calendar.MONTH, newVal - oldVal);
        } else if (picker == datePicker.yearPicker) {
            datePicker.tempCalendar.set(Calendar.YEAR, newVal);
        } else {
            throw new IllegalArgumentException();
        }

        datePicker.setClampedDate(datePicker.tempCalendar.get(Calendar.YEAR),
                datePicker.tempCalendar.get(Calendar.MONTH));

        datePicker.updatePickers();
        datePicker.notifyDateChanged();
    }
}
