package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MifareDesfireTest {

	private static final byte[] UID = { 0x11, 0x22, 0x33, 0x44 };
	private static final byte[] KEY_A = { (byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5 };
	private static final byte[] KEY_B = { (byte) 0xB0, (byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5 };
	/**
	 * These are the references under which loadKey stores keys in the reader; the authentication
	 * calls pass these instead of the key bytes.
	 */
	private static final byte[] REF_A = { 1 };
	private static final byte[] REF_B = { 2 };
	private static final byte[] AID = { 0x12, 0x34, 0x56 };
	private static final byte[] APP_KEY = new byte[16];
	private final PritanexMifare mifare = PritanexMifare.getInstance();
	private final PritanexDesfire desfire = PritanexDesfire.getInstance();

	@Test
	public void mifareOpensASectorWithItsKeyAndReadsWhatIsWritten() throws Exception {
		Fixture.ready(Feature.MIFARE);
		assertTrue(mifare.isPritanexMifareSupported());
		Fixture.sled.putInField(new StandInCards.MifareCard(UID, KEY_A, KEY_B));
		mifare.loadKey(false, REF_A, KEY_A);
		mifare.loadKey(true, REF_B, KEY_B);
		assertArrayEquals(UID, mifare.mifareSelectCard());
		// The random challenge is 8 bytes long and differs between calls.
		byte[] random = mifare.mifareGetRandom(4, 0, false);
		assertEquals(8, random.length);
		assertFalse(Arrays.equals(random, mifare.mifareGetRandom(4, 0, false)));

		// Authenticating at block 4 with key A opens the sector of blocks 4 to 7. Block 5 is
		// written and read back, block 8 in the next sector is refused, and a 32-byte read of
		// block 7 is refused too.
		mifare.mifareMutualAuth(REF_A, random, 4, 0);
		byte[] data = new byte[16];
		data[0] = 42;
		mifare.mifareWriteBlock(5, data, false, false);
		assertArrayEquals(data, mifare.mifareReadBlock(5, 16, false, false));
		assertThrows(PritanexIOException.class, () -> mifare.mifareReadBlock(8, 16, false, false));
		assertThrows(PritanexIOException.class, () -> mifare.mifareReadBlock(7, 32, false, false));

		// Key B (last argument 1) opens block 9's sector. Authenticating there with key A's
		// reference fails, and the read that follows is refused as well. Reference 9 was never
		// loaded, so it fails too.
		mifare.mifareMutualAuth(REF_B, random, 9, 1);
		assertEquals(16, mifare.mifareReadBlock(9, 16, false, false).length);
		assertThrows(PritanexIOException.class, () -> mifare.mifareMutualAuth(REF_A, random, 9, 1));
		assertThrows(PritanexIOException.class, () -> mifare.mifareReadBlock(9, 16, false, false));
		assertThrows(PritanexIOException.class, () -> mifare.mifareMutualAuth(new byte[] { 9 }, random, 9, 0));

		// After the halt, the card no longer answers reads.
		mifare.mifareHalt();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> mifare.mifareReadBlock(5, 16, false, false));
		mifare.powerDown();
	}

	@Test
	public void mifareNeedsACardInTheField() throws Exception {
		Fixture.ready(Feature.MIFARE);
		assertThrows(PritanexProxcardNoCardInFieldException.class, mifare::mifareSelectCard);
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> mifare.mifareGetRandom(0, 0, false));
	}

	@Test
	public void desfireAuthenticatesToAnApplicationAndReadsItsFiles() throws Exception {
		Fixture.ready(Feature.DESFIRE);
		assertTrue(desfire.isPritanexDesfireSupported());
		// The card holds a single application, keyed with APP_KEY. Reading file 1 with length 0
		// returns all 8 of its bytes.
		Fixture.sled.putInField(new StandInCards.DesfireCard(UID).application(AID, APP_KEY, 32, 8));
		desfire.loadKey(false, REF_A, APP_KEY);
		desfire.loadKey(false, REF_B, KEY_B);
		assertArrayEquals(UID, desfire.selectCard());
		// An unknown AID is refused. Files cannot be read before authenticating. Reference 2 holds
		// KEY_B, not the application key, so authenticating with it fails.
		assertThrows(PritanexIOException.class, () -> desfire.selectApp(new byte[] { 1, 1, 1 }));
		desfire.selectApp(AID);
		assertThrows(PritanexIOException.class, () -> desfire.readData((byte) 0, 0, 4, (byte) 0));
		assertThrows(PritanexIOException.class, () -> desfire.authenticate(0, REF_B, 0, null, true, 0));
		desfire.authenticate(0, REF_A, 0, null, true, 0);

		desfire.writeData((byte) 0, 4, new byte[] { 7, 7, 7 }, (byte) 0, true);
		// Writing 7 7 7 at offset 4 and then reading five bytes from offset 3 gives 0 7 7 7 0, so
		// the bytes around the write stay zero.
		assertArrayEquals(new byte[] { 0, 7, 7, 7, 0 }, desfire.readData((byte) 0, 3, 5, (byte) 0));
		assertEquals(8, desfire.readData((byte) 1, 0, 0, (byte) 0).length);
		// Reading 8 bytes from offset 4 of the 8-byte file 1 runs past its end and is refused, and
		// writing to file 2 is refused.
		assertThrows(PritanexIOException.class, () -> desfire.readData((byte) 1, 4, 8, (byte) 0));
		assertThrows(PritanexIOException.class, () -> desfire.writeData((byte) 2, 0, new byte[] { 1 }, (byte) 0, true));
	}
}
