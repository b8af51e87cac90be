/*
 * Implements nine listener interfaces in one object that turns each event into a short line of
 * text, such as "left true" or "barcode triggered", and appends it to a list under the object's
 * lock. Tests wait on that list with await, which removes one matching line or fails after five
 * seconds. They can also use heard, which gives up quietly after a chosen time. The last magstripe
 * tracks and fingerprint template and image are kept in volatile fields, so the test thread sees
 * what a listener thread wrote.
 */
package com.pritanex;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the events its listeners hear, as text, and waits for them: listeners are called on
 * threads of their own.
 */
class Recorder implements PritanexConnectionListener, PritanexExclusiveAccessListener, PritanexButtonListener,
		PritanexBarcodeListener, PritanexMagstripeListener, PritanexContactlessPaymentListener, PritanexSignatureCaptureListener,
		PritanexSmartcardListener, PritanexFingerprintListener {

	/** The data of the last fingerprint template and image events. */
	volatile byte[] template;
	volatile byte[] image;

	/** The tracks of the last magstripe event. */
	volatile byte[][] tracks;

	private final List<String> events = new ArrayList<String>();

	/**
	 * notifyAll wakes any test thread blocked in await or heard, so it checks the list again.
	 */
	synchronized void add(String event) {
		events.add(event);
		notifyAll();
	}

	/** Waits for the event and takes it off the record. */
	synchronized void await(String event) throws InterruptedException {
		// The time left is worked out again after each wake-up, because wait can return early on
		// another event or spuriously.
		long deadline = System.currentTimeMillis() + 5000;
		// remove takes out only the first equal line, so two identical events need two awaits.
		while (!events.remove(event)) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				// fail throws, which ends the loop; the message lists what was heard instead.
				fail("no event " + event + "; heard " + events);
			}
			wait(left);
		}
	}

	/** Waits a moment and answers whether the event came. */
	synchronized boolean heard(String event, long millis) throws InterruptedException {
		// Unlike await, this never fails: after millis it answers false, and it answers true when
		// it finds and removes the event.
		long deadline = System.currentTimeMillis() + millis;
		while (!events.contains(event) && System.currentTimeMillis() < deadline) {
			// Math.max keeps the argument at 1 or more, since wait(0) would wait with no time
			// limit.
			wait(Math.max(1, deadline - System.currentTimeMillis()));
		}
		return events.remove(event);
	}

	synchronized void clear() {
		events.clear();
	}

	public void pritanexConnectedEvent() {
		add("connected");
	}

	public void pritanexDisconnectedEvent() {
		add("disconnected");
	}

	public void pritanexAcquiredExclusiveAccessEvent() {
		add("acquired");
	}

	public void pritanexExclusiveAccessQueuedEvent(String applicationWithAccess) {
		add("queued " + applicationWithAccess);
	}

	public void pritanexLostExclusiveAccessEvent(String applicationWithAccess) {
		add("lost " + applicationWithAccess);
	}

	public void pritanexLeftButtonEvent(boolean pressed) {
		add("left " + pressed);
	}

	public void pritanexRightButtonEvent(boolean pressed) {
		add("right " + pressed);
	}

	public void barcodeTriggeredEvent() {
		add("barcode triggered");
	}

	public void barcodeScannedEvent(String barcode, int index) {
		add("barcode " + barcode + " " + index);
	}

	public void barcodeTimeoutEvent() {
		add("barcode timeout");
	}

	public void barcodeScanningStopped() {
		add("barcode stopped");
	}

	public void magstripeReadEvent(byte[] track1, byte[] track2, byte[] track3) {
		// Stored before add, so a test that has awaited "swiped" reads the tracks of that event.
		tracks = new byte[][] { track1, track2, track3 };
		add("swiped");
	}

	public void magstripeRawReadEvent(byte[] track1, byte[] track2, byte[] track3) {
		tracks = new byte[][] { track1, track2, track3 };
		add("swiped raw");
	}

	public void paymentCardScanTriggerEvent() {
		add("payment triggered");
	}

	public void paymentCardScannedEvent(byte[] pan, byte[] cardID, boolean isCreditCard, int cardType) {
		// Hex text makes the PAN and card ID comparable as plain strings.
		add("payment " + PritanexUtil.getHexString(pan) + " / " + PritanexUtil.getHexString(cardID) + " " + isCreditCard + " " + cardType);
	}

	public void paymentCardScanTimeoutEvent() {
		add("payment timeout");
	}

	public void paymentCardScanningStopped() {
		add("payment stopped");
	}

	public void signatureCaptureStartPressed() {
		add("signature started");
	}

	public void signatureCaptureStopPressed() {
		add("signature stopped");
	}

	public void signatureCapturePenPoints(PritanexSignatureCapturePoint[] points) {
		StringBuilder text = new StringBuilder("pen");
		for (PritanexSignatureCapturePoint point : points) {
			// Coordinates are cast to int, so a point at 10.7 is logged as 10.
			text.append(" ").append((int) point.x).append(",").append((int) point.y);
		}
		add(text.toString());
	}

	public void signatureCapturePenUp() {
		add("pen up");
	}

	public void smartcardInsertedEvent() {
		add("smartcard inserted");
	}

	public void smartcardRemovedEvent() {
		add("smartcard removed");
	}

	public void userMessageEvent(int messageId, int number, int total, PritanexFingerprintUserRecord userRecord) {
		// The user ID is appended only when a record came with the message.
		add("finger " + messageId + (userRecord == null ? "" : " " + userRecord.getDatabaseUserID()));
	}

	public void templateDataEvent(byte[] fingerprint, int templateType) {
		// Stored before add, like the tracks, so the awaiting test sees this template.
		template = fingerprint;
		add("template " + templateType);
	}

	public void imageDataEvent(byte[] imageData, int imageType, int numRows, int numColumns) {
		image = imageData;
		add("image " + imageType + " " + numRows + "x" + numColumns);
	}
}
