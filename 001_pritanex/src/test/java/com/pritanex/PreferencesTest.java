package com.pritanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pritanex.preferences.PritanexBarcodePreferences;
import com.pritanex.preferences.PritanexMagstripePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private static final String TIMEOUT = PritanexBarcodePreferences.scanTimeoutInt;
	private static final String NON_ISO = PritanexMagstripePreferences.nonISOmodeEnableBool;

	@Test
	public void preferencesAnswerTheValueSetElseTheDefault() throws Exception {
		Pritanex pritanex = Fixture.ready();
		assertEquals(5000, pritanex.getIntPreference(TIMEOUT));
		assertEquals(5000, pritanex.getDefaultIntPreference(TIMEOUT));
		assertFalse(pritanex.getBoolPreference(NON_ISO));
		pritanex.setIntPreference(TIMEOUT, 1200);
		pritanex.setBoolPreference(NON_ISO, true);
		assertEquals(1200, pritanex.getIntPreference(TIMEOUT));
		assertEquals(5000, pritanex.getDefaultIntPreference(TIMEOUT));
		assertTrue(pritanex.getBoolPreference(NON_ISO));
		assertFalse(pritanex.getDefaultBoolPreference(NON_ISO));
		assertTrue(pritanex.getDefaultBoolPreference(PritanexBarcodePreferences.beepOnScanBool));
	}

	@Test
	public void savedPreferencesOutliveUnpluggingAndResetBringsDefaults() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.setIntPreference(TIMEOUT, 700);
		pritanex.savePreferences();
		pritanex.setBoolPreference(NON_ISO, true);
		Fixture.sled.unplug();
		Fixture.sled.plug();
		assertEquals(700, pritanex.getIntPreference(TIMEOUT));
		assertFalse(pritanex.getBoolPreference(NON_ISO));
		pritanex.resetPreferences();
		assertEquals(5000, pritanex.getIntPreference(TIMEOUT));
	}

	@Test
	public void preferencesWithoutAccessReadAsZero() throws Exception {
		Pritanex pritanex = Fixture.ready();
		pritanex.setIntPreference(TIMEOUT, 900);
		pritanex.releasePritanex();
		assertEquals(0, pritanex.getIntPreference(TIMEOUT));
		pritanex.setIntPreference(TIMEOUT, 100);
		pritanex.acquirePritanex();
		Fixture.events.await("acquired");
		assertEquals(900, pritanex.getIntPreference(TIMEOUT));
	}
}
