package com.norlatix.start;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, which hosts it here as Android would:
 * {@code pay <user> <order>} calls the service as a caller app paying an order (the order is
 * {@code title=<title>&price=<fen>}), {@code wallet <user>} opens the wallet. It prints what the
 * screen then shows and what the caller received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // The run happens in Robolectric's sandbox, which loads this class anew: hand the
        // arguments over as a system property.
        if (args.length > 0) {
            System.setProperty("start.args", String.join(" ", args));
        }
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's looper threads outlive the run; the host ends with it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("start.args", "wallet 10001").split(" ");
        AppHost host = new AppHost(args[1]);
        try {
            if (args[0].equals("pay")) {
                host.callService(host.account, args.length > 2 ? args[2] : "", null);
            } else {
                host.startSession(host.account);
            }
            if (host.caller.lastIntent() != null) {
                Activity activity = host.launch();
                // a refused order closes the cashier at once: only the caller's error is left
                if (activity != null) {
                    print(AppHost.screen(activity));
                }
            }
            print(host.caller.received());
        } finally {
            host.stop();
        }
    }

    private static void print(List<String> lines) {
        for (String line : lines) {
            System.out.println(line);
        }
        System.out.println();
    }
}
