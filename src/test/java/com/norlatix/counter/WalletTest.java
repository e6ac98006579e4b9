/*
 * Exercises the wallet opened by startSession: the version check before the card list, binding a
 * card from the list, a card's detail and unbind, and the pay-record tab that loads a page at a
 * time as the list scrolls. Views are looked up only among shown ones in the current window, since
 * hidden fragments keep their views. Digit boxes are cleared and typed into through an input
 * connection. payWithAlipay drives the cashier to create paid records for the record tests. Every
 * click and scroll is followed by host.settle() before anything is asserted.
 */
package com.norlatix.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatix.common.base.BaseFragment;
import com.norlatix.common.component.ShortNumberEditText;
import com.norlatix.counter.ui.NorlatixActivity;
import com.norlatix.counter.ui.SettingActivity;
import com.norlatix.start.AppHost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private static final String USER = "10001";
    private static final String ID_CARD = "110101199001011234";
    private static final String PHONE = "13812345678";
    private static final String DEBIT = "6212345678901234";
    /**
     * How a bound debit card's row reads once its shown texts are joined: bank and kind, then the
     * number masked to its last four digits.
     */
    private static final String DEBIT_ROW = "Agricultural Bank of China debit card, **** **** **** 1234";
    private final AppHost host = new AppHost(USER);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startSessionAnswersWithTheWallet() throws Exception {
        host.startSession(host.account);
        assertEquals(NorlatixActivity.class.getName(),
                host.caller.lastIntent().getComponent().getClassName());
        assertTrue(host.launch() instanceof NorlatixActivity);

        // Starting without an account answers with error 7 instead of the wallet intent.
        host.startSession(null);
        assertEquals("[7 account is null]", host.caller.errors.toString());
    }

    @Test
    public void bankCardsAfterTheUpdateCheck() throws Exception {
        // With this version answer the wallet shows the update notice and the refusal message, and
        // keeps the card list hidden.
        host.backend.setVersionAnswer(2000006);
        Activity wallet = openWallet();
        String screen = AppHost.screen(wallet).toString();
        assertTrue(screen, screen.contains("Version 2.0 of the payment service is available"));
        assertTrue(screen, screen.contains("2000006 : This version is no longer supported"));
        assertFalse(wallet.findViewById(android.R.id.list).isShown());

        // 200 passes the check. The two cards added then list debit first, then credit, then the
        // add row.
        host.backend.setVersionAnswer(200);
        host.backend.setPayPassword(USER, "135790");
        host.backend.addCard(USER, DEBIT, "Li Lei", ID_CARD, PHONE, null);
        host.backend.addCard(USER, "4512345678905678", "Li Lei", ID_CARD, PHONE, "123");
        wallet = openWallet();
        assertEquals("[" + DEBIT_ROW + ", Bank of Communications credit card, **** **** **** 5678, "
                + "Add a bank card]", rows(wallet).toString());
        // With cards bound, the settings button exists and opens SettingActivity.
        wallet.getActionBar().getCustomView().performClick();
        host.settle();
        assertTrue(host.current() instanceof SettingActivity);
    }

    @Test
    public void bindCardFromTheList() throws Exception {
        Activity wallet = openWallet();
        // A fresh account has no settings button; it appears once a card is bound.
        assertNull(wallet.getActionBar().getCustomView());
        // With no cards, row 0 is the add row. With no pay password set, the route starts by
        // setting one.
        clickRow(wallet, 0);
        type(R.id.set_password, "135790");
        click(R.id.button);
        type(R.id.card_num, DEBIT);
        click(R.id.button);
        type(R.id.name, "Li Lei");
        type(R.id.id_card, ID_CARD);
        type(R.id.phone_num, PHONE);
        click(R.id.button);
        type(R.id.sms_captcha, host.backend.lastSmsCaptcha(PHONE));
        click(R.id.button);
        // Binding ends on the same wallet activity, with its list refreshed.
        assertEquals(wallet, host.current());
        assertEquals("[" + DEBIT_ROW + ", Add a bank card]", rows(wallet).toString());
        assertNotNull(wallet.getActionBar().getCustomView());
    }

    @Test
    public void cardDetailAndUnbind() throws Exception {
        Activity wallet = walletWithCard();
        clickRow(wallet, 0);
        assertTrue(AppHost.screen(host.current()).toString().contains("Unbind this card"));
        // The detail's button starts unbinding, which asks for the pay password.
        click(R.id.button);
        type(R.id.check_password, "135790");
        click(R.id.button);
        assertEquals(wallet, host.current());
        // Only the add row is left.
        assertEquals("[Add a bank card]", rows(wallet).toString());
    }

    @Test
    public void unbindPasswordErrors() throws Exception {
        Activity wallet = walletWithCard();
        clickRow(wallet, 0);
        click(R.id.button);
        // 111111 differs from the 135790 set by walletWithCard, so the backend refuses it.
        type(R.id.check_password, "111111");
        click(R.id.button);
        String message = "2010003 : The pay password is wrong";
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        BaseFragment check = (BaseFragment) host.current().getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The check step also keeps the message as errDesc in its result data.
        assertEquals(message, check.getResultData().getString("errDesc"));
        // The password field is still shown, so the step stays for a retry.
        assertTrue(view(R.id.check_password).isShown());

        // Once the backend's processes expire, the next correct password meets the expiry message
        // instead of unbinding.
        host.backend.expireProcesses();
        type(R.id.check_password, "135790");
        click(R.id.button);
        String screen = AppHost.screen(host.current()).toString();
        assertTrue(screen, screen.contains("This operation has expired. Please start again."));
        host.recreate(); // the dialog outlives a rotation
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        host.settle();
        // Confirming the dialog leaves the unbind process and returns to the card detail.
        assertTrue(AppHost.screen(host.current()).toString().contains("Unbind this card"));
    }

    @Test
    public void payRecordsPageByPage() throws Exception {
        Activity wallet = openRecords();
        // With no records, the tab shows its empty text.
        assertTrue(AppHost.screen(wallet).contains("  TextView: No pay records yet"));

        // 11 paid records are one more than the first page holds, as the count of 10 below shows.
        payWithAlipay(11);
        wallet = openRecords();
        ListView list = records(wallet);
        assertEquals(10, list.getCount());
        List<String> first = texts(list.getChildAt(0), new ArrayList<>());
        // The first row's shown texts are the title, the price of 100 shown as 1.00, and the
        // status at index 3; index 2 is not checked.
        assertEquals("Tea", first.get(0));
        assertEquals("1.00", first.get(1));
        assertEquals("Paid", first.get(3));
        // Scrolling to the end loads the next page, which adds the 11th row.
        scrollToEnd(list);
        assertEquals(11, list.getCount());
    }

    @Test
    public void pagingRetriesAFailedPageAndEndsAfterTheLast() throws Exception {
        payWithAlipay(1);
        ListView list = records(openRecords());
        assertEquals(1, list.getCount());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, the next page fails with the no-network toast.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollToEnd(list);
        assertEquals("No network connection. Connect to a network and try again.",
                ShadowToast.getTextOfLatestToast());

        // Once the network is back, the same scroll retries the page. The backend has no more
        // records, so the empty text is toasted.
        shadowOf(network).setActiveNetworkInfo(connected);
        scrollToEnd(list);
        assertEquals("No pay records yet", ShadowToast.getTextOfLatestToast());
        // A further scroll shows no new toast and adds no row, so paging has ended after the last
        // page.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, list.getCount());
    }

    private Activity openWallet() throws Exception {
        // launch() opens what the session start was answered with, which is the wallet.
        host.startSession(host.account);
        return host.launch();
    }

    private Activity walletWithCard() throws Exception {
        // 135790 is the password the unbind tests type.
        host.backend.setPayPassword(USER, "135790");
        host.backend.addCard(USER, DEBIT, "Li Lei", ID_CARD, PHONE, null);
        return openWallet();
    }

    private Activity openRecords() throws Exception {
        Activity wallet = openWallet();
        // Tab 1 is the pay-record tab.
        wallet.getActionBar().selectTab(wallet.getActionBar().getTabAt(1));
        host.settle();
        return wallet;
    }

    private static ListView records(Activity wallet) {
        // The card list uses the same android.R.id.list id, so the lookup goes through the tagged
        // fragment's view.
        return wallet.getFragmentManager().findFragmentByTag("pay_record_fragment").getView()
                .findViewById(android.R.id.list);
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    private void scrollToEnd(ListView list) {
        // setSelection only moves the list. The idle state is sent to the list's scroll listener
        // by hand, as a finished scroll would send it.
        list.setSelection(list.getCount() - 1);
        host.settle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle();
    }

    /** Has a caller app send one order and its user pay it with Alipay on the web, times over. */
    private void payWithAlipay(int times) throws Exception {
        // One order is placed and its cashier launched again for each payment, so every record has
        // the same title and price.
        host.callService(host.account, "title=Tea&price=100", null);
        for (int i = 0; i < times; i++) {
            host.launch();
            // The order step's button is tapped with the default choice; the WebView lookup that
            // follows expects it to lead to the web payment page.
            click(R.id.button);
            WebView web = (WebView) find(host.current().getWindow().getDecorView(), WebView.class);
            HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl())
                    .openConnection();
            // Reading the response makes the backend serve the page, which pays the trade. After
            // the redirect is followed, the status is expected to be 200.
            assertEquals(200, page.getResponseCode());
        }
    }

    private static List<String> rows(Activity wallet) {
        ListView list = wallet.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        // Only rows the ListView has laid out are its children, so this reads the visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(", ", texts(list.getChildAt(i), new ArrayList<>())));
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> out) {
        // Hidden TextViews are left out, so a row reads as it looks on screen.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void clickRow(Activity wallet, int position) {
        ListView list = wallet.findViewById(android.R.id.list);
        // The row's view is passed so the list's click handler receives it.
        list.performItemClick(list.getChildAt(position), position, position);
        host.settle();
    }

    /** The shown view with the id on the top screen (hidden fragments keep their views). */
    private View view(int id) {
        View found = find(host.current().getWindow().getDecorView(), id);
        assertNotNull(id + " not in " + AppHost.screen(host.current()), found);
        return found;
    }

    private static View find(View view, Object idOrClass) {
        // A hidden view ends the search of its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // An int id arrives boxed as an Integer and equals the boxed getId(). A Class matches only
        // that exact class, not its subclasses.
        if (idOrClass.equals(view.getId()) || idOrClass.equals(view.getClass())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), idOrClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void type(int id, String text) {
        View input = view(id);
        // Six deletes first clear what an earlier attempt left, as in the retry after 111111; then
        // each character is committed on its own.
        if (input instanceof ShortNumberEditText) {
            InputConnection keyboard = input.onCreateInputConnection(new EditorInfo());
            for (int i = 0; i < 6; i++) {
                keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            for (char c : text.toCharArray()) {
                keyboard.commitText(String.valueOf(c), 1);
            }
        } else {
            ((TextView) input).setText(text);
        }
    }

    private void click(int id) {
        view(id).performClick();
        host.settle();
    }
}
