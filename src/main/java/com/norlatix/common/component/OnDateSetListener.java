package com.norlatix.common.component;

/**
 * The callback used to indicate the user is done filling in the date.
 */
public interface OnDateSetListener {

    /**
     * Called when the user is done setting a new date.
     *
     * @param view        The view associated with this listener.
     * @param year        The year that was set.
     * @param monthOfYear The month that was set <strong>starting from
     *                    zero</strong>.
     */
    void onDateSet(ValidDatePicker view, int year, int monthOfYear);
}
