package com.pritanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

/**
 * STAND-IN for the host, under Robolectric: does what Android does when the driver app is
 * installed, so that Pritanex.open finds and binds the stand-in driver service.
 */
public final class StandInHost {

	public static final ComponentName DRIVER = new ComponentName("com.pritanex.driver", "com.pritanex.driver.PritanexService");

	private StandInHost() {
	}

	/**
	 * Installs the driver service in the application's package manager and answers its binding
	 * with the given service.
	 */
	public static void install(Application application, StandInDriverService service) {
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.serviceInfo = new ServiceInfo();
		resolveInfo.serviceInfo.packageName = DRIVER.getPackageName();
		resolveInfo.serviceInfo.name = DRIVER.getClassName();
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(IPritanexService.class.getName()), resolveInfo);
		shadowOf(application).setComponentNameAndServiceForBindService(DRIVER, service);
	}

	/**
	 * Runs what is waiting on the main thread, such as delivering a binding to its connection.
	 */
	public static void runMainThread() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
