/*
 * Tests BER-TLV parsing: constructed values split into children, tag searches with a cursor that
 * can resume, multi-byte tags and long-form lengths, switching a value between primitive and
 * parsed, refusing truncated input, and a Parcel round trip.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BerTlvTest {

	/** 6F { 84 AID, A5 { 50 "VISA", 87 01, 50 "AB" } }, then 5F20 "AB" in the same stream. */
	private static final byte[] FCI = {
		0x6F, 0x18,
			(byte) 0x84, 0x07, (byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10,
			(byte) 0xA5, 0x0D,
				0x50, 0x04, 0x56, 0x49, 0x53, 0x41,
				(byte) 0x87, 0x01, 0x01,
				0x50, 0x02, 0x41, 0x42 };

	/**
	 * 0x18 is 24, the 9 bytes of tag 84 plus the 15 of tag A5. findNextObjectByTag resumes after
	 * the last match and gives null past the end, while findObjectByTag restarts from the top and
	 * can match the object itself. Tag A5 starts at index 11, after 2 header bytes and the 9 of
	 * tag 84.
	 */
	@Test
	public void nestedDataIsParsedAndSearchedInTurn() throws Exception {
		PritanexBerTlv fci = new PritanexBerTlv(FCI);
		assertEquals(0x6F, fci.getTag());
		assertEquals(0x18, fci.getLength());
		assertTrue(fci.isValueBerTlv());
		assertEquals(2, fci.getBerTlvValue().length);
		PritanexBerTlv aid = fci.getBerTlvValue()[0];
		assertTrue(aid.isValuePrimitive());
		assertEquals(0, aid.getBerTlvValue().length);

		assertArrayEquals("VISA".getBytes(), fci.findObjectByTag(0x50).getPrimitiveValue());
		assertArrayEquals("AB".getBytes(), fci.findNextObjectByTag(0x50).getPrimitiveValue());
		assertNull(fci.findNextObjectByTag(0x50));
		assertArrayEquals("VISA".getBytes(), fci.findObjectByTag(0x50).getPrimitiveValue());
		assertSame(fci, fci.findObjectByTag(0x6F));
		assertArrayEquals(java.util.Arrays.copyOfRange(FCI, 11, FCI.length), fci.findObjectByTag(0xA5).getRawData());
		assertArrayEquals(FCI, fci.getRawData());
	}

	/**
	 * 5F starts a two-byte tag, read as 0x5F20; 0x81 says one length byte follows, so 0x80 gives
	 * 128, and the buffer is 3 + 128.
	 */
	@Test
	public void tagsAndLengthsOfSeveralBytes() throws Exception {
		PritanexBerTlv name = new PritanexBerTlv(new byte[] { 0x5F, 0x20, 0x02, 0x41, 0x42 });
		assertEquals(0x5F20, name.getTag());
		byte[] longForm = new byte[3 + 128];
		longForm[0] = (byte) 0xC1;
		longForm[1] = (byte) 0x81;
		longForm[2] = (byte) 0x80;
		assertEquals(128, new PritanexBerTlv(longForm).getLength());
	}

	/**
	 * setPrimitive(false) parses the value into children so searches reach tag 81;
	 * setPrimitive(true) hides them again. A child claiming 5 bytes where none remain throws and
	 * leaves the value primitive.
	 */
	@Test
	public void setPrimitiveParsesOrKeepsTheValue() throws Exception {
		PritanexBerTlv wrapped = new PritanexBerTlv(new byte[] { 0x04, 0x05, (byte) 0x80, 0x01, 0x01, (byte) 0x81, 0x00 });
		assertTrue(wrapped.isValuePrimitive());
		wrapped.setPrimitive(false);
		assertTrue(wrapped.isValueBerTlv());
		assertEquals(2, wrapped.getBerTlvValue().length);
		assertEquals(0x81, wrapped.findObjectByTag(0x81).getTag());
		wrapped.setPrimitive(true);
		assertNull(wrapped.findObjectByTag(0x81));

		PritanexBerTlv broken = new PritanexBerTlv(new byte[] { 0x04, 0x02, (byte) 0x80, 0x05 });
		assertThrows(PritanexIOException.class, () -> broken.setPrimitive(false));
		assertTrue(broken.isValuePrimitive());
	}

	/**
	 * Refused: a child longer than its parent, a tag or a length cut off, a length of five bytes,
	 * and a tag running to five bytes even though a zero length follows.
	 */
	@Test
	public void truncatedDataIsRefused() {
		assertThrows(PritanexIOException.class, () -> new PritanexBerTlv(new byte[] { 0x6F, 0x05, (byte) 0x84, 0x07, (byte) 0xA0 }));
		assertThrows(PritanexIOException.class, () -> new PritanexBerTlv(new byte[] { 0x5F }));
		assertThrows(PritanexIOException.class, () -> new PritanexBerTlv(new byte[] { 0x04 }));
		assertThrows(PritanexIOException.class, () -> new PritanexBerTlv(new byte[] { 0x04, (byte) 0x85, 1, 1, 1, 1, 1 }));
		assertThrows(PritanexIOException.class, () -> new PritanexBerTlv(new byte[] { 0x1F, (byte) 0x81, (byte) 0x82, (byte) 0x83, 0x01, 0x00 }));
	}

	/**
	 * The copy keeps the raw bytes and the nested structure, with tag 87 still primitive.
	 */
	@Test
	public void parcelRoundTrip() throws Exception {
		PritanexBerTlv copy = Fixture.throughParcel(new PritanexBerTlv(FCI));
		assertArrayEquals(FCI, copy.getRawData());
		assertArrayEquals("AB".getBytes(), copy.findObjectByTag(0xA5).getBerTlvValue()[2].getPrimitiveValue());
		assertFalse(copy.findObjectByTag(0x87).isValueBerTlv());
	}
}
