package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IClassTest {

	private static final byte[] CSN = { 1, 2, 3, 4, 5, 6, (byte) 0xF7, (byte) 0xE0 };
	private static final byte[] DEBIT = { 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11 };
	private static final byte[] CREDIT = { 0x22, 0x22, 0x22, 0x22, 0x22, 0x22, 0x22, 0x22 };
	private static final byte[] BLOCK = { 9, 8, 7, 6, 5, 4, 3, 2 };

	private static StandInCards.IClassCard card() {
		// The raw-command answerer returns the command with one zero byte appended, as the
		// transmitRawChannel check expects.
		return new StandInCards.IClassCard(CSN, DEBIT, CREDIT, command -> Arrays.copyOf(command, command.length + 1));
	}

	@Test
	public void iClassReadsAndWritesWithTheCardsKeySelected() throws Exception {
		Fixture.ready(Feature.HID_ICLASS);
		PritanexHIDiClass reader = PritanexHIDiClass.getInstance();
		assertTrue(reader.isPritanexHIDiClassSupported());
		Fixture.sled.putInField(card());
		assertArrayEquals(CSN, reader.selectCard(0));
		reader.loadKey(1, DEBIT);
		reader.loadKey(2, CREDIT);
		// Slot 2 holds the credit key, and reading block 6 with it fails. After switching to slot
		// 1, which holds the debit key, block 6 can be written and read back.
		reader.selectReaderKey(2);
		assertThrows(PritanexIOException.class, () -> reader.readBlock(6));
		reader.selectReaderKey(1);
		reader.writeBlock(6, BLOCK);
		assertArrayEquals(BLOCK, reader.readBlock(6));
		// Slot 3 never had a key loaded, so selecting it is refused; block 32 is refused as well.
		assertThrows(PritanexIOException.class, () -> reader.selectReaderKey(3));
		assertThrows(PritanexIOException.class, () -> reader.readBlock(32));
		reader.powerDown();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.readBlock(6));
	}

	@Test
	public void iClassSeAuthenticatesWithKeysByReference() throws Exception {
		Fixture.ready(Feature.HID_ICLASS_SE);
		PritanexHIDiClassSE reader = PritanexHIDiClassSE.getInstance();
		assertTrue(reader.isPritanexHIDiClassSESupported());
		Fixture.sled.putInField(card());
		reader.loadKey(false, new byte[] { 5 }, DEBIT);
		reader.loadKey(false, new byte[] { 6 }, CREDIT);
		// Reading before authenticating fails. The first argument of iClassAuthenticate picks
		// which card key is checked: true matches the debit key under reference 5, and false
		// matches the credit key under reference 6.
		assertArrayEquals(CSN, reader.iClassSelect(0, 1));
		assertThrows(PritanexIOException.class, () -> reader.iClassReadBlock(10));
		assertThrows(PritanexIOException.class, () -> reader.iClassAuthenticate(true, new byte[] { 6 }, null));
		reader.iClassAuthenticate(false, new byte[] { 6 }, null);
		reader.iClassAuthenticate(true, new byte[] { 5 }, null);
		reader.iClassWriteBlock(10, BLOCK);
		assertArrayEquals(BLOCK, reader.iClassReadBlock(10));
		// A four-block read returns 32 bytes: the written block 10 followed by three blocks of
		// zeros. Starting the read at block 30 is refused.
		byte[] four = reader.iClassRead4Block(10);
		assertArrayEquals(BLOCK, Arrays.copyOf(four, 8));
		assertArrayEquals(new byte[24], Arrays.copyOfRange(four, 8, 32));
		assertThrows(PritanexIOException.class, () -> reader.iClassRead4Block(30));
		// The raw channel answer is the command plus the zero byte appended by card().
		assertArrayEquals(new byte[] { 0x0C, 0x01, 0 }, reader.transmitRawChannel(new byte[] { 0x0C, 0x01 }));

		// After selecting with a second argument of 0, block 10 reads as zeros even though it held
		// BLOCK under argument 1. A second argument of 8 is refused.
		reader.iClassSelect(0, 0);
		reader.iClassAuthenticate(true, new byte[] { 5 }, null);
		assertArrayEquals(new byte[8], reader.iClassReadBlock(10));
		assertThrows(PritanexIOException.class, () -> reader.iClassSelect(0, 8));
		reader.powerDown();
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> reader.iClassReadBlock(10));
	}
}
