/*
 * Tests magstripe swipes delivered to the shared Recorder, and the static bit helpers used on raw
 * tracks. In ISO mode the recorded tracks are the ASCII track text. With the non-ISO preference
 * on, they are raw bitstreams, which decode rebuilds into the text with its start and end
 * sentinels. Without the magstripe feature, no swipe event arrives.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;
import com.pritanex.preferences.PritanexMagstripePreferences;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagstripeTest {

	private static final String TRACK1 = "B4111111111111111^DOE/JOHN^2512101";
	private static final String TRACK2 = "4111111111111111=2512101";

	@Test
	public void swipeGivesTheCardsTracks() throws Exception {
		Fixture.ready(Feature.MAGSTRIPE);
		assertTrue(PritanexMagstripe.getInstance().isMagstripeSupported());
		// The third track is passed as null and comes back as null.
		Fixture.sled.swipeCard(TRACK1, TRACK2, null);
		Fixture.events.await("swiped");
		assertArrayEquals(TRACK1.getBytes(StandardCharsets.US_ASCII), Fixture.events.tracks[0]);
		assertArrayEquals(TRACK2.getBytes(StandardCharsets.US_ASCII), Fixture.events.tracks[1]);
		assertNull(Fixture.events.tracks[2]);
	}

	/** Decodes a raw track: characters of the given width, each followed by a parity bit. */
	private static String decode(byte[] raw, int bits, char base) {
		// Reverses the stream, then splits it into characters of bits+1 bits and adds base to the
		// data bits of each. Example with 4 bits and base '0': character 0x01 has one set bit, so
		// it passes odd parity and becomes '1'.
		byte[] characters = PritanexMagstripe.convertBitstreamToBytes(PritanexMagstripe.reverseBitstream(raw), bits + 1);
		StringBuilder text = new StringBuilder();
		for (byte character : characters) {
			// The mask keeps the parity bit along with the data bits, so parity is counted over
			// the whole character.
			assertEquals("odd parity", 1, Integer.bitCount(character & ((1 << (bits + 1)) - 1)) % 2);
			text.append((char) (base + (character & ((1 << bits) - 1))));
			// Stopping at the end sentinel '?' ignores the padding bits that follow it.
			if (text.charAt(text.length() - 1) == '?') {
				break;
			}
		}
		return text.toString();
	}

	@Test
	public void nonIsoModeGivesRawBitstreamsThatDecodeToTheTracks() throws Exception {
		Pritanex pritanex = Fixture.ready(Feature.MAGSTRIPE);
		pritanex.setBoolPreference(PritanexMagstripePreferences.nonISOmodeEnableBool, true);
		Fixture.sled.swipeCard(TRACK1, TRACK2, null);
		Fixture.events.await("swiped raw");
		// Track 1 decodes as 6-bit characters from ' ' and track 2 as 4-bit characters from '0',
		// each wrapped in its sentinels.
		assertEquals("%" + TRACK1 + "?", decode(Fixture.events.tracks[0], 6, ' '));
		assertEquals(";" + TRACK2 + "?", decode(Fixture.events.tracks[1], 4, '0'));
		assertTrue(PritanexMagstripe.isEmptyTrack(Fixture.events.tracks[2]));
		assertFalse(PritanexMagstripe.isEmptyTrack(Fixture.events.tracks[1]));
	}

	@Test
	public void noSwipeIsHeardWithoutTheReader() throws Exception {
		Fixture.ready();
		assertFalse(PritanexMagstripe.getInstance().isMagstripeSupported());
		Fixture.sled.swipeCard(TRACK1, TRACK2, null);
		// heard waits 200 ms and finds no swipe event.
		assertFalse(Fixture.events.heard("swiped", 200));
	}

	@Test
	public void bitHelpers() {
		// An all-zero track counts as empty; a single set bit makes it non-empty.
		assertTrue(PritanexMagstripe.isEmptyTrack(new byte[3]));
		assertFalse(PritanexMagstripe.isEmptyTrack(new byte[] { 0, 0, 4 }));
		// Bits are numbered from the low end of each byte. In 01 05, the highest set bit is bit 2
		// of the second byte, so the index is 8 + 2 = 10; in 01 80 it is 8 + 7 = 15. An all-zero
		// array gives -1.
		assertEquals(10, PritanexMagstripe.findLastOneBit(new byte[] { 0x01, 0x05 }));
		assertEquals(15, PritanexMagstripe.findLastOneBit(new byte[] { 0x01, (byte) 0x80 }));
		assertEquals(-1, PritanexMagstripe.findLastOneBit(new byte[2]));
		assertEquals(10, PritanexMagstripe.findFirstOneBit(new byte[] { 0x00, 0x04 }));
		assertEquals(-1, PritanexMagstripe.findFirstOneBit(new byte[2]));
		// Only bits 0 through the last set bit are reversed. So 0x06 (bits 1 and 2) becomes 0x03,
		// 00 80 becomes 01 00, and zeros stay zero.
		assertArrayEquals(new byte[] { 0x03 }, PritanexMagstripe.reverseBitstream(new byte[] { 0x06 }));
		assertArrayEquals(new byte[] { 0x01, 0x00 }, PritanexMagstripe.reverseBitstream(new byte[] { 0x00, (byte) 0x80 }));
		assertArrayEquals(new byte[2], PritanexMagstripe.reverseBitstream(new byte[2]));
		// 0xFF 0x80: sixteen bits low first, packed five at a time.
		assertArrayEquals(new byte[] { 0x1F, 0x07, 0x00, 0x01 }, PritanexMagstripe.convertBitstreamToBytes(new byte[] { (byte) 0xFF, (byte) 0x80 }, 5));
	}
}
