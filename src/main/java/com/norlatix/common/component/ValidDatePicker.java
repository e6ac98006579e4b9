package com.norlatix.common.component;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.norlatix.counter.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * A view for selecting a month/year combination.
 */
public class ValidDatePicker extends FrameLayout {

    private Locale locale;
    private int monthCount;
    private String[] monthStrings;
    final NumberPicker monthPicker;
    final NumberPicker yearPicker;

    private boolean mIsEnabled = true;

    private final LinearLayout pickersLayout;

    Calendar currentCalendar;

    Calendar tempCalendar;
    /**
     * The callback used to indicate the user changes the date.
     */
    private OnDateChangedListener listener;

    private Calendar minCalendar;

    private Calendar maxCalendar;

    public ValidDatePicker(Context context) {
        super(context);

        // initialization based on locale
        setLocale(Locale.getDefault());

        // setLocale above has to run first: it creates all four calendars and fills monthCount and
        // monthStrings, which the pickers below read.
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.norlatix_valid_date_picker, this, true);

        NumberPicker.OnValueChangeListener wrapListener = new WrapAroundValueListener(this);
        NumberPicker.OnValueChangeListener yearListener = new PickerValueListener(this);

        pickersLayout = (LinearLayout) findViewById(R.id.pickers);

        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setMinValue(0);
        // Indexes run from 0 to monthCount - 1, so 12 months give 0..11, matching Calendar.MONTH.
        monthPicker.setMaxValue(monthCount - 1);
        monthPicker.setDisplayedValues(monthStrings);
        monthPicker.setOnLongPressUpdateInterval(200);
        monthPicker.setOnValueChangedListener(wrapListener);

        yearPicker = (NumberPicker) findViewById(R.id.year);
        yearPicker.setOnLongPressUpdateInterval(100);
        yearPicker.setOnValueChangedListener(yearListener);
        setSpinnersShown(true);

        // set the min date
        tempCalendar.clear();
        // clear() above zeroes the time fields, so this bound is midnight of 1 Jan 1900 in the
        // default time zone.
        tempCalendar.set(1900, Calendar.JANUARY, 1);
        setMinDate(tempCalendar.getTimeInMillis());
        // set the max date
        tempCalendar.clear();
        // The upper bound is midnight at the start of 31 Dec 2099, so any later time that day lies
        // after it.
        tempCalendar.set(2099, Calendar.DECEMBER, 31);
        setMaxDate(tempCalendar.getTimeInMillis());

