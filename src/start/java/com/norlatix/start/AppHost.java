package com.norlatix.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.Session;
import com.norlatix.counter.NorlatixService;
import com.norlatix.ipc.NorlatixResponseStub;
import com.norlatix.stubs.AccountServerStub;
import com.norlatix.stubs.PaymentBackendStub;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does the host's part for the app under Robolectric, as Android and a caller app would: starts
 * the backend and account stand-ins, points PayUtils at them, adds the signed-in account, binds
 * NorlatixService and calls it through its binder, and starts the intent the answer carries.
 */
public class AppHost {
    private static final String SERVICE_DESCRIPTOR = "com.norlatix.sdk.INorlatixService";

    public final PaymentBackendStub backend;
    public final AccountServerStub accounts;
    public final Account account;
    public final Caller caller = new Caller();
    private final PausedExecutorService executor = new PausedExecutorService();
    private IBinder service;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<String> targets = new ArrayList<>();

    public AppHost(String userId) {
        backend = PaymentBackendStub.start();
        accounts = AccountServerStub.start(backend);
        PayUtils.HOST_URL = backend.hostUrl();
        PayUtils.LOGIN_AUTH_URL = accounts.loginAuthUrl();
        ShadowPausedAsyncTask.overrideExecutor(executor);

        account = new Account(userId, Session.ACCOUNT_TYPE);
        shadowOf(accountManager()).removeAllAccounts();
        signIn(account);
        Session.refreshCurrentAccountName();
    }

    /** Adds the account to the device with the auth token the backend issues for it. */
    public void signIn(Account signedIn) {
        AccountManager manager = accountManager();
        shadowOf(manager).addAccount(signedIn);
        manager.setAuthToken(signedIn, PayUtils.SERVICE_ID, backend.signIn(signedIn.name));
    }

    /**
     * The device's AccountManager as the app reads it: Session keeps the Application it first saw
     * in a static (one process), while Robolectric makes a new Application for every test.
     */
    private static AccountManager accountManager() {
        try {
            Field appContext = Session.class.getDeclaredField("appContext");
            appContext.setAccessible(true);
            return AccountManager.get((Context) appContext.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        accounts.stop();
        backend.stop();
    }

    /** Binds the service once, as a caller app's bindService does. */
    private IBinder service() {
        if (service == null) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NorlatixService.class);
            service = Robolectric.buildService(NorlatixService.class, intent).create().get()
                    .onBind(intent);
        }
        return service;
    }

    /** callService through the binder, written the way the service's stub reads it. */
    public void callService(Account who, String order, Bundle extras) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SERVICE_DESCRIPTOR);
        data.writeStrongBinder(caller);
        writeAccount(data, who);
        data.writeString(order);
        if (extras != null) {
            data.writeInt(1);
            extras.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        service().transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    /** startSession through the binder. */
    public void startSession(Account who) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SERVICE_DESCRIPTOR);
        data.writeStrongBinder(caller);
        writeAccount(data, who);
        service().transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    private static void writeAccount(Parcel data, Account who) {
        if (who != null) {
            data.writeInt(1);
            who.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    /** Starts the activity of the intent the caller received last, and lets its tasks finish. */
    public Activity launch() {
        open(caller.lastIntent(), -1);
        settle();
        return current();
    }

    /** The activity on top, as the person sees it. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent, int requestCode) {
        try {
            targets.add(requestCode < 0 ? null : target(intent));
            stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup());
            requestCodes.add(requestCode);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fragment ("who") or activity (null) that started the intent for a result. Robolectric
     * keeps it by an intent filter that a later start of an equal intent overwrites, so it is read
     * as the activity opens.
     */
    private static String target(Intent intent) throws ReflectiveOperationException {
        Method find = ShadowInstrumentation.class.getDeclaredMethod(
                "getTargetAndRequestCodeForIntent", Intent.class);
        find.setAccessible(true);
        Object entry = find.invoke(Shadow.extract(
                ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                intent);
        Field target = entry.getClass().getDeclaredField("target");
        target.setAccessible(true);
        return (String) target.get(entry);
    }

    /**
     * Runs queued background tasks and the main looper until both are idle, opening the
     * activities that are started and handing a finished activity's result to the one below.
     */
    public void settle() {
        Looper main = Looper.getMainLooper();
        for (int i = 0; i < 200; i++) {
            shadowOf(main).idle();
            Activity top = current();
            ShadowActivity.IntentForResult started =
                    top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                open(started.intent, started.requestCode);
                continue;
            }
            int finished = stack.size() - 1;
            while (finished >= 0 && !stack.get(finished).get().isFinishing()) {
                finished--;
            }
            if (finished >= 0) {
                ActivityController<? extends Activity> done = stack.remove(finished);
                int requestCode = requestCodes.remove(finished);
                String target = targets.remove(finished);
                if (finished == stack.size() && finished > 0 && requestCode >= 0) {
                    shadowOf(current()).internalCallDispatchActivityResult(target, requestCode,
                            shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                done.pause().stop().destroy();
                continue;
            }
            if (executor.runAll() == 0 && shadowOf(main).isIdle()) {
                return;
            }
        }
    }

    /** Turns the screen: the top activity is rebuilt from its saved state, as after a rotation. */
    public Activity recreate() {
        stack.get(stack.size() - 1).recreate();
        settle();
        return current();
    }

    /** Lets delayed work (polls, countdowns) come due, then settles. */
    public void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** The texts a person sees now: the activity's title and views, and a dialog on top. */
    public static List<String> screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts.add("activity: " + activity.getClass().getSimpleName());
        texts.add("title: " + activity.getTitle());
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The caller app's NorlatixResponse: keeps what the service sends it. */
    public static class Caller extends NorlatixResponseStub {
        public final List<Bundle> results = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();

        @Override
        public void onResult(Bundle bundle) {
            results.add(bundle);
        }

        @Override
        public void onError(int errorCode, String errorMsg, Bundle bundle) {
            errors.add(errorCode + " " + errorMsg);
        }

        public Intent lastIntent() {
            for (int i = results.size() - 1; i >= 0; i--) {
                Intent intent = results.get(i).getParcelable("intent");
                if (intent != null) {
                    return intent;
                }
            }
            return null;
        }

        public List<String> received() {
            List<String> lines = new ArrayList<>();
            for (Bundle result : results) {
                StringBuilder line = new StringBuilder("result:");
                for (String key : result.keySet()) {
                    line.append(' ').append(key).append('=').append(result.get(key));
                }
                lines.add(line.toString());
            }
            for (String error : errors) {
                lines.add("error: " + error);
            }
            return lines;
        }
    }
}
