/*
 * Holds one payment session per account: its id, result callback, auth tokens, device id and
 * state, kept in a static cache keyed by session id so other code can find it by id. Create or
 * restoreFromBundle registers a session; login or relogin then fetches tokens through
 * AccountManager, and loadConfig and loadDeviceId fill in server hosts and the device id over the
 * network. The callback receives at most one final result or error and is then cleared. Only the
 * callback, account, id and state travel in a parcel, so tokens and the device id must be fetched
 * again after a restore.
 */
package com.norlatix.common.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norlatix.common.NorlatixApp;
import com.norlatix.common.exception.AccountChangedException;
import com.norlatix.common.exception.AccountException;
import com.norlatix.common.exception.ConnectionException;
import com.norlatix.common.exception.PaymentException;
import com.norlatix.common.exception.ResultException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import miui.net.ExtendedAuthToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Session implements Parcelable {

    public static final Parcelable.Creator CREATOR = new SessionCreator();

    /**
     * Shared by all sessions in the process; create and restoreFromBundle add to it and find reads
     * it.
     */
    private static SessionCache sessionCache = new SessionCache();

    private static final Context appContext = NorlatixApp.getContext();

    /**
     * Name of the first account of ACCOUNT_TYPE on the device, or "" when there is none; it stays
     * null until refreshCurrentAccountName first runs, and isAccountChanged compares it with
     * userId.
     */
    private static volatile String currentAccountName;

    public static final String ACCOUNT_TYPE = "com.xiaomi";

    /* package */final String sessionId;
    private final Account mAccount;
    private final String userId;
    private PaymentResponse responseCallback;
    private String authToken;
    private String serviceToken;
    private String security;
    private boolean failed;
    /**
     * Empty means not yet loaded; loadDeviceId makes no request once this is non-empty.
     */
    private String deviceId = "";
    private final UserStorage sessionStorage;
    /* package */final SessionState state;

    /**
     * Set only after loadConfig has validated the hosts, so a failed load is retried on the next
     * call.
     */
    private boolean configLoaded = false;

    /* package */Session(Account account, String id, PaymentResponse cb) {
        mAccount = account;
        userId = mAccount.name;
        sessionId = id;
        responseCallback = cb;
        // Each construction, restores included, creates UserStorage for this account name and a
        // fresh SessionState, and refreshes DeviceInfo.
        sessionStorage = UserStorage.create(appContext, userId);
        state = SessionState.create();
        DeviceInfo.refresh(appContext);
    }

    private Session(Account account, PaymentResponse cb) {
        // Sessions made through create get a random UUID as their id, while restored ones keep the
        // id passed in.
        this(account, UUID.randomUUID().toString(), cb);
    }

    public static void refreshCurrentAccountName() {
        Account[] accounts = AccountManager.get(appContext).getAccountsByType(
                ACCOUNT_TYPE);
        if (accounts.length == 0) {
            currentAccountName = "";
        } else {
            currentAccountName = accounts[0].name;
        }
    }

    public static Session create(Account account, PaymentResponse cb) {
        if (account == null) {
            throw new IllegalArgumentException();
        }

        Session session = new Session(account, cb);
        sessionCache.putSession(session);

        return session;
    }

    public static Session find(String id) {
        return sessionCache.getSession(id);
    }

    public static void saveToBundle(Bundle bundle, String sessionId) {
        Session session = sessionCache.getSession(sessionId);
        // A session missing from the cache is not written, so restoreFromBundle will later build a
        // new one with no callback.
        if (session != null) {
            bundle.putParcelable("session", session);
        }
    }

    public static Session restoreFromBundle(Bundle bundle, Account account,
            String sessionId) {
        // When no parcelled session is found, a new session with the given id but no callback is
        // built, so results sent to it reach no one; either way the session is put back in the
        // cache.
        Session session = bundle != null ? bundle.getParcelable("session") : null;
        if (session == null) {
            session = new Session(account, sessionId, null);
        }

        sessionCache.putSession(session);
        return session;
    }

    public void login(Activity activity) throws AccountChangedException {
        if (isAccountChanged()) {
            throw new AccountChangedException();
        }
        fetchAuthToken(activity);
    }

    public void relogin(Activity activity) throws AccountChangedException {
        if (isAccountChanged()) {
            throw new AccountChangedException();
        }
        // Invalidating the cached token first makes AccountManager issue a new token instead of
        // returning the same one.
        if (!TextUtils.isEmpty(authToken)) {
            AccountManager.get(appContext).invalidateAuthToken(
                    ACCOUNT_TYPE, authToken);
        }
        fetchAuthToken(activity);
    }

    public boolean isAccountChanged() {
        // The static name is read lazily once; later account switches are seen only after
        // refreshCurrentAccountName runs again. With no account on the device the name is "",
        // which differs from any non-empty userId.
        if (currentAccountName == null) {
            refreshCurrentAccountName();
        }
        return !TextUtils.equals(currentAccountName, userId);
    }

    private synchronized void fetchAuthToken(Activity activity) {
        try {
            // Clearing the tokens first means a failed fetch never leaves values from an earlier
            // login behind.
            authToken = "";
            serviceToken = "";
            security = "";
            // Without an activity, getAuthToken is asked to post a notification if the user must
            // act; with one, AccountManager can start the needed screen from it.
            AccountManagerFuture<Bundle> future = activity == null ? AccountManager
                    .get(appContext).getAuthToken(mAccount, PayUtils.SERVICE_ID,
                            null, true, null, null) : AccountManager.get(
                    appContext).getAuthToken(mAccount, PayUtils.SERVICE_ID, null,
                    activity, null, null);

            try {
                // Blocks for up to 30 seconds; a result that is null or not done falls through to
                // the plain AccountException below.
                Bundle result = future.getResult(30000L,
                        TimeUnit.MILLISECONDS);
                if (future.isDone() && result != null) {
                    String authAccount = result.getString("authAccount");
                    String authToken = result.getString("authtoken");
                    if (TextUtils.isEmpty(authAccount)
                            || TextUtils.isEmpty(authToken)) {
                        // uid or auth token is empty
                        throw new AccountException(new ResultException(
                                "uid or authToken is empty"));
                    }
                    if (!TextUtils.equals(authAccount, mAccount.name)) {
                        throw new AccountChangedException();
                    }
                    // The raw token is stored before parsing, so relogin can still invalidate it
                    // if the checks below fail.
                    this.authToken = authToken;
                    ExtendedAuthToken extToken = ExtendedAuthToken.parse(authToken);
                    if (extToken == null) {
                        // parse ext auth token error
                        throw new AccountException(new ResultException(
                                "Cannot parse ext token"));
                    }
                    this.serviceToken = extToken.authToken;
                    this.security = extToken.security;
                    if (TextUtils.isEmpty(this.serviceToken)
                            || TextUtils.isEmpty(this.security)) {
                        // serviceToken or security is empty
                        throw new AccountException(new ResultException(
                                "serviceToken or security is empty"));
                    }
                    return;
                }
            } catch (OperationCanceledException e) {
                throw new AccountException(e);
            } catch (AuthenticatorException e) {
                throw new AccountException(e);
            } catch (IOException e) {
                throw new AccountException(new ConnectionException(e));
            }

            throw new AccountException();
        } catch (Throwable t) {
            // Every failure, including the AccountChangedException and AccountException thrown
            // above, leaves through sneakyThrow, so it reaches callers of login and relogin
            // unchanged although this method declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    public synchronized void loadConfig() throws PaymentException {
        // Checked per session, so each new session requests the hosts once.
        if (configLoaded) {
            return;
        }

        Connection c = ConnectionFactory.create(PayUtils.HOST_URL);

        JSONObject result = c.requestJSON();

        String apiHost, webHost;
        try {
            apiHost = result.getString("apiHost");
            webHost = result.getString("webHost");
        } catch (JSONException e) {
            throw new ResultException(e);
        }
        // Both hosts must be non-empty and parse as URLs before anything is stored, so a bad
        // response leaves the session as it was.
        if (!PayUtils.allNotEmpty(apiHost, webHost)) {
            throw new ResultException();
        }
        try {
            new URL(apiHost);
            new URL(webHost);
        } catch (MalformedURLException e) {
            throw new ResultException(e);
        }

        configLoaded = true;
        PayUtils.initUrls(apiHost, webHost);
    }

    public synchronized void loadDeviceId() throws PaymentException {
        // Once a device id is stored this returns without a request; because the method is
        // synchronized, two calls on one session cannot both send a request.
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }

        Connection c = ConnectionFactory.createForSession(
                PayUtils.DEVICE_URL, this);

        RequestParams data = c.getParams();
        data.add("la", DeviceInfo.getLanguage());
        data.add("co", DeviceInfo.getCountry());
        data.add("carrier", DeviceInfo.SIM_OPERATOR);
        data.add("iccid", DeviceInfo.SIM_SERIAL);
        data.add("uuid", DeviceInfo.IMEI_MD5);
        data.add("model", DeviceInfo.MODEL);
        data.add("device", DeviceInfo.DEVICE);
        data.add("product", DeviceInfo.PRODUCT);
        data.add("manufacturer", DeviceInfo.MANUFACTURER);
        data.add("brand", DeviceInfo.BRAND);
        data.add("buildType", DeviceInfo.BUILD_TYPE);
        data.add("sdk", DeviceInfo.SDK_VERSION);
        data.add("systemVersion", DeviceInfo.INCREMENTAL);
        data.add("systemRelease", DeviceInfo.RELEASE);
        data.add("os", DeviceInfo.ROM);
        data.add("platform", DeviceInfo.PLATFORM);
        data.add("displayResolution", DeviceInfo.SCREEN_SIZE);
        data.add("displayDensity", DeviceInfo.DENSITY_DPI);
        data.add("screenSize", DeviceInfo.SCREEN_LAYOUT);
        data.add("version", DeviceInfo.VERSION);
        data.add("versionCode", DeviceInfo.VERSION_CODE);
        data.add("package", DeviceInfo.PACKAGE);
        data.add("apkChannel", DeviceInfo.APK_CHANNEL);
        data.add("romChannel", DeviceInfo.ROM_CHANNEL);
        data.add("imei", DeviceInfo.IMEI);
        data.add("imsi", DeviceInfo.IMSI);
        data.add("mac", DeviceInfo.MAC);
        data.add("androidId", DeviceInfo.ANDROID_ID);

        JSONObject result = c.requestJSON();
        String deviceId;
        try {
            deviceId = result.getString("deviceId");
        } catch (JSONException e) {
            throw new ResultException(e);
        }
        // A missing or empty deviceId leaves the field empty, so the next call tries again.
        if (TextUtils.isEmpty(deviceId)) {
            throw new ResultException("result has error");
        }
        this.deviceId = deviceId;
    }

    public boolean isFailed() {
        return failed;
    }

    public void fail(int code, String msg) {
        // The session is marked failed even if the callback was already used, in which case no
        // error is delivered.
        failed = true;
        onError(code, msg);
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getUserId() {
        return userId;
    }

    public synchronized String getServiceToken() {
        return serviceToken;
    }

    public synchronized String getSecurity() {
        return security;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void onIntentResult(Intent intent) {
        // Unlike onResult, this keeps the callback, so intents can be sent several times before
        // the final result.
        if (responseCallback != null) {
            Bundle result = new Bundle();
            result.putParcelable("intent", intent);
            responseCallback.onResult(result);
        }
    }

    public void onResult(Bundle result) {
        if (responseCallback != null) {
            // Clearing the callback after use makes later onResult or onError calls do nothing.
            responseCallback.onResult(result);
            responseCallback = null;
        }
    }

    public void onError(int code, String msg) {
        if (responseCallback != null) {
            responseCallback.onError(code, msg);
            responseCallback = null;
        }
    }

    public SessionState getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match SessionCreator.createFromParcel: callback, account, id, then
        // state.
        dest.writeParcelable(responseCallback, flags);
        dest.writeParcelable(mAccount, flags);
        dest.writeString(sessionId);

        state.writeToParcel(dest);
    }

    // Rethrows any throwable without having to declare checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(t), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
