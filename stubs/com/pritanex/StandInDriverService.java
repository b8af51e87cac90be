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

	/** Records that the caller lacks exclusive access, and answers so. */
	private boolean lacksAccess(long token, RemotePritanexException e) throws RemoteException {
		if (holder != null && holder == token) {
			return false;
		}
		e.setThrowable(new PritanexNoExclusiveAccessException());
		return true;
	}

	/**
	 * Records the first check that fails in the holder and answers true: the caller lacks exclusive
	 * access, the sled is unplugged, or the sled lacks the feature (null: none needed).
	 */
	synchronized boolean refused(long token, RemotePritanexException e, StandInSled.Feature feature) throws RemoteException {
		if (lacksAccess(token, e)) {
			return true;
		}
		PritanexException failure = null;
		if (!sled.plugged) {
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

	private Event connected() {
		return callback -> callback.pritanexConnectedEvent(sled.serialNumber, sled.model, sled.hardwareRevision);
	}

	synchronized void sledPlugged() {
		if (sled.plugged) {
			return;
		}
		sled.plugged = true;
		toAll(connected());
	}

	synchronized void sledUnplugged() {
		if (!sled.plugged) {
			return;
		}
		sled.plugged = false;
		preferences.clear();
		stop(barcodeScan);
		stop(paymentScan);
		volatileKeys.clear();
		passthrough = false;
		toAll(callback -> callback.pritanexDisconnectedEvent());
	}

	synchronized void leftButton(final boolean pressed) {
		sled.leftButton = pressed;
		toHolder(callback -> callback.pritanexLeftButtonEvent(pressed));
	}

	synchronized void rightButton(final boolean pressed) {
		sled.rightButton = pressed;
		toHolder(callback -> callback.pritanexRightButtonEvent(pressed));
	}

	// Applications and exclusive access

	public synchronized void registerCallback(long token, IBinder callback, String applicationTitle) {
		Client client = new Client(applicationTitle, IPritanexCallback.Stub.asInterface(callback));
		clients.put(token, client);
		if (sled.plugged) {
			send(client, connected());
		}
	}

	public String getDriverVersion() {
		return DRIVER_VERSION;
	}

	private void grant(long token) {
		holder = token;
		send(clients.get(token), callback -> callback.pritanexAcquiredExclusiveAccessEvent());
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
			send(current, callback -> callback.pritanexLostExclusiveAccessEvent(requester));
			waiting.remove(token);
			grant(token);
			return;
		}
		if (!waiting.contains(token)) {
			waiting.addLast(token);
		}
		final String holderTitle = titleOf(holder);
		send(client, callback -> callback.pritanexExclusiveAccessQueuedEvent(holderTitle));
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
		return !lacksAccess(token, e) && sled.plugged;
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
	String preference(String preferenceID) {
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
		private final Event timedOut;
		private final Event stopped;

		Scan(long timeoutMillis, Event timedOut, Event stopped) {
			deadline = timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE;
			this.timedOut = timedOut;
			this.stopped = stopped;
			new Thread(this).start();
		}

		/** The scanned event for what is in front of the reader, or null when nothing is. */
		abstract Event found();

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
						toHolder(timedOut);
						break;
					}
					try {
						StandInDriverService.this.wait(left);
					} catch (InterruptedException interrupted) {
						break;
					}
				}
				running = false;
				toHolder(stopped);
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

	/** Something was held up to a reader or put on a sensor: wake what waits for it. */
	synchronized void somethingHeldUp() {
		notifyAll();
	}

	/** A barcode was held up: wake the scans, and in presentation mode deliver it. */
	synchronized void barcodeHeldUp() {
		notifyAll();
		if (presentationMode) {
			toHolder(barcodeScanned());
		}
	}

	// Barcode scanner and imager

	private Scan barcodeScan = null;
	private boolean presentationMode = false;

	private Event barcodeScanned() {
		final String data = sled.heldBarcode;
		final int symbology = sled.heldSymbology;
		return callback -> callback.barcodeScannedEvent(data, symbology);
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
		toHolder(callback -> callback.barcodeTriggeredEvent());
		barcodeScan = new Scan(timeoutOf(com.pritanex.preferences.PritanexBarcodePreferences.scanTimeoutInt),
				callback -> callback.barcodeTimeoutEvent(), callback -> callback.barcodeStoppedEvent()) {
			Event found() {
				return sled.heldBarcode == null ? null : barcodeScanned();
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
			toHolder(callback -> callback.magstripe_magstripeRawReadEvent(tracks[0], tracks[1], tracks[2]));
		} else {
			tracks = new byte[][] { isoTrack(track1), isoTrack(track2), isoTrack(track3) };
			toHolder(callback -> callback.magstripe_magstripeReadEvent(tracks[0], tracks[1], tracks[2]));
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
		toHolder(callback -> callback.pritanexContactlessPaymentTriggeredEvent());
		paymentScan = new Scan(timeoutOf(com.pritanex.preferences.PritanexProxcardPreferences.scanTimeoutInt),
				callback -> callback.pritanexContactlessPaymentTimeoutEvent(), callback -> callback.pritanexContactlessPaymentStoppedEvent()) {
			Event found() {
				final StandInCards.PaymentCard card = inField(StandInCards.PaymentCard.class);
				if (card == null) {
					return null;
				}
				scannedPaymentCard = card;
				return callback -> callback.pritanexContactlessPaymentScannedEvent(card.pan.clone(), card.cardId.clone(), card.creditCard, card.cardType);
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
		toHolder(callback -> callback.signatureCapture_startedEvent());
	}

	public synchronized void signatureCapture_stop(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.SIGNATURE_CAPTURE)) {
			return;
		}
		capturing = false;
		toHolder(callback -> callback.signatureCapture_stoppedEvent());
	}

	/** A stroke on the pad counts only while capturing. */
	synchronized void penStroke(PritanexSignatureCapturePoint[] points) {
		if (!capturing) {
			return;
		}
		final PritanexSignatureCapturePoint[] stroke = points.clone();
		strokes.add(stroke);
		toHolder(callback -> callback.signatureCapture_penPointsEvent(stroke));
		toHolder(callback -> callback.signatureCapture_penUpEvent());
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
			toHolder(callback -> callback.smartcardInsertedEvent());
		}
	}

	synchronized void smartcardRemoved() {
		sled.smartcard = null;
		powered[PRIMARY_SLOT] = null;
		if (sled.features.contains(StandInSled.Feature.SMARTCARD)) {
			toHolder(callback -> callback.smartcardRemovedEvent());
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
			if (card instanceof StandInCards.Iso14443ACard || card instanceof StandInCards.Iso14443BCard) {
				return card;
			}
		}
		return null;
	}

	private static StandInCards.Responder responderOf(Object card) {
		return card instanceof StandInCards.Iso14443ACard ? ((StandInCards.Iso14443ACard) card).responder : ((StandInCards.Iso14443BCard) card).responder;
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
		return answer(responderOf(part4Card), apdu, e);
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
			toHolder(callback -> {
				if (passport) {
					callback.pritanexMRTD_progressUpdate(percent);
				} else {
					callback.pritanexEUDL_progressUpdate(percent);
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

	// Contactless cards and tags: shared helpers

	/** The card that a reader selected, when it is still in the field; else records that it is not. */
	private <T> T selected(T card, RemotePritanexException e) throws RemoteException {
		if (card == null || !sled.field.contains(card)) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No card selected in the field"));
			return null;
		}
		return card;
	}

	/** The first card of the type in the field; else records that there is none. */
	private <T> T needInField(Class<T> type, RemotePritanexException e) throws RemoteException {
		T card = inField(type);
		if (card == null) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No card in the field"));
		}
		return card;
	}

	/** Records an I/O error and answers true, for use in conditions. */
	private static boolean failed(RemotePritanexException e, String message) throws RemoteException {
		e.setThrowable(new PritanexIOException(message));
		return true;
	}

	private static boolean inRange(int offset, int length, int size) {
		return offset >= 0 && length >= 0 && offset + length <= size;
	}

	/** The reader's keys by reference: volatile ones are lost when the sled is unplugged. */
	private final Map<String, byte[]> volatileKeys = new HashMap<String, byte[]>();

	private void storeKey(boolean isPersistent, byte[] keyRefOID, byte[] keyValue) {
		String reference = PritanexUtil.getHexString(keyRefOID);
		volatileKeys.remove(reference);
		sled.persistentKeys.remove(reference);
		(isPersistent ? sled.persistentKeys : volatileKeys).put(reference, keyValue.clone());
	}

	/** The key loaded under the reference; else records an I/O error. */
	private byte[] key(byte[] keyRefOID, RemotePritanexException e) throws RemoteException {
		String reference = PritanexUtil.getHexString(keyRefOID);
		byte[] key = volatileKeys.containsKey(reference) ? volatileKeys.get(reference) : sled.persistentKeys.get(reference);
		if (key == null) {
			failed(e, "No key loaded under " + reference);
		}
		return key;
	}

	private static byte[] copy(byte[] memory, int offset, int length) {
		return java.util.Arrays.copyOfRange(memory, offset, offset + length);
	}

	// ISO 14443 A

	private StandInCards.Iso14443ACard selectedA = null;

	public synchronized boolean PritanexISO14443A_isPritanexISO14443ASupported(long token) {
		return supports(StandInSled.Feature.ISO14443A);
	}

	public synchronized byte[] PritanexISO14443A_findPICC(long token, RemotePritanexException e) throws RemoteException {
		StandInCards.Iso14443ACard card = refused(token, e, StandInSled.Feature.ISO14443A) ? null : inField(StandInCards.Iso14443ACard.class);
		return card == null ? new byte[0] : card.uid.clone();
	}

	public synchronized int PritanexISO14443A_selectPICC(long token, RemotePritanexException e, byte[] UID) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443A)) {
			return 0;
		}
		for (Object card : sled.field) {
			if (card instanceof StandInCards.Iso14443ACard && java.util.Arrays.equals(((StandInCards.Iso14443ACard) card).uid, UID)) {
				selectedA = (StandInCards.Iso14443ACard) card;
				return selectedA.sak;
			}
		}
		e.setThrowable(new PritanexProxcardNoCardInFieldException("No card with UID " + PritanexUtil.getHexString(UID)));
		return 0;
	}

	/** The card's answer to the data; no answer is an I/O error. */
	private static byte[] answer(StandInCards.Responder responder, byte[] data, RemotePritanexException e) throws RemoteException {
		byte[] answer = responder.answer(data.clone());
		if (answer == null) {
			failed(e, "The card did not answer");
			return new byte[0];
		}
		return answer;
	}

	public synchronized byte[] PritanexISO14443A_exchangeData(long token, RemotePritanexException e, byte[] data) throws RemoteException {
		StandInCards.Iso14443ACard card = refused(token, e, StandInSled.Feature.ISO14443A) ? null : selected(selectedA, e);
		return card == null ? new byte[0] : answer(card.responder, data, e);
	}

	public synchronized void PritanexISO14443A_deselectPICC(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.ISO14443A) && selected(selectedA, e) != null) {
			selectedA = null;
		}
	}

	public synchronized void PritanexISO14443A_powerdown(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.ISO14443A)) {
			selectedA = null;
		}
	}

	// ISO 14443 B

	private StandInCards.Iso14443BCard selectedB = null;

	public synchronized boolean PritanexISO14443B_isPritanexISO14443BSupported(long token, RemotePritanexException e) {
		return supports(StandInSled.Feature.ISO14443B);
	}

	public synchronized boolean PritanexISO14443BHelper_isPritanexISO14443BHelperSupported(long token, RemotePritanexException e) {
		return supports(StandInSled.Feature.ISO14443B);
	}

	/** The ATQB of the first card whose AFI matches (0 matches any), halted ones only on a wake-up. */
	private byte[] requestB(long token, RemotePritanexException e, byte afi, boolean wakeUp) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443B)) {
			return new byte[0];
		}
		for (Object card : sled.field) {
			if (card instanceof StandInCards.Iso14443BCard) {
				StandInCards.Iso14443BCard b = (StandInCards.Iso14443BCard) card;
				if ((afi == 0 || (afi & 0xFF) == b.afi) && (wakeUp || !b.halted)) {
					b.halted = false;
					return b.atqb();
				}
			}
		}
		e.setThrowable(new PritanexProxcardNoCardInFieldException("No card answers"));
		return new byte[0];
	}

	public synchronized byte[] PritanexISO14443B_REQB(long token, RemotePritanexException e, byte afi) throws RemoteException {
		return requestB(token, e, afi, false);
	}

	public synchronized byte[] PritanexISO14443B_WUPB(long token, RemotePritanexException e, byte afi) throws RemoteException {
		return requestB(token, e, afi, true);
	}

	public synchronized byte[] PritanexISO14443BHelper_findPICC(long token, RemotePritanexException e) throws RemoteException {
		return requestB(token, e, (byte) 0, false);
	}

	public synchronized byte[] PritanexISO14443B_HLTB(long token, RemotePritanexException e, byte[] pupi) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443B)) {
			return new byte[0];
		}
		for (Object card : sled.field) {
			if (card instanceof StandInCards.Iso14443BCard && java.util.Arrays.equals(((StandInCards.Iso14443BCard) card).pupi, pupi)) {
				((StandInCards.Iso14443BCard) card).halted = true;
				if (selectedB == card) {
					selectedB = null;
				}
				return new byte[] { 0x00 };
			}
		}
		e.setThrowable(new PritanexProxcardNoCardInFieldException("No card with PUPI " + PritanexUtil.getHexString(pupi)));
		return new byte[0];
	}

	/**
	 * Selects the card, not halted, whose ATQB ends with the bytes given (a whole ATQB, or its
	 * application data and protocol info), and answers the ATTRIB response: MBLI 0, CID 0.
	 */
	private byte[] attrib(byte[] atqbTail) {
		for (Object card : sled.field) {
			if (card instanceof StandInCards.Iso14443BCard && !((StandInCards.Iso14443BCard) card).halted) {
				byte[] atqb = ((StandInCards.Iso14443BCard) card).atqb();
				if (atqbTail.length > 0 && atqbTail.length <= atqb.length
						&& java.util.Arrays.equals(atqbTail, copy(atqb, atqb.length - atqbTail.length, atqbTail.length))) {
					selectedB = (StandInCards.Iso14443BCard) card;
					return new byte[] { 0x00 };
				}
			}
		}
		return null;
	}

	public synchronized byte[] PritanexISO14443B_ATTRIB(long token, RemotePritanexException e, byte[] atqB) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443B)) {
			return new byte[0];
		}
		byte[] answer = attrib(atqB);
		if (answer == null) {
			failed(e, "No card answers the ATTRIB");
			return new byte[0];
		}
		return answer;
	}

	public synchronized byte[] PritanexISO14443BHelper_selectPICC(long token, RemotePritanexException e, byte[] appDataProtocolInfo) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443B)) {
			return new byte[0];
		}
		byte[] answer = attrib(appDataProtocolInfo);
		if (answer == null) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No card with that application data"));
			return new byte[0];
		}
		return answer;
	}

	public synchronized byte[] PritanexISO14443B_exchangeData(long token, RemotePritanexException e, byte[] data) throws RemoteException {
		StandInCards.Iso14443BCard card = refused(token, e, StandInSled.Feature.ISO14443B) ? null : selected(selectedB, e);
		return card == null ? new byte[0] : answer(card.responder, data, e);
	}

	/** A deselected card goes to the halt state. */
	public synchronized void PritanexISO14443B_deselectPICC(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.ISO14443B) && selected(selectedB, e) != null) {
			selectedB.halted = true;
			selectedB = null;
		}
	}

	/** Switching the field off resets every card. */
	public synchronized void PritanexISO14443B_powerdown(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO14443B)) {
			return;
		}
		selectedB = null;
		for (Object card : sled.field) {
			if (card instanceof StandInCards.Iso14443BCard) {
				((StandInCards.Iso14443BCard) card).halted = false;
			}
		}
	}

	// ISO 15693

	private StandInCards.Iso15693Tag selectedV = null;

	public synchronized boolean PritanexISO15693_isPritanexISO15693Supported(long token, RemotePritanexException e) {
		return supports(StandInSled.Feature.ISO15693);
	}

	public synchronized byte[] PritanexISO15693_findVICC(long token, RemotePritanexException e) throws RemoteException {
		StandInCards.Iso15693Tag tag = refused(token, e, StandInSled.Feature.ISO15693) ? null : inField(StandInCards.Iso15693Tag.class);
		return tag == null ? new byte[0] : tag.uid.clone();
	}

	public synchronized byte[] PritanexISO15693_selectVICC(long token, RemotePritanexException e, byte[] UID) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.ISO15693)) {
			return new byte[0];
		}
		for (Object card : sled.field) {
			if (card instanceof StandInCards.Iso15693Tag && java.util.Arrays.equals(((StandInCards.Iso15693Tag) card).uid, UID)) {
				selectedV = (StandInCards.Iso15693Tag) card;
				return UID.clone();
			}
		}
		e.setThrowable(new PritanexProxcardNoCardInFieldException("No tag with UID " + PritanexUtil.getHexString(UID)));
		return new byte[0];
	}

	/** The selected tag, when the blocks asked for are on it. */
	private StandInCards.Iso15693Tag blocksOf(long token, RemotePritanexException e, int first, int count) throws RemoteException {
		StandInCards.Iso15693Tag tag = refused(token, e, StandInSled.Feature.ISO15693) ? null : selected(selectedV, e);
		if (tag != null && !(count > 0 && inRange(first, count, tag.blocks.length))) {
			failed(e, "No such block");
			return null;
		}
		return tag;
	}

	public synchronized byte[] PritanexISO15693_readBlock(long token, RemotePritanexException e, byte blockNumber) throws RemoteException {
		return PritanexISO15693_readMultiBlock(token, e, blockNumber & 0xFF, 1);
	}

	public synchronized byte[] PritanexISO15693_readMultiBlock(long token, RemotePritanexException e, int startBlockNumber, int blockCount) throws RemoteException {
		StandInCards.Iso15693Tag tag = blocksOf(token, e, startBlockNumber, blockCount);
		if (tag == null) {
			return new byte[0];
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int block = startBlockNumber; block < startBlockNumber + blockCount; block++) {
			out.write(tag.blocks[block], 0, tag.blocks[block].length);
		}
		return out.toByteArray();
	}

	public synchronized void PritanexISO15693_writeBlock(long token, RemotePritanexException e, byte blockNumber, byte[] data) throws RemoteException {
		PritanexISO15693_writeMultiBlock(token, e, blockNumber & 0xFF, 1, data);
	}

	public synchronized void PritanexISO15693_writeMultiBlock(long token, RemotePritanexException e, int startBlockNumber, int blockCount, byte[] data) throws RemoteException {
		StandInCards.Iso15693Tag tag = blocksOf(token, e, startBlockNumber, blockCount);
		if (tag == null) {
			return;
		}
		int size = tag.blocks[0].length;
		if (data.length != blockCount * size) {
			failed(e, "Data is not " + blockCount + " blocks of " + size + " bytes");
			return;
		}
		for (int i = 0; i < blockCount; i++) {
			System.arraycopy(data, i * size, tag.blocks[startBlockNumber + i], 0, size);
		}
	}

	public synchronized void PritanexISO15693_powerdown(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.ISO15693)) {
			selectedV = null;
		}
	}

	// Mifare Classic; its keys also serve DESFire

	private StandInCards.MifareCard selectedMifare = null;
	private int openSector = -1;
	private final java.security.SecureRandom random = new java.security.SecureRandom();

	public synchronized boolean PritanexMifare_isSupported(long token) {
		return supports(StandInSled.Feature.MIFARE);
	}

	public synchronized void PritanexMifare_loadKey(boolean isPersistent, byte[] keyRefOID, byte[] keyValue, long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, null)) {
			return;
		}
		if (!sled.features.contains(StandInSled.Feature.MIFARE) && !sled.features.contains(StandInSled.Feature.DESFIRE)) {
			e.setThrowable(new PritanexFunctionNotSupportedException());
			return;
		}
		storeKey(isPersistent, keyRefOID, keyValue);
	}

	public synchronized byte[] PritanexMifare_selectCard(long token, RemotePritanexException e) throws RemoteException {
		StandInCards.MifareCard card = refused(token, e, StandInSled.Feature.MIFARE) ? null : needInField(StandInCards.MifareCard.class, e);
		if (card == null) {
			return new byte[0];
		}
		selectedMifare = card;
		openSector = -1;
		return card.uid.clone();
	}

	/** The selected card, when the block index is on it. */
	private StandInCards.MifareCard mifare(long token, RemotePritanexException e, int blockIndex) throws RemoteException {
		StandInCards.MifareCard card = refused(token, e, StandInSled.Feature.MIFARE) ? null : selected(selectedMifare, e);
		if (card != null && !inRange(blockIndex, 1, 64)) {
			failed(e, "No block " + blockIndex);
			return null;
		}
		return card;
	}

	public synchronized byte[] PritanexMifare_getRandom(int blockIndex, int keyType, boolean authenticated, long token, RemotePritanexException e) throws RemoteException {
		if (mifare(token, e, blockIndex) == null) {
			return new byte[0];
		}
		byte[] challenge = new byte[8];
		random.nextBytes(challenge);
		return challenge;
	}

	/** Key type 0 is key A, 1 key B. The right key opens the block's sector. */
	public synchronized void PritanexMifare_mutualAuth(byte[] keyRefOID, byte[] randomNumber, int blockIndex, int keyType, long token, RemotePritanexException e) throws RemoteException {
		StandInCards.MifareCard card = mifare(token, e, blockIndex);
		byte[] key = card == null ? null : key(keyRefOID, e);
		if (key == null) {
			return;
		}
		openSector = -1;
		int sector = blockIndex / 4;
		if ((keyType != 0 && keyType != 1) || !java.util.Arrays.equals(key, keyType == 0 ? card.keyA[sector] : card.keyB[sector])) {
			failed(e, "Authentication failed");
			return;
		}
		openSector = sector;
	}

	/** The selected card, when the bytes from the block lie in the opened sector. */
	private StandInCards.MifareCard openedMifare(long token, RemotePritanexException e, int blockIndex, int length) throws RemoteException {
		StandInCards.MifareCard card = mifare(token, e, blockIndex);
		if (card != null && (length <= 0 || blockIndex / 4 != openSector || (blockIndex * 16 + length - 1) / 64 != openSector)) {
			failed(e, "Sector not authenticated");
			return null;
		}
		return card;
	}

	public synchronized byte[] PritanexMifare_readBlock(int blockIndex, int readLength, boolean requestMAC, boolean requestEncryption, long token, RemotePritanexException e) throws RemoteException {
		StandInCards.MifareCard card = openedMifare(token, e, blockIndex, readLength);
		return card == null ? new byte[0] : copy(card.memory, blockIndex * 16, readLength);
	}

	public synchronized void PritanexMifare_writeBlock(int blockIndex, byte[] blockData, boolean requestMAC, boolean requestEncryption, long token, RemotePritanexException e) throws RemoteException {
		StandInCards.MifareCard card = openedMifare(token, e, blockIndex, blockData.length);
		if (card != null) {
			System.arraycopy(blockData, 0, card.memory, blockIndex * 16, blockData.length);
		}
	}

	public synchronized void PritanexMifare_halt(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.MIFARE) && selected(selectedMifare, e) != null) {
			selectedMifare = null;
			openSector = -1;
		}
	}

	public synchronized void PritanexMifare_powerDown(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.MIFARE)) {
			selectedMifare = null;
			openSector = -1;
		}
	}

	// DESFire

	private StandInCards.DesfireCard selectedDesfire = null;
	private String selectedApplication = null;
	private boolean desfireAuthenticated = false;

	public synchronized boolean PritanexDesfire_isSupported(long token) {
		return supports(StandInSled.Feature.DESFIRE);
	}

	public synchronized byte[] PritanexDesfire_selectCard(long token, RemotePritanexException e) throws RemoteException {
		StandInCards.DesfireCard card = refused(token, e, StandInSled.Feature.DESFIRE) ? null : needInField(StandInCards.DesfireCard.class, e);
		if (card == null) {
			return new byte[0];
		}
		selectedDesfire = card;
		selectedApplication = null;
		desfireAuthenticated = false;
		return card.uid.clone();
	}

	public synchronized void PritanexDesfire_selectApp(long token, RemotePritanexException e, byte[] appID) throws RemoteException {
		StandInCards.DesfireCard card = refused(token, e, StandInSled.Feature.DESFIRE) ? null : selected(selectedDesfire, e);
		if (card == null) {
			return;
		}
		String application = PritanexUtil.getHexString(appID);
		desfireAuthenticated = false;
		selectedApplication = card.keys.containsKey(application) ? application : null;
		if (selectedApplication == null) {
			failed(e, "Application not found: " + application);
		}
	}

	/** The selected card, when an application is selected on it. */
	private StandInCards.DesfireCard desfireApplication(long token, RemotePritanexException e) throws RemoteException {
		StandInCards.DesfireCard card = refused(token, e, StandInSled.Feature.DESFIRE) ? null : selected(selectedDesfire, e);
		if (card != null && selectedApplication == null && failed(e, "No application selected")) {
			return null;
		}
		return card;
	}

	public synchronized void PritanexDesfire_authenticate(long token, RemotePritanexException e, byte keyNumber, byte[] keyRefOID, byte keyDivAlgorithm, byte[] initialValue, boolean isISO, byte authAlgorithm) throws RemoteException {
		StandInCards.DesfireCard card = desfireApplication(token, e);
		byte[] key = card == null ? null : key(keyRefOID, e);
		if (key == null) {
			return;
		}
		desfireAuthenticated = java.util.Arrays.equals(key, card.keys.get(selectedApplication));
		if (!desfireAuthenticated) {
			failed(e, "Authentication failed");
		}
	}

	/** The file of the authenticated application, when the bytes asked for lie in it. */
	private byte[] desfireFile(long token, RemotePritanexException e, byte fileNumber, int offset, int length) throws RemoteException {
		StandInCards.DesfireCard card = desfireApplication(token, e);
		if (card == null || (!desfireAuthenticated && failed(e, "Not authenticated"))) {
			return null;
		}
		byte[][] files = card.files.get(selectedApplication);
		if (fileNumber < 0 || fileNumber >= files.length) {
			failed(e, "File not found: " + fileNumber);
			return null;
		}
		if (!inRange(offset, length, files[fileNumber].length)) {
			failed(e, "Boundary error");
			return null;
		}
		return files[fileNumber];
	}

	/** A read length of 0 reads to the end of the file. */
	public synchronized byte[] PritanexDesfire_readData(long token, RemotePritanexException e, byte fileNumber, int fileOffset, int readLength, byte readMode) throws RemoteException {
		byte[] file = desfireFile(token, e, fileNumber, fileOffset, readLength);
		return file == null ? new byte[0] : copy(file, fileOffset, readLength == 0 ? file.length - fileOffset : readLength);
	}

	public synchronized void PritanexDesfire_writeData(long token, RemotePritanexException e, byte fileNumber, int fileOffset, byte[] data, byte writeMode, boolean commitFlag) throws RemoteException {
		byte[] file = desfireFile(token, e, fileNumber, fileOffset, data.length);
		if (file != null) {
			System.arraycopy(data, 0, file, fileOffset, data.length);
		}
	}

	// HID iClass, through the reader's key slots

	private StandInCards.IClassCard selectedIClass = null;
	private int readerKeySlot = -1;

	public synchronized boolean PritanexHIDiClass_isPritanexHIDiClassSupported(long token) {
		return supports(StandInSled.Feature.HID_ICLASS);
	}

	public synchronized byte[] PritanexHIDiClass_selectCard(int authentication, long token, RemotePritanexException e) throws RemoteException {
		StandInCards.IClassCard card = refused(token, e, StandInSled.Feature.HID_ICLASS) ? null : needInField(StandInCards.IClassCard.class, e);
		if (card == null) {
			return new byte[0];
		}
		selectedIClass = card;
		return card.csn.clone();
	}

	public synchronized void PritanexHIDiClass_loadKey(int keySlot, byte[] key, long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.HID_ICLASS)) {
			sled.readerKeySlots.put(keySlot, key.clone());
		}
	}

	public synchronized void PritanexHIDiClass_selectReaderKey(int keySlot, long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.HID_ICLASS)) {
			return;
		}
		if (!sled.readerKeySlots.containsKey(keySlot)) {
			failed(e, "No key in slot " + keySlot);
			return;
		}
		readerKeySlot = keySlot;
	}

	/** The selected card's first page, when the reader's selected key is the card's and the block is on it. */
	private byte[] iClassMemory(long token, RemotePritanexException e, int blockNumber) throws RemoteException {
		StandInCards.IClassCard card = refused(token, e, StandInSled.Feature.HID_ICLASS) ? null : selected(selectedIClass, e);
		if (card == null) {
			return null;
		}
		if (!java.util.Arrays.equals(sled.readerKeySlots.get(readerKeySlot), card.debitKey)) {
			failed(e, "Authentication failed");
			return null;
		}
		if (!inRange(blockNumber, 1, StandInCards.IClassCard.BLOCKS)) {
			failed(e, "No block " + blockNumber);
			return null;
		}
		return card.page(0, 0);
	}

	public synchronized byte[] PritanexHIDiClass_readBlock(int blockNumber, long token, RemotePritanexException e) throws RemoteException {
		byte[] memory = iClassMemory(token, e, blockNumber);
		return memory == null ? new byte[0] : copy(memory, blockNumber * 8, 8);
	}

	public synchronized void PritanexHIDiClass_writeBlock(int blockNumber, byte[] data, long token, RemotePritanexException e) throws RemoteException {
		byte[] memory = iClassMemory(token, e, blockNumber);
		if (memory != null && !(data.length != 8 && failed(e, "A block is 8 bytes"))) {
			System.arraycopy(data, 0, memory, blockNumber * 8, 8);
		}
	}

	public synchronized void PritanexHIDiClass_powerDown(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.HID_ICLASS)) {
			selectedIClass = null;
		}
	}

	// HID iClass SE, through the reader's keys by reference

	private StandInCards.IClassCard selectedSE = null;
	private int seBook = 0;
	private int sePage = 0;
	private boolean seAuthenticated = false;

	public synchronized boolean PritanexHIDiClassSE_isPritanexHIDiClassSESupported(long token) {
		return supports(StandInSled.Feature.HID_ICLASS_SE);
	}

	public synchronized void PritanexHIDiClassSE_loadKey(boolean isPersistent, byte[] keyRefOID, byte[] keyValue, long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.HID_ICLASS_SE)) {
			storeKey(isPersistent, keyRefOID, keyValue);
		}
	}

	/** Selects the page (books 0 and 1, pages 0 to 7) of the card in the field and answers its CSN. */
	public synchronized byte[] PritanexHIDiClassSE_iClassSelect(int bookNumber, int pageNumber, long token, RemotePritanexException e) throws RemoteException {
		StandInCards.IClassCard card = refused(token, e, StandInSled.Feature.HID_ICLASS_SE) ? null : needInField(StandInCards.IClassCard.class, e);
		if (card == null || (!(inRange(bookNumber, 1, 2) && inRange(pageNumber, 1, 8)) && failed(e, "No such book or page"))) {
			return new byte[0];
		}
		selectedSE = card;
		seBook = bookNumber;
		sePage = pageNumber;
		seAuthenticated = false;
		return card.csn.clone();
	}

	public synchronized void PritanexHIDiClassSE_iClassAuthenticate(boolean isDebitKey, byte[] keyRefOID, byte[] prevKeyRefOID, long token, RemotePritanexException e) throws RemoteException {
		StandInCards.IClassCard card = refused(token, e, StandInSled.Feature.HID_ICLASS_SE) ? null : selected(selectedSE, e);
		byte[] key = card == null ? null : key(keyRefOID, e);
		if (key == null) {
			return;
		}
		seAuthenticated = java.util.Arrays.equals(key, isDebitKey ? card.debitKey : card.creditKey);
		if (!seAuthenticated) {
			failed(e, "Authentication failed");
		}
	}

	/** The selected page, when authenticated and the blocks lie on it. */
	private byte[] sePageMemory(long token, RemotePritanexException e, int blockNumber, int blocks) throws RemoteException {
		StandInCards.IClassCard card = refused(token, e, StandInSled.Feature.HID_ICLASS_SE) ? null : selected(selectedSE, e);
		if (card == null || (!seAuthenticated && failed(e, "Not authenticated"))
				|| (!inRange(blockNumber, blocks, StandInCards.IClassCard.BLOCKS) && failed(e, "No block " + blockNumber))) {
			return null;
		}
		return card.page(seBook, sePage);
	}

	public synchronized byte[] PritanexHIDiClassSE_iClassReadBlock(int blockNumber, long token, RemotePritanexException e) throws RemoteException {
		byte[] memory = sePageMemory(token, e, blockNumber, 1);
		return memory == null ? new byte[0] : copy(memory, blockNumber * 8, 8);
	}

	public synchronized byte[] PritanexHIDiClassSE_iClassRead4Block(int blockNumber, long token, RemotePritanexException e) throws RemoteException {
		byte[] memory = sePageMemory(token, e, blockNumber, 4);
		return memory == null ? new byte[0] : copy(memory, blockNumber * 8, 32);
	}

	public synchronized void PritanexHIDiClassSE_iClassWriteBlock(int blockNumber, byte[] data, long token, RemotePritanexException e) throws RemoteException {
		byte[] memory = sePageMemory(token, e, blockNumber, 1);
		if (memory != null && !(data.length != 8 && failed(e, "A block is 8 bytes"))) {
			System.arraycopy(data, 0, memory, blockNumber * 8, 8);
		}
	}

	public synchronized void PritanexHIDiClassSE_powerDown(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.HID_ICLASS_SE)) {
			selectedSE = null;
			seAuthenticated = false;
		}
	}

	public synchronized byte[] PritanexHIDiClassSE_transmitRawChannel(long token, RemotePritanexException e, byte[] rawCommand) throws RemoteException {
		StandInCards.IClassCard card = refused(token, e, StandInSled.Feature.HID_ICLASS_SE) ? null : needInField(StandInCards.IClassCard.class, e);
		return card == null ? null : answer(card.responder, rawCommand, e);
	}

	// UHF (EPC Gen2) tags

	public synchronized boolean PritanexUHF_isPritanexUHFSupported(long token) {
		return supports(StandInSled.Feature.UHF);
	}

	/** The UHF tags in the field; none is recorded as no card in the field. */
	private java.util.List<StandInCards.UhfTag> uhfTags(long token, RemotePritanexException e) throws RemoteException {
		java.util.List<StandInCards.UhfTag> tags = new java.util.ArrayList<StandInCards.UhfTag>();
		if (refused(token, e, StandInSled.Feature.UHF)) {
			return null;
		}
		for (Object card : sled.field) {
			if (card instanceof StandInCards.UhfTag) {
				tags.add((StandInCards.UhfTag) card);
			}
		}
		if (tags.isEmpty()) {
			e.setThrowable(new PritanexProxcardNoCardInFieldException("No tag in the field"));
			return null;
		}
		return tags;
	}

	/**
	 * The tag's bank memory, when the password opens the tag (a tag whose access password is 0 is
	 * open to any) and the words lie in the bank.
	 */
	private byte[] uhfBank(StandInCards.UhfTag tag, RemotePritanexException e, int memBank, int address, int words, int password) throws RemoteException {
		if (tag.accessPassword() != 0 && tag.accessPassword() != password) {
			failed(e, "Wrong access password");
			return null;
		}
		if (!inRange(memBank, 1, 4) || !inRange(address * 2, words * 2, tag.banks[memBank].length)) {
			failed(e, "No such memory: bank " + memBank + ", words " + address + " to " + (address + words));
			return null;
		}
		return tag.banks[memBank];
	}

	public synchronized byte[] PritanexUHF_readTagData(int memBank, int address, int wordCount, int password, long token, RemotePritanexException e) throws RemoteException {
		java.util.List<StandInCards.UhfTag> tags = uhfTags(token, e);
		byte[] bank = tags == null ? null : uhfBank(tags.get(0), e, memBank, address, wordCount, password);
		return bank == null ? new byte[0] : copy(bank, address * 2, wordCount * 2);
	}

	public synchronized void PritanexUHF_writeTagData(int memBank, int address, byte[] data, int password, long token, RemotePritanexException e) throws RemoteException {
		java.util.List<StandInCards.UhfTag> tags = uhfTags(token, e);
		byte[] bank = tags == null ? null : uhfBank(tags.get(0), e, memBank, address, (data.length + 1) / 2, password);
		if (bank != null) {
			System.arraycopy(data, 0, bank, address * 2, data.length);
		}
	}

	/**
	 * Whether the tag takes part: with match data, when the EPC bank's words from the address equal
	 * it (or, with invertMatch, differ); without, always.
	 */
	private static boolean matches(StandInCards.UhfTag tag, int address, int matchLength, byte[] matchData, boolean invertMatch) {
		if (matchData == null || matchLength <= 0) {
			return true;
		}
		byte[] epcBank = tag.banks[1];
		boolean equal = matchLength * 2 <= matchData.length && inRange(address * 2, matchLength * 2, epcBank.length)
				&& java.util.Arrays.equals(copy(epcBank, address * 2, matchLength * 2), copy(matchData, 0, matchLength * 2));
		return equal != invertMatch;
	}

	private PritanexProxcardDataType[] inventory(long token, RemotePritanexException e, int address, int matchLength, byte[] matchData, boolean invertMatch) throws RemoteException {
		java.util.List<StandInCards.UhfTag> tags = uhfTags(token, e);
		java.util.List<PritanexProxcardDataType> found = new java.util.ArrayList<PritanexProxcardDataType>();
		for (StandInCards.UhfTag tag : tags == null ? new java.util.ArrayList<StandInCards.UhfTag>() : tags) {
			if (matches(tag, address, matchLength, matchData, invertMatch)) {
				found.add(new PritanexProxcardDataType(tag.epc()));
			}
		}
		return found.toArray(new PritanexProxcardDataType[0]);
	}

	public synchronized PritanexProxcardDataType[] PritanexUHF_readTagMultiple(long token, RemotePritanexException e, byte selectOptions, int timeout, int address, int matchLength, byte[] matchData, boolean invertMatch) throws RemoteException {
		return inventory(token, e, address, matchLength, matchData, invertMatch);
	}

	public synchronized PritanexProxcardDataType[] PritanexUHF_readTagMultiple_v2(long token, RemotePritanexException e, byte selectOptions, int timeout, int address, int matchLength, byte[] matchData, boolean invertMatch, int password) throws RemoteException {
		return inventory(token, e, address, matchLength, matchData, invertMatch);
	}

	public synchronized PritanexProxcardDataType[] PritanexUHF_readMultipleTagData(long token, RemotePritanexException e, int memBank, int address, int readLength, int password, int timeout, byte selectOptions, int matchAddress, int matchLength, byte[] matchData, boolean invertMatch) throws RemoteException {
		java.util.List<StandInCards.UhfTag> tags = uhfTags(token, e);
		java.util.List<PritanexProxcardDataType> found = new java.util.ArrayList<PritanexProxcardDataType>();
		for (StandInCards.UhfTag tag : tags == null ? new java.util.ArrayList<StandInCards.UhfTag>() : tags) {
			if (matches(tag, matchAddress, matchLength, matchData, invertMatch)) {
				byte[] bank = uhfBank(tag, e, memBank, address, readLength, password);
				if (bank == null) {
					return new PritanexProxcardDataType[0];
				}
				found.add(new PritanexProxcardDataType(copy(bank, address * 2, readLength * 2)));
			}
		}
		return found.toArray(new PritanexProxcardDataType[0]);
	}

	// Fingerprint sensor

	/** A template: its type, then the finger's picture reduced to a grid of mean greys. */
	static final int GRID = 16;

	/** A user in the fingerprint database. */
	private static final class Enrolled {
		final PritanexFingerprintUserRecord record;
		final byte[] features;

		Enrolled(PritanexFingerprintUserRecord record, byte[] features) {
			this.record = record;
			this.features = features;
		}
	}

	private final Map<String, Enrolled> fingerprintDatabase = new LinkedHashMap<String, Enrolled>();
	private FingerprintOperation fingerprintOperation = null;

	/** The picture's grid of mean greys, GRID by GRID cells. */
	static byte[] features(byte[] picture, int columns, int rows) {
		int[] sums = new int[GRID * GRID];
		int[] counts = new int[GRID * GRID];
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				int cell = (y * GRID / rows) * GRID + x * GRID / columns;
				sums[cell] += picture[y * columns + x] & 0xFF;
				counts[cell]++;
			}
		}
		byte[] features = new byte[GRID * GRID];
		for (int cell = 0; cell < features.length; cell++) {
			features[cell] = (byte) (counts[cell] == 0 ? 0 : sums[cell] / counts[cell]);
		}
		return features;
	}

	/** The features a template holds, or null when it is no template. */
	private static byte[] featuresOf(byte[] template) {
		return template == null || template.length != 1 + GRID * GRID ? null : copy(template, 1, GRID * GRID);
	}

	private void userMessage(final int messageId, final int number, final int total, final PritanexFingerprintUserRecord record) {
		toHolder(callback -> callback.fingerprint_userMessageEvent(messageId, number, total, record));
	}

	/**
	 * One operation on the sensor: it asks for a finger and waits for one until its timeout or an
	 * abort, then acts on the finger's picture.
	 */
	private abstract class FingerprintOperation implements Runnable {
		boolean running = true;
		private final long deadline;

		FingerprintOperation(String timeoutPreference) {
			long timeout = timeoutOf(timeoutPreference);
			deadline = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
			new Thread(this).start();
		}

		/** Called with the finger on the sensor, holding the service's lock. */
		abstract void withFinger(byte[] features);

		public void run() {
			synchronized (StandInDriverService.this) {
				userMessage(PritanexFingerprint.UserMessageType.PLACE_YOUR_FINGER, 0, 0, null);
				while (running && sled.finger == null) {
					long left = deadline - System.currentTimeMillis();
					if (left <= 0) {
						userMessage(PritanexFingerprint.UserMessageType.ERROR_TIMEOUT, 0, 0, null);
						running = false;
					} else {
						try {
							StandInDriverService.this.wait(left);
						} catch (InterruptedException interrupted) {
							running = false;
						}
					}
				}
				if (running) {
					withFinger(features(sled.finger, sled.fingerColumns, sled.fingerRows));
				}
				running = false;
			}
		}
	}

	/** Records the busy error while an operation waits for a finger. */
	private boolean sensorBusy(RemotePritanexException e) throws RemoteException {
		if (fingerprintOperation != null && fingerprintOperation.running) {
			e.setThrowable(new PritanexBusyException());
			return true;
		}
		return false;
	}

	public synchronized boolean Fingerprint_isFingerprintSupported(long token) {
		return supports(StandInSled.Feature.FINGERPRINT);
	}

	/** The finger's picture in the image type: one byte a pixel, or one bit a pixel (white first, set when light). */
	private byte[] image(int imageType) {
		if (imageType == PritanexFingerprint.ImageType.IMG_NO_COMPRESSION) {
			return sled.finger.clone();
		}
		byte[] bits = new byte[(sled.finger.length + 7) / 8];
		for (int i = 0; i < sled.finger.length; i++) {
			if ((sled.finger[i] & 0xFF) >= 128) {
				bits[i / 8] |= 0x80 >> (i % 8);
			}
		}
		return bits;
	}

	private void enrol(long token, RemotePritanexException e, final int templateType, final int imageType, final int numFingers, final PritanexFingerprintUserRecord userRecord, final boolean toDatabase) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.FINGERPRINT) || sensorBusy(e)) {
			return;
		}
		if (templateType < PritanexFingerprint.TemplateType.NO_TEMPLATE || templateType > PritanexFingerprint.TemplateType.PK_DIN_V66400) {
			userMessage(PritanexFingerprint.UserMessageType.ERROR_INVALID_TEMPLATE, 0, 0, null);
			return;
		}
		if (imageType != PritanexFingerprint.ImageType.NO_IMAGE && imageType != PritanexFingerprint.ImageType.IMG_NO_COMPRESSION && imageType != PritanexFingerprint.ImageType.IMG_PREVIEW) {
			userMessage(PritanexFingerprint.UserMessageType.ERROR_NOT_SUPPORTED, 0, 0, null);
			return;
		}
		if (toDatabase && (userRecord == null || userRecord.getDatabaseUserID() == null || userRecord.getDatabaseUserID().isEmpty())) {
			userMessage(PritanexFingerprint.UserMessageType.ERROR_INVALID_USER_ID, 0, 0, userRecord);
			return;
		}
		if (toDatabase && fingerprintDatabase.containsKey(userRecord.getDatabaseUserID())) {
			userMessage(PritanexFingerprint.UserMessageType.ERROR_ALREADY_ENROLLED, 0, 0, userRecord);
			return;
		}
		fingerprintOperation = new FingerprintOperation(com.pritanex.preferences.PritanexFingerprintPreferences.enrollTimeoutInt) {
			void withFinger(byte[] features) {
				if (toDatabase) {
					fingerprintDatabase.put(userRecord.getDatabaseUserID(), new Enrolled(userRecord, features));
				}
				userMessage(PritanexFingerprint.UserMessageType.ACQUISITION_COMPLETE, 1, numFingers, userRecord);
				if (templateType != PritanexFingerprint.TemplateType.NO_TEMPLATE) {
					final byte[] template = new byte[1 + features.length];
					template[0] = (byte) templateType;
					System.arraycopy(features, 0, template, 1, features.length);
					toHolder(callback -> callback.fingerprint_templateDataEvent(template, templateType));
				}
				if (imageType != PritanexFingerprint.ImageType.NO_IMAGE) {
					final byte[] picture = image(imageType);
					final int rows = sled.fingerRows;
					final int columns = sled.fingerColumns;
					toHolder(callback -> callback.fingerprint_imageDataEvent(picture, imageType, rows, columns));
				}
			}
		};
	}

	public synchronized void Fingerprint_enrolFingerprint_v2(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers) throws RemoteException {
		enrol(token, e, templateType, imageType, numFingers, null, false);
	}

	public synchronized void Fingerprint_enrolFingerprint(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers) throws RemoteException {
		enrol(token, e, templateType, imageType, numFingers, null, false);
	}

	public synchronized void Fingerprint_enrolFingerprintToDatabase_v2(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers, PritanexFingerprintUserRecord userRecord) throws RemoteException {
		enrol(token, e, templateType, imageType, numFingers, userRecord, true);
	}

	public synchronized void Fingerprint_enrolFingerprintToDatabase(long token, RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers, PritanexFingerprintUserRecord userRecord) throws RemoteException {
		enrol(token, e, templateType, imageType, numFingers, userRecord, true);
	}

	private void verify(long token, RemotePritanexException e, byte[] data, int templateType) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.FINGERPRINT) || sensorBusy(e)) {
			return;
		}
		final byte[] expected = featuresOf(data);
		if (expected == null || data[0] != templateType) {
			userMessage(PritanexFingerprint.UserMessageType.ERROR_INVALID_TEMPLATE, 0, 0, null);
			return;
		}
		fingerprintOperation = new FingerprintOperation(com.pritanex.preferences.PritanexFingerprintPreferences.verifyTimeoutInt) {
			void withFinger(byte[] features) {
				userMessage(java.util.Arrays.equals(expected, features) ? PritanexFingerprint.UserMessageType.MATCH_SUCCESSFUL
						: PritanexFingerprint.UserMessageType.MATCH_UNSUCCESSFUL_NOT_SAME_FINGER, 0, 0, null);
			}
		};
	}

	public synchronized void Fingerprint_verifyFingerprint_v2(long token, RemotePritanexException e, byte[] data, int templateType) throws RemoteException {
		verify(token, e, data, templateType);
	}

	public synchronized void Fingerprint_verifyFingerprint(long token, RemotePritanexException e, byte[] data, int templateType) throws RemoteException {
		verify(token, e, data, templateType);
	}

	private void identify(long token, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.FINGERPRINT) || sensorBusy(e)) {
			return;
		}
		if (fingerprintDatabase.isEmpty()) {
			userMessage(PritanexFingerprint.UserMessageType.MATCH_UNSUCCESSFUL_DATABASE_EMPTY, 0, 0, null);
			return;
		}
		fingerprintOperation = new FingerprintOperation(com.pritanex.preferences.PritanexFingerprintPreferences.identifyTimeoutInt) {
			void withFinger(byte[] features) {
				for (Enrolled user : fingerprintDatabase.values()) {
					if (java.util.Arrays.equals(user.features, features)) {
						userMessage(PritanexFingerprint.UserMessageType.MATCH_SUCCESSFUL, 0, 0, user.record);
						return;
					}
				}
				userMessage(PritanexFingerprint.UserMessageType.MATCH_UNSUCCESSFUL_NOT_SAME_FINGER, 0, 0, null);
			}
		};
	}

	public synchronized void Fingerprint_identifyFingerprint_v2(long token, RemotePritanexException e) throws RemoteException {
		identify(token, e);
	}

	public synchronized void Fingerprint_identifyFingerprint(long token, RemotePritanexException e) throws RemoteException {
		identify(token, e);
	}

	/** The index of the first record whose data is a template of the same finger, or -1. */
	public synchronized int PritanexFingerprint_compareTemplates(long token, RemotePritanexException e, byte[] inputTemplate, PritanexFingerprintUserRecord[] templateList, int templateType) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.FINGERPRINT)) {
			return -1;
		}
		byte[] features = featuresOf(inputTemplate);
		if (features == null) {
			failed(e, "Not a template");
			return -1;
		}
		for (int i = 0; i < templateList.length; i++) {
			if (java.util.Arrays.equals(features, featuresOf(templateList[i].getUserData()))) {
				return i;
			}
		}
		return -1;
	}

	public synchronized void Fingerprint_clearFingerprintDatabase(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.FINGERPRINT) && !sensorBusy(e)) {
			fingerprintDatabase.clear();
		}
	}

	public synchronized void PritanexFingerprint_resetDatabase(long token, RemotePritanexException e) throws RemoteException {
		Fingerprint_clearFingerprintDatabase(token, e);
	}

	public synchronized void PritanexFingerprint_abort(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.FINGERPRINT) && fingerprintOperation != null) {
			fingerprintOperation.running = false;
			notifyAll();
		}
	}

	/** WSQ decoding: handed on to jnbis. */
	public synchronized android.graphics.Bitmap Fingerprint_decodeWSQFile(long token, RemotePritanexException e, byte[] wsqData, boolean unused) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.FINGERPRINT)) {
			return null;
		}
		try {
			org.jnbis.api.model.Bitmap decoded = org.jnbis.api.Jnbis.wsq().decode(wsqData).asBitmap();
			byte[] grey = decoded.getPixels();
			int[] argb = new int[grey.length];
			for (int i = 0; i < grey.length; i++) {
				int level = grey[i] & 0xFF;
				argb[i] = 0xFF000000 | (level << 16) | (level << 8) | level;
			}
			return android.graphics.Bitmap.createBitmap(argb, decoded.getWidth(), decoded.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		} catch (RuntimeException notWsq) {
			failed(e, "Not a WSQ picture: " + notWsq.getMessage());
			return null;
		}
	}

	// Built-in fingerprint reader, reached by USB passthrough

	private boolean passthrough = false;
	/** What the built-in reader has answered and nobody has read yet. */
	private byte[] fromReader = new byte[0];

	public synchronized boolean PritanexIB_isIBFingerprintSupported(long token, RemotePritanexException e) {
		return supports(StandInSled.Feature.IB_FINGERPRINT);
	}

	public synchronized void PritanexIB_enterPassthrough(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.IB_FINGERPRINT)) {
			passthrough = true;
		}
	}

	public synchronized void PritanexIB_exitPassthrough(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.IB_FINGERPRINT)) {
			passthrough = false;
			fromReader = new byte[0];
		}
	}

	public synchronized boolean PritanexIB_isPritanexIBEnabled(long token, RemotePritanexException e) throws RemoteException {
		return !refused(token, e, StandInSled.Feature.IB_FINGERPRINT) && passthrough;
	}

	/** Records an I/O error and answers true when the sled is not in passthrough. */
	private boolean notPassingThrough(RemotePritanexException e) throws RemoteException {
		return !passthrough && failed(e, "Not in passthrough");
	}

	public synchronized int PritanexIB_usbBulkWrite(long token, byte[] msg, int timeout, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.IB_FINGERPRINT) || notPassingThrough(e)) {
			return 0;
		}
		byte[] answer = sled.builtInReader == null ? null : sled.builtInReader.answer(msg.clone());
		if (answer != null) {
			byte[] queued = java.util.Arrays.copyOf(fromReader, fromReader.length + answer.length);
			System.arraycopy(answer, 0, queued, fromReader.length, answer.length);
			fromReader = queued;
			notifyAll();
		}
		return msg.length;
	}

	/** Waits up to the timeout for the reader's answer and takes at most maxlength bytes of it. */
	public synchronized byte[] PritanexIB_usbBulkRead(long token, int inep, int maxlength, int timeout, RemotePritanexException e) throws RemoteException {
		if (refused(token, e, StandInSled.Feature.IB_FINGERPRINT) || notPassingThrough(e)) {
			return new byte[0];
		}
		long deadline = System.currentTimeMillis() + timeout;
		while (fromReader.length == 0 && System.currentTimeMillis() < deadline) {
			try {
				wait(Math.max(1, deadline - System.currentTimeMillis()));
			} catch (InterruptedException interrupted) {
				break;
			}
		}
		int length = Math.min(Math.max(0, maxlength), fromReader.length);
		byte[] read = copy(fromReader, 0, length);
		fromReader = copy(fromReader, length, fromReader.length - length);
		return read;
	}

	public synchronized void PritanexIB_keepAlive(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.IB_FINGERPRINT) && passthrough) {
			sled.keepAlives++;
		}
	}

	public synchronized void PritanexIB_cleanPackets(long token, RemotePritanexException e) throws RemoteException {
		if (!refused(token, e, StandInSled.Feature.IB_FINGERPRINT)) {
			fromReader = new byte[0];
		}
	}
}
