package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Iso14443Test {

	private static final byte[] UID = { 0x04, 0x11, 0x22, 0x33 };
	private static final byte[] PUPI = { 0x0A, 0x0B, 0x0C, 0x0D };

	/** A card that answers each command with it reversed. */
	private static byte[] reversed(byte[] command) {
		// Example: 1 2 3 becomes 3 2 1.
		byte[] answer = new byte[command.length];
		for (int i = 0; i < command.length; i++) {
			answer[i] = command[command.length - 1 - i];
		}
		return answer;
	}

	@Test
	public void typeACardIsFoundSelectedAndAnswers() throws Exception {
		Fixture.ready(Feature.ISO14443A);
		PritanexISO14443A reader = PritanexISO14443A.getInstance();
		assertTrue(reader.isPritanexISO14443ASupported());
		// With no card in the field, findPICC returns an empty array rather than throwing.
		assertEquals(0, reader.findPICC().length);
		Fixture.sled.putInField(new StandInCards.Iso14443ACard(UID, 0x08, Iso14443Test::reversed));
		assertArrayEquals(UID, reader.findPICC());
		// Selecting a UID that is not in the field is refused. Selecting the right UID returns the
		// 0x08 value the card was built with.
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.selectPICC(new byte[] { 1, 2, 3, 4 }));
		assertEquals(0x08, reader.selectPICC(UID));
		assertArrayEquals(new byte[] { 3, 2, 1 }, reader.exchangeData(new byte[] { 1, 2, 3 }));
		reader.deselectPICC();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.exchangeData(new byte[] { 1 }));
		reader.selectPICC(UID);
		reader.powerdown();
		assertThrows(PritanexProxcardNoCardInFieldException.class, reader::deselectPICC);
	}

	@Test
	public void typeBCardAnswersRequestsByAfiAndOnlyWakeUpWhenHalted() throws Exception {
		Fixture.ready(Feature.ISO14443B);
		PritanexISO14443B reader = PritanexISO14443B.getInstance();
		assertTrue(reader.isPritanexISO14443BSupported());
		assertTrue(PritanexISO14443BHelper.getInstance().isPritanexISO14443BHelperSupported());
		Fixture.sled.putInField(new StandInCards.Iso14443BCard(PUPI, 0x10, Iso14443Test::reversed));

		// The ATQB starts with 0x50 followed by the four PUPI bytes. AFI 0 and the card's own AFI
		// 0x10 both get it, while 0x20 finds no card.
		byte[] atqb = reader.REQB((byte) 0);
		assertEquals(0x50, atqb[0]);
		assertArrayEquals(PUPI, Arrays.copyOfRange(atqb, 1, 5));
		assertArrayEquals(atqb, reader.REQB((byte) 0x10));
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.REQB((byte) 0x20));

		// ATTRIB answers a single zero byte, after which exchanges reach the card.
		assertArrayEquals(new byte[] { 0 }, reader.ATTRIB(atqb));
		assertArrayEquals(new byte[] { 9, 8 }, reader.exchangeData(new byte[] { 8, 9 }));
		// After HLTB the card ignores REQB and refuses ATTRIB. Only WUPB wakes it, and after that
		// REQB answers again.
		reader.HLTB(PUPI);
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.REQB((byte) 0));
		assertThrows(PritanexIOException.class, () -> reader.ATTRIB(atqb));
		assertArrayEquals(atqb, reader.WUPB((byte) 0));
		assertArrayEquals(atqb, reader.REQB((byte) 0));

		reader.ATTRIB(atqb);
		// After deselect, exchanges report no card, but after powerdown REQB still finds the card.
		reader.deselectPICC();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.exchangeData(new byte[] { 1 }));
		reader.powerdown();
		assertArrayEquals(atqb, reader.REQB((byte) 0));
	}

	@Test
	public void helperFindsAndSelectsTheTypeBCard() throws Exception {
		Fixture.ready(Feature.ISO14443B);
		PritanexISO14443BHelper helper = PritanexISO14443BHelper.getInstance();
		assertThrows(PritanexProxcardNoCardInFieldException.class, helper::findPICC);
		Fixture.sled.putInField(new StandInCards.Iso14443BCard(PUPI, 0x10, Iso14443Test::reversed));
		// selectPICC takes bytes 5 to 11 of the ATQB, the part after the 0x50 and the PUPI. A
		// 3-byte argument is treated as no card.
		byte[] atqb = helper.findPICC();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> helper.selectPICC(new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 0 }, helper.selectPICC(Arrays.copyOfRange(atqb, 5, 12)));
		// The helper's selection carries over to the type B reader, whose exchange then reaches
		// the card.
		assertArrayEquals(new byte[] { 2, 1 }, PritanexISO14443B.getInstance().exchangeData(new byte[] { 1, 2 }));
	}

	@Test
	public void readersNeedTheirFeature() throws Exception {
		// Calling ready() with no features plugs in a sled that lacks every reader.
		Fixture.ready();
		assertThrows(PritanexFunctionNotSupportedException.class, PritanexISO14443A.getInstance()::findPICC);
		assertThrows(PritanexFunctionNotSupportedException.class, () -> PritanexISO14443B.getInstance().REQB((byte) 0));
	}
}
