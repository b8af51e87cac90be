/*
 * Tests device status queries: versions, battery level and button states read from the sled,
 * button events, beeps counted by the sled, and refusals while unplugged.
 */
package com.pritanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {

	@Test
	public void reportsVersionsBatteryButtonsAndBeeps() throws Exception {
		Pritanex pritanex = Fixture.ready();
		Fixture.sled.setBatteryLevel(64);
		assertEquals("3", pritanex.getHardwareVersion());
		assertEquals("2.4.1", pritanex.getFirmwareVersion());
		assertEquals(64, pritanex.getBatteryLevel());

		// Each button reports its own state; pressing one leaves the other false.
		Fixture.sled.pressLeftButton(true);
		Fixture.events.await("left true");
		assertTrue(pritanex.getLeftButtonState());
		assertFalse(pritanex.getRightButtonState());
		Fixture.sled.pressLeftButton(false);
		Fixture.events.await("left false");
		Fixture.sled.pressRightButton(true);
		Fixture.events.await("right true");
		assertTrue(pritanex.getRightButtonState());
		assertFalse(pritanex.getLeftButtonState());
		Fixture.sled.pressRightButton(false);

		int beeps = Fixture.sled.beepCount();
		PritanexUtil.beep();
		assertEquals(beeps + 1, Fixture.sled.beepCount());
	}

	@Test
	public void unpluggedSledCannotAnswer() throws Exception {
		Pritanex pritanex = Fixture.ready();
		Fixture.sled.unplug();
		// The finally block plugs the sled back even when an assertion fails, so later tests find
		// it connected.
		try {
			assertThrows(PritanexNotConnectedException.class, pritanex::getHardwareVersion);
			assertThrows(PritanexNotConnectedException.class, pritanex::getBatteryLevel);
			assertThrows(PritanexNotConnectedException.class, pritanex::getRightButtonState);
		} finally {
			Fixture.sled.plug();
		}
	}
}
