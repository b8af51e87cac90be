/*
 * Tests the link to the driver service: open returns the existing singleton, an error recorded by
 * the service is rethrown when the reply is read, unplugging and plugging report disconnected and
 * connected, and a service restart reconnects and sends access and priority again.
 */
package com.pritanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	@Test
	public void openConnectsToTheSled() throws Exception {
		Pritanex pritanex = Fixture.ready();
		assertSame(pritanex, Pritanex.getInstance());
		assertSame(pritanex, Pritanex.open(RuntimeEnvironment.getApplication(), "Again"));
		assertEquals("PX7", pritanex.getModel());
		assertEquals("PX-0001", pritanex.getSerialNumber());
		assertTrue(pritanex.isConnected());
		assertEquals(StandInDriverService.DRIVER_VERSION, pritanex.getDriverVersion());
	}

	@Test
	public void anErrorRecordedByTheServiceIsThrownWhenTheReplyIsRead() throws Exception {
		// A fresh holder reading the parcel throws the recorded error itself, as the same
		// InternalError type.
		RemotePritanexException holder = new RemotePritanexException();
		holder.setThrowable(new InternalError("sled fault"));
		Parcel reply = Parcel.obtain();
		holder.writeToParcel(reply, 0);
		reply.setDataPosition(0);
		assertThrows(InternalError.class, () -> new RemotePritanexException().readFromParcel(reply));
		reply.recycle();
	}

	@Test
	public void unpluggingDisconnectsAndPluggingConnectsAgain() throws Exception {
		Pritanex pritanex = Fixture.ready();
		Fixture.sled.unplug();
		Fixture.events.await("disconnected");
		// Queries throw while unplugged, but isConnected answers false instead.
		assertThrows(PritanexNotConnectedException.class, pritanex::getModel);
		assertThrows(PritanexNotConnectedException.class, pritanex::getSerialNumber);
		assertFalse(pritanex.isConnected());
		assertThrows(PritanexNotConnectedException.class, pritanex::getFirmwareVersion);
		Fixture.sled.plug();
		Fixture.events.await("connected");
		assertEquals("PX7", pritanex.getModel());
	}

	/**
	 * Background priority is set first so the test can prove it reached the new service: when
	 * client 42 acquires, this app loses access, and it gets access back when 42 releases.
	 * Priority is reset at the end so later tests start in the foreground.
	 */
	@Test
	public void driverRestartReconnectsAndAsksAgainForAccessAndPriority() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.setBackgroundPriority(true);
		Fixture.connection.onServiceDisconnected(StandInHost.DRIVER);
		Fixture.events.await("disconnected");
		assertNull(PritanexRemote.getServiceAPINonBlocking());

		Fixture.driver = new StandInDriverService(Fixture.sled);
		Fixture.connection.onServiceConnected(StandInHost.DRIVER, Fixture.driver);
		Fixture.events.await("connected");
		Fixture.events.await("acquired");
		Fixture.driver.registerCallback(42, null, "Other App");
		Fixture.driver.acquirePritanex(42);
		Fixture.events.await("lost Other App");
		Fixture.driver.releasePritanex(42);
		Fixture.events.await("acquired");
		pritanex.setBackgroundPriority(false);
	}
}
