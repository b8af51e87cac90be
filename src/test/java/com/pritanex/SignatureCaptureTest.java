/*
 * Drives the signature capture calls on a sled with the signature feature. Strokes drawn while
 * capturing come back as pen events and as black lines in the bitmap. Strokes drawn before start
 * are ignored, a second start is busy, and without the feature the calls are refused.
 */
package com.pritanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pritanex.StandInSled.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureCaptureTest {

	private final PritanexSignatureCapture capture = PritanexSignatureCapture.getInstance();

	private static PritanexSignatureCapturePoint point(float x, float y) {
		return new PritanexSignatureCapturePoint(x, y);
	}

	@Test
	public void strokesGivePenEventsAndAreDrawnInTheBitmap() throws Exception {
		Fixture.ready(Feature.SIGNATURE_CAPTURE);
		assertTrue(capture.isSignatureCaptureSupported());
		capture.startCapture();
		Fixture.events.await("signature started");
		// The stroke has two segments: along y 20 from x 10 to 60, then down x 60 from y 20 to 70.
		Fixture.sled.drawStroke(point(10, 20), point(60, 20), point(60, 70));
		Fixture.events.await("pen 10,20 60,20 60,70");
		Fixture.events.await("pen up");
		// A point must keep its coordinates through a Parcel round trip.
		assertEquals(70f, Fixture.throughParcel(point(60, 70)).y, 0f);
		capture.stopCapture();
		Fixture.events.await("signature stopped");

		Bitmap signature = capture.getSignatureBitmap();
		// Both segment ends and their midpoints (35,20) and (60,45) are black; (35,45) lies inside
		// the corner and (10,70) lies off both lines, so they stay white.
		assertEquals(0xFF000000, signature.getPixel(10, 20));
		assertEquals(0xFF000000, signature.getPixel(35, 20));
		assertEquals(0xFF000000, signature.getPixel(60, 45));
		assertEquals(0xFFFFFFFF, signature.getPixel(35, 45));
		assertEquals(0xFFFFFFFF, signature.getPixel(10, 70));
	}

	@Test
	public void onlyStrokesWhileCapturingCount() throws Exception {
		Fixture.ready(Feature.SIGNATURE_CAPTURE);
		// Drawn before startCapture, so no pen up comes within 200 ms, and the pixel between its
		// ends at (7,5) stays white.
		Fixture.sled.drawStroke(point(5, 5), point(9, 5));
		assertFalse(Fixture.events.heard("pen up", 200));
		capture.startCapture();
		// A second start while capturing is refused as busy.
		assertThrows(PritanexBusyException.class, capture::startCapture);
		assertEquals(0xFFFFFFFF, capture.getSignatureBitmap().getPixel(7, 5));
		capture.stopCapture();
	}

	@Test
	public void captureNeedsTheFeature() throws Exception {
		// With no feature named, the sled has no signature capture.
		Fixture.ready();
		assertFalse(capture.isSignatureCaptureSupported());
		assertThrows(PritanexFunctionNotSupportedException.class, capture::startCapture);
		assertThrows(PritanexFunctionNotSupportedException.class, capture::getSignatureBitmap);
	}
}
