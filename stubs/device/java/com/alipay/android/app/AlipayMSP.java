// Stand-in for the Alipay SDK's com.alipay.android.app.AlipayMSP. It answers as a device without
// the Alipay client, so the cashier pays on Alipay's web page.
package com.alipay.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class AlipayMSP {
    /** Whether the Alipay client is installed. */
    public static boolean l(Context context) {
        return false;
    }

    /**
     * Hands the order to the client, which posts its result string to the handler as message
     * {@code what}; false when it can't.
     */
    public boolean a(String orderInfo, Handler handler, int what, Activity activity) {
        return false;
    }

    /** Whether the client's result string says the order is paid. */
    public static boolean j(String result) {
        return false;
    }
}
