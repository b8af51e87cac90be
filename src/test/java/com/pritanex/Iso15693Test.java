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
public class Iso15693Test {

	private static final byte[] UID = { (byte) 0xE0, 0x04, 0x01, 0x00, 0x12, 0x34, 0x56, 0x78 };
	private final PritanexISO15693 reader = PritanexISO15693.getInstance();

	@Test
	public void blocksWrittenReadBack() throws Exception {
		Fixture.ready(Feature.ISO15693);
		assertTrue(reader.isPritanexISO15693Supported());
		Fixture.sled.putInField(new StandInCards.Iso15693Tag(UID, 28, 4));
		assertArrayEquals(UID, reader.findVICC());
		assertArrayEquals(UID, reader.selectVICC(UID));
		reader.writeBlock((byte) 3, new byte[] { 1, 2, 3, 4 });
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, reader.readBlock((byte) 3));
		// writeMultiBlock(4, 2, ...) fills blocks 4 and 5, so reading three blocks from block 3
		// returns 12 bytes: block 3 followed by those two.
		reader.writeMultiBlock(4, 2, new byte[] { 5, 6, 7, 8, 9, 10, 11, 12 });
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }, reader.readMultiBlock(3, 3));
		reader.powerdown();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.readBlock((byte) 3));
	}

	@Test
	public void blocksMustBeOnTheSelectedTag() throws Exception {
		Fixture.ready(Feature.ISO15693);
		assertEquals(0, reader.findVICC().length);
		// Without a tag, find and select return empty arrays instead of throwing.
		assertEquals(0, reader.selectVICC(UID).length);
		Fixture.sled.putInField(new StandInCards.Iso15693Tag(UID, 28, 4));
		reader.selectVICC(UID);
		// Blocks run from 0 to 27, so block 28 and a three-block read from block 26 fall outside.
		// A write must supply a whole 4-byte block.
		assertThrows(PritanexIOException.class, () -> reader.readBlock((byte) 28));
		assertThrows(PritanexIOException.class, () -> reader.readMultiBlock(26, 3));
		assertThrows(PritanexIOException.class, () -> reader.writeBlock((byte) 0, new byte[] { 1, 2 }));
		// Once the field is cleared, reads report no card even though the tag was selected.
		Fixture.sled.clearField();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.readBlock((byte) 0));
	}
}
