package com.pritanex;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN, not the real sled: a simulated Pritanex sled held in memory, with the control surface
 * that the README example and the tests use to play the person at the device. Every action is
 * handed to the stand-in driver service (StandInDriverService), which turns it into the events
 * the library hears.
 */
public final class StandInSled {

	/** The features a sled may have. */
	public enum Feature {
		BARCODE, IMAGER, OCR, MAGSTRIPE, SMARTCARD, SAM, CONTACTLESS_PAYMENT, SIGNATURE_CAPTURE,
		FINGERPRINT, IB_FINGERPRINT, ISO14443A, ISO14443B, ISO14443_PART4, ISO15693, MIFARE,
		DESFIRE, HID_ICLASS, HID_ICLASS_SE, UHF, MRTD, EUDL
	}

	final String serialNumber;
	final String model;
	final int hardwareRevision;
	final String firmwareVersion;

	int batteryLevel = 100;
	boolean plugged = false;
	boolean leftButton = false;
	boolean rightButton = false;
	int beeps = 0;
	final EnumSet<Feature> features = EnumSet.noneOf(Feature.class);
	/** The preferences written to the sled's own memory; they outlive unplugging. */
	final Map<String, String> savedPreferences = new HashMap<String, String>();

	/** What is held up to the scanner: a barcode, a picture for the imager, text for OCR. */
	String heldBarcode = null;
	int heldSymbology = PritanexBarcodeSymbology.UNKNOWN;
	byte[] heldPicture = null;
	String heldText = null;

	/** The card in the smartcard reader and the one in the SAM slot, or null. */
	StandInCards.Smartcard smartcard = null;
	StandInCards.Smartcard sam = null;

	/** Keys kept by reference in the reader's memory, and HID iClass keys by slot. */
	final Map<String, byte[]> persistentKeys = new HashMap<String, byte[]>();
	final Map<Integer, byte[]> readerKeySlots = new HashMap<Integer, byte[]>();

	/** The cards and tags in the contactless reader's field. */
	final List<Object> field = new ArrayList<Object>();

	/** The finger on the fingerprint sensor, a greyscale picture one byte a pixel, or null. */
	byte[] finger = null;
	int fingerColumns = 0;
	int fingerRows = 0;

	/** The built-in fingerprint reader behind the passthrough, and the keep-alives it has had. */
	StandInCards.Responder builtInReader = null;
	int keepAlives = 0;

	/** The signature pad's size in pixels. */
	static final int PAD_WIDTH = 320;
	static final int PAD_HEIGHT = 160;

	private StandInDriverService driver;

	public StandInSled(String serialNumber, String model, int hardwareRevision, String firmwareVersion) {
		this.serialNumber = serialNumber;
		this.model = model;
		this.hardwareRevision = hardwareRevision;
		this.firmwareVersion = firmwareVersion;
	}

	void attach(StandInDriverService driver) {
		this.driver = driver;
	}

	/** The sled's state is guarded by the driver it is attached to, else by the sled. */
	private Object lock() {
		return driver != null ? driver : this;
	}

	/** Says which features this sled has; any it had before are gone. */
	public void setFeatures(Feature... features) {
		synchronized (lock()) {
			this.features.clear();
			for (Feature feature : features) {
				this.features.add(feature);
			}
		}
	}

	public void setBatteryLevel(int percent) {
		synchronized (lock()) {
			batteryLevel = percent;
		}
	}

	public void plug() {
		driver.sledPlugged();
	}

	public void unplug() {
		driver.sledUnplugged();
	}

	public void pressLeftButton(boolean pressed) {
		driver.leftButton(pressed);
	}

	public void pressRightButton(boolean pressed) {
		driver.rightButton(pressed);
	}

	/** How many times the sled has beeped. */
	public int beepCount() {
		synchronized (lock()) {
			return beeps;
		}
	}

	/** Holds a barcode up to the scanner; it stays there until taken away. */
	public void holdBarcode(String data, int symbology) {
		synchronized (lock()) {
			heldBarcode = data;
			heldSymbology = symbology;
		}
		driver.barcodeHeldUp();
	}

	/** Holds a picture (its encoded bytes) up to the imager. */
	public void holdPicture(byte[] picture) {
		synchronized (lock()) {
			heldPicture = picture.clone();
		}
	}

	/** Holds printed text up to the OCR reader. */
	public void holdText(String text) {
		synchronized (lock()) {
			heldText = text;
		}
	}

	/** Takes away whatever was held up to the scanner. */
	public void takeAwayFromScanner() {
		synchronized (lock()) {
			heldBarcode = null;
			heldPicture = null;
			heldText = null;
		}
	}

	/**
	 * Swipes a card through the magstripe reader. Each track is its characters without sentinels,
	 * or null when the card lacks that track.
	 */
	public void swipeCard(String track1, String track2, String track3) {
		driver.cardSwiped(track1, track2, track3);
	}

	/** Puts cards or tags (see StandInCards) in the contactless reader's field. */
	public void putInField(Object... cards) {
		synchronized (lock()) {
			for (Object card : cards) {
				field.add(card);
			}
		}
		driver.somethingHeldUp();
	}

	/** Takes every card and tag out of the field. */
	public void clearField() {
		synchronized (lock()) {
			field.clear();
		}
	}

	/** Draws one stroke on the signature pad, from its first point to its last, and lifts the pen. */
	public void drawStroke(PritanexSignatureCapturePoint... points) {
		driver.penStroke(points);
	}

	/** Inserts a card in the smartcard reader. */
	public void insertSmartcard(StandInCards.Smartcard card) {
		driver.smartcardInserted(card);
	}

	/** Pulls the card out of the smartcard reader. */
	public void removeSmartcard() {
		driver.smartcardRemoved();
	}

	/** Puts a card in the SAM slot (null: empties it). */
	public void insertSam(StandInCards.Smartcard card) {
		synchronized (lock()) {
			sam = card;
		}
	}

	/** Puts a finger on the fingerprint sensor: its greyscale picture, one byte a pixel, row by row. */
	public void putFinger(int columns, int rows, byte[] greyscale) {
		synchronized (lock()) {
			fingerColumns = columns;
			fingerRows = rows;
			finger = greyscale.clone();
		}
		driver.somethingHeldUp();
	}

	public void liftFinger() {
		synchronized (lock()) {
			finger = null;
		}
	}

	/** Says how the built-in fingerprint reader answers the packets sent to it in passthrough. */
	public void setBuiltInReader(StandInCards.Responder reader) {
		synchronized (lock()) {
			builtInReader = reader;
		}
	}

	/** How many keep-alives the built-in fingerprint reader has had. */
	public int keepAliveCount() {
		synchronized (lock()) {
			return keepAlives;
		}
	}
}
