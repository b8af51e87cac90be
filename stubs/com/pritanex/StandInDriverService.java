package com.pritanex;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * STAND-IN, not the real driver service: a plain IPritanexService over the simulated sled in
 * StandInSled. It keeps the registered applications, exclusive access and the session's
 * preferences, answers each call from the sled's state and the call's arguments, and sends the
 * sled's events to the applications' callbacks. Errors go into the caller's holder, checked in
 * this order: no exclusive access, sled unplugged, feature not present, no card, busy.
 */
public class StandInDriverService extends IPritanexService.Stub {

	static final String DRIVER_VERSION = "1.0 (stand-in)";

	/** An application registered with the service. */
	private static final class Client {
		final String title;
		final IPritanexCallback callback;
		boolean backgroundPriority = false;

		Client(String title, IPritanexCallback callback) {
			this.title = title;
			this.callback = callback;
		}
	}

	/** One event sent to an application's callback. */
	interface Event {
		void send(IPritanexCallback callback) throws RemoteException;
	}

	final StandInSled sled;
	private final Map<Long, Client> clients = new LinkedHashMap<Long, Client>();
	private Long holder = null;
	private final LinkedList<Long> waiting = new LinkedList<Long>();
	/** Preferences set in this session and not yet saved to the sled. */
	private final Map<String, String> preferences = new HashMap<String, String>();

	public StandInDriverService(StandInSled sled) {
		this.sled = sled;
		sled.attach(this);
	}

	// Events

	private void send(Client client, Event event) {
		if (client != null && client.callback != null) {
			try {
				event.send(client.callback);
			} catch (RemoteException e) {
				// The application is gone; nothing to tell it.
			}
		}
	}

	synchronized void toAll(Event event) {
		for (Client client : clients.values()) {
			send(client, event);
		}
	}

	/** Device events go to the application that holds exclusive access. */
	synchronized void toHolder(Event event) {
		if (holder != null) {
			send(clients.get(holder), event);
		}
	}

	private String titleOf(Long token) {
		Client client = clients.get(token);
		return client == null ? "" : client.title;
	}

	// Checks

	/**
	 * Records the first check that fails in the holder and answers true: the caller lacks exclusive
	 * access, the sled is unplugged, or the sled lacks the feature (null: none needed).
	 */
	synchronized boolean refused(long token, RemotePritanexException e, StandInSled.Feature feature) throws RemoteException {
		PritanexException failure = null;
		if (holder == null || holder != token) {
			failure = new PritanexNoExclusiveAccessException();
		} else if (!sled.plugged) {
			failure = new PritanexNotConnectedException();
		} else if (feature != null && !sled.features.contains(feature)) {
			failure = new PritanexFunctionNotSupportedException();
		}
		if (failure == null) {
			return false;
		}
		e.setThrowable(failure);
		return true;
	}

	synchronized boolean supports(StandInSled.Feature feature) {
		return sled.plugged && sled.features.contains(feature);
	}

	// The sled's side

