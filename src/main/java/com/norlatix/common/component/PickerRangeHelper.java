package com.norlatix.common.component;

import android.widget.NumberPicker;

import java.util.Calendar;

class PickerRangeHelper {

    private PickerRangeHelper() {
    }

    /**
     * Both checks can apply when the min and max years are the same, leaving only the months
     * between the two bounds.
     */
    static void updatePickerRange(Calendar currentCalendar, Calendar minCalendar,
            Calendar maxCalendar, NumberPicker monthPicker) {

        // In the min year, months before the min month are not selectable.
        if (currentCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)) {
            // A min month of 3 makes 3 the first selectable value.
            monthPicker.setMinValue(minCalendar.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        }

        // In the max year, months after the max month are not selectable.
        if (currentCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)) {
            monthPicker.setMaxValue(maxCalendar.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
            monthPicker.setDisplayedValues(null);
        }
    }
}
