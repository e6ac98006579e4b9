/*
 * Captures device, build, telephony, screen and package facts into public static fields that other
 * classes read directly; ConnectionFactory, for example, sends IMEI_MD5 and VERSION_CODE with
 * requests. init runs every collector in turn from one Context. refresh repeats only the two SIM
 * readers, so a changed SIM is picked up while the process lives. Language, country and network
 * state are not cached; they are queried afresh on every call.
 */
package com.norlatix.common.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norlatix.common.NorlatixApp;

import java.util.Locale;

/**
 * Static snapshot of build, SIM, device id, screen and package values. Fields other than
 * PLATFORM and the channels stay null or 0 until init runs.
 */
public class DeviceInfo {
  public static String BRAND;
  public static String MODEL;
  public static String DEVICE;
  public static String PRODUCT;
  public static String MANUFACTURER;
  public static String ROM;
  /**
   * This label is fixed here, and no initializer in this class overwrites it, unlike ROM, which
   * init derives.
   */
  public static String PLATFORM = "MIUI";
  public static String APK_CHANNEL = "";
  public static String ROM_CHANNEL = "";

  public static String BUILD_TYPE;
  public static String INCREMENTAL;
  public static String RELEASE;
  public static int SDK_VERSION;

  public static String SIM_OPERATOR;

  public static String IMEI;
  /**
   * Holds the MD5 of IMEI produced by CryptoUtils, or an empty string when no IMEI is reported;
   * ConnectionFactory sends it as the uuid parameter.
   */
  public static String IMEI_MD5;
  public static String IMSI;
  public static String MAC;
  public static String ANDROID_ID;

  public static String PACKAGE;
  public static String VERSION;
  public static int VERSION_CODE;
  public static int SCREEN_WIDTH;
  public static int SCREEN_HEIGHT;
  /**
   * Height and width joined by an asterisk, height first, for example 1920*1080.
   */
  public static String SCREEN_SIZE;
  public static int DENSITY_DPI;
  public static int SCREEN_LAYOUT;
  public static String SIM_SERIAL;

  /**
   * Must run before any field other than PLATFORM and the channels is read; each collector gets
   * its own system service from the given context.
   */
  public static void init(Context context) {
    initBuildInfo(context);
    initSimInfo(context);
    initDeviceIds(context);
    initScreenInfo(context);
    initPackageInfo(context);
    initSimSerial(context);
  }

  /**
   * Only the SIM operator and SIM serial are read again; identifiers, screen and package values
   * keep their first values.
   */
  public static void refresh(Context context) {
    initSimInfo(context);
    initSimSerial(context);
  }

  private static void initBuildInfo(Context context) {
    MODEL = Build.MODEL;
    DEVICE = Build.DEVICE;
    PRODUCT = Build.PRODUCT;
    MANUFACTURER = Build.MANUFACTURER;
    BRAND = Build.BRAND;
    BUILD_TYPE = Build.TYPE;
    INCREMENTAL = Build.VERSION.INCREMENTAL;
    RELEASE = Build.VERSION.RELEASE;
    SDK_VERSION = Build.VERSION.SDK_INT;
    ROM = isMiui(context) ? "MIUI" : "Android";
  }

  private static void initSimInfo(Context context) {
    TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    // Without a ready SIM the operator is stored as empty rather than kept from an earlier read,
    // so refresh clears it once the card is gone.
    if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
      SIM_OPERATOR = "";
      return;
    }
    SIM_OPERATOR = tm.getSimOperator();
  }

  private static void initDeviceIds(Context context) {
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String imei = telephonyManager.getDeviceId();
    // Null and empty ids both become empty strings, so readers of IMEI, IMEI_MD5 and IMSI need no
    // null checks.
    if (TextUtils.isEmpty(imei)) {
      IMEI = "";
      IMEI_MD5 = "";
    } else {
      IMEI = imei;
      IMEI_MD5 = CryptoUtils.encodeMD5(imei);
    }

    String imsi = telephonyManager.getSubscriberId();
    if (TextUtils.isEmpty(imsi)) {
      IMSI = "";
    } else {
      IMSI = imsi;
    }

    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    // Unlike the telephony ids, MAC and ANDROID_ID are stored exactly as returned, without mapping
    // them to empty.
    MAC = info.getMacAddress();

    ANDROID_ID =
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  private static void initScreenInfo(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metrics);
    SCREEN_HEIGHT = metrics.heightPixels;
    SCREEN_WIDTH = metrics.widthPixels;
    SCREEN_SIZE = SCREEN_HEIGHT + "*" + SCREEN_WIDTH;
    DENSITY_DPI = metrics.densityDpi;
    // The mask keeps only the screen size class bits and drops the other flags packed into
    // screenLayout.
    SCREEN_LAYOUT =
        context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK;
  }

  private static void initPackageInfo(Context context) {
    PACKAGE = context.getPackageName();
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = packageManager.getPackageInfo(PACKAGE, 0);
    } catch (NameNotFoundException e) {
    }

    // A failed lookup leaves packageInfo null, which falls back to an empty version name and
    // version code 0.
    if (packageInfo == null) {
      VERSION = "";
      VERSION_CODE = 0;
    } else {
      VERSION = packageInfo.versionName;
      VERSION_CODE = packageInfo.versionCode;
    }
  }

  private static void initSimSerial(Context context) {
    TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    String simSerial = tm.getSimSerialNumber();
    if (TextUtils.isEmpty(simSerial)) {
      SIM_SERIAL = "";
    } else {
      SIM_SERIAL = simSerial;
    }
  }

  public static boolean isNetworkMetered() {
    // Uses the application context, so no Context argument is needed, and the result reflects the
    // network at call time.
    return PayUtils.isMetered(NorlatixApp.getContext());
  }

  public static int getNetworkType() {
    return PayUtils.getNetworkTypeCode(NorlatixApp.getContext());
  }

  public static String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  public static String getCountry() {
    return Locale.getDefault().getCountry();
  }

  public static boolean isHoneycombOrLater() {
    // Reads the cached SDK_VERSION, so it returns false until init has run, while the field is
    // still 0.
    return DeviceInfo.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB;
  }

  // MIUI is detected by the cloud service package being installed as a system app.
  private static boolean isMiui(Context context) {
    boolean miui = false;
    PackageManager packageManager = context.getPackageManager();
    try {
      ApplicationInfo info =
          packageManager.getPackageInfo("com.miui.cloudservice", 0).applicationInfo;
      if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
        miui = true;
      } else {
        miui = false;
      }
    } catch (NameNotFoundException e) {
      miui = false;
      e.printStackTrace();
    }
    return miui;
  }

}