	synchronized void sledPlugged() {
		if (sled.plugged) {
			return;
		}
		sled.plugged = true;
		toAll(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.pritanexConnectedEvent(sled.serialNumber, sled.model, sled.hardwareRevision);
			}
		});
	}

	synchronized void sledUnplugged() {
		if (!sled.plugged) {
			return;
		}
		sled.plugged = false;
		preferences.clear();
		stop(barcodeScan);
		stop(paymentScan);
		toAll(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.pritanexDisconnectedEvent();
			}
		});
	}

	synchronized void leftButton(final boolean pressed) {
		sled.leftButton = pressed;
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.pritanexLeftButtonEvent(pressed);
			}
		});
	}

	synchronized void rightButton(final boolean pressed) {
		sled.rightButton = pressed;
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.pritanexRightButtonEvent(pressed);
			}
		});
	}

	// Applications and exclusive access

	public synchronized void registerCallback(long token, IBinder callback, String applicationTitle) {
		Client client = new Client(applicationTitle, IPritanexCallback.Stub.asInterface(callback));
		clients.put(token, client);
		if (sled.plugged) {
			send(client, new Event() {
				public void send(IPritanexCallback callback) throws RemoteException {
					callback.pritanexConnectedEvent(sled.serialNumber, sled.model, sled.hardwareRevision);
				}
			});
		}
	}

	public String getDriverVersion() {
		return DRIVER_VERSION;
	}

	private void grant(long token) {
		holder = token;
		send(clients.get(token), new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.pritanexAcquiredExclusiveAccessEvent();
			}
		});
	}

	public synchronized void acquirePritanex(long token) {
		Client client = clients.get(token);
		if (client == null) {
			return;
		}
		if (holder == null || holder == token) {
			grant(token);
			return;
		}
		final String requester = client.title;
		Client current = clients.get(holder);
		if (current != null && current.backgroundPriority && !client.backgroundPriority) {
			// A foreground request takes access from a holder in background priority, which waits
			// to have it back.
			waiting.remove(holder);
			waiting.addFirst(holder);
			send(current, new Event() {
				public void send(IPritanexCallback callback) throws RemoteException {
					callback.pritanexLostExclusiveAccessEvent(requester);
				}
			});
			waiting.remove(token);
			grant(token);
			return;
		}
		if (!waiting.contains(token)) {
			waiting.addLast(token);
		}
		final String holderTitle = titleOf(holder);
		send(client, new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.pritanexExclusiveAccessQueuedEvent(holderTitle);
			}
		});
	}

	public synchronized void releasePritanex(long token) {
		waiting.remove(token);
		if (holder != null && holder == token) {
			holder = null;
			if (!waiting.isEmpty()) {
				grant(waiting.removeFirst());
			}
		}
	}

	public synchronized void setBackgroundPriority(long token, boolean newBackgroundPriority) {
		Client client = clients.get(token);
		if (client != null) {
			client.backgroundPriority = newBackgroundPriority;
		}
	}

	// Device status

	public synchronized boolean isConnected_v2(long token, RemotePritanexException e) throws RemoteException {
		if (holder == null || holder != token) {
			e.setThrowable(new PritanexNoExclusiveAccessException());
			return false;
		}
		return sled.plugged;
	}

	public synchronized String getHardwareVersion(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, null)) {
			return "";
		}
		return Integer.toString(sled.hardwareRevision);
	}

	public synchronized String getFirmwareVersion(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, null)) {
			return "";
		}
		return sled.firmwareVersion;
	}

	public synchronized boolean PritanexGetLeftButtonState(long token, RemotePritanexException e) throws RemoteException {
		return !refused(token, e, null) && sled.leftButton;
	}

	public synchronized boolean PritanexGetRightButtonState(long token, RemotePritanexException e) throws RemoteException {
		return !refused(token, e, null) && sled.rightButton;
	}

	public synchronized int getBatteryLevel(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, null)) {
			return 0;
		}
		return sled.batteryLevel;
	}

	public synchronized void PritanexUtil_beep(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, null)) {
			sled.beeps++;
		}
	}

	// Preferences: each ID is the key, a space, then the default value.

	private static String keyOf(String preferenceID) {
		int space = preferenceID.indexOf(' ');
		return space < 0 ? preferenceID : preferenceID.substring(0, space);
	}

	private static String defaultOf(String preferenceID) {
		int space = preferenceID.indexOf(' ');
		return space < 0 ? "" : preferenceID.substring(space + 1);
	}

	/** The value set in this session, else the one saved on the sled, else the default. */
	synchronized String preference(String preferenceID) {
		String key = keyOf(preferenceID);
		String value = preferences.get(key);
		if (value == null) {
			value = sled.savedPreferences.get(key);
		}
		return value == null ? defaultOf(preferenceID) : value;
	}

	private static int toInt(String value, RemotePritanexException e) throws RemoteException {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException notANumber) {
			e.setThrowable(new PritanexIOException("Not a number: " + value));
			return 0;
		}
	}

	public synchronized boolean Pritanex_getBoolPreference(long token, RemotePritanexException e, String preferenceID) throws RemoteException {
		return !refused(token, e, null) && Boolean.parseBoolean(preference(preferenceID).trim());
	}

	public synchronized int Pritanex_getIntPreference(long token, RemotePritanexException e, String preferenceID) throws RemoteException {
		return refused(token, e, null) ? 0 : toInt(preference(preferenceID), e);
	}

	public synchronized boolean Pritanex_getDefaultBoolPreference(long token, RemotePritanexException e, String preferenceID) throws RemoteException {
		return !refused(token, e, null) && Boolean.parseBoolean(defaultOf(preferenceID).trim());
	}

	public synchronized int Pritanex_getDefaultIntPreference(long token, RemotePritanexException e, String preferenceID) throws RemoteException {
		return refused(token, e, null) ? 0 : toInt(defaultOf(preferenceID), e);
	}

	public synchronized void Pritanex_setBoolPreference(long token, RemotePritanexException e, String preferenceID, boolean value) throws RemoteException {
		if (!refused(token, e, null)) {
			preferences.put(keyOf(preferenceID), Boolean.toString(value));
		}
	}

	public synchronized void Pritanex_setIntPreference(long token, RemotePritanexException e, String preferenceID, int value) throws RemoteException {
		if (!refused(token, e, null)) {
			preferences.put(keyOf(preferenceID), Integer.toString(value));
		}
	}

	public synchronized void Pritanex_savePreferences(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, null)) {
			sled.savedPreferences.putAll(preferences);
		}
	}

	public synchronized void Pritanex_resetPreferences(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, null)) {
			preferences.clear();
			sled.savedPreferences.clear();
		}
	}

	// Scans on a trigger: the barcode scanner and the contactless payment reader

	/** Milliseconds from a timeout preference; 0 waits until the scan is stopped. */
	private long timeoutOf(String preferenceID) {
		try {
			return Long.parseLong(preference(preferenceID).trim());
		} catch (NumberFormatException notANumber) {
			return 0;
		}
	}

	/**
	 * One triggered scan. It looks for what its reader reads until that appears, its timeout
	 * passes or it is stopped, tells the holder, and ends with the stopped event.
	 */
	private abstract class Scan implements Runnable {
		boolean running = true;
		private final long deadline;

		Scan(long timeoutMillis) {
			deadline = timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE;
			new Thread(this).start();
		}

		/** The scanned event for what is in front of the reader, or null when nothing is. */
		abstract Event found();

		abstract Event timedOut();

		abstract Event stopped();

		public void run() {
			synchronized (StandInDriverService.this) {
				while (running) {
					Event event = found();
					if (event != null) {
						toHolder(event);
						break;
					}
					long left = deadline - System.currentTimeMillis();
					if (left <= 0) {
						toHolder(timedOut());
						break;
					}
					try {
						StandInDriverService.this.wait(left);
					} catch (InterruptedException interrupted) {
						break;
					}
				}
				running = false;
				toHolder(stopped());
			}
		}
	}

	private static boolean scanning(Scan scan) {
		return scan != null && scan.running;
	}

	private void stop(Scan scan) {
		if (scanning(scan)) {
			scan.running = false;
			notifyAll();
		}
	}

	/** Something was held up to a reader: wake the scans and deliver a barcode in presentation mode. */
	synchronized void somethingHeldUp() {
		notifyAll();
		if (presentationMode && sled.heldBarcode != null) {
			toHolder(barcodeScanned());
		}
	}

	// Barcode scanner and imager

	private Scan barcodeScan = null;
	private boolean presentationMode = false;

	private Event barcodeScanned() {
		final String data = sled.heldBarcode;
		final int symbology = sled.heldSymbology;
		return new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.barcodeScannedEvent(data, symbology);
			}
		};
	}

	public synchronized boolean Barcode_isBarcodeSupported(long token) {
		return supports(StandInSled.Feature.BARCODE);
	}

	public synchronized boolean Barcode_isImagerSupported(long token) {
		return supports(StandInSled.Feature.IMAGER);
	}

	public synchronized boolean PritanexBarcode_isOCRSupported(long token) {
		return supports(StandInSled.Feature.OCR);
	}

	/** Records the busy error when the scanner is scanning or in presentation mode. */
	private boolean scannerBusy(RemotePritanexException e) throws RemoteException {
		if (scanning(barcodeScan) || presentationMode) {
			e.setThrowable(new PritanexBusyException());
			return true;
		}
		return false;
	}

	public synchronized void Barcode_trigger(long token, RemotePritanexException e, boolean enable) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.BARCODE)) {
			return;
		}
		if (!enable) {
			stop(barcodeScan);
			return;
		}
		if (scannerBusy(e)) {
			return;
		}
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.barcodeTriggeredEvent();
			}
		});
		barcodeScan = new Scan(timeoutOf(com.pritanex.preferences.PritanexBarcodePreferences.scanTimeoutInt)) {
			Event found() {
				return sled.heldBarcode == null ? null : barcodeScanned();
			}

			Event timedOut() {
				return new Event() {
					public void send(IPritanexCallback callback) throws RemoteException {
						callback.barcodeTimeoutEvent();
					}
				};
			}

			Event stopped() {
				return new Event() {
					public void send(IPritanexCallback callback) throws RemoteException {
						callback.barcodeStoppedEvent();
					}
				};
			}
		};
	}

	public synchronized void PritanexBarcode_presentationMode(long token, RemotePritanexException e, boolean enable) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.BARCODE) || (enable && scannerBusy(e))) {
			return;
		}
		presentationMode = enable;
	}

	public synchronized byte[] Barcode_takePhoto(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.IMAGER) || scannerBusy(e)) {
			return new byte[0];
		}
		if (sled.heldPicture == null) {
			e.setThrowable(new PritanexIOException("Nothing is held up to the imager"));
			return new byte[0];
		}
		return sled.heldPicture.clone();
	}

	public synchronized String PritanexBarcode_scanOCR(long token, RemotePritanexException e, boolean lights, String type) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.OCR) || scannerBusy(e) || sled.heldText == null) {
			return "";
		}
		return sled.heldText;
	}

	// Magstripe reader

	/** A raw track: the reader's buffer, with the first bit read at its top and clocking zeros before it. */
	static final int RAW_TRACK_BYTES = 128;
	static final int RAW_LEADING_ZEROS = 16;

	public synchronized boolean Magstripe_isMagstripeSupported(long token) {
		return supports(StandInSled.Feature.MAGSTRIPE);
	}

	synchronized void cardSwiped(String track1, String track2, String track3) {
		if (!supports(StandInSled.Feature.MAGSTRIPE)) {
			return;
		}
		final byte[][] tracks;
		if (Boolean.parseBoolean(preference(com.pritanex.preferences.PritanexMagstripePreferences.nonISOmodeEnableBool).trim())) {
			tracks = new byte[][] { rawTrack(track1, 1), rawTrack(track2, 2), rawTrack(track3, 3) };
			toHolder(new Event() {
				public void send(IPritanexCallback callback) throws RemoteException {
					callback.magstripe_magstripeRawReadEvent(tracks[0], tracks[1], tracks[2]);
				}
			});
		} else {
			tracks = new byte[][] { isoTrack(track1), isoTrack(track2), isoTrack(track3) };
			toHolder(new Event() {
				public void send(IPritanexCallback callback) throws RemoteException {
					callback.magstripe_magstripeReadEvent(tracks[0], tracks[1], tracks[2]);
				}
			});
		}
	}

	private static byte[] isoTrack(String track) {
		return track == null ? null : track.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	}

	/**
	 * The bits a magnetic head reads off a track: start sentinel, characters, end sentinel and LRC,
	 * each character low bit first with an odd parity bit after it. Track 1 has 6-bit characters
	 * from the space, tracks 2 and 3 4-bit ones from '0'. An absent track reads as all zeros.
	 */
	static byte[] rawTrack(String track, int trackNumber) {
		byte[] raw = new byte[RAW_TRACK_BYTES];
		if (track == null) {
			return raw;
		}
		int bits = trackNumber == 1 ? 6 : 4;
		char base = trackNumber == 1 ? ' ' : '0';
		String characters = (trackNumber == 1 ? "%" : ";") + track + "?";
		int position = RAW_TRACK_BYTES * 8 - 1 - RAW_LEADING_ZEROS;
		int lrc = 0;
		for (int i = 0; i < characters.length(); i++) {
			int code = (characters.charAt(i) - base) & ((1 << bits) - 1);
			lrc ^= code;
			position = writeCharacter(raw, position, code, bits);
		}
		writeCharacter(raw, position, lrc, bits);
		return raw;
	}

	private static int writeCharacter(byte[] raw, int position, int code, int bits) {
		int ones = 0;
		for (int i = 0; i < bits; i++) {
			int bit = (code >> i) & 1;
			ones += bit;
			raw[position / 8] |= bit << (position % 8);
			position--;
		}
		raw[position / 8] |= ((ones + 1) % 2) << (position % 8);
		return position - 1;
	}

	// Contactless payment reader

	private Scan paymentScan = null;
	private StandInCards.PaymentCard scannedPaymentCard = null;

	/** The first card of the type in the field, or null. */
	<T> T inField(Class<T> type) {
		for (Object card : sled.field) {
			if (type.isInstance(card)) {
				return type.cast(card);
			}
		}
		return null;
	}

	public synchronized boolean PritanexContactlessPayment_isPritanexContactlessPaymentsSupported(long token) {
		return supports(StandInSled.Feature.CONTACTLESS_PAYMENT);
	}

	public synchronized void PritanexContactlessPayment_trigger(long token, RemotePritanexException e, boolean enable) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.CONTACTLESS_PAYMENT)) {
			return;
		}
		if (!enable) {
			stop(paymentScan);
			return;
		}
		if (scanning(paymentScan)) {
			e.setThrowable(new PritanexBusyException());
			return;
		}
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.pritanexContactlessPaymentTriggeredEvent();
			}
		});
		paymentScan = new Scan(timeoutOf(com.pritanex.preferences.PritanexProxcardPreferences.scanTimeoutInt)) {
			Event found() {
				final StandInCards.PaymentCard card = inField(StandInCards.PaymentCard.class);
				if (card == null) {
					return null;
				}
				scannedPaymentCard = card;
				return new Event() {
					public void send(IPritanexCallback callback) throws RemoteException {
						callback.pritanexContactlessPaymentScannedEvent(card.pan.clone(), card.cardId.clone(), card.creditCard, card.cardType);
					}
				};
			}

			Event timedOut() {
				return new Event() {
					public void send(IPritanexCallback callback) throws RemoteException {
						callback.pritanexContactlessPaymentTimeoutEvent();
					}
				};
			}

			Event stopped() {
				return new Event() {
					public void send(IPritanexCallback callback) throws RemoteException {
						callback.pritanexContactlessPaymentStoppedEvent();
					}
				};
			}
		};
	}

	public synchronized byte[] PritanexContactlessPayment_getTrack2Data(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.CONTACTLESS_PAYMENT)) {
			return null;
		}
		if (scanning(paymentScan)) {
			e.setThrowable(new PritanexBusyException());
			return null;
		}
		if (scannedPaymentCard == null) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No payment card has been scanned"));
			return null;
		}
		return scannedPaymentCard.track2.clone();
	}

	// Signature pad

	private boolean capturing = false;
	private final java.util.List<PritanexSignatureCapturePoint[]> strokes = new java.util.ArrayList<PritanexSignatureCapturePoint[]>();

	public synchronized boolean signatureCapture_isSignatureCaptureSupported(long token) {
		return supports(StandInSled.Feature.SIGNATURE_CAPTURE);
	}

	public synchronized void signatureCapture_start(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.SIGNATURE_CAPTURE)) {
			return;
		}
		if (capturing) {
			e.setThrowable(new PritanexBusyException());
			return;
		}
		capturing = true;
		strokes.clear();
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.signatureCapture_startedEvent();
			}
		});
	}

	public synchronized void signatureCapture_stop(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.SIGNATURE_CAPTURE)) {
			return;
		}
		capturing = false;
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.signatureCapture_stoppedEvent();
			}
		});
	}

	/** A stroke on the pad counts only while capturing. */
	synchronized void penStroke(PritanexSignatureCapturePoint[] points) {
		if (!capturing) {
			return;
		}
		final PritanexSignatureCapturePoint[] stroke = points.clone();
		strokes.add(stroke);
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.signatureCapture_penPointsEvent(stroke);
			}
		});
		toHolder(new Event() {
			public void send(IPritanexCallback callback) throws RemoteException {
				callback.signatureCapture_penUpEvent();
			}
		});
	}

	/** The pad white, with each stroke drawn in black from point to point. */
	public synchronized android.graphics.Bitmap signatureCapture_getSignatureBitmap(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.SIGNATURE_CAPTURE)) {
			return null;
		}
		int[] pixels = new int[StandInSled.PAD_WIDTH * StandInSled.PAD_HEIGHT];
		java.util.Arrays.fill(pixels, 0xFFFFFFFF);
		for (PritanexSignatureCapturePoint[] stroke : strokes) {
			for (int i = 0; i < stroke.length; i++) {
				PritanexSignatureCapturePoint from = stroke[i > 0 ? i - 1 : 0];
				drawLine(pixels, Math.round(from.x), Math.round(from.y), Math.round(stroke[i].x), Math.round(stroke[i].y));
			}
		}
		return android.graphics.Bitmap.createBitmap(pixels, StandInSled.PAD_WIDTH, StandInSled.PAD_HEIGHT, android.graphics.Bitmap.Config.ARGB_8888);
	}

	private static void drawLine(int[] pixels, int x0, int y0, int x1, int y1) {
		int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
		for (int i = 0; i <= steps; i++) {
			int x = steps == 0 ? x0 : x0 + Math.round((float) (x1 - x0) * i / steps);
			int y = steps == 0 ? y0 : y0 + Math.round((float) (y1 - y0) * i / steps);
			if (x >= 0 && x < StandInSled.PAD_WIDTH && y >= 0 && y < StandInSled.PAD_HEIGHT) {
				pixels[y * StandInSled.PAD_WIDTH + x] = 0xFF000000;
			}
		}
	}

	// JPEG 2000: handed on to jai-imageio

	public synchronized byte[] PritanexUtil_decodeJPEG2k(long token, byte[] imageData, int offset, int length, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, null)) {
			return new byte[0];
		}
		try {
			javax.imageio.ImageReader reader = new com.github.jaiimageio.jpeg2000.impl.J2KImageReader(new com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi());
			reader.setInput(new javax.imageio.stream.MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(imageData, offset, length)));
			java.awt.image.BufferedImage image = reader.read(0);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			return png.toByteArray();
		} catch (Exception notJpeg2000) {
			e.setThrowable(new PritanexIOException("Not a JPEG 2000 picture: " + notJpeg2000.getMessage()));
			return new byte[0];
		}
	}

	// Smartcard reader and SAM slot

	private static final int PRIMARY_SLOT = 0;
	private static final int SAM_SLOT = 1;
	/** The card powered up in each slot by a session, or null. */
	private final StandInCards.Smartcard[] powered = new StandInCards.Smartcard[2];

	synchronized void smartcardInserted(StandInCards.Smartcard card) {
		sled.smartcard = card;
		powered[PRIMARY_SLOT] = null;
		if (sled.features.contains(StandInSled.Feature.SMARTCARD)) {
			toHolder(new Event() {
				public void send(IPritanexCallback callback) throws RemoteException {
					callback.smartcardInsertedEvent();
				}
			});
		}
	}

	synchronized void smartcardRemoved() {
		sled.smartcard = null;
		powered[PRIMARY_SLOT] = null;
		if (sled.features.contains(StandInSled.Feature.SMARTCARD)) {
			toHolder(new Event() {
				public void send(IPritanexCallback callback) throws RemoteException {
					callback.smartcardRemovedEvent();
				}
			});
		}
	}

	private StandInCards.Smartcard inSlot(int slot) {
		return slot == PRIMARY_SLOT ? sled.smartcard : sled.sam;
	}

	/** The slot an interface or slot name stands for: PRIMARY_SLOT, PRIMARY_SAM or SAM_SLOT. */
	private static int slotNamed(String name) {
		return "PRIMARY_SLOT".equals(name) ? PRIMARY_SLOT : "PRIMARY_SAM".equals(name) || "SAM_SLOT".equals(name) ? SAM_SLOT : -1;
	}

	private boolean slotPresent(int slot) {
		return slot == PRIMARY_SLOT || (slot == SAM_SLOT && sled.features.contains(StandInSled.Feature.SAM));
	}

	public synchronized boolean Smartcard_isSmartcardSupported(long token) {
		return supports(StandInSled.Feature.SMARTCARD);
	}

	public synchronized boolean Smartcard_isSmartcardInserted(long token, RemotePritanexException e) throws RemoteException {
		return !refused(token, e, null) && sled.features.contains(StandInSled.Feature.SMARTCARD) && sled.smartcard != null;
	}

	public synchronized boolean Smartcard_isSAMAvailable(long token, RemotePritanexException e) throws RemoteException {
		return !refused(token, e, null) && sled.features.contains(StandInSled.Feature.SAM) && sled.sam != null;
	}

	public synchronized boolean Smartcard_isValid(long token, String iface, RemotePritanexException e) throws RemoteException {
		return !refused(token, e, null) && sled.features.contains(StandInSled.Feature.SMARTCARD) && slotPresent(slotNamed(iface));
	}

	/** Powers up the card in the slot and answers a session holding its ATR and protocol. */
	private PritanexSmartcardSession startSession(long token, RemotePritanexException e, int slot) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.SMARTCARD)) {
			return null;
		}
		if (!slotPresent(slot)) {
			e.setThrowable(new PritanexFunctionNotSupportedException());
			return null;
		}
		StandInCards.Smartcard card = inSlot(slot);
		if (card == null) {
			e.setThrowable(new PritanexSmartcardNoCardPresentException());
			return null;
		}
		if (card.atr.length < 2) {
			e.setThrowable(new PritanexIOException("No answer to reset"));
			return null;
		}
		powered[slot] = card;
		PritanexSmartcardSession session = new PritanexSmartcardSession();
		session.ATR = card.atr.clone();
		session.firmwareSelectedCard = slot;
		session.protocol = protocolOf(card.atr);
		return session;
	}

	/** The protocol of TD1 when the ATR has it (T=1 for 0x81, say), else T=0. */
	static int protocolOf(byte[] atr) {
		int t0 = atr[1] & 0xFF;
		if ((t0 & 0x80) == 0) {
			return 0;
		}
		int td1 = 2 + Integer.bitCount(t0 & 0x70);
		return td1 < atr.length ? atr[td1] & 0x0F : 0;
	}

	public synchronized PritanexSmartcardSession Smartcard_startSession(long token, RemotePritanexException e) throws RemoteException {
		return startSession(token, e, PRIMARY_SLOT);
	}

	public synchronized PritanexSmartcardSession Smartcard_startSession_v2(long token, String slot, RemotePritanexException e) throws RemoteException {
		return startSession(token, e, slotNamed(slot));
	}

	public synchronized PritanexSmartcardSession Smartcard_startSession_v3(long token, String iface, RemotePritanexException e) throws RemoteException {
		return startSession(token, e, slotNamed(iface));
	}

	public synchronized void PritanexSmartcard_stopSession(long token, RemotePritanexException e, PritanexSmartcardSession session) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.SMARTCARD) && slotPresent(session.firmwareSelectedCard)) {
			powered[session.firmwareSelectedCard] = null;
		}
	}

	/** The card of a session, when it is still inserted and powered; else records why not. */
	private StandInCards.Smartcard sessionCard(RemotePritanexException e, PritanexSmartcardSession session) throws RemoteException {
		int slot = session.firmwareSelectedCard;
		StandInCards.Smartcard card = slotPresent(slot) ? inSlot(slot) : null;
		if (card == null) {
			e.setThrowable(new PritanexSmartcardNoCardPresentException());
			return null;
		}
		if (powered[slot] != card) {
			e.setThrowable(new PritanexSmartcardException("The session is stopped: the card is powered off"));
			return null;
		}
		return card;
	}

	public synchronized PritanexResponseAPDU Smartcard_exchangeAPDU(long token, RemotePritanexException e, PritanexSmartcardSession session, PritanexAPDU commandAPDU) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.SMARTCARD)) {
			return null;
		}
		StandInCards.Smartcard card = sessionCard(e, session);
		if (card == null) {
			return null;
		}
		byte[] answer = card.responder.answer(commandAPDU.getAPDU());
		if (answer == null || answer.length < 2) {
			e.setThrowable(new PritanexSmartcardException("The card gave no status word"));
			return null;
		}
		if (session.protocol == 1) {
			session.incrementIfdSequenceNumber();
			session.incrementIccSequenceNumber();
		}
		return new PritanexResponseAPDU(answer);
	}

	/** ISO 7816-3 clock rate conversion (Fi) and baud rate adjustment (Di) factors; 0 is RFU. */
	private static final int[] FI = { 372, 372, 558, 744, 1116, 1488, 1860, 0, 0, 512, 768, 1024, 1536, 2048, 0, 0 };
	private static final int[] DI = { 0, 1, 2, 4, 8, 16, 32, 64, 12, 20, 0, 0, 0, 0, 0, 0 };

	public synchronized void PritanexSmartcard_exchangePPS(long token, RemotePritanexException e, PritanexSmartcardSession session, int PPS1) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.SMARTCARD) || sessionCard(e, session) == null) {
			return;
		}
		int fi = FI[(PPS1 >> 4) & 0x0F];
		int di = DI[PPS1 & 0x0F];
		if (fi == 0 || di == 0) {
			e.setThrowable(new PritanexSmartcardException("PPS1 names a reserved Fi or Di"));
			return;
		}
		session.Fi = fi;
		session.Di = di;
	}

	// ISO 14443-4 (ISO-DEP) cards in the field

	private Object part4Card = null;

	/** The first card in the field that speaks ISO 14443-4, or null. */
	private Object isoDepCardInField() {
		for (Object card : sled.field) {
			if (card instanceof StandInCards.Iso14443ACard) {
				return card;
			}
		}
		return null;
	}

	private static StandInCards.Responder responderOf(Object card) {
		return ((StandInCards.Iso14443ACard) card).responder;
	}

	public synchronized boolean PritanexISO14443Part4_isPritanexISO14443Part4Supported(long token) {
		return supports(StandInSled.Feature.ISO14443_PART4);
	}

	public synchronized boolean PritanexISO14443Part4_selectCard(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443_PART4)) {
			return false;
		}
		part4Card = isoDepCardInField();
		if (part4Card == null) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No card in the field"));
			return false;
		}
		return true;
	}

	public synchronized byte[] PritanexISO14443Part4_exchangeData(long token, RemotePritanexException e, byte[] apdu) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443_PART4)) {
			return null;
		}
		if (part4Card == null || !sled.field.contains(part4Card)) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No card selected in the field"));
			return null;
		}
		return responderOf(part4Card).answer(apdu.clone());
	}

	public synchronized void PritanexISO14443Part4_powerdown(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.ISO14443_PART4)) {
			part4Card = null;
		}
	}

	// Passports (MRTD) and driving licences (EUDL)

	/** How many bytes one read of a document file brings. */
	static final int DOCUMENT_CHUNK = 64;

	public synchronized boolean PritanexMRTD_isPritanexMRTDSupported(long token) {
		return supports(StandInSled.Feature.MRTD);
	}

	public synchronized boolean PritanexEUDL_isPritanexEUDLSupported(long token) {
		return supports(StandInSled.Feature.EUDL);
	}

	/**
	 * Opens the document with its key, reads the file a chunk at a time with a progress event
	 * after each, and answers it parsed. A wrong key or a missing file is an I/O error.
	 */
	private PritanexBerTlv readDocument(RemotePritanexException e, StandInCards.Document document, String key, int fileID, final boolean passport) throws RemoteException {
		byte[] file = document.files.get(fileID);
		if (!document.accessKey.equals(key)) {
			e.setThrowable(new PritanexIOException("Access denied: the key does not open the document"));
			return null;
		}
		if (file == null) {
			e.setThrowable(new PritanexIOException("File not found: " + Integer.toHexString(fileID)));
			return null;
		}
		for (int read = 0; read < file.length;) {
			read = Math.min(file.length, read + DOCUMENT_CHUNK);
			final int percent = read * 100 / file.length;
			toHolder(new Event() {
				public void send(IPritanexCallback callback) throws RemoteException {
					if (passport) {
						callback.pritanexMRTD_progressUpdate(percent);
					} else {
						callback.pritanexEUDL_progressUpdate(percent);
					}
				}
			});
		}
		try {
			return new PritanexBerTlv(file.clone());
		} catch (PritanexIOException notBerTlv) {
			e.setThrowable(notBerTlv);
			return null;
		}
	}

	public synchronized PritanexBerTlv PritanexMRTD_getDataFromMRZ(long token, RemotePritanexException e, String trackData, int fileID) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.MRTD)) {
			return null;
		}
		StandInCards.Passport passport = inField(StandInCards.Passport.class);
		if (passport == null) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No passport on the reader"));
			return null;
		}
		return readDocument(e, passport, trackData, fileID, true);
	}

	public synchronized void PritanexMRTD_powerDown(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MRTD);
	}

	public synchronized PritanexBerTlv PritanexEUDL_getDataFromMRZ(long token, RemotePritanexException e, String trackData, int fileID) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.EUDL)) {
			return null;
		}
		StandInCards.DrivingLicence licence = inField(StandInCards.DrivingLicence.class);
		if (licence == null) {
			e.setThrowable(new PritanexSmartcardNoCardPresentException());
			return null;
		}
		return readDocument(e, licence, trackData, fileID, false);
	}

	// Features this stand-in does not simulate yet: it answers as a sled without them.

	public synchronized void PritanexIB_keepAlive(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
	}

	public synchronized boolean PritanexIB_isPritanexIBEnabled(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
		return false;
	}

	public synchronized void PritanexIB_cleanPackets(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
	}

	public synchronized boolean PritanexDesfire_isSupported(long token) {
		return supports(StandInSled.Feature.DESFIRE);
	}

	public synchronized void PritanexMifare_loadKey(boolean isPersistent, byte[] keyRefOID, byte[] keyValue, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
	}

	public synchronized byte[] PritanexDesfire_selectCard(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.DESFIRE);
		return new byte[0];
	}

	public synchronized void PritanexDesfire_selectApp(long token, RemotePritanexException e, byte[] appID) throws RemoteException {
		refused(token, e, StandInSled.Feature.DESFIRE);
	}

	public synchronized void PritanexDesfire_authenticate(long token, RemotePritanexException e, byte keyNumber, byte[] keyRefOID, byte keyDivAlgorithm, byte[] initialValue, boolean isISO, byte authAlgorithm) throws RemoteException {
		refused(token, e, StandInSled.Feature.DESFIRE);
	}

	public synchronized byte[] PritanexDesfire_readData(long token, RemotePritanexException e, byte fileNumber, int fileOffset, int readLength, byte readMode) throws RemoteException {
		refused(token, e, StandInSled.Feature.DESFIRE);
		return new byte[0];
	}

	public synchronized void PritanexDesfire_writeData(long token, RemotePritanexException e, byte fileNumber, int fileOffset, byte[] data, byte writeMode, boolean commitFlag) throws RemoteException {
		refused(token, e, StandInSled.Feature.DESFIRE);
	}

	public synchronized boolean Fingerprint_isFingerprintSupported(long token) {
		return supports(StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_clearFingerprintDatabase(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void PritanexFingerprint_resetDatabase(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void PritanexFingerprint_abort(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_enrolFingerprintToDatabase_v2(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers, PritanexFingerprintUserRecord userRecord) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_enrolFingerprint_v2(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_verifyFingerprint_v2(long token, RemotePritanexException e, byte[] data, int templateType) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_identifyFingerprint_v2(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized int PritanexFingerprint_compareTemplates(long token, RemotePritanexException e, byte[] inputTemplate, PritanexFingerprintUserRecord[] templateList, int templateType) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
		return 0;
	}

	public synchronized void Fingerprint_enrolFingerprintToDatabase(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers, PritanexFingerprintUserRecord userRecord) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_enrolFingerprint(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_verifyFingerprint(long token, RemotePritanexException e, byte[] data, int templateType) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized void Fingerprint_identifyFingerprint(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
	}

	public synchronized android.graphics.Bitmap Fingerprint_decodeWSQFile(long token, RemotePritanexException e, byte[] wsqData, boolean unused) throws RemoteException {
		refused(token, e, StandInSled.Feature.FINGERPRINT);
		return null;
	}

	public synchronized boolean PritanexHIDiClass_isPritanexHIDiClassSupported(long token) {
		return supports(StandInSled.Feature.HID_ICLASS);
	}

	public synchronized byte[] PritanexHIDiClass_selectCard(int authentication, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS);
		return new byte[0];
	}

	public synchronized void PritanexHIDiClass_loadKey(int keySlot, byte[] key, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS);
	}

	public synchronized void PritanexHIDiClass_selectReaderKey(int keySlot, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS);
	}

	public synchronized byte[] PritanexHIDiClass_readBlock(int blockNumber, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS);
		return new byte[0];
	}

	public synchronized void PritanexHIDiClass_writeBlock(int blockNumber, byte[] data, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS);
	}

	public synchronized void PritanexHIDiClass_powerDown(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS);
	}

	public synchronized boolean PritanexHIDiClassSE_isPritanexHIDiClassSESupported(long token) {
		return supports(StandInSled.Feature.HID_ICLASS_SE);
	}

	public synchronized void PritanexHIDiClassSE_loadKey(boolean isPersistent, byte[] keyRefOID, byte[] keyValue, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
	}

	public synchronized byte[] PritanexHIDiClassSE_iClassSelect(int bookNumber, int pageNumber, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
		return new byte[0];
	}

	public synchronized void PritanexHIDiClassSE_iClassAuthenticate(boolean isDebitKey, byte[] keyRefOID, byte[] prevKeyRefOID, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
	}

	public synchronized byte[] PritanexHIDiClassSE_iClassReadBlock(int blockNumber, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
		return new byte[0];
	}

	public synchronized byte[] PritanexHIDiClassSE_iClassRead4Block(int blockNumber, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
		return new byte[0];
	}

	public synchronized void PritanexHIDiClassSE_iClassWriteBlock(int blockNumber, byte[] data, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
	}

	public synchronized void PritanexHIDiClassSE_powerDown(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
	}

	public synchronized byte[] PritanexHIDiClassSE_transmitRawChannel(long token, RemotePritanexException e, byte[] rawCommand) throws RemoteException {
		refused(token, e, StandInSled.Feature.HID_ICLASS_SE);
		return new byte[0];
	}

	public synchronized boolean PritanexIB_isIBFingerprintSupported(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
		return false;
	}

	public synchronized void PritanexIB_enterPassthrough(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
	}

	public synchronized void PritanexIB_exitPassthrough(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
	}

	public synchronized int PritanexIB_usbBulkWrite(long token, byte[] msg, int timeout, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
		return 0;
	}

	public synchronized byte[] PritanexIB_usbBulkRead(long token, int inep, int maxlength, int timeout, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.IB_FINGERPRINT);
		return new byte[0];
	}

	public synchronized boolean PritanexISO14443A_isPritanexISO14443ASupported(long token) {
		return supports(StandInSled.Feature.ISO14443A);
	}

	public synchronized byte[] PritanexISO14443A_findPICC(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443A);
		return new byte[0];
	}

	public synchronized int PritanexISO14443A_selectPICC(long token, RemotePritanexException e, byte[] UID) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443A);
		return 0;
	}

	public synchronized byte[] PritanexISO14443A_exchangeData(long token, RemotePritanexException e, byte[] data) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443A);
		return new byte[0];
	}

	public synchronized void PritanexISO14443A_deselectPICC(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443A);
	}

	public synchronized void PritanexISO14443A_powerdown(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443A);
	}

	public synchronized boolean PritanexISO14443B_isPritanexISO14443BSupported(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return false;
	}

	public synchronized byte[] PritanexISO14443B_REQB(long token, RemotePritanexException e, byte afi) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO14443B_WUPB(long token, RemotePritanexException e, byte afi) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO14443B_HLTB(long token, RemotePritanexException e, byte[] pupi) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO14443B_ATTRIB(long token, RemotePritanexException e, byte[] atqB) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO14443B_exchangeData(long token, RemotePritanexException e, byte[] data) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return new byte[0];
	}

	public synchronized void PritanexISO14443B_deselectPICC(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
	}

	public synchronized void PritanexISO14443B_powerdown(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
	}

	public synchronized boolean PritanexISO14443BHelper_isPritanexISO14443BHelperSupported(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return false;
	}

	public synchronized byte[] PritanexISO14443BHelper_findPICC(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO14443BHelper_selectPICC(long token, RemotePritanexException e, byte[] appDataProtocolInfo) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO14443B);
		return new byte[0];
	}

	public synchronized boolean PritanexISO15693_isPritanexISO15693Supported(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
		return false;
	}

	public synchronized byte[] PritanexISO15693_findVICC(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO15693_selectVICC(long token, RemotePritanexException e, byte[] UID) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO15693_readBlock(long token, RemotePritanexException e, byte blockNumber) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
		return new byte[0];
	}

	public synchronized byte[] PritanexISO15693_readMultiBlock(long token, RemotePritanexException e, int startBlockNumber, int blockCount) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
		return new byte[0];
	}

	public synchronized void PritanexISO15693_writeBlock(long token, RemotePritanexException e, byte blockNumber, byte[] data) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
	}

	public synchronized void PritanexISO15693_writeMultiBlock(long token, RemotePritanexException e, int startBlockNumber, int blockCount, byte[] data) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
	}

	public synchronized void PritanexISO15693_powerdown(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.ISO15693);
	}

	public synchronized boolean PritanexMifare_isSupported(long token) {
		return supports(StandInSled.Feature.MIFARE);
	}

	public synchronized byte[] PritanexMifare_selectCard(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
		return new byte[0];
	}

	public synchronized byte[] PritanexMifare_getRandom(int blockIndex, int keyType, boolean authenticated, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
		return new byte[0];
	}

	public synchronized byte[] PritanexMifare_readBlock(int blockIndex, int readLength, boolean requestMAC, boolean requestEncryption, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
		return new byte[0];
	}

	public synchronized void PritanexMifare_mutualAuth(byte[] keyRefOID, byte[] randomNumber, int blockIndex, int keyType, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
	}

	public synchronized void PritanexMifare_halt(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
	}

	public synchronized void PritanexMifare_writeBlock(int blockIndex, byte[] blockData, boolean requestMAC, boolean requestEncryption, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
	}

	public synchronized void PritanexMifare_powerDown(long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.MIFARE);
	}

	public synchronized boolean PritanexUHF_isPritanexUHFSupported(long token) {
		return supports(StandInSled.Feature.UHF);
	}

	public synchronized byte[] PritanexUHF_readTagData(int memBank, int address, int wordCount, int password, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.UHF);
		return new byte[0];
	}

	public synchronized void PritanexUHF_writeTagData(int memBank, int address, byte[] data, int password, long token, RemotePritanexException e) throws RemoteException {
		refused(token, e, StandInSled.Feature.UHF);
	}

	public synchronized PritanexProxcardDataType[] PritanexUHF_readTagMultiple(long token, RemotePritanexException e, byte selectOptions, int timeout, int address, int matchLength, byte[] matchData, boolean invertMatch) throws RemoteException {
		refused(token, e, StandInSled.Feature.UHF);
		return null;
	}

	public synchronized PritanexProxcardDataType[] PritanexUHF_readTagMultiple_v2(long token, RemotePritanexException e, byte selectOptions, int timeout, int address, int matchLength, byte[] matchData, boolean invertMatch, int password) throws RemoteException {
		refused(token, e, StandInSled.Feature.UHF);
		return null;
	}

	public synchronized PritanexProxcardDataType[] PritanexUHF_readMultipleTagData(long token, RemotePritanexException e, int memBank, int address, int readLength, int password, int timeout, byte selectOptions, int matchAddress, int matchLength, byte[] matchData, boolean invertMatch) throws RemoteException {
		refused(token, e, StandInSled.Feature.UHF);
		return null;
	}

}
