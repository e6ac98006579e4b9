/*
 * Stores the application context in a static field at application start, for getContext, and
 * passes it to DeviceInfo.init.
 */
package com.norlatix.common;

import android.app.Application;
import android.content.Context;

import com.norlatix.common.data.DeviceInfo;

public class NorlatixApp extends Application {

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		DeviceInfo.init(appContext);
	}

	public static Context getContext() {
		return appContext;
	}
}
