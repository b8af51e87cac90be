/*
 * Checks the int and bool preferences of a ready Pritanex. A get answers the value set, else the
 * default, and a saved value outlives an unplug and replug while an unsaved one is dropped. A
 * reset brings back the defaults, and the six get and set calls tested are refused once exclusive
 * access is released. Each test starts from Fixture.ready() and uses the same two preference IDs:
 * the barcode scan timeout and the magstripe non-ISO mode flag.
 */
package com.pritanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.preferences.PritanexBarcodePreferences;
import com.pritanex.preferences.PritanexMagstripePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Its default is 5000, as the assertions expect, so the tests set it to other values to tell a
	 * set value from the default.
	 */
	private static final String TIMEOUT = PritanexBarcodePreferences.scanTimeoutInt;
	private static final String NON_ISO = PritanexMagstripePreferences.nonISOmodeEnableBool;

	@Test
	@SuppressWarnings("deprecation")
	public void preferencesAnswerTheValueSetElseTheDefault() throws Exception {
		Pritanex pritanex = Fixture.ready();
		// With nothing set yet, the current value and the default agree.
		assertEquals(5000, pritanex.getIntPreference(TIMEOUT));
		assertEquals(5000, pritanex.getDefaultIntPreference(TIMEOUT));
		assertFalse(pritanex.getBoolPreference(NON_ISO));
		pritanex.setIntPreference(TIMEOUT, 1200);
		pritanex.setBoolPreference(NON_ISO, true);
		// Setting changes only the current value; the default read next stays 5000.
		assertEquals(1200, pritanex.getIntPreference(TIMEOUT));
		assertEquals(5000, pritanex.getDefaultIntPreference(TIMEOUT));
		assertTrue(pritanex.getBoolPreference(NON_ISO));
		assertFalse(pritanex.getDefaultBoolPreference(NON_ISO));
		assertTrue(pritanex.getDefaultBoolPreference(PritanexBarcodePreferences.beepOnScanBool));
		// The imager crop values go through the same int calls and read back unchanged as 10 and
		// 600.
		pritanex.setIntPreference(PritanexBarcodePreferences.ImagerShipPreferences.cropLeftInt, 10);
		pritanex.setIntPreference(PritanexBarcodePreferences.ImagerShipPreferences.cropRightInt, 600);
		assertEquals(10, pritanex.getIntPreference(PritanexBarcodePreferences.ImagerShipPreferences.cropLeftInt));
		assertEquals(600, pritanex.getIntPreference(PritanexBarcodePreferences.ImagerShipPreferences.cropRightInt));
	}

	@Test
	public void savedPreferencesOutliveUnpluggingAndResetBringsDefaults() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.setIntPreference(TIMEOUT, 700);
		pritanex.savePreferences();
		// Set after the save, so this value is lost across the unplug and reads false afterwards.
		pritanex.setBoolPreference(NON_ISO, true);
		Fixture.sled.unplug();
		Fixture.sled.plug();
		// 700 was saved before the unplug, so it is still there.
		assertEquals(700, pritanex.getIntPreference(TIMEOUT));
		assertFalse(pritanex.getBoolPreference(NON_ISO));
		// A reset drops saved and set values alike, so the timeout falls back to 5000.
		pritanex.resetPreferences();
		assertEquals(5000, pritanex.getIntPreference(TIMEOUT));
	}

	@Test
	public void preferencesWithoutAccessAreRefused() throws Exception {
		Pritanex pritanex = Fixture.ready();
		// Set while access is held, to show that the value is still there once access is regained.
		pritanex.setIntPreference(TIMEOUT, 900);
		pritanex.releasePritanex();
		assertThrows(PritanexNoExclusiveAccessException.class, () -> pritanex.getIntPreference(TIMEOUT));
		assertThrows(PritanexNoExclusiveAccessException.class, () -> pritanex.getBoolPreference(NON_ISO));
		assertThrows(PritanexNoExclusiveAccessException.class, () -> pritanex.getDefaultIntPreference(TIMEOUT));
		assertThrows(PritanexNoExclusiveAccessException.class, () -> pritanex.getDefaultBoolPreference(NON_ISO));
		assertThrows(PritanexNoExclusiveAccessException.class, () -> pritanex.setIntPreference(TIMEOUT, 100));
		assertThrows(PritanexNoExclusiveAccessException.class, () -> pritanex.setBoolPreference(NON_ISO, true));
		// The acquired event arrives on another thread; waiting for it makes sure access is held
		// before the next read.
		pritanex.acquirePritanex();
		Fixture.events.await("acquired");
		assertEquals(900, pritanex.getIntPreference(TIMEOUT));
	}
}
