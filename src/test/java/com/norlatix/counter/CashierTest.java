/*
 * Drives the counter cashier end to end inside Robolectric through an AppHost, which plays both
 * the calling app and the payment backend. Each test seeds backend state such as pay passwords,
 * cards, version answers or closed trades, and sends an order with callService. It then launches
 * the cashier and walks the steps that replace one another in R.id.fragment_container by clicking,
 * typing and picking. Finally it checks screen text, toasts and what the caller received. Every
 * helper action that can start work is followed by host.settle() before anything is asserted.
 */
package com.norlatix.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlatix.counter.task.CreateTradeOrderTask;
import com.norlatix.counter.ui.CheckOrderFragment;
import com.norlatix.counter.ui.CreateOrderActivity;
import com.norlatix.counter.ui.PayOrderFragment;
import com.norlatix.counter.ui.ResultFragment;
import com.norlatix.start.AppHost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cashier (jobs 1, 3-6), each from callService through the host, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * Order sent by most tests. Its price of 1250 shows on the order step as 12.5 and comes back
     * unchanged in the result JSON.
     */
    private static final String ORDER = "title=Coffee&price=1250";
    /**
     * Card holder phone. The backend files each SMS captcha under it, and the screens show it
     * masked.
     */
    private static final String PHONE = "13812345678";
    /**
     * A fresh host per test, built in setUp and stopped in tearDown, so no backend state carries
     * over from one test to the next.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost("10001");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Places the order with the host's signed-in account, then opens the cashier it was answered
     * with, so the order step comes up as the top fragment.
     */
    private void order(String order) throws Exception {
        host.callService(host.account, order, null);
        host.launch();
    }

    /**
     * Each cashier step is a fragment in the same container of the current activity, so this is
     * looked up again after every transition rather than kept.
     */
    private Fragment top() {
        return host.current().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    /**
     * Settles after the click so the next lookup sees the screen the click led to, not the one
     * before it.
     */
    private void click(int id) {
        view(id).performClick();
        host.settle();
    }

    /**
     * Sets a plain text field in one go; the digit boxes go through digits() instead.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Types into a digit-box input the way the keyboard does. */
    private void digits(int id, String text) {
        InputConnection keyboard = view(id).onCreateInputConnection(new EditorInfo());
        // Each character is committed on its own, as one key press would send it.
        for (char c : text.toCharArray()) {
            keyboard.commitText(String.valueOf(c), 1);
        }
    }

    /**
     * payType is passed to RadioGroup.check as a view id, so the tests rely on each radio button
     * having its position as its id. 0 is the web payment. 1 is the bound card when one exists, or
     * adding a card when none does.
     */
    private void choose(int payType) {
        ((RadioGroup) view(R.id.pay_type)).check(payType);
        click(R.id.button);
    }

    /**
     * The whole screen dump goes into the failure message, so a missing text shows what was there
     * instead.
     */
    private void assertShows(String... texts) {
        String screen = String.join("\n", AppHost.screen(host.current()));
        for (String text : texts) {
            assertTrue(text + " not in\n" + screen, screen.contains(text));
        }
    }

    /**
     * Reads resource strings through the current activity, so the assertions follow the app's own
     * texts.
     */
    private String text(int resId) {
        return host.current().getString(resId);
    }

    /**
     * Sets the pay password the card steps expect, then binds one card. With a non-null cvv2,
     * paying with the card asks for CVV2 before the password; with null it goes straight to the
     * password.
     */
    private void addCard(String cardNo, String cvv2) {
        host.backend.setPayPassword("10001", "135790");
        host.backend.addCard("10001", cardNo, "Li Lei", "110101199001011234", PHONE, cvv2);
    }

    /** Opens the expiry picker, then taps Finish or closes it without. */
    private void expiry(boolean finish) {
        click(R.id.valid_date);
        // The picker is the latest dialog the click opened. cancel() closes it without running the
        // positive button's handler.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        if (finish) {
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            picker.cancel();
        }
        host.settle();
    }

    /** Done on ResultFragment: the cashier closes and the caller has the one answer. */
    private void finishAndExpect(String answer) {
        click(R.id.button);
        // Done closes the cashier, so no activity is left current.
        assertNull(host.current());
        // The first received entry is compared with itself. What this really checks is that the
        // caller got exactly two entries: whatever callService sent first, then this answer.
        assertEquals(Arrays.asList(host.caller.received().get(0), answer),
                host.caller.received());
    }

    @Test
    // instrumented, PaymentBinder reads Robolectric's clock, which advance() moves
    @Config(instrumentedPackages = "com.norlatix.counter.PaymentBinder")
    public void callServiceAnswersWithTheCashierIntentOrRefuses() throws Exception {
        host.advance(Duration.ofSeconds(1));
        host.callService(host.account, ORDER, null);
        // The accepted call answers with an intent for CreateOrderActivity that carries the order
        // string inside its fragmentArguments bundle.
        Intent intent = host.caller.lastIntent();
        assertEquals(CreateOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ORDER, intent.getBundleExtra("fragmentArguments").getString("order"));
        // Only this call follows another with no clock advance in between, so only it is refused
        // as too fast. The one-second steps before the next two calls let them be refused for
        // their arguments instead: a null account, then an empty order.
        host.callService(host.account, ORDER, null);
        host.advance(Duration.ofSeconds(1));
        host.callService(null, ORDER, null);
        host.advance(Duration.ofSeconds(1));
        host.callService(host.account, "", null);
        // Only the first call produced a result; the three refusals land in errors, each with its
        // code.
        assertEquals(1, host.caller.results.size());
        assertEquals(Arrays.asList("3 call too fast", "7 account is null", "7 order is empty"),
                host.caller.errors);
    }

    @Test
    public void showsTheOrderAfterAnUpdateNotice() throws Exception {
        // A debit card without CVV2, so the bound-card option appears as the second of three.
        addCard("6212345678901234", null);
        // This version answer still lets the order step show, with one notification posted.
        // Compare 2000006 in the next test.
        host.backend.setVersionAnswer(2000005);
        order(ORDER);
        assertTrue(top() instanceof CheckOrderFragment);
        assertShows("TextView: Coffee", "TextView: 12.5", "TextView: O00000003",
                "RadioButton: Alipay", "RadioButton: Agricultural Bank of China (card ending in 1234)",
                "RadioButton: Add a bank card");
        // The three options are the web payment, the bound card and adding a card.
        assertEquals(3, ((RadioGroup) view(R.id.pay_type)).getChildCount());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    @Config(instrumentedPackages = "com.norlatix.counter.PaymentBinder")
    public void updateRequiredOrARefusedTradeStopsTheCashier() throws Exception {
        host.advance(Duration.ofSeconds(1));
        // With this version answer an update dialog shows and the order step never comes up.
        host.backend.setVersionAnswer(2000006);
        order(ORDER);
        assertShows("dialog:", "Update available", "Version 2.0 of the payment service");
        assertFalse(top() instanceof CheckOrderFragment);
        // 200 passes the version check, so the zero-price order reaches the backend. The backend
        // refuses it with 2010001, and the caller gets that under code 7.
        host.backend.setVersionAnswer(200);
        // The clock moves again so this second callService is not refused as too fast.
        host.advance(Duration.ofSeconds(1));
        order("title=Coffee&price=0");
        assertEquals(Arrays.asList("7 2010001 : The order is invalid"), host.caller.errors);
    }

    @Test
    public void paysByAlipayWeb() throws Exception {
        order(ORDER);
        choose(0);
        // The web step's fragment view is the WebView itself.
        WebView web = (WebView) top().getView();
        // Robolectric's WebView loads nothing, so the test fetches the loaded URL itself.
        // HttpURLConnection follows the backend's redirect, so page.getURL() afterwards is the
        // return URL, which is then handed to onPageFinished as a browser would.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl())
                .openConnection();
        page.getInputStream().close(); // the page pays and redirects to the return URL
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL().toString());
        host.settle();
        assertTrue(top() instanceof ResultFragment);
        assertShows("Payment successful", "Done");
        finishAndExpect("result: result={\"tradeId\":\"T00000001\",\"orderId\":\"O00000002\","
                + "\"price\":1250,\"payType\":\"ALIPAY\"}");
    }

    @Test
    public void paysWithABoundCreditCard() throws Exception {
        // This CVV2 is the one typed later at the CVV2 step.
        addCard("4512345678901234", "123");
        order(ORDER);
        choose(1);
        assertTrue(top() instanceof PayOrderFragment);
        assertShows(text(R.string.norlatix_pay_check_cvv2_title));
        type(R.id.cvv2, "123");
        click(R.id.confirm);
        assertShows(text(R.string.norlatix_pay_check_password_title), "12.5");
        digits(R.id.check_password, "135790");
        click(R.id.confirm);
        // For a bound card the SMS step masks the middle four digits: 13812345678 shows as
        // 138****5678.
        assertShows("Enter the SMS verification code", "sent by SMS to 138****5678");
        // The captcha is read from the backend by phone, as if it came by SMS.
        type(R.id.sms_captcha, host.backend.lastSmsCaptcha(PHONE));
        click(R.id.confirm);
        assertTrue(top() instanceof ResultFragment);
        assertShows("Payment successful");
        finishAndExpect("result: result={\"tradeId\":\"T00000002\",\"orderId\":\"O00000003\","
                + "\"price\":1250,\"payType\":\"BANKCARD\"}");
    }

    @Test
    public void bindsANewCardAndPays() throws Exception {
        order(ORDER);
        choose(1);
        // This test sets no pay password, so adding a card starts by setting one.
        digits(R.id.set_password, "135790");
        click(R.id.button);
        type(R.id.card_num, "6212345678901234");
        click(R.id.button);
        // After the number step the screen names the card's bank and kind and its last four
        // digits.
        assertShows("Agricultural Bank of China debit card", "Card number ending in 1234");
        type(R.id.name, "Li Lei");
        type(R.id.id_card, "110101199001011234");
        type(R.id.phone_num, PHONE);
        click(R.id.button);
        // Binding a new card masks the phone differently, keeping three leading and two trailing
        // digits.
        assertShows("sent by SMS to 138******78");
        type(R.id.sms_captcha, host.backend.lastSmsCaptcha(PHONE));
        click(R.id.button);
        assertShows("Payment successful");
        finishAndExpect("result: result={\"tradeId\":\"T00000001\",\"orderId\":\"O00000002\","
                + "\"price\":1250,\"payType\":\"BANKCARD\"}");
    }

    @Test
    public void wrongPayPasswordStaysOnTheFormWithTheBackendsMessage() throws Exception {
        addCard("6212345678901234", null);
        order(ORDER);
        choose(1);
        // 000000 differs from the 135790 set in addCard, so the backend refuses it.
        digits(R.id.check_password, "000000");
        click(R.id.confirm);
        // The toast carries the backend's code and message as they were sent.
        assertEquals("2010003 : The pay password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof PayOrderFragment);
        assertShows(text(R.string.norlatix_pay_check_password_title));
        assertEquals(View.VISIBLE, view(R.id.check_password).getVisibility());
        // A wrong password is retried on the form and never reported to the caller.
        assertTrue(host.caller.errors.isEmpty());
    }

    @Test
    public void shortCvv2OrCardNumberOrNoExpiryIsRefusedBeforeAnyRequest() throws Exception {
        addCard("4512345678901234", "123");
        order(ORDER);
        choose(1);
        // Two digits are too few for CVV2. The refusal is a local toast and the CVV2 step stays.
        type(R.id.cvv2, "12");
        click(R.id.confirm);
        assertEquals(text(R.string.norlatix_pay_cvv2_error), ShadowToast.getTextOfLatestToast());
        assertShows(text(R.string.norlatix_pay_check_cvv2_title));
        // Cancel leaves the CVV2 step for the order step, where option 2 then adds a new card.
        click(R.id.cancel);
        choose(2);
        digits(R.id.check_password, "135790");
        click(R.id.button);
        // Fourteen digits are refused as a card number, leaving the number step with its
        // supported-banks list.
        type(R.id.card_num, "62123456789012");
        click(R.id.button);
        assertEquals(text(R.string.norlatix_bank_card_number_error),
                ShadowToast.getTextOfLatestToast());
        assertShows("Supported banks");
        // a credit card with every field but the expiry: the picker is closed without Finish
        type(R.id.card_num, "5587654321098765");
        click(R.id.button);
        type(R.id.name, "Li Lei");
        type(R.id.id_card, "110101199001011234");
        type(R.id.cvv2, "456");
        type(R.id.phone_num, "13900001111");
        expiry(false);
        click(R.id.button);
        assertEquals(text(R.string.norlatix_bank_card_info_error),
                ShadowToast.getTextOfLatestToast());
        assertShows("Card number ending in 8765");
        // No captcha exists for this phone, so the refusal came before any SMS request.
        assertNull(host.backend.lastSmsCaptcha("13900001111"));
        // a picked expiry is where the picker opens again after it was closed without Finish
        expiry(true);
        String picked = ((TextView) view(R.id.valid_date)).getText().toString();
        expiry(false);
        expiry(true);
        assertEquals(picked, ((TextView) view(R.id.valid_date)).getText().toString());
    }

    @Test
    public void failedPaymentIsShownWithItsCodeAndReported() throws Exception {
        addCard("6212345678901234", null);
        order(ORDER);
        // The trade id is read from the Result the order step got as its order argument. Closing
        // that trade at the backend makes the later payment fail.
        host.backend.closeTrade(((CreateTradeOrderTask.Result) top().getArguments()
                .getSerializable("order")).mTradeId);
        choose(1);
        digits(R.id.check_password, "135790");
        click(R.id.confirm);
        assertTrue(top() instanceof ResultFragment);
        assertShows("Payment failed", "2030001 : The trade is not waiting for payment");
        // After Done, the failure reaches the caller as an error with code 2 and the backend's
        // text.
        finishAndExpect("error: 2 2030001 : The trade is not waiting for payment");
    }

    @Test
    public void pollGivesUpWithTheTimeoutScreen() throws Exception {
        order(ORDER);
        choose(0);
        WebView web = (WebView) top().getView();
        // the return URL is reached without paying: the trade stays WAIT_PAY
        shadowOf(web).getWebViewClient().onPageFinished(web,
                host.backend.baseUrl() + "/alipay/return");
        host.settle();
        // Ten steps of 34 seconds move the clock 340 seconds while the trade stays unpaid; by then
        // the result step shows the timeout text.
        for (int i = 0; i < 10; i++) {
            host.advance(Duration.ofSeconds(34));
        }
        assertTrue(top() instanceof ResultFragment);
        assertShows(text(R.string.norlatix_query_timeout), "Done");
        // The timeout sends nothing by itself. Only Done answers the caller, with code 2 and user
        // cancelled.
        assertTrue(host.caller.errors.isEmpty());
        finishAndExpect("error: 2 user cancelled");
    }
}
