/*
 * Walks the add-card steps reached from the cashier when the account already has a pay password.
 * It checks how the digit-box password field takes keyboard input, how the card agreement link
 * opens its page, and how backing out ends the binding. Each action is followed by host.settle(),
 * as in the cashier tests.
 */
package com.norlatix.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlatix.counter.ui.CheckBankCardInfoFragment;
import com.norlatix.counter.ui.CheckBankCardNumberFragment;
import com.norlatix.counter.ui.CheckOrderFragment;
import com.norlatix.counter.ui.CheckPasswordFragment;
import com.norlatix.counter.ui.CommonProgressActivity;
import com.norlatix.counter.ui.WebFragment;
import com.norlatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A fresh host per test, stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost("10001");
        // With a pay password already set, adding a card starts by checking it rather than setting
        // one.
        host.backend.setPayPassword("10001", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Fragment top() {
        return host.current().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Taps the current step's main button and lets the next step come up.
     */
    private void submit() {
        top().getView().findViewById(R.id.button).performClick();
        host.settle();
    }

    /**
     * Binding a card from the cashier: the typed pay password is the one the backend accepts, the
     * card's agreement opens its page, and confirming the process-error dialog leaves the process.
     */
    @Test
    public void bindCardScreensFromTheCashier() throws Exception {
        host.callService(host.account, "title=Tea&price=300", null);
        Activity cashier = host.launch();
        ((RadioGroup) cashier.findViewById(R.id.pay_type)).check(1);
        submit();
        assertTrue(top() instanceof CheckPasswordFragment);

        // Typed as a keyboard does: digits committed or keyed, a backspace, a digit too many.
        InputConnection keyboard = top().getView().findViewById(R.id.check_password)
                .onCreateInputConnection(new EditorInfo());
        // split("") yields the digits 1, 2, 3, 4, 5 and 9. The backspace removes the 9 and the
        // keyed 6 makes 123456. The step after submit shows the extra 7 did not spoil the password
        // from setUp.
        for (String digit : "123459".split("")) {
            keyboard.commitText(digit, 1);
        }
        keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6));
        keyboard.commitText("7", 1);
        submit();
        assertTrue(top() instanceof CheckBankCardNumberFragment);

        ((TextView) top().getView().findViewById(R.id.card_num)).setText("6212345678901234");
        submit();
        assertTrue(top() instanceof CheckBankCardInfoFragment);
        TextView agreement = top().getView().findViewById(R.id.agreement);
        Spanned text = (Spanned) agreement.getText();
        // The first clickable span in the agreement text is the link; its onClick is called as a
        // tap would call it.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        host.settle();
        assertTrue(host.current() instanceof CommonProgressActivity);
        assertTrue(top() instanceof WebFragment);
        assertEquals("Agricultural Bank of China quick pay agreement", host.current().getTitle());
        assertEquals(host.backend.baseUrl() + "/res/doc/eula/quickpay.html",
                shadowOf((WebView) top().getView()).getLastLoadedUrl());

        // The first two back presses leave the agreement page and then the card-info step.
        host.current().onBackPressed();
        host.settle();
        host.current().onBackPressed();
        host.settle();
        assertTrue(top() instanceof CheckBankCardNumberFragment);
        // A third back press asks whether to give up binding. Confirming returns to the order
        // step, shown again, with nothing reported to the caller.
        host.current().onBackPressed();
        host.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.current().getString(R.string.norlatix_cancel_bind_bank_card),
                shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(top() instanceof CheckOrderFragment);
        assertTrue(top().isVisible());
        assertTrue(host.caller.errors.isEmpty());
    }
}
