/*
 * Tests exclusive access to the sled, shared through Fixture.driver with client 42. It covers
 * acquiring free access, a refused acquire that ends quietly and is asked again on reconnect,
 * queuing behind a holder, a background holder losing access to a foreground request, a foreground
 * holder keeping it, and calls refused without access.
 */
package com.pritanex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveAccessTest {

	private static final long OTHER = 42;

	/**
	 * Runs after each test so that client 42 holds nothing and background priority is off for the
	 * next test.
	 */
	@After
	public void otherAppLeaves() throws Exception {
		Fixture.driver.releasePritanex(OTHER);
		Fixture.pritanex.setBackgroundPriority(false);
	}

	@Test
	public void acquireGetsFreeAccess() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.releasePritanex();
		pritanex.acquirePritanex();
		Fixture.events.await("acquired");
	}

	@Test
	public void failedAcquireEndsItsThreadQuietlyAndIsAskedAgainOnReconnect() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.releasePritanex();
		CountDownLatch refused = new CountDownLatch(1);
		// Forwards every call except acquirePritanex to Fixture.driver, unwrapping
		// InvocationTargetException so the driver's own exceptions reach the caller unchanged;
		// acquirePritanex counts down the latch and throws a RemoteException.
		IPritanexService refusing = (IPritanexService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPritanexService.class },
				(proxy, method, args) -> {
					if (method.getName().equals("acquirePritanex")) {
						refused.countDown();
						throw new RemoteException("refused");
					}
					try {
						return method.invoke(Fixture.driver, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		Binder binder = new Binder();
		// attachInterface makes queryLocalInterface on this binder return the proxy, so the
		// library uses it as the service.
		binder.attachInterface(refusing, IPritanexService.class.getName());
		CountDownLatch uncaught = new CountDownLatch(1);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Counts any uncaught exception from any thread; none may arrive within six seconds, which
		// shows that the failed acquire ends its thread quietly. The previous handler is restored
		// in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.countDown());
		try {
			Fixture.connection.onServiceConnected(StandInHost.DRIVER, binder);
			pritanex.acquirePritanex();
			assertTrue(refused.await(5, TimeUnit.SECONDS));
			// With no service the request waits for it, then gives up.
			Fixture.connection.onServiceDisconnected(StandInHost.DRIVER);
			pritanex.acquirePritanex();
			assertFalse(uncaught.await(6, TimeUnit.SECONDS));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
			Fixture.connection.onServiceConnected(StandInHost.DRIVER, Fixture.driver);
		}
		// Reconnecting the working driver makes the library ask again, and access is acquired.
		Fixture.events.await("acquired");
	}

	@Test
	public void requestIsQueuedUntilTheHolderReleases() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.releasePritanex();
		Fixture.driver.registerCallback(OTHER, null, "Other App");
		Fixture.driver.acquirePritanex(OTHER);
		// The queued event names the holder, and calls fail until it releases.
		pritanex.acquirePritanex();
		Fixture.events.await("queued Other App");
		assertThrows(PritanexNoExclusiveAccessException.class, pritanex::getBatteryLevel);
		Fixture.driver.releasePritanex(OTHER);
		Fixture.events.await("acquired");
		pritanex.getBatteryLevel();
	}

	@Test
	public void backgroundHolderLosesAccessToForegroundRequest() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.setBackgroundPriority(true);
		Fixture.driver.registerCallback(OTHER, null, "Other App");
		Fixture.driver.acquirePritanex(OTHER);
		Fixture.events.await("lost Other App");
		assertThrows(PritanexNoExclusiveAccessException.class, pritanex::getHardwareVersion);
		Fixture.driver.releasePritanex(OTHER);
		Fixture.events.await("acquired");
	}

	/**
	 * Without background priority this app keeps access when 42 asks, so the call succeeds.
	 */
	@Test
	public void foregroundHolderKeepsAccess() throws Exception {
		Pritanex pritanex = Fixture.ready();
		Fixture.driver.registerCallback(OTHER, null, "Other App");
		Fixture.driver.acquirePritanex(OTHER);
		pritanex.getHardwareVersion();
	}

	/**
	 * Without access even isConnected throws, unlike an unplugged sled, where it answers false.
	 */
	@Test
	public void callsWithoutAccessAreRefused() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.releasePritanex();
		assertThrows(PritanexNoExclusiveAccessException.class, pritanex::isConnected);
		assertThrows(PritanexNoExclusiveAccessException.class, pritanex::getFirmwareVersion);
		assertThrows(PritanexNoExclusiveAccessException.class, pritanex::getLeftButtonState);
		assertThrows(PritanexNoExclusiveAccessException.class, PritanexUtil::beep);
		assertThrows(PritanexNoExclusiveAccessException.class, pritanex::savePreferences);
	}
}
