/*
 * Tests the command and response APDU classes: each length case built by the constructors, streams
 * parsed back by fromStream, bad lengths refused, Parcel round trips in both layouts, and status
 * words read from responses. The bytes helper builds every expected array, so any change in
 * encoding shows up as an array mismatch.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApduTest {

	/**
	 * Keeps only the low byte of each int, so 0xA4 or 0x90 needs no cast; 256 would become 0.
	 */
	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	/**
	 * With "v2", Ne 256 still fits one short Le byte 0x00, while Ne 65536 goes to the extended
	 * form as a zero marker then 00 00. Ne 300 is 0x012C, that is 1 * 256 + 44, hence the two Le
	 * bytes 01 2C.
	 */
	@Test
	@SuppressWarnings("deprecation")
	public void casesInShortAndExtendedForm() {
		PritanexAPDU case1 = new PritanexAPDU(0x00, 0xA4, 0x04, 0x00);
		assertArrayEquals(bytes(0x00, 0xA4, 0x04, 0x00), case1.getAPDU());
		assertEquals("1S", case1.getCase());

		assertArrayEquals(bytes(0x00, 0xB0, 0, 0, 0x00), new PritanexAPDU("v2", 0x00, 0xB0, 0, 0, 256).getAPDU());
		assertArrayEquals(bytes(0x00, 0xB0, 0, 0, 0x10), new PritanexAPDU(0x00, 0xB0, 0, 0, 0x10).getAPDU());
		PritanexAPDU case2e = new PritanexAPDU("v2", 0x00, 0xB0, 0, 0, 65536);
		assertArrayEquals(bytes(0x00, 0xB0, 0, 0, 0, 0, 0), case2e.getAPDU());
		assertEquals("2E", case2e.getCase());
		assertArrayEquals(bytes(0, 0), case2e.getLeBytes());
		assertArrayEquals(bytes(0x01, 0x2C), new PritanexAPDU("v2", 0, 0xB0, 0, 0, 300).getLeBytes());
		assertArrayEquals(bytes(0), new PritanexAPDU("v2", 0, 0xB0, 0, 0, 256).getLeBytes());

		PritanexAPDU case3 = new PritanexAPDU(0x80, 0xD6, 0, 0, bytes(1, 2, 3));
		assertArrayEquals(bytes(0x80, 0xD6, 0, 0, 3, 1, 2, 3), case3.getAPDU());
		assertEquals("3S", case3.getCase());
		// 300 data bytes overflow one Lc byte, so the header is followed by 00 01 2C before the
		// data, giving 4 + 3 + 300 = 307 bytes.
		PritanexAPDU case3e = new PritanexAPDU(0x80, 0xD6, 0, 0, new byte[300]);
		assertEquals("3E", case3e.getCase());
		assertArrayEquals(bytes(0x80, 0xD6, 0, 0, 0, 0x01, 0x2C), java.util.Arrays.copyOf(case3e.getAPDU(), 7));
		assertEquals(307, case3e.getAPDU().length);

		// Without a version string the last argument is written as the Le byte itself, so 0 stays
		// 0x00 and the stream reads back as case 4S.
		assertArrayEquals(bytes(0, 0x88, 0, 0, 2, 9, 9, 0), new PritanexAPDU(0, 0x88, 0, 0, bytes(9, 9), 0).getAPDU());
		// The extended case 4 has one zero marker, placed before Lc 00 02; the Le 01 2C after the
		// data has none of its own.
		PritanexAPDU case4e = new PritanexAPDU("v2", 0, 0x88, 0, 0, bytes(9, 9), 300);
		assertEquals("4E", case4e.getCase());
		assertArrayEquals(bytes(0, 0x88, 0, 0, 0, 0, 2, 9, 9, 0x01, 0x2C), case4e.getAPDU());
	}

	/**
	 * The versionless constructors take only one-byte lengths, so Le 256 and 256 data bytes fail;
	 * with "v2", 0 and 65537 fail while 65536 passes; "v1" and empty data fail too.
	 */
	@Test
	@SuppressWarnings("deprecation")
	public void constructorsRefuseBadLengths() {
		assertThrows(IllegalArgumentException.class, () -> new PritanexAPDU("v1", 0, 0xB0, 0, 0, 10));
		assertThrows(IllegalArgumentException.class, () -> new PritanexAPDU("v2", 0, 0xB0, 0, 0, 0));
		assertThrows(IllegalArgumentException.class, () -> new PritanexAPDU("v2", 0, 0xB0, 0, 0, 65537));
		assertThrows(IllegalArgumentException.class, () -> new PritanexAPDU(0, 0xB0, 0, 0, 256));
		assertThrows(IllegalArgumentException.class, () -> new PritanexAPDU(0, 0xD6, 0, 0, new byte[0]));
		assertThrows(IllegalArgumentException.class, () -> new PritanexAPDU(0, 0x88, 0, 0, new byte[256], 1));
		assertThrows(NullPointerException.class, () -> new PritanexAPDU(0, 0xD6, 0, 0, null));
	}

	@Test
	public void fromStreamReadsEveryCase() {
		byte[][] streams = {
			bytes(0, 0xA4, 4, 0),
			bytes(0, 0xB0, 0, 0, 0x20),
			bytes(0, 0xB0, 0, 0, 0, 0x01, 0x2C),
			bytes(0x80, 0xD6, 0, 0, 2, 7, 7),
			bytes(0, 0x88, 0, 0, 2, 9, 9, 0),
			bytes(0, 0x88, 0, 0, 0, 0, 2, 9, 9, 0x01, 0x2C),
		};
		String[] cases = { "1S", "2S", "2E", "3S", "4S", "4E" };
		for (int i = 0; i < streams.length; i++) {
			PritanexAPDU apdu = PritanexAPDU.fromStream(streams[i]);
			assertEquals(cases[i], apdu.getCase());
			assertArrayEquals(streams[i], apdu.getAPDU());
		}
		// Extended forms whose lengths would fit the short form: the zero marker is no short Lc of 256.
		byte[] extended3 = new byte[7 + 254];
		// Lc is bytes 5 and 6, 0x00FE = 254, so all 254 bytes of fives must come back as the data.
		extended3[6] = (byte) 254;
		java.util.Arrays.fill(extended3, 7, extended3.length, (byte) 5);
		assertArrayEquals(java.util.Arrays.copyOfRange(extended3, 7, extended3.length), PritanexAPDU.fromStream(extended3).getLcData());
		// 7 + 253 + 2 = 262 bytes: Lc drops to 253, and the last two bytes, 01 2C, must be read as
		// Ne 300.
		byte[] extended4 = java.util.Arrays.copyOf(extended3, 7 + 253 + 2);
		extended4[6] = (byte) 253;
		extended4[7 + 253] = 0x01;
		extended4[7 + 254] = 0x2C;
		PritanexAPDU fromExtended4 = PritanexAPDU.fromStream(extended4);
		assertEquals(253, fromExtended4.getNc());
		assertEquals(300, fromExtended4.getNe());
		// Fewer than four header bytes, or an Lc of 5 followed by one byte, give null; only a null
		// array throws.
		assertNull(PritanexAPDU.fromStream(bytes(0, 0xA4, 4)));
		assertNull(PritanexAPDU.fromStream(bytes(0, 0xA4, 4, 0, 5, 1)));
		assertThrows(IllegalArgumentException.class, () -> PritanexAPDU.fromStream(null));
	}

	@Test
	public void parcelRoundTripInBothLayouts() {
		PritanexAPDU apdu = new PritanexAPDU("v2", 0, 0x88, 0, 0, bytes(9, 9), 300);
		PritanexAPDU copy = Fixture.throughParcel(apdu);
		assertArrayEquals(apdu.getAPDU(), copy.getAPDU());
		assertTrue(copy.isExtendedAPDU());

		// The first layout: seven fields, Le kept as the short byte.
		Parcel old = Parcel.obtain();
		old.writeInt(0);
		old.writeInt(0xB0);
		old.writeInt(0);
		old.writeInt(0);
		old.writeByteArray(new byte[0]);
		old.writeInt(0);
		old.writeInt(2);
		// Rewinds the parcel so the creator reads from the first field; recycle returns it
		// afterwards.
		old.setDataPosition(0);
		PritanexAPDU fromOld = PritanexAPDU.CREATOR.createFromParcel(old);
		// The zero Le byte comes back as Ne 256, rebuilt in the short form.
		assertEquals(256, fromOld.getNe());
		assertArrayEquals(bytes(0, 0xB0, 0, 0, 0), fromOld.getAPDU());
		old.recycle();
	}

	/**
	 * The last two bytes are SW1 and SW2 and the rest is data; getSW1 is unsigned, so 0x90
	 * compares as 144, not -112.
	 */
	@Test
	public void responsesFromBytes() throws Exception {
		PritanexResponseAPDU ok = new PritanexResponseAPDU(bytes(0x12, 0x34, 0x90, 0x00));
		assertArrayEquals(bytes(0x12, 0x34), ok.getData());
		assertEquals(0x90, ok.getSW1());
		assertTrue(ok.isSuccessful());
		assertArrayEquals(bytes(0x12, 0x34, 0x90, 0x00), ok.getAPDU());
		assertEquals("12 34 90 00", ok.toString());
		assertArrayEquals(ok.getAPDU(), Fixture.throughParcel(ok).getAPDU());
		assertEquals("command executed without error", ok.getAPDUStatus());

		PritanexResponseAPDU notFound = new PritanexResponseAPDU(new byte[0], 0x6A, 0x82);
		assertFalse(notFound.isSuccessful());
		assertEquals("card returned File not found.", notFound.getAPDUStatus());
		// SW 9F 10 reports its second byte, 16, as the count waiting; the card-error text prints
		// the whole response, data byte 01 included, while an unknown status prints only its two
		// bytes.
		assertEquals("success, 16bytes of data available to be read", new PritanexResponseAPDU(bytes(0x9F, 0x10)).getAPDUStatus());
		assertEquals("encountered card error in response: 0169FF", new PritanexResponseAPDU(bytes(0x01, 0x69, 0xFF)).getAPDUStatus());
		assertEquals("encountered unrecognised SW in response: 1234", new PritanexResponseAPDU(bytes(0x12, 0x34)).getAPDUStatus());
		// An SW1 of -112 is kept by its low byte, 0x90; a single byte cannot hold both status
		// bytes and is refused.
		assertEquals(0x90, new PritanexResponseAPDU(new byte[0], -112, 0).getSW1());
		assertThrows(IllegalArgumentException.class, () -> new PritanexResponseAPDU(bytes(0x90)));
	}
}
