/*
 * Holds the payment service's endpoint settings, plus helpers for network state, amounts, toasts,
 * notifications and dialable text. Debug and staging modes are decided once, when the class loads,
 * by whether marker files exist, and staging selects the host and service id. The endpoint URL
 * fields stay null until initUrls is called with the server and document base URLs. The amount
 * helpers take values in hundredths of the currency unit.
 */
package com.norlatix.common.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlatix.counter.R;

import java.io.File;

import miui.net.CloudManager;

public class PayUtils {
  /**
   * Checked only once, at class load, so creating or deleting the marker file later has no effect
   * until the process restarts.
   */
  public static final boolean DEBUG = new File("/data/system/payment_debug").exists();
  public static final boolean STAGING = new File("/data/system/server_staging").exists();
  public static final String URL_ACCOUNT_BASE = CloudManager.URL_ACCOUNT_BASE;


  public static String HOST_URL;
  public static String SERVICE_ID;
  public static String DEVICE_URL;
  public static String VERSION_URL;
  public static String PROCESS_START_URL;
  public static String TRADE_CREATE_URL;
  public static String ALIPAY_APP_URL;
  public static String ALIPAY_WEB_URL;
  public static String TRADE_PAY_URL;
  public static String TRADE_QUERY_URL;
  public static String CARD_TYPE_URL;
  public static String CARD_CHECK_URL;
  public static String CARD_BIND_URL;
  public static String SMS_SEND_URL;
  public static String SMS_VALIDATE_URL;
  public static String PASSWORD_SET_URL;
  public static String PASSWORD_VALIDATE_URL;
  public static String FAST_CARD_LIST_URL;
  public static String SUCCESS_TRADE_LIST_URL;
  public static String CARD_UNBIND_URL;
  public static String PASSWORD_FORGET_BIND_URL;
  public static String PASSWORD_FORGET_NEVER_URL;
  public static String EULA_URL;
  public static String BANK_LIST_URL;
  public static String LOGIN_AUTH_URL;

  static {
    if (STAGING) {
      HOST_URL = "http://staging.api.service.example/host";
      SERVICE_ID = "<staging-service-id>";
    } else {
      HOST_URL = "https://api.service.example/host";
      SERVICE_ID = "<service-id>";
    }
    // Built from the account base whatever the staging setting, unlike HOST_URL.
    LOGIN_AUTH_URL = URL_ACCOUNT_BASE + "/serviceLoginAuth";
  }
  
  /**
   * Counter for notification ids, starting at 1; only nextNotificationId changes it.
   */
  private static int notificationId = 1;

  /**
   * Each endpoint is joined onto serverUrl, except EULA_URL and BANK_LIST_URL, which use docUrl.
   * Calling again repoints every field.
   */
  public static void initUrls(String serverUrl, String docUrl) {
    DEVICE_URL = Connection.joinUrl(serverUrl, "api/device");
    VERSION_URL = Connection.joinUrl(serverUrl, "api/version");
    PROCESS_START_URL = Connection.joinUrl(serverUrl, "api/process/start");
    TRADE_CREATE_URL = Connection.joinUrl(serverUrl, "api/trade/create");
    ALIPAY_APP_URL = Connection.joinUrl(serverUrl, "api/trade/alipay/app");
    ALIPAY_WEB_URL = Connection.joinUrl(serverUrl, "api/trade/alipay/web");
    TRADE_PAY_URL = Connection.joinUrl(serverUrl, "api/trade/pay");
    TRADE_QUERY_URL = Connection.joinUrl(serverUrl, "api/trade/pay/query");
    CARD_TYPE_URL = Connection.joinUrl(serverUrl, "api/bankcard/cardtype");
    CARD_CHECK_URL = Connection.joinUrl(serverUrl, "api/bankcard/check");
    CARD_BIND_URL = Connection.joinUrl(serverUrl, "api/bankcard/bind");
    SMS_SEND_URL = Connection.joinUrl(serverUrl, "api/captcha/sms/send");
    SMS_VALIDATE_URL = Connection.joinUrl(serverUrl, "api/captcha/sms/validate");
    PASSWORD_SET_URL = Connection.joinUrl(serverUrl, "api/paypass/set");
    PASSWORD_VALIDATE_URL = Connection.joinUrl(serverUrl, "api/paypass/validate");
    FAST_CARD_LIST_URL = Connection.joinUrl(serverUrl, "api/bankcard/list/fast");
    SUCCESS_TRADE_LIST_URL = Connection.joinUrl(serverUrl, "api/trade/list/success");
    CARD_UNBIND_URL = Connection.joinUrl(serverUrl, "api/bankcard/unbind");
    PASSWORD_FORGET_BIND_URL = Connection.joinUrl(serverUrl, "api/paypass/forget/bind");
    PASSWORD_FORGET_NEVER_URL = Connection.joinUrl(serverUrl, "api/paypass/forget/never");
    EULA_URL = Connection.joinUrl(docUrl, "res/doc/eula/cn.html");
    BANK_LIST_URL = Connection.joinUrl(docUrl, "res/doc/eula/banklist.html");
  }

