/*
 * Robolectric tests of the input widgets and formatters, all built on one plain Activity. The type
 * helper feeds text key by key so formatting and filters act between keys, and step turns a picker
 * wheel by one; each test compares the resulting text, value or report with fixed expectations.
 */
package com.norlatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.norlatix.common.component.DenominationEditText;
import com.norlatix.common.component.PasswordEditText;
import com.norlatix.common.component.SmsCaptchaEditText;
import com.norlatix.common.component.ValidDatePicker;
import com.norlatix.common.component.ValidDatePickerDialog;
import com.norlatix.common.data.FormatterUtils;
import com.norlatix.common.data.FormatterUtils.FormatterType;
import com.norlatix.counter.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputHelpersTest {
    /**
     * A plain started Activity, used only as the views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Types text one key at a time, as the keyboard does. */
    private static String type(EditText field, String keys) {
        for (char c : keys.toCharArray()) {
            // Each character goes in at the cursor, so a watcher can reformat the text before the
            // next one.
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
        return field.getText().toString();
    }

    private EditText formatted(FormatterType type) {
        EditText field = new EditText(activity);
        FormatterUtils.formatEditText(field, type);
        return field;
    }

    @Test
    public void formattersGroupCleanAndMask() {
        EditText card = formatted(FormatterType.TYPE_BANK_CARD);
        assertEquals("6212", type(card, "6212"));
        // The dash never shows, and the digits so far are regrouped in fours: 6212 3456 7890 1234.
        assertEquals("6212 3456 7890 1234", type(card, "3456-78901234"));
        assertEquals("6212345678901234", FormatterUtils.cleanValue(card.getText().toString(),
                FormatterType.TYPE_BANK_CARD));
        // Only the last four digits stay visible.
        assertEquals("**** **** **** 1234",
                FormatterUtils.maskValue("6212345678901234", FormatterType.TYPE_BANK_CARD));
        // Deleting a separator stops the grouping until the field is cleared.
        card.getText().delete(4, 5);
        // Removing the space at index 4 leaves "62123456 7890 1234", and the typed 5 is just
        // appended.
        assertEquals("62123456 7890 12345", type(card, "5"));
        card.setText("");
        // After clearing, "62123" groups again as "6212 3".
        assertEquals("6212 3", type(card, "62123"));

        EditText id = formatted(FormatterType.TYPE_ID_CARD);
        // Eighteen characters group as 6, 4, 4 and 4, and the lowercase x is kept.
        assertEquals("110101 1990 0101 123x", type(id, "11010119900101123x"));
        assertEquals("11010119900101123x", FormatterUtils.cleanValue(id.getText().toString(),
                FormatterType.TYPE_ID_CARD));
        assertEquals("****** **** **** 123X",
                FormatterUtils.maskValue("11010119900101123X", FormatterType.TYPE_ID_CARD));

        assertEquals("13812345678",
                FormatterUtils.cleanValue("138-1234 5678", FormatterType.TYPE_PHONE));
        // Eleven digits keep the first three and last two; eight digits keep the first two and
        // last three.
        assertEquals("138******78",
                FormatterUtils.maskValue("13812345678", FormatterType.TYPE_PHONE));
        assertEquals("12***678", FormatterUtils.maskValue("12345678", FormatterType.TYPE_PHONE));

        // Only the part before @ is masked and the domain is kept; "abcdefgh" keeps ab and h with
        // five stars between, and a value without @ comes back unchanged.
        String[][] emails = {{"a@x.cn", "*@x.cn"}, {"abc@x.cn", "a**@x.cn"},
                {"abcde@x.cn", "ab***@x.cn"}, {"abcdefgh@x.cn", "ab*****h@x.cn"},
                {"abcdefghijklmnop@x.cn", "ab*********lmnop@x.cn"}, {"no-at", "no-at"}};
        for (String[] email : emails) {
            assertEquals(email[1], FormatterUtils.maskValue(email[0], FormatterType.TYPE_EMAIL));
        }
    }

    @Test
    public void inputsKeepOnlyWhatTheirFiltersAllow() {
        SmsCaptchaEditText captcha = new SmsCaptchaEditText(activity, null);
        // The letter and the space are dropped.
        assertEquals("1234", type(captcha, "12a3 4"));
        // The field holds at most 20 digits: of the 19 typed after the first four, 16 go in.
        assertEquals("12345678901234567890", type(captcha, "5678901234567890123"));
        assertEquals("12345678901234567890", captcha.getCaptcha());

        DenominationEditText amount = new DenominationEditText(activity, null);
        // Only two decimals are kept, so the last 5 is dropped.
        assertEquals("12.50", type(amount, "12.505"));
        amount.setText("");
        // A second leading zero is refused.
        assertEquals("0", type(amount, "00"));
        // Continuing from "0", typing ".00" leaves "0.0".
        assertEquals("0.0", type(amount, ".00"));
        amount.setEnabled(false);
        // While disabled, setText keeps the text as given.
        amount.setText("00.000");
        assertEquals("00.000", amount.getText().toString());

        PasswordEditText boxes = new PasswordEditText(activity, null);
        InputConnection input = boxes.onCreateInputConnection(new EditorInfo());
        // The letter and the two-character "23" add nothing: five digits go in, and getPassword
        // stays null below six.
        for (String key : new String[] {"1", "x", "23", "2", "3", "4", "5"}) {
            input.commitText(key, 1);
        }
        assertNull(boxes.getPassword());
        // A key event adds its digit and fills the sixth box; the 7 after it is ignored.
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9));
        input.commitText("7", 1);
        assertEquals("123459", boxes.getPassword());
        // Delete clears the last digit, so the password is incomplete again until the 0 fills it.
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertNull(boxes.getPassword());
        input.commitText("0", 1);
        assertEquals("123450", boxes.getPassword());
    }

    /** One step of a picker's wheel forward, as the D-pad gives it. */
    private static void step(NumberPicker wheel) {
        // Down and up of the D-pad key move the wheel by one; idling lets its scroll run and
        // computeScroll applies it.
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.computeScroll();
    }

    @Test
    public void expiryPickerReportsTheChosenMonthWithinItsBounds() {
        List<String> reported = new ArrayList<>();
        // Starts at December 2030; the listener records the year and the zero-based month.
        ValidDatePickerDialog dialog = new ValidDatePickerDialog(activity,
                (view, year, month) -> reported.add(year + "/" + month), 2030, Calendar.DECEMBER);
        ValidDatePicker picker = dialog.getPicker();
        Calendar bound = Calendar.getInstance();
        bound.set(2029, Calendar.MARCH, 10);
        // The bounds run from March 2029 to December 2045.
        picker.setMinDate(bound.getTimeInMillis());
        bound.set(2045, Calendar.DECEMBER, 1);
        picker.setMaxDate(bound.getTimeInMillis());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The month wheel wraps December to January and moves the year on, so with one year step
        // the report is 2032/0.
        step(picker.findViewById(R.id.month));
        step(picker.findViewById(R.id.year));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2032/0]", reported.toString());

        // A date past the maximum is clamped to December 2045, month 11.
        picker.init(2060, Calendar.MARCH, dialog);
        assertEquals("2045/11", picker.getYear() + "/" + picker.getMonth());
        // A date before the minimum is raised to March 2029, month 2.
        picker.init(2029, Calendar.JANUARY, dialog);
        assertEquals("2029/2", picker.getYear() + "/" + picker.getMonth());
        // a second bound in the same year replaces the first
        bound.set(2029, Calendar.JUNE, 10);
        picker.setMinDate(bound.getTimeInMillis());
        bound.set(2045, Calendar.JUNE, 1);
        picker.setMaxDate(bound.getTimeInMillis());
        picker.init(2029, Calendar.JANUARY, dialog);
        // The June bounds now clamp both ends to month 5.
        assertEquals("2029/5", picker.getYear() + "/" + picker.getMonth());
        picker.init(2060, Calendar.MARCH, dialog);
        assertEquals("2045/5", picker.getYear() + "/" + picker.getMonth());
    }
}
