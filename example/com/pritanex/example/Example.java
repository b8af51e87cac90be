package com.pritanex.example;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Application;

import com.pritanex.Pritanex;
import com.pritanex.PritanexConnectionListener;
import com.pritanex.PritanexExclusiveAccessListener;
import com.pritanex.StandInDriverService;
import com.pritanex.StandInHost;
import com.pritanex.StandInSled;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does: open the Pritanex, wait until it is connected, take exclusive access, read
 * the sled's details and let access go. It runs under Robolectric, which gives it Android, with
 * the stand-in driver service and sled from stubs/ in place of the driver app and the device.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		StandInSled sled = new StandInSled("PX-1234", "PX7", 3, "2.4.1");
		StandInHost.install(application, new StandInDriverService(sled));
		sled.setBatteryLevel(87);
		sled.plug();

		final CountDownLatch connected = new CountDownLatch(1);
		final CountDownLatch acquired = new CountDownLatch(1);
		PritanexConnectionListener connection = new PritanexConnectionListener() {
			public void pritanexConnectedEvent() {
				connected.countDown();
			}

			public void pritanexDisconnectedEvent() {
			}
		};
		PritanexExclusiveAccessListener access = new PritanexExclusiveAccessListener() {
			public void pritanexAcquiredExclusiveAccessEvent() {
				acquired.countDown();
			}

			public void pritanexExclusiveAccessQueuedEvent(String applicationWithAccess) {
				System.out.println("Waiting for " + applicationWithAccess);
			}

			public void pritanexLostExclusiveAccessEvent(String applicationWithAccess) {
			}
		};

		Pritanex pritanex = Pritanex.open(application, "Example");
		pritanex.addConnectionListener(connection);
		pritanex.addExclusiveAccessListener(access);
		StandInHost.runMainThread();
		connected.await(5, SECONDS);

		pritanex.acquirePritanex();
		acquired.await(5, SECONDS);
		System.out.println("Model:            " + pritanex.getModel());
		System.out.println("Serial number:    " + pritanex.getSerialNumber());
		System.out.println("Firmware version: " + pritanex.getFirmwareVersion());
		System.out.println("Battery level:    " + pritanex.getBatteryLevel() + "%");
		pritanex.releasePritanex();

		pritanex.removeConnectionListener(connection);
		pritanex.removeExclusiveAccessListener(access);
	}
}
