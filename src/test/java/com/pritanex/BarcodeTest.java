/*
 * Tests the barcode scanner against the Fixture's sled: a triggered scan reports triggered, then
 * the barcode with its symbology, then stopped; a scan times out after the preference;
 * presentation mode keeps reporting until it is turned off; the imager and OCR return what the
 * sled holds; and each guard refuses. Events are checked by name through Fixture.events.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;
import com.pritanex.preferences.PritanexBarcodePreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

	private final PritanexBarcode barcode = PritanexBarcode.getInstance();

	@Test
	public void triggerScansTheBarcodeHeldUp() throws Exception {
		Fixture.ready(Feature.BARCODE);
		assertTrue(barcode.isBarcodeSupported());
		Fixture.sled.holdBarcode("5012345678900", PritanexBarcodeSymbology.EAN13);
		barcode.trigger(true);
		Fixture.events.await("barcode triggered");
		Fixture.events.await("barcode 5012345678900 " + PritanexBarcodeSymbology.EAN13);
		Fixture.events.await("barcode stopped");
	}

	/**
	 * A second trigger while a scan runs is refused as busy, and a barcode shown late in a 5000 ms
	 * scan is still delivered. The 300 ms run checks that the timeout fires no earlier than the
	 * preference, measured from the trigger call.
	 */
	@Test
	public void scanWaitsForABarcodeUntilTheTimeoutPreference() throws Exception {
		Pritanex pritanex = Fixture.ready(Feature.BARCODE);
		pritanex.setIntPreference(PritanexBarcodePreferences.scanTimeoutInt, 5000);
		barcode.trigger(true);
		Fixture.events.await("barcode triggered");
		assertThrows(PritanexBusyException.class, () -> barcode.trigger(true));
		Fixture.sled.holdBarcode("LATE", PritanexBarcodeSymbology.QR);
		Fixture.events.await("barcode LATE " + PritanexBarcodeSymbology.QR);
		Fixture.events.await("barcode stopped");

		Fixture.sled.takeAwayFromScanner();
		pritanex.setIntPreference(PritanexBarcodePreferences.scanTimeoutInt, 300);
		long start = System.currentTimeMillis();
		barcode.trigger(true);
		Fixture.events.await("barcode timeout");
		assertTrue(System.currentTimeMillis() - start >= 300);
		Fixture.events.await("barcode stopped");
	}

	/**
	 * Stopping by hand ends the scan with stopped alone; no timeout follows within 200 ms.
	 */
	@Test
	public void triggerFalseStopsTheScan() throws Exception {
		Fixture.ready(Feature.BARCODE);
		barcode.trigger(true);
		Fixture.events.await("barcode triggered");
		barcode.trigger(false);
		Fixture.events.await("barcode stopped");
		assertFalse(Fixture.events.heard("barcode timeout", 200));
	}

	/**
	 * Presentation mode keeps the scanner busy, so trigger is refused; once it is turned off, a
	 * barcode held up is not heard within 300 ms.
	 */
	@Test
	public void presentationModeDeliversEachBarcodeUntilTurnedOff() throws Exception {
		Fixture.ready(Feature.BARCODE);
		barcode.presentationMode(true);
		Fixture.sled.holdBarcode("ONE", PritanexBarcodeSymbology.CODE128);
		Fixture.events.await("barcode ONE " + PritanexBarcodeSymbology.CODE128);
		Fixture.sled.holdBarcode("TWO", PritanexBarcodeSymbology.CODE39);
		Fixture.events.await("barcode TWO " + PritanexBarcodeSymbology.CODE39);
		assertThrows(PritanexBusyException.class, () -> barcode.trigger(true));
		barcode.presentationMode(false);
		Fixture.sled.holdBarcode("THREE", PritanexBarcodeSymbology.CODE39);
		assertFalse(Fixture.events.heard("barcode THREE " + PritanexBarcodeSymbology.CODE39, 300));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void imagerTakesThePictureAndOcrReadsTheTextHeldUp() throws Exception {
		// takePhoto throws until the sled holds a picture; after that the photo returns the same
		// bytes and scanOCR returns the held text.
		Fixture.ready(Feature.BARCODE, Feature.IMAGER, Feature.OCR);
		assertTrue(barcode.isImagerSupported());
		assertTrue(barcode.isOCRSupported());
		assertThrows(PritanexIOException.class, barcode::takePhoto);
		byte[] picture = { 1, 2, 3, 4 };
		Fixture.sled.holdPicture(picture);
		Fixture.sled.holdText("P<UTOERIKSSON<<ANNA");
		assertArrayEquals(picture, barcode.takePhoto());
		assertEquals("P<UTOERIKSSON<<ANNA", barcode.scanOCR(true, "MRZ"));
	}

	/**
	 * Each refusal is checked with the other conditions met: no features gives not supported; with
	 * the feature set but the sled unplugged, not connected; plugged back but released, no
	 * exclusive access.
	 */
	@Test
	public void scannerRefusesWithoutFeatureAccessOrSled() throws Exception {
		Pritanex pritanex = Fixture.ready();
		assertFalse(barcode.isBarcodeSupported());
		assertFalse(barcode.isImagerSupported());
		assertThrows(PritanexFunctionNotSupportedException.class, () -> barcode.trigger(true));
		assertThrows(PritanexFunctionNotSupportedException.class, () -> barcode.presentationMode(true));
		Fixture.sled.setFeatures(Feature.BARCODE);
		Fixture.sled.unplug();
		assertThrows(PritanexNotConnectedException.class, () -> barcode.trigger(true));
		Fixture.sled.plug();
		pritanex.releasePritanex();
		assertThrows(PritanexNoExclusiveAccessException.class, () -> barcode.trigger(true));
	}

	/**
	 * Every public static int constant must map back to its own field name; reflection finds them,
	 * so added constants are checked too. Both 104 and -1 give UNKNOWN.
	 */
	@Test
	public void symbologyNamesAreTheConstantsNames() throws Exception {
		for (Field field : PritanexBarcodeSymbology.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
				assertEquals(field.getName(), PritanexBarcodeSymbology.getSymbologyStringFromIndex(field.getInt(null)));
			}
		}
		assertEquals("UNKNOWN", PritanexBarcodeSymbology.getSymbologyStringFromIndex(104));
		assertEquals("UNKNOWN", PritanexBarcodeSymbology.getSymbologyStringFromIndex(-1));
	}
}