        // initialize to current date
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        // No listener is set yet, so construction never reports a change. The day becomes 1.
        init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), null);

        // re-order the number pickers to match the current date format
        reorderPickers();

        // If not explicitly specified this view is important for accessibility.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Set the minimal date supported by this DatePicker. Dates before (but not including) the
     * specified date will be disallowed from being selected.
     *
     * @param minDate The minimal supported date.
     */
    public void setMinDate(long minDate) {

        tempCalendar.setTimeInMillis(minDate);
        if (tempCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)
                && tempCalendar.get(Calendar.DAY_OF_YEAR) == minCalendar
                .get(Calendar.DAY_OF_YEAR)) {
            return;
        }

        // Takes the exact instant, time of day included; setClampedDate compares against it.
        minCalendar.setTimeInMillis(minDate);
        // if currentCalendar is before minCalendar, set it to match minCalendar
        if (currentCalendar.before(minCalendar)) {
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        }
        updatePickers();
    }

    /**
     * Set the maximal date supported by this DatePicker. Dates after (but not including) the
     * specified date will be disallowed from being selected.
     *
     * @param maxDate The maximal supported date.
     */
    public void setMaxDate(long maxDate) {
        tempCalendar.setTimeInMillis(maxDate);
        if (tempCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)
                && tempCalendar.get(Calendar.DAY_OF_YEAR) == maxCalendar
                .get(Calendar.DAY_OF_YEAR)) {
            return;
        }

        maxCalendar.setTimeInMillis(maxDate);
        // if currentCalendar is after maxCalendar, set it to match maxCalendar
        if (currentCalendar.after(maxCalendar)) {
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
        updatePickers();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // isEnabled is overridden to return this flag, so the flag alone decides. A repeated value
        // skips passing it on to both pickers.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning true stops the default dispatch to children, so only the formatted date below
        // is announced, not each picker's text.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        final int flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        // FORMAT_SHOW_DATE includes the day of month, which is 1 unless the date was clamped to a
        // bound.
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                currentCalendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ValidDatePicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ValidDatePicker.class.getName());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setLocale does nothing when the locale is unchanged. Otherwise it rebuilds the calendars
        // and month names.
        setLocale(newConfig.locale);
    }

    /**
     * Shows or hides the pickers.
     *
     * @param isShown True for showing the spinners.
     */
    public void setSpinnersShown(boolean isShown) {
        pickersLayout.setVisibility(isShown ? VISIBLE : GONE);
    }

    /**
     * @param locale The current locale.
     */
    private void setLocale(Locale locale) {
        // On the first call this.locale is null, so equals is false and all state gets set up.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;

        // tempCalendar comes first because monthCount below is read from it.
        tempCalendar = getCalendarForLocale(tempCalendar, locale);
        minCalendar = getCalendarForLocale(minCalendar, locale);
        maxCalendar = getCalendarForLocale(maxCalendar, locale);
        currentCalendar = getCalendarForLocale(currentCalendar, locale);

        // This is 12 for a Gregorian calendar. The month strings are indexed by Calendar.MONTH.
        monthCount = tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
        monthStrings = new String[monthCount];
        for (int i = 0; i < monthCount; i++) {
            monthStrings[i] = DateUtils.getMonthString(Calendar.JANUARY + i, DateUtils.LENGTH_MEDIUM);
        }
        formatMonthNumbers();
    }

    // In China the months are shown as plain numbers.
    private void formatMonthNumbers() {
        // The country check ignores case. Other locales keep the medium month names.
        if (locale.getCountry().toUpperCase().equals("CN")) {
            for (int i = 0; i < monthStrings.length; i++) {
                monthStrings[i] = String.valueOf(i + 1);
            }
        }
    }

    private Calendar getCalendarForLocale(Calendar oldCalendar, Locale locale) {
        // A null calendar means first use. Otherwise the instant is kept and only the locale
        // changes.
        if (oldCalendar == null) {
            return Calendar.getInstance(locale);
        } else {
            Calendar newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(oldCalendar.getTimeInMillis());
            return newCalendar;
        }
    }

    /**
     * Reorders the pickers according to the date format and updates their position states.
     */
    private void reorderPickers() {
        // Cleared first so each picker is added once, in the order of the system date format.
        pickersLayout.removeAllViews();

        // Only month and year are shown; their order comes from the system settings.
        char[] order = DateFormat.getDateFormatOrder(getContext());
        final int spinnerCount = order.length;
        for (int i = 0; i < spinnerCount; i++) {
            // An order of day, month, year adds the month picker before the year picker. Any
            // character other than these three throws.
            switch (order[i]) {
                case DateFormat.DATE:
                    // We don't use date
                    break;
                case DateFormat.MONTH:
                    pickersLayout.addView(monthPicker);
                    break;
                case DateFormat.YEAR:
                    pickersLayout.addView(yearPicker);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        // Tell each picker whether it is first, last or in between.
        int count = pickersLayout.getChildCount();
        // Runs after the pickers are re-added, since positions depend on the final child order.
        for (int i = 0; i < count; i++) {
            setPickerPosition((NumberPicker) pickersLayout.getChildAt(i), i, count);
        }
    }

    private void setPickerPosition(NumberPicker picker, int index, int count) {
        // Only this picker type takes a position state; others are left as they are.
        if ((Object) picker instanceof miui.widget.NumberPicker) {
            // The first child gets 0, the last 1, any middle one 3. With a single child the
            // first-child check wins.
            int positionState = 3;
            if (index == 0) {
                positionState = 0;
            } else if (index == count - 1) {
                positionState = 1;
            }

            ((miui.widget.NumberPicker) (Object) picker).setPositionState(positionState);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view is restored. The pickers' own saved values are skipped and rebuilt from
        // SavedState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only year and month are kept; ranges are rebuilt from the bounds on restore.
        return new SavedState(super.onSaveInstanceState(), getYear(), getMonth());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restored values are clamped to the bounds in place at restore time.
        setClampedDate(ss.year, ss.month);

        updatePickers();
    }

    /**
     * Initialize the state. The provided values are clamped to the supported range before
     * updating the spinners.
     *
     * @param year The initial year.
     * @param monthOfYear The initial month <strong>starting from zero</strong>.
     * @param onDateChangedListener How user is notified date is changed by user, can be null.
     */
    public void init(int year, int monthOfYear, OnDateChangedListener onDateChangedListener) {
        // Clamped before the pickers read it. The listener is replaced on every call, and null
        // removes it.
        setClampedDate(year, monthOfYear);
        updatePickers();

        listener = onDateChangedListener;
    }

    /**
     * Sets the current date, clamped to the min and max dates.
     *
     * @param year The date year.
     * @param month The date month.
     */
    void setClampedDate(int year, int month) {
        // Calendar is lenient, so month 12 becomes January of the next year. Example: (1899, 5)
        // lies before the minimum and becomes exactly the minimum instant.
        currentCalendar.set(year, month, 1);
        if (currentCalendar.before(minCalendar)) {
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        } else if (currentCalendar.after(maxCalendar)) {
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
    }

    /**
     * Updates the pickers' ranges and values from the current, min and max dates.
     */
    final void updatePickers() {
        // equals compares the whole calendar, so these branches apply only after the date was
        // clamped exactly onto a bound.
        if (currentCalendar.equals(minCalendar)) {
            // Labels are cleared before each range change, so an older, shorter label array is not
            // read with the new range.
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(currentCalendar.get(Calendar.MONTH));
            monthPicker.setMaxValue(currentCalendar.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else if (currentCalendar.equals(maxCalendar)) {
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(currentCalendar.getActualMinimum(Calendar.MONTH));
            monthPicker.setMaxValue(currentCalendar.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else {
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(Calendar.JANUARY);
            monthPicker.setMaxValue(Calendar.DECEMBER);
            monthPicker.setWrapSelectorWheel(true);
        }

        // Narrows the month range further when the selected year is the min or max year.
        PickerRangeHelper.updatePickerRange(currentCalendar, minCalendar, maxCalendar, monthPicker);

        // Labels follow the final range: min 3 and max 11 take monthStrings[3..11], nine labels.
        String[] displayedValues = Arrays.copyOfRange(monthStrings,
                monthPicker.getMinValue(), monthPicker.getMaxValue() + 1);
        monthPicker.setDisplayedValues(displayedValues);

        yearPicker.setMinValue(minCalendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxCalendar.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        // Values are set after all ranges, so each falls inside its picker's final range.
        yearPicker.setValue(currentCalendar.get(Calendar.YEAR));
        monthPicker.setValue(currentCalendar.get(Calendar.MONTH));
    }

    /**
     * @return The selected year.
     */
    public int getYear() {
        return currentCalendar.get(Calendar.YEAR);
    }

    /**
     * @return The selected month.
     */
    public int getMonth() {
        // Zero-based, as Calendar.MONTH.
        return currentCalendar.get(Calendar.MONTH);
    }

    /**
     * Notifies the listener, if such, for a change in the selected date.
     */
    final void notifyDateChanged() {
        // The event is announced first, then the listener gets the zero-based month.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (listener != null) {
            listener.onDateChanged(this, getYear(), getMonth());
        }
    }

    /**
     * Class for managing state storing/restoring.
     */
    static class SavedState extends BaseSavedState {

        /**
         * Parcelable requires a static field named CREATOR.
         */
        public static final Creator CREATOR = new SavedStateCreator();
        final int year;
        final int month;

        /**
         * Constructor called from {@link ValidDatePicker#onSaveInstanceState()}
         */
        SavedState(Parcelable superState, int year, int month) {
            super(superState);
            this.year = year;
            this.month = month;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        SavedState(Parcel in) {
            super(in);
            // Read in the same order writeToParcel writes them: year, then month.
            year = in.readInt();
            month = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
        }

    }
}
