/*
 * Exercises smartcard sessions on a sled with the smartcard feature, using cards whose answers
 * come from a fixed responder. A session carries the card's ATR and exchanges APDUs, and it fails
 * once it is stopped and again once the card is removed. The SAM and the deprecated start calls
 * each pick their slot. T=1 sessions toggle their sequence numbers and PPS sets Fi and Di, while a
 * missing card, slot or access is refused.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.PritanexSmartcard.InterfaceID;
import com.pritanex.StandInSled.Feature;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartcardTest {

	private final PritanexSmartcard smartcard = PritanexSmartcard.getInstance();
	/**
	 * T0 0x02 announces no interface bytes, so this card is T=0.
	 */
	private static final byte[] ATR = { 0x3B, 0x02, 0x14, 0x50 };
	/**
	 * T0 0x80 announces only TD1, and TD1 0x81 names protocol T=1 in its low nibble, as the
	 * protocol assertion expects.
	 */
	private static final byte[] T1_ATR = { 0x3B, (byte) 0x80, (byte) 0x81, 0x31 };
	private static final byte[] SAM_ATR = { 0x3B, 0x01, 0x55 };

	/** A card that answers with the command's header, reversed, and 90 00. */
	private static StandInCards.Smartcard card(byte[] atr) {
		// Reversing the header makes the answer depend on the command, so header 00 A4 04 0C comes
		// back as data 0C 04 A4 00.
		return new StandInCards.Smartcard(atr, command -> new byte[] { command[3], command[2], command[1], command[0], (byte) 0x90, 0x00 });
	}

	@Test
	public void sessionExchangesApdusWithTheInsertedCard() throws Exception {
		Fixture.ready(Feature.SMARTCARD);
		assertTrue(smartcard.isSmartcardSupported());
		Fixture.sled.insertSmartcard(card(ATR));
		Fixture.events.await("smartcard inserted");
		assertTrue(smartcard.isSmartcardInserted());
		assertTrue(smartcard.isValid(InterfaceID.PRIMARY_SLOT));

		PritanexSmartcardSession session = smartcard.startSession_v3(InterfaceID.PRIMARY_SLOT);
		assertArrayEquals(ATR, session.getATR());
		assertArrayEquals(ATR, Fixture.throughParcel(session).getATR());
		PritanexResponseAPDU response = smartcard.exchangeAPDU(session, new PritanexAPDU(0x00, 0xA4, 0x04, 0x0C));
		assertArrayEquals(new byte[] { 0x0C, 0x04, (byte) 0xA4, 0x00 }, response.getData());
		// Success comes from the trailing status word 90 00.
		assertTrue(response.isSuccessful());

		smartcard.stopSession(session);
		// After stopSession the card is still inserted, but the session no longer works.
		assertThrows(PritanexSmartcardException.class, () -> smartcard.exchangeAPDU(session, new PritanexAPDU(0, 0xB0, 0, 0)));
		Fixture.sled.removeSmartcard();
		Fixture.events.await("smartcard removed");
		assertFalse(smartcard.isSmartcardInserted());
		// Once the card is removed, the same session fails with the no-card exception instead.
		assertThrows(PritanexSmartcardNoCardPresentException.class, () -> smartcard.exchangeAPDU(session, new PritanexAPDU(0, 0xB0, 0, 0)));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void samAndDeprecatedStartsOpenTheirSlots() throws Exception {
		Fixture.ready(Feature.SMARTCARD, Feature.SAM);
		Fixture.sled.insertSmartcard(card(ATR));
		Fixture.sled.insertSam(card(SAM_ATR));
		assertTrue(smartcard.isSAMAvailable());
		assertTrue(smartcard.isValid(InterfaceID.PRIMARY_SAM));
		// PRIMARY_SAM and SAM_SLOT both open the SAM; startSession_v2 with PRIMARY_SLOT and the
		// plain startSession both open the main card.
		assertArrayEquals(SAM_ATR, smartcard.startSession_v3(InterfaceID.PRIMARY_SAM).getATR());
		assertArrayEquals(SAM_ATR, smartcard.startSession_v2(PritanexSmartcard.Slot.SAM_SLOT).getATR());
		assertArrayEquals(ATR, smartcard.startSession_v2(PritanexSmartcard.Slot.PRIMARY_SLOT).getATR());
		assertArrayEquals(ATR, smartcard.startSession().getATR());
	}

	@Test
	public void t1SessionTogglesSequenceNumbersAndPpsSetsTheRates() throws Exception {
		Fixture.ready(Feature.SMARTCARD);
		Fixture.sled.insertSmartcard(card(T1_ATR));
		PritanexSmartcardSession session = smartcard.startSession_v3(InterfaceID.PRIMARY_SLOT);
		assertEquals(1, session.protocol);
		smartcard.exchangeAPDU(session, new PritanexAPDU(0, 0xB0, 0, 0));
		// On T=1 one exchange takes both sequence numbers to 1, and the next takes ifdNS back to
		// 0, so they toggle between 0 and 1.
		assertEquals(1, session.ifdNS);
		assertEquals(1, session.iccNS);
		smartcard.exchangeAPDU(session, new PritanexAPDU(0, 0xB0, 0, 0));
		assertEquals(0, session.ifdNS);

		// PPS1 0x13 has high nibble 1, selecting Fi 372, and low nibble 3, selecting Di 4, by the
		// ISO 7816-3 tables.
		smartcard.exchangePPS(session, 0x13);
		assertEquals(372, session.Fi);
		assertEquals(4, session.Di);
		// In 0x71 the Fi index 7 is reserved, so the PPS is refused.
		assertThrows(PritanexSmartcardException.class, () -> smartcard.exchangePPS(session, 0x71));
	}

	@Test
	public void sessionsNeedACardASlotAndAccess() throws Exception {
		Pritanex pritanex = Fixture.ready(Feature.SMARTCARD);
		// The card is removed first, so starting a session fails for lack of a card.
		Fixture.sled.removeSmartcard();
		assertThrows(PritanexSmartcardNoCardPresentException.class, () -> smartcard.startSession_v3(InterfaceID.PRIMARY_SLOT));
		Fixture.sled.insertSam(card(SAM_ATR));
		// Without the SAM feature, an inserted SAM makes neither the slot valid nor the SAM
		// available.
		assertFalse(smartcard.isValid(InterfaceID.PRIMARY_SAM));
		assertFalse(smartcard.isSAMAvailable());
		assertThrows(PritanexFunctionNotSupportedException.class, () -> smartcard.startSession_v3(InterfaceID.PRIMARY_SAM));
		// This card answers with one byte, too short for a status word, so the exchange fails.
		Fixture.sled.insertSmartcard(new StandInCards.Smartcard(ATR, command -> Arrays.copyOf(command, 1)));
		PritanexSmartcardSession session = smartcard.startSession_v3(InterfaceID.PRIMARY_SLOT);
		assertThrows(PritanexSmartcardException.class, () -> smartcard.exchangeAPDU(session, new PritanexAPDU(0, 0xB0, 0, 0)));
		// After release, even the inserted-card query is refused.
		pritanex.releasePritanex();
		assertThrows(PritanexNoExclusiveAccessException.class, smartcard::isSmartcardInserted);
	}
}
