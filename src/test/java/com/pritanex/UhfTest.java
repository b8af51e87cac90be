/*
 * Tests UHF tag access with two tags in the field, the first locked by an access password and the
 * second open. It covers reading and writing tag memory by bank and word address, inventory with
 * and without match data, and reading data from several tags. It also covers the errors for a
 * wrong password, memory out of range and an empty field.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UhfTest {

	private static final byte[] EPC1 = { 0x30, 0x08, 0x33, (byte) 0xB2, (byte) 0xDD, (byte) 0xD9, 0x01, 0x40, 0x00, 0x00, 0x00, 0x01 };
	private static final byte[] EPC2 = { (byte) 0xE2, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, 0x00 };
	private static final byte[] TID1 = { (byte) 0xE2, (byte) 0x80, 0x11, 0x05 };
	private static final byte[] TID2 = { (byte) 0xE2, (byte) 0x80, 0x11, 0x06 };
	/**
	 * The access password of the first tag only; the second tag gets 0.
	 */
	private static final int PASSWORD = 0x12345678;
	private final PritanexUHF uhf = PritanexUHF.getInstance();

	private static void tagsInField() {
		// Each tag has 8 user words, which is 16 bytes.
		Fixture.sled.putInField(new StandInCards.UhfTag(EPC1, PASSWORD, TID1, 8), new StandInCards.UhfTag(EPC2, 0, TID2, 8));
	}

	@Test
	public void tagMemoryIsReadAndWrittenWithItsPassword() throws Exception {
		Fixture.ready(Feature.UHF);
		assertTrue(uhf.isPritanexUHFSupported());
		tagsInField();
		// Bank 3 is user memory. Writing at word 2 puts bytes 1 to 4 at byte offset 4, so reading
		// 3 words from word 1 gives the untouched word 0 0, then 1 2 3 4.
		uhf.writeTagData(3, 2, new byte[] { 1, 2, 3, 4 }, PASSWORD);
		assertArrayEquals(new byte[] { 0, 0, 1, 2, 3, 4 }, uhf.readTagData(3, 1, 3, PASSWORD));
		// Words 2 and 3 of bank 0 hold the access password, most significant byte first.
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, uhf.readTagData(0, 2, 2, PASSWORD));
		// The EPC bank starts with two words before the EPC, so the EPC is bytes 4 to 16 of the 8
		// words read.
		assertArrayEquals(EPC1, java.util.Arrays.copyOfRange(uhf.readTagData(1, 0, 8, PASSWORD), 4, 16));
		// Passwords 0 and 7 are both wrong for the locked tag.
		assertThrows(PritanexIOException.class, () -> uhf.readTagData(3, 0, 2, 0));
		assertThrows(PritanexIOException.class, () -> uhf.writeTagData(3, 0, new byte[] { 1, 2 }, 7));
		// Words 7 and 8 run past the 8 user words.
		assertThrows(PritanexIOException.class, () -> uhf.readTagData(3, 7, 2, PASSWORD));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void inventoryReturnsTheTagsThatMatch() throws Exception {
		Fixture.ready(Feature.UHF);
		tagsInField();
		byte[] firstWord = { 0x30, 0x08 };
		// With no match data, both tags answer, in the order they were put in the field.
		PritanexProxcardDataType[] all = uhf.readMultipleTags((byte) 0, 100, 0, 0, null, false, 0);
		assertEquals(2, all.length);
		assertArrayEquals(EPC1, all[0].getData());
		assertArrayEquals(EPC2, all[1].getData());
		assertArrayEquals(EPC1, Fixture.throughParcel(all[0]).getData());
		// Word address 2 of the EPC bank is the EPC's first word, 30 08, so matching one word
		// there picks only EPC1, and inverting the match picks only EPC2.
		PritanexProxcardDataType[] matching = uhf.readMultipleTags((byte) 0, 100, 2, 1, firstWord, false);
		assertEquals(1, matching.length);
		assertArrayEquals(EPC1, matching[0].getData());
		PritanexProxcardDataType[] others = uhf.readMultipleTags((byte) 0, 100, 2, 1, firstWord, true, 0);
		assertEquals(1, others.length);
		assertArrayEquals(EPC2, others[0].getData());

		// Reads the 2 TID words of each tag from bank 2; with password 0 the locked tag refuses,
		// and the whole call fails.
		PritanexProxcardDataType[] tids = uhf.readMultipleTagData(2, 0, 2, PASSWORD, 100, (byte) 0, 0, 0, null, false);
		assertArrayEquals(TID1, tids[0].getData());
		assertArrayEquals(TID2, tids[1].getData());
		assertThrows(PritanexIOException.class, () -> uhf.readMultipleTagData(2, 0, 2, 0, 100, (byte) 0, 0, 0, null, false));
	}

	@Test
	public void withNoTagThereIsNoCardInTheField() throws Exception {
		Fixture.ready(Feature.UHF);
		// The UHF feature is present but no tag is in the field.
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> uhf.readTagData(1, 0, 2, 0));
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> uhf.readMultipleTags((byte) 0, 100, 0, 0, null, false, 0));
	}
}
