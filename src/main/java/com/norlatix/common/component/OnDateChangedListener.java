package com.norlatix.common.component;

/**
 * The callback notified when the user changes the date in a {@link ValidDatePicker}.
 */
public interface OnDateChangedListener {

    /**
     * monthOfYear starts from zero, as Calendar.MONTH.
     */
    void onDateChanged(ValidDatePicker view, int year, int monthOfYear);
}
