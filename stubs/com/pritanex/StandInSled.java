package com.pritanex;

import java.util.EnumSet;
import java.util.HashMap;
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
		BARCODE, IMAGER, OCR, MAGSTRIPE, SMARTCARD, CONTACTLESS_PAYMENT, SIGNATURE_CAPTURE,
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
}
