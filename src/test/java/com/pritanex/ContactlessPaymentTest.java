/*
 * Tests contactless payment scans: a card put in the field is reported and its track 2 data read
 * back, an empty field times out after the preference or is stopped by hand, and calls without the
 * feature are refused.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;
import com.pritanex.preferences.PritanexProxcardPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactlessPaymentTest {

	private final PritanexContactlessPayment payment = PritanexContactlessPayment.getInstance();
	private static final byte[] PAN = { 0x41, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11 };
	private static final byte[] TRACK2 = { 0x41, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, (byte) 0xD2, 0x51, 0x21, 0x01 };

	/**
	 * getTrack2Data throws until a card is in the field. The event text lists the card's
	 * constructor values in order: the first array in hex, a slash, the second array, then the
	 * flag and the count.
	 */
	@Test
	public void triggerScansThePaymentCardInTheField() throws Exception {
		Fixture.ready(Feature.CONTACTLESS_PAYMENT);
		assertTrue(payment.isPritanexContactlessPaymentsSupported());
		assertThrows(PritanexProxcardNoCardInFieldException.class, payment::getTrack2Data);
		Fixture.sled.putInField(new StandInCards.PaymentCard(PAN, new byte[] { 7, 8 }, true, 2, TRACK2));
		payment.trigger(true);
		Fixture.events.await("payment triggered");
		Fixture.events.await("payment 41 11 11 11 11 11 11 11 / 07 08 true 2");
		Fixture.events.await("payment stopped");
		assertArrayEquals(TRACK2, payment.getTrack2Data());
	}

	/**
	 * At 200 ms the scan ends with timeout, then stopped; at 5000 ms a second trigger is busy, and
	 * a manual stop leaves no timeout within 200 ms.
	 */
	@Test
	public void withNoCardTheScanTimesOutOrIsStopped() throws Exception {
		Pritanex pritanex = Fixture.ready(Feature.CONTACTLESS_PAYMENT);
		pritanex.setIntPreference(PritanexProxcardPreferences.scanTimeoutInt, 200);
		payment.trigger(true);
		Fixture.events.await("payment timeout");
		Fixture.events.await("payment stopped");

		pritanex.setIntPreference(PritanexProxcardPreferences.scanTimeoutInt, 5000);
		payment.trigger(true);
		Fixture.events.await("payment triggered");
		assertThrows(PritanexBusyException.class, () -> payment.trigger(true));
		payment.trigger(false);
		Fixture.events.await("payment stopped");
		assertFalse(Fixture.events.heard("payment timeout", 200));
	}

	@Test
	public void paymentsNeedTheFeature() throws Exception {
		Fixture.ready();
		assertFalse(payment.isPritanexContactlessPaymentsSupported());
		assertThrows(PritanexFunctionNotSupportedException.class, () -> payment.trigger(true));
		assertThrows(PritanexFunctionNotSupportedException.class, payment::getTrack2Data);
	}
}