  /**
   * Synchronized so that concurrent callers never get the same id; the counter is never reset.
   */
  public synchronized static int nextNotificationId() {
    return notificationId++;
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static boolean isMetered(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    // With no active network the result is false, without asking whether the network is metered.
    if (info == null || !connectivityManager.isActiveNetworkMetered()) {
      return false;
    } else {
      return true;
    }
  }

  public static int getNetworkTypeCode(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    // Returns the ConnectivityManager type constant of the active network, or -1 when none is
    // active.
    return info != null ? info.getType() : -1;
  }

  public static String formatAmount(long amount) {
    // Amounts are in hundredths: 1200 gives 12, 1250 gives 12.5 and 1234 gives 12.34, so trailing
    // zeros are trimmed.
    if (amount % 100 == 0) {
      return String.format("%d", amount / 100);
    } else if (amount % 10 == 0) {
      return String.format("%.1f", amount / 100.0);
    } else {
      return String.format("%.2f", amount / 100.0);
    }
  }

  public static String formatAmountFixed(long amount) {
    // Always shows two decimals: 1200 gives 12.00.
    return String.format("%.2f", amount / 100.0);
  }

  public static boolean allNotEmpty(String... args) {
    // Returns true when given no arguments; a single null or empty argument gives false.
    for (String arg : args) {
      if (TextUtils.isEmpty(arg)) {
        return false;
      }
    }

    return true;
  }

  // Returns the last four characters when the text is longer than maxLen.
  public static String maskedTail(String str, int maxLen) {
    // A 16-character card number with maxLen 4 yields its last four characters; a null, empty or
    // short string comes back unchanged.
    if (!TextUtils.isEmpty(str) && str.length() > maxLen) {
      return str.substring(str.length() - 4);
    }

    return str;
  }

  public static void showToastResId(Context context, int resId) {
    showToast(context, context.getString(resId));
  }

  public static void showToast(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static void showNotification(Context context, String title, String message,
      PendingIntent pendingIntent, PendingIntent deleteIntent) {
    // Nothing is posted when the title or message is empty. Each posted notification takes a fresh
    // id, so earlier ones are not replaced.
    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
      Notification notif =
          new Notification.Builder(context).setSmallIcon(R.drawable.norlatix_ic_norlatix_status_bar)
              .setTicker(title).setContentTitle(title).setContentText(message)
              .setContentIntent(pendingIntent).setDeleteIntent(deleteIntent).setAutoCancel(true)
              .build();
      notif.largeIcon =
          BitmapFactory.decodeResource(context.getResources(), R.drawable.norlatix_ic_norlatix);

      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(nextNotificationId(), notif);
    }
  }

  public static boolean isDialable(String text) {
    // An empty string returns true; a null text throws NullPointerException here.
    int len = text.length();
    for (int i = 0; i < len; i++) {
      if (!PhoneNumberUtils.isDialable(text.charAt(i))) {
        return false;
      }
    }

    return true;
  }
}
