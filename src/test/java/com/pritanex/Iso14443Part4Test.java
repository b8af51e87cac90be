package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Iso14443Part4Test {

	private final PritanexISO14443Part4 reader = PritanexISO14443Part4.getInstance();

	/** A card that answers SELECT with its FCI and anything else with 6D 00. */
	private static final StandInCards.Iso14443ACard CARD = new StandInCards.Iso14443ACard(new byte[] { 1, 2, 3, 4 }, 0x20,
			command -> command[1] == (byte) 0xA4 ? new byte[] { 0x6F, 0x00, (byte) 0x90, 0x00 } : new byte[] { 0x6D, 0x00 });

	@Test
	public void selectedCardAnswersApdus() throws Exception {
		Fixture.ready(Feature.ISO14443_PART4);
		assertTrue(reader.isPritanexISO14443Part4Supported());
		Fixture.sled.putInField(CARD);
		assertTrue(reader.selectCard());
		PritanexResponseAPDU fci = reader.exchangeAPDU(new PritanexAPDU(0x00, 0xA4, 0x04, 0x00, new byte[] { (byte) 0xA0, 0x00 }));
		assertTrue(fci.isSuccessful());
		// The response keeps the trailing status word apart, so getData holds only 6F 00, and 90
		// 00 counts as success.
		assertArrayEquals(new byte[] { 0x6F, 0x00 }, fci.getData());
		// GET DATA (CA) gets 6D 00 from this card, which is not reported as successful.
		assertFalse(reader.exchangeAPDU(new PritanexAPDU(0x00, 0xCA, 0x00, 0x00)).isSuccessful());
		reader.powerdown();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.exchangeAPDU(new PritanexAPDU(0x00, 0xCA, 0, 0)));
	}

	@Test
	public void noCardOrNoAnswerIsRefused() throws Exception {
		Fixture.ready(Feature.ISO14443_PART4);
		assertThrows(PritanexProxcardNoCardInFieldException.class, reader::selectCard);
		// This card answers with only the first command byte. The exchange rejects that one-byte
		// answer with an I/O error, not with the no-card exception.
		Fixture.sled.putInField(new StandInCards.Iso14443ACard(new byte[] { 5 }, 0x20, command -> Arrays.copyOf(command, 1)));
		reader.selectCard();
		assertThrows(PritanexIOException.class, () -> reader.exchangeAPDU(new PritanexAPDU(0, 0xCA, 0, 0)));
		// Clearing the field without powering down still gives the no-card exception on the next
		// exchange.
		Fixture.sled.clearField();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.exchangeAPDU(new PritanexAPDU(0, 0xCA, 0, 0)));
	}
}
