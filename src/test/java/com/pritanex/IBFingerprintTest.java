package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IBFingerprintTest {

	private final PritanexIBFingerprint ib = PritanexIBFingerprint.getInstance();

	@Test
	public void passthroughCarriesPacketsToTheBuiltInReader() throws Exception {
		Fixture.ready(Feature.IB_FINGERPRINT);
		assertTrue(ib.isPritanexIBFingerprintSupported());
		// The reader echoes the first packet byte and then five fixed bytes, which gives a
		// six-byte answer to split across reads.
		Fixture.sled.setBuiltInReader(packet -> new byte[] { packet[0], 0x10, 0x20, 0x30, 0x40, 0x50 });
		assertFalse(LibUsbPritanexInterface.isPritanexIBEnabled());
		ib.enableIBFingerprint();
		assertTrue(LibUsbPritanexInterface.isPritanexIBEnabled());

		assertEquals(3, LibUsbPritanexInterface.usbBulkWrite(1, new byte[] { 0x7E, 1, 2 }, 100));
		// A 4-byte read takes the first four of the six answer bytes. The next read asks for up to
		// 64 and gets the remaining two.
		assertArrayEquals(new byte[] { 0x7E, 0x10, 0x20, 0x30 }, LibUsbPritanexInterface.usbBulkRead(0x81, 4, 100));
		assertArrayEquals(new byte[] { 0x40, 0x50 }, LibUsbPritanexInterface.usbBulkRead(0x81, 64, 100));
		// With the answer drained, the read waits out its full 150 ms timeout and returns an empty
		// array; the elapsed-time check confirms the wait.
		long start = System.currentTimeMillis();
		assertEquals(0, LibUsbPritanexInterface.usbBulkRead(0x81, 64, 150).length);
		assertTrue(System.currentTimeMillis() - start >= 150);

		int keepAlives = Fixture.sled.keepAliveCount();
		// keepDeviceBusy sends a keep-alive only while passthrough is on, so after disabling, the
		// count stays at keepAlives + 1.
		LibUsbPritanexInterface.keepDeviceBusy();
		assertEquals(keepAlives + 1, Fixture.sled.keepAliveCount());

		ib.disableIBFingerprint();
		assertFalse(LibUsbPritanexInterface.isPritanexIBEnabled());
		LibUsbPritanexInterface.keepDeviceBusy();
		assertEquals(keepAlives + 1, Fixture.sled.keepAliveCount());
	}

	@Test
	public void aReadWaitsForTheAnswerAndNothingPassesOutsidePassthrough() throws Exception {
		Fixture.ready(Feature.IB_FINGERPRINT);
		Fixture.sled.setBuiltInReader(packet -> packet);
		// Before passthrough is enabled, a write passes nothing on and reports 0 bytes written.
		assertEquals(0, LibUsbPritanexInterface.usbBulkWrite(1, new byte[] { 1 }, 100));
		ib.enableIBFingerprint();
		// The writer sends 100 ms after the read below has started, so that read must block until
		// the echo arrives within its 2000 ms timeout.
		Thread writer = new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			LibUsbPritanexInterface.usbBulkWrite(1, new byte[] { 9, 9 }, 100);
		});
		writer.start();
		assertArrayEquals(new byte[] { 9, 9 }, LibUsbPritanexInterface.usbBulkRead(0x81, 64, 2000));
		writer.join();
		ib.disableIBFingerprint();
	}
}
