package com.pritanex;

import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveAccessTest {

	private static final long OTHER = 42;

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
	public void requestIsQueuedUntilTheHolderReleases() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.releasePritanex();
		Fixture.driver.registerCallback(OTHER, null, "Other App");
		Fixture.driver.acquirePritanex(OTHER);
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

	@Test
	public void foregroundHolderKeepsAccess() throws Exception {
		Pritanex pritanex = Fixture.ready();
		Fixture.driver.registerCallback(OTHER, null, "Other App");
		Fixture.driver.acquirePritanex(OTHER);
		pritanex.getHardwareVersion();
	}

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
