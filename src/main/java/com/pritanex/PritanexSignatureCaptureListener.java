package com.pritanex;

/**
 * Hears signature capture starting and stopping, the pen points drawn and the pen lifting.
 */
public interface PritanexSignatureCaptureListener {
	public void signatureCaptureStartPressed();
	public void signatureCaptureStopPressed();
	public void signatureCapturePenPoints(PritanexSignatureCapturePoint[] points);
	public void signatureCapturePenUp();
}
