/*
 * Tests the fingerprint API with fingers drawn by finger(): enrolment events with templates and
 * images, timeouts and aborts, and a database that enrols, verifies and identifies according to
 * which finger is on the sensor. It also covers template comparison by index, bitmaps from raw,
 * preview, bit-packed and WSQ pictures, and the name lookups. Results arrive as events named by
 * message() and awaited on Fixture.events.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pritanex.PritanexFingerprint.ImageType;
import com.pritanex.PritanexFingerprint.TemplateType;
import com.pritanex.PritanexFingerprint.UserMessageType;
import com.pritanex.StandInSled.Feature;
import com.pritanex.preferences.PritanexFingerprintPreferences;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

	/**
	 * The picture size given to putFinger and expected in image events: 32 * 24 = 768 pixels.
	 */
	private static final int COLUMNS = 32;
	private static final int ROWS = 24;
	private final PritanexFingerprint fingerprint = PritanexFingerprint.getInstance();

	/** A finger's picture: diagonal ridges of the given spacing. */
	private static byte[] finger(int spacing) {
		byte[] picture = new byte[COLUMNS * ROWS];
		for (int i = 0; i < picture.length; i++) {
			// The column is i % COLUMNS and the row is i / COLUMNS; their sum divided by spacing
			// picks a band, even bands dark at 40 and odd bands light at 220. With spacing 3,
			// pixel (0,0) has sum 0 and is 40, while pixel (3,0) has sum 3, band 1, and is 220;
			// spacings 3 and 5 draw different fingers.
			picture[i] = (byte) (((i % COLUMNS + i / COLUMNS) / spacing) % 2 == 0 ? 40 : 220);
		}
		return picture;
	}

	/**
	 * Builds the event name under which a user message id is heard.
	 */
	private static String message(int id) {
		return "finger " + id;
	}

	/** Enrols the finger on the sensor and answers its template. */
	private byte[] enrolTemplate() throws Exception {
		// Enrols with no database and no image, waits for both the template event and the
		// completion event, and returns the template Fixture.events keeps.
		fingerprint.enrolFingerprint_v2(TemplateType.ISO_PK_DATA_FMR, ImageType.NO_IMAGE, 1, 1);
		Fixture.events.await("template " + TemplateType.ISO_PK_DATA_FMR);
		Fixture.events.await(message(UserMessageType.ACQUISITION_COMPLETE));
		return Fixture.events.template;
	}

	/**
	 * The uncompressed image is the picture itself, COLUMNS wide; each grey byte fills all three
	 * channels, so 40 gives 0xFF282828 and 220 gives 0xFFDCDCDC. The preview packs one bit per
	 * pixel, 768 / 8 = 96 bytes: pixel (0,5) has sum 5, band 1, so it is light and shows white.
	 */
	@Test
	public void enrolGivesMessagesTemplateAndPicture() throws Exception {
		Fixture.ready(Feature.FINGERPRINT);
		assertTrue(fingerprint.isFingerprintSupported());
		byte[] picture = finger(3);
		Fixture.sled.putFinger(COLUMNS, ROWS, picture);
		fingerprint.enrolFingerprint_v2(TemplateType.PK_COMP_V2, ImageType.IMG_NO_COMPRESSION, 1, 1);
		Fixture.events.await(message(UserMessageType.PLACE_YOUR_FINGER));
		Fixture.events.await(message(UserMessageType.ACQUISITION_COMPLETE));
		Fixture.events.await("template " + TemplateType.PK_COMP_V2);
		Fixture.events.await("image " + ImageType.IMG_NO_COMPRESSION + " " + ROWS + "x" + COLUMNS);
		assertArrayEquals(picture, Fixture.events.image);
		Bitmap grey = PritanexFingerprint.getBitmapFromImageData(Fixture.events.image, ImageType.IMG_NO_COMPRESSION, ROWS, COLUMNS);
		assertEquals(COLUMNS, grey.getWidth());
		assertEquals(0xFF282828, grey.getPixel(0, 0));
		assertEquals(0xFFDCDCDC, grey.getPixel(3, 0));

		// NO_TEMPLATE still sends the preview image, but no template event within 100 ms.
		fingerprint.enrolFingerprint_v2(TemplateType.NO_TEMPLATE, ImageType.IMG_PREVIEW, 1, 1);
		Fixture.events.await("image " + ImageType.IMG_PREVIEW + " " + ROWS + "x" + COLUMNS);
		assertEquals(COLUMNS * ROWS / 8, Fixture.events.image.length);
		Bitmap preview = PritanexFingerprint.getBitmapFromImageData(Fixture.events.image, ImageType.IMG_PREVIEW, ROWS, COLUMNS);
		assertEquals(0xFF000000, preview.getPixel(0, 0));
		assertEquals(0xFFFFFFFF, preview.getPixel(3, 0));
		assertEquals(0xFFFFFFFF, preview.getPixel(0, 5));
		assertFalse(Fixture.events.heard("template " + TemplateType.NO_TEMPLATE, 100));
	}

	/**
	 * A lifted finger with a 200 ms timeout gives ERROR_TIMEOUT. With timeout 0 the enrolment
	 * waits: a second call is busy, abort ends it with no timeout within 200 ms, and a finger
	 * placed later completes a new enrolment.
	 */
	@Test
	@SuppressWarnings("deprecation")
	public void enrolWaitsForAFingerUntilTheTimeoutOrAnAbort() throws Exception {
		Pritanex pritanex = Fixture.ready(Feature.FINGERPRINT);
		Fixture.sled.liftFinger();
		pritanex.setIntPreference(PritanexFingerprintPreferences.enrollTimeoutInt, 200);
		fingerprint.enrolFingerprint(TemplateType.PK_MAT, ImageType.NO_IMAGE, 1, 1);
		Fixture.events.await(message(UserMessageType.ERROR_TIMEOUT));

		pritanex.setIntPreference(PritanexFingerprintPreferences.enrollTimeoutInt, 0);
		fingerprint.enrolFingerprint_v2(TemplateType.PK_MAT, ImageType.NO_IMAGE, 1, 1);
		Fixture.events.await(message(UserMessageType.PLACE_YOUR_FINGER));
		assertThrows(PritanexBusyException.class, () -> fingerprint.enrolFingerprint_v2(TemplateType.PK_MAT, ImageType.NO_IMAGE, 1, 1));
		fingerprint.abort();
		assertFalse(Fixture.events.heard(message(UserMessageType.ERROR_TIMEOUT), 200));

		fingerprint.enrolFingerprint_v2(TemplateType.PK_MAT, ImageType.NO_IMAGE, 1, 1);
		Fixture.events.await(message(UserMessageType.PLACE_YOUR_FINGER));
		Fixture.sled.putFinger(COLUMNS, ROWS, finger(4));
		Fixture.events.await(message(UserMessageType.ACQUISITION_COMPLETE));
	}

	/**
	 * Each result depends on the finger on the sensor: finger(3) is enrolled for alice and
	 * finger(5) for bob. Enrolling the same record twice gives ERROR_ALREADY_ENROLLED. Bob's
	 * finger only makes a template, so identify with it fails against a database holding alice
	 * alone. compareTemplates answers the index of the matching record, 1 for alice, 0 for bob, -1
	 * for none, and throws for a malformed template.
	 */
	@Test
	public void databaseEnrolsVerifiesIdentifiesAndCompares() throws Exception {
		Fixture.ready(Feature.FINGERPRINT);
		fingerprint.clearFingerprintDatabase();
		fingerprint.identifyFingerprint_v2();
		Fixture.events.await(message(UserMessageType.MATCH_UNSUCCESSFUL_DATABASE_EMPTY));

		Fixture.sled.putFinger(COLUMNS, ROWS, finger(3));
		byte[] alice = enrolTemplate();
		PritanexFingerprintUserRecord aliceRecord = new PritanexFingerprintUserRecord("alice", new byte[] { 1 });
		assertEquals("alice", Fixture.throughParcel(aliceRecord).getDatabaseUserID());
		fingerprint.enrolFingerprintToDatabase_v2(TemplateType.NO_TEMPLATE, ImageType.NO_IMAGE, 1, 1, aliceRecord);
		Fixture.events.await(message(UserMessageType.ACQUISITION_COMPLETE) + " alice");
		fingerprint.enrolFingerprintToDatabase_v2(TemplateType.NO_TEMPLATE, ImageType.NO_IMAGE, 1, 1, aliceRecord);
		Fixture.events.await(message(UserMessageType.ERROR_ALREADY_ENROLLED) + " alice");

		fingerprint.verifyFingerprint_v2(alice, TemplateType.ISO_PK_DATA_FMR);
		Fixture.events.await(message(UserMessageType.MATCH_SUCCESSFUL));
		Fixture.sled.putFinger(COLUMNS, ROWS, finger(5));
		byte[] bob = enrolTemplate();
		fingerprint.verifyFingerprint_v2(alice, TemplateType.ISO_PK_DATA_FMR);
		Fixture.events.await(message(UserMessageType.MATCH_UNSUCCESSFUL_NOT_SAME_FINGER));
		fingerprint.identifyFingerprint_v2();
		Fixture.events.await(message(UserMessageType.MATCH_UNSUCCESSFUL_NOT_SAME_FINGER));
		Fixture.sled.putFinger(COLUMNS, ROWS, finger(3));
		fingerprint.identifyFingerprint_v2();
		Fixture.events.await(message(UserMessageType.MATCH_SUCCESSFUL) + " alice");

		PritanexFingerprintUserRecord[] records = {
			new PritanexFingerprintUserRecord("bob", bob), new PritanexFingerprintUserRecord("alice", alice) };
		assertEquals(1, fingerprint.compareTemplates(alice, records, TemplateType.ISO_PK_DATA_FMR));
		assertEquals(0, fingerprint.compareTemplates(bob, records, TemplateType.ISO_PK_DATA_FMR));
		assertEquals(-1, fingerprint.compareTemplates(alice, new PritanexFingerprintUserRecord[] { records[0] }, TemplateType.ISO_PK_DATA_FMR));
		assertThrows(PritanexIOException.class, () -> fingerprint.compareTemplates(new byte[] { 1, 2 }, records, TemplateType.ISO_PK_DATA_FMR));

		// After reset, as after clear, identify finds the database empty.
		fingerprint.resetFingerprintDatabase();
		fingerprint.identifyFingerprint_v2();
		Fixture.events.await(message(UserMessageType.MATCH_UNSUCCESSFUL_DATABASE_EMPTY));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void deprecatedCallsDoTheSame() throws Exception {
		Fixture.ready(Feature.FINGERPRINT);
		fingerprint.clearFingerprintDatabase();
		Fixture.sled.putFinger(COLUMNS, ROWS, finger(3));
		// The deprecated database enrolment still delivers the PK_MAT template, even though the
		// record's own template is null, and verify and identify then match it for carol.
		fingerprint.enrolFingerprintToDatabase(TemplateType.PK_MAT, ImageType.NO_IMAGE, 1, 1, new PritanexFingerprintUserRecord("carol", null));
		Fixture.events.await("template " + TemplateType.PK_MAT);
		byte[] carol = Fixture.events.template;
		fingerprint.verifyFingerprint(carol, TemplateType.PK_MAT);
		Fixture.events.await(message(UserMessageType.MATCH_SUCCESSFUL));
		fingerprint.identifyFingerprint();
		Fixture.events.await(message(UserMessageType.MATCH_SUCCESSFUL) + " carol");
	}

	/** A WSQ picture with every wavelet subband left out: a flat grey field. */
	private static byte[] flatWsq(int width, int height, int grey) throws Exception {
		// Each length word counts its own two bytes: 2 + 2 + 9 * 6 covers two bytes and nine
		// six-byte entries, 2 + 3 + 64 * 6 covers a byte, a short and 384 zeros, and 17 covers the
		// fifteen bytes that follow, with height written before width. The grey argument, 140 in
		// the test, is 0x8C, which the decoded pixels repeat.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0xFFA0);
		out.writeShort(0xFFA4);
		out.writeShort(2 + 2 + 9 * 6);
		out.writeByte(7);
		out.writeByte(9);
		for (int i = 0; i < 9; i++) {
			out.writeByte(0);
			out.writeByte(1);
			out.writeInt(5);
		}
		out.writeShort(0xFFA5);
		out.writeShort(2 + 3 + 64 * 6);
		out.writeByte(0);
		out.writeShort(44);
		out.write(new byte[64 * 6]);
		out.writeShort(0xFFA2);
		out.writeShort(17);
		out.writeByte(0);
		out.writeByte(255);
		out.writeShort(height);
		out.writeShort(width);
		out.writeByte(0);
		out.writeShort(grey);
		out.writeByte(0);
		out.writeShort(1);
		out.writeByte(2);
		out.writeShort(0);
		out.writeShort(0xFFA1);
		return bytes.toByteArray();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void wsqPicturesAreDecodedByTheService() throws Exception {
		Fixture.ready(Feature.FINGERPRINT);
		// The bitmap comes out 64 wide and 48 high from arguments given as rows then columns;
		// three bytes are no WSQ stream, and V1 compressed data gives null.
		Bitmap decoded = PritanexFingerprint.getBitmapFromImageData(flatWsq(64, 48, 140), ImageType.IMG_WSQ_COMPRESSION, 48, 64);
		assertEquals(64, decoded.getWidth());
		assertEquals(48, decoded.getHeight());
		assertEquals(0xFF8C8C8C, decoded.getPixel(10, 20));
		assertThrows(PritanexIOException.class, () -> fingerprint.decodeWSQFile(new byte[] { 1, 2, 3 }));
		assertNull(PritanexFingerprint.getBitmapFromImageData(new byte[4], ImageType.IMG_V1_COMPRESSION, 2, 2));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void pictureHelpersAndNames() {
		// Bits are read most significant first, set bits white, and they run on across rows
		// without padding. Row 1 of width 10 starts at bit 10, so pixels 6, 7 and 8 are bits 16,
		// 17 and 18, the first three of 0xC0: white, white and black. Greyscale copies each byte
		// into all three channels.
		Bitmap bw = PritanexFingerprint.getBlackAndWhiteBitmapFromData(10, 2, new byte[] { (byte) 0xA0, 0x00, (byte) 0xC0 });
		assertEquals(0xFFFFFFFF, bw.getPixel(0, 0));
		assertEquals(0xFF000000, bw.getPixel(1, 0));
		assertEquals(0xFFFFFFFF, bw.getPixel(2, 0));
		assertEquals(0xFFFFFFFF, bw.getPixel(6, 1));
		assertEquals(0xFFFFFFFF, bw.getPixel(7, 1));
		assertEquals(0xFF000000, bw.getPixel(8, 1));
		Bitmap grey = PritanexFingerprint.getGreyscaleBitmapFromData(2, 1, new byte[] { (byte) 0x80, 0x10 });
		assertEquals(0xFF808080, grey.getPixel(0, 0));
		assertEquals(0xFF101010, grey.getPixel(1, 0));

		// Unknown ids, including -1, give an empty string, not an error.
		assertEquals("Preview image", PritanexFingerprint.getImageTypeStringFromIndex(ImageType.IMG_PREVIEW));
		assertEquals("", PritanexFingerprint.getImageTypeStringFromIndex(ImageType.UNKNOWN));
		assertEquals("ISO/IEC 19794-2 Finger Minutiae Record", PritanexFingerprint.getTemplateTypeStringFromIndex(TemplateType.ISO_PK_DATA_FMR));
		assertEquals("", PritanexFingerprint.getTemplateTypeStringFromIndex(TemplateType.UNKNOWN));
		assertEquals("Timed out.", PritanexFingerprint.getUserMessageStringFromIndex(UserMessageType.ERROR_TIMEOUT));
		assertEquals("", PritanexFingerprint.getUserMessageStringFromIndex(-1));
	}

	/**
	 * Without the feature, both enrolment and database calls are refused.
	 */
	@Test
	public void fingerprintNeedsTheFeature() throws Exception {
		Fixture.ready();
		assertFalse(fingerprint.isFingerprintSupported());
		assertThrows(PritanexFunctionNotSupportedException.class, () -> fingerprint.enrolFingerprint_v2(TemplateType.PK_MAT, ImageType.NO_IMAGE, 1, 1));
		assertThrows(PritanexFunctionNotSupportedException.class, fingerprint::clearFingerprintDatabase);
	}
}
