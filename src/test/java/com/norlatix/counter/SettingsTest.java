/*
 * Exercises the wallet's settings: changing the pay password, the routes for resetting a forgotten
 * one, and a device account change under an open session. Each test opens the wallet with
 * startSession and taps its action-bar button to reach SettingActivity. It then picks an entry
 * from the settings list and submits one field per step. step() names the screen reached, so each
 * route is asserted by class name. setAndCheck ends every successful route by proving the backend
 * now accepts the new password.
 */
package com.norlatix.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatix.common.data.Session;
import com.norlatix.counter.ui.SettingActivity;
import com.norlatix.start.AppHost;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 13: the wallet's settings (change and forget the pay password), account changed. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared seed data. Cards added here use this identity, and the personal-info step passes only
     * when given the same name and ID.
     */
    private static final String USER = "10001", PHONE = "13812345678", CARD = "6212345678901234",
            NAME = "Zhang San", ID = "11010119900101123X";
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(USER);
        // Every test starts with a pay password of 123456 on the backend.
        host.backend.setPayPassword(USER, "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The wallet, then its settings button. */
    private Activity openSettings() throws Exception {
        host.startSession(host.account);
        // The action bar's custom view is the settings button; once it settles, the settings
        // activity must be current.
        host.launch().getActionBar().getCustomView().performClick();
        host.settle();
        assertTrue(host.current() instanceof SettingActivity);
        return host.current();
    }

    /** Taps the settings entry at index (0 change, 1 forget the pay password). */
    private Activity tap(Activity settings, int index) {
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, index, index);
        host.settle();
        return host.current();
    }

    private static String step(Activity a) {
        // With an empty container the activity itself is the step, so SettingActivity is named
        // once a process has ended.
        Fragment f = a.getFragmentManager().findFragmentById(R.id.fragment_container);
        return (f == null ? a : f).getClass().getSimpleName();
    }

    /** Types into the field (a text field, or the digit boxes key by key), then taps the button. */
    private Activity submit(Activity a, int field, String text) {
        View input = a.findViewById(field);
        // Plain text fields are TextViews. Anything else is taken for the digit boxes and fed one
        // committed character at a time.
        if (input instanceof TextView) {
            ((TextView) input).setText(text);
        } else {
            InputConnection keys = input.onCreateInputConnection(new EditorInfo());
            for (char c : text.toCharArray()) {
                keys.commitText(String.valueOf(c), 1);
            }
        }
        a.findViewById(R.id.button).performClick();
        host.settle();
        return host.current();
    }

    /** Sets the new pay password, back on the settings, and checks the backend now takes it. */
    private void setAndCheck(Activity setPassword, String pass) {
        assertEquals("SetPasswordFragment", step(setPassword));
        // Submitting the new password should end the process and land back on the settings list.
        Activity settings = submit(setPassword, R.id.set_password, pass);
        assertEquals("SettingActivity", step(settings));
        // Starting a change and giving the new password reaches SetPasswordFragment only if the
        // old-password check passes, which proves the backend took it.
        assertEquals("SetPasswordFragment",
                step(submit(tap(settings, 0), R.id.check_password, pass)));
    }

    private Activity personalInfo(Activity a, String name, String id) {
        ((TextView) a.findViewById(R.id.name)).setText(name);
        ((TextView) a.findViewById(R.id.id_card)).setText(id);
        // Name and ID are set directly; the phone is typed and the button tapped in the same step.
        return submit(a, R.id.phone_num, PHONE);
    }

    @Test
    public void changePayPassword() throws Exception {
        openSettings();
        // the settings as the framework rebuilds them (after a rotation) start the process
        Activity a = tap(host.recreate(), 0);
        assertEquals("CheckPasswordFragment", step(a));
        // 123456 is the password from setUp, so the check passes and 654321 becomes the new one.
        setAndCheck(submit(a, R.id.check_password, "123456"), "654321");
    }

    @Test
    public void forgetPayPasswordWithoutCardsByLoginPassword() throws Exception {
        // With no card bound, forgetting the pay password asks for the login password set on the
        // host's accounts.
        host.accounts.setPassword(USER, "login-pass");
        Activity a = tap(openSettings(), 1);
        assertEquals("CheckLoginPasswordFragment", step(a));
        setAndCheck(submit(a, R.id.check_password, "login-pass"), "111111");
    }

    @Test
    public void forgetPayPasswordWithBoundCardByIdentityAndSms() throws Exception {
        host.backend.addCard(USER, CARD, NAME, ID, PHONE, null);
        // With a bound card, the route asks for the holder's name, ID and phone, then the SMS
        // captcha.
        Activity a = personalInfo(tap(openSettings(), 1), NAME, ID);
        assertEquals("CheckSmsCaptchaFragment", step(a));
        setAndCheck(submit(a, R.id.sms_captcha, host.backend.lastSmsCaptcha(PHONE)), "222222");
    }

    @Test
    public void forgetPayPasswordAfterUnbindByCardAndSms() throws Exception {
        // addCard's return value names the card for unbindCard. Once the card is unbound, the
        // route asks for a card number instead of identity.
        host.backend.unbindCard(USER, host.backend.addCard(USER, CARD, NAME, ID, PHONE, null));
        Activity a = submit(tap(openSettings(), 1), R.id.card_num, CARD);
        assertEquals("CheckBankCardInfoFragment", step(a));
        a = submit(a, R.id.phone_num, PHONE);
        assertEquals("CheckSmsCaptchaFragment", step(a));
        setAndCheck(submit(a, R.id.sms_captcha, host.backend.lastSmsCaptcha(PHONE)), "333333");
    }

    /** The device's AccountManager as the app reads it (Session keeps the first Application). */
    private static AccountManager deviceAccounts() throws Exception {
        // The field is private, hence setAccessible, and get(null) reads it as a static field.
        Field context = Session.class.getDeclaredField("appContext");
        context.setAccessible(true);
        return AccountManager.get((Context) context.get(null));
    }

    @Test
    public void accountChangedEndsTheSessionWithCode4() throws Exception {
        host.startSession(host.account);
        Activity wallet = host.launch();
        // Removing every account and signing in 10002 leaves the device on a different account
        // from the session's 10001. The broadcast is what tells the app.
        shadowOf(deviceAccounts()).removeAllAccounts();
        host.signIn(new Account("10002", Session.ACCOUNT_TYPE));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        host.settle();
        wallet.getActionBar().getCustomView().performClick();
        host.settle();
        Activity settings = host.current();
        String message = settings.getString(R.string.norlatix_error_account_changed);
        // The settings screen shows the account-changed message in a dialog.
        assertTrue(AppHost.screen(settings).contains("  TextView: " + message));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        host.settle();
        // Confirming sends code 4 with that message to the caller and finishes the settings.
        assertEquals(Arrays.asList("4 " + message), host.caller.errors);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void wrongLoginPasswordKeepsTheNeverWayAtItsStep() throws Exception {
        host.accounts.setPassword(USER, "login-pass");
        Activity a = submit(tap(openSettings(), 1), R.id.check_password, "wrong-pass");
        assertEquals("CheckLoginPasswordFragment", step(a));
        // A wrong login password keeps the step and shows the app's generic server error.
        assertEquals(a.getString(R.string.norlatix_error_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void identityRefusedBeforeAnyRequestAndWrongSmsCaptchaKept() throws Exception {
        host.backend.addCard(USER, CARD, NAME, ID, PHONE, null);
        Activity a = tap(openSettings(), 1);
        String refused = a.getString(R.string.norlatix_check_personal_info_error);
        // Both inputs are refused on the device: a blank name, and the ID with its first character
        // dropped, 17 characters instead of 18.
        for (String[] info : new String[][] {{" ", ID}, {NAME, ID.substring(1)}}) {
            // Reset before each round, so the toast checked is that round's own.
            ShadowToast.reset();
            assertEquals("CheckPersonalInfoFragment", step(personalInfo(a, info[0], info[1])));
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
        }
        // No captcha for the phone means neither refusal reached the backend.
        assertNull(host.backend.lastSmsCaptcha(PHONE));

        a = personalInfo(a, NAME, ID);
        // Picks a captcha sure to differ from the one sent: 000001 if the real one is 000000,
        // otherwise 000000.
        String wrong = host.backend.lastSmsCaptcha(PHONE).equals("000000") ? "000001" : "000000";
        assertEquals("CheckSmsCaptchaFragment", step(submit(a, R.id.sms_captcha, wrong)));
        // A wrong captcha keeps the SMS step and toasts the backend's code and message.
        assertEquals("2010002 : The SMS captcha is wrong", ShadowToast.getTextOfLatestToast());
    }
}
