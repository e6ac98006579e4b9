/*
 * Shows a ValidDatePicker in an alert dialog whose title is the selected month and year. It
 * reports the date to an OnDateSetListener only when the positive button is pressed. Each picker
 * change comes back through onDateChanged, which re-initialises the picker with those values and
 * retitles the dialog. The selected year and month are saved to the dialog's Bundle and fed back
 * into the picker on restore.
 */
package com.norlatix.common.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.norlatix.counter.R;

import java.util.Calendar;

/**
 * A simple dialog containing a {@link ValidDatePicker}.
 */
public class ValidDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        OnDateChangedListener {

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    private final OnDateSetListener callback;

    private final ValidDatePicker picker;
    private final Calendar mCalendar;
    private boolean titleReady = true;

    /**
     * Creates the dialog with the given theme.
     */
    public ValidDatePickerDialog(Context context, int theme, OnDateSetListener callBack,
            int year, int monthOfYear) {
        super(context, theme);

        callback = callBack;
        // This calendar is used only to format the title, so the picker's own calendars are left
        // untouched.
        mCalendar = Calendar.getInstance();
        // The dialog is its own click listener, so pressing this button runs onClick and then
        // notifyResult.
        setButton(BUTTON_POSITIVE, getContext().getText(R.string.norlatix_button_finish), this);
        setIcon(0);

        picker = new ValidDatePicker(getContext());

        // Passing this makes the dialog the picker's date listener; init also clamps the given
        // year and month into the picker's range.
        picker.init(year, monthOfYear, this);
        setView(picker);

        updateTitle(year, monthOfYear);
    }

    public ValidDatePickerDialog(Context context, OnDateSetListener callBack, int year,
            int monthOfYear) {
        this(context, 0, callBack, year, monthOfYear);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notifyResult();
    }

    @Override
    public void onDateChanged(ValidDatePicker view, int year, int month) {
        // The values come from the picker and are already clamped; passing this again keeps the
        // dialog as the listener.
        picker.init(year, month, this);
        updateTitle(year, month);
    }

    public ValidDatePicker getPicker() {
        return picker;
    }

    private void notifyResult() {
        if (callback != null) {
            picker.clearFocus();
            callback.onDateSet(picker, picker.getYear(), picker.getMonth());
        }
    }

    @Override
    protected void onStop() {
        // Only the button reports: closing the dialog without it delivers no date.
        super.onStop();
    }

    private void updateTitle(int year, int month) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        // Month 2 (zero-based, so March) shows as "03", and the year as its last two digits.
        setTitle(DateFormat.format("MM/yy", mCalendar));
        titleReady = true;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saved under the keys "year" and "month", which onRestoreInstanceState reads back.
        state.putInt("year", picker.getYear());
        state.putInt("month", picker.getMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        picker.init(year, month, this);
    }
}
