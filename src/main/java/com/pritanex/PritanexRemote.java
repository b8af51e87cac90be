/*
 * Binds this application to the driver service and relays traffic both ways through one shared
 * instance, which is both the ServiceConnection passed to bindService and the callback binder
 * registered with the service. bindService must run first: it sets bound, and getServiceAPI then
 * waits up to five seconds for onServiceConnected to store the service and notify waiters. On each
 * connection the instance registers itself with the application's token and title, records the
 * driver version and re-sends any background priority or exclusive access request flagged earlier.
 * Events from the service arrive on the callback methods and go on to the Pritanex instance or a
 * static dispatcher.
 */
package com.pritanex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * The connection to the driver service. It binds the service, hands the library's calls the
 * service's interface, and receives the service's events as the IPritanexCallback, passing each
 * on to the class that dispatches it to listeners.
 */
final class PritanexRemote extends IPritanexCallback.Stub implements ServiceConnection {

	/**
	 * How long getServiceAPI waits for the service to connect.
	 */
	private static final long CONNECT_TIMEOUT_MS = 5000;

	/**
	 * Set while this application wants exclusive access or background priority, so that both are
	 * asked for again when the service reconnects.
	 */
	static volatile boolean requestedExclusiveAccess = false;
	/**
	 * Volatile, so a value written on one thread is seen by onServiceConnected without taking
	 * serviceLock.
	 */
	static volatile boolean isBackgroundPriority = false;

	/**
	 * The only instance, since the constructor is private.
	 */
	private static final PritanexRemote instance = new PritanexRemote();
	/**
	 * Held for every change to service, bound and applicationTitle, and it is the monitor that
	 * getServiceAPI waits on.
	 */
	private static final Object serviceLock = new Object();
	/**
	 * Null before the first connection and again after onServiceDisconnected.
	 */
	private static IPritanexService service = null;
	/**
	 * False means bindService has not got past resolving the service, so getServiceAPI fails at
	 * once; true with a null service makes it wait.
	 */
	private static boolean bound = false;
	private static String applicationTitle = "";

	private PritanexRemote() {
	}

	/**
	 * Finds the driver service and binds to it. The service arrives later, in onServiceConnected.
	 */
	static void bindService(Context context, String title) throws PritanexDriverNotInstalledException {
		// The intent's action is the interface's fully qualified class name, which is what
		// resolveService matches against.
		Intent intent = new Intent(IPritanexService.class.getName());
		ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
		// Thrown before bound is set, so a later getServiceAPI still fails at once rather than
		// waiting.
		if (resolveInfo == null || resolveInfo.serviceInfo == null) {
			throw new PritanexDriverNotInstalledException();
		}
		// Makes the intent explicit by naming the resolved service's package and class.
		intent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
		// Set before binding, so onServiceConnected finds the title to register with.
		synchronized (serviceLock) {
			applicationTitle = title;
			bound = true;
		}
		context.bindService(intent, instance, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The service, waiting a bounded time for it to connect.
	 * @throws PritanexNotOpenException if the Pritanex was never opened or the service did not connect in time
	 */
	static IPritanexService getServiceAPI() {
		synchronized (serviceLock) {
			// The deadline is fixed once, so a wakeup that finds no service waits only for what is
			// left: woken after 1200 ms, it waits at most 3800 more.
			long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
			while (bound && service == null) {
				long remaining = deadline - System.currentTimeMillis();
				if (remaining <= 0) {
					break;
				}
				try {
					// wait releases serviceLock, which lets onServiceConnected store the service
					// and call notifyAll.
					serviceLock.wait(remaining);
				} catch (InterruptedException e) {
					// Restores the interrupt flag for the caller; with no service, the method then
					// throws.
					Thread.currentThread().interrupt();
					break;
				}
			}
			// Reached with no service when not bound, on timeout or on interrupt.
			if (service == null) {
				throw new PritanexNotOpenException();
			}
			return service;
		}
	}

	/**
	 * The service, or null while it is not connected.
	 */
	static IPritanexService getServiceAPINonBlocking() {
		// Never waits, so callers must handle null.
		synchronized (serviceLock) {
			return service;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		IPritanexService connected = IPritanexService.Stub.asInterface(binder);
		// The token from Pritanex identifies this application in every service call below.
		long token = Pritanex.getToken();
		try {
			// Registers this object's binder so that the service's events reach the callback
			// methods below.
			connected.registerCallback(token, asBinder(), applicationTitle);
			Pritanex.getInstance().setDriverVersion(connected.getDriverVersion());
			// Re-sends requests flagged before this connection, so a reconnected service gets
			// background priority and the exclusive access request again.
			if (isBackgroundPriority) {
				connected.setBackgroundPriority(token, true);
			}
			if (requestedExclusiveAccess) {
				connected.acquirePritanex(token);
			}
		} catch (RemoteException e) {
			// A failed registration is only logged; the service is still stored below.
			Log.e(Pritanex.TAG, "Registering with the driver service failed: " + e);
		}
		// Stored only after the registration calls, so waiting callers never get a service before
		// registration has been tried.
		synchronized (serviceLock) {
			service = connected;
			// Wakes every thread blocked in getServiceAPI.
			serviceLock.notifyAll();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		synchronized (serviceLock) {
			// bound stays true, so getServiceAPI now waits up to its timeout for a reconnection.
			service = null;
		}
		// Listeners can hear a disconnect from this method as well as from the service's own
		// pritanexDisconnectedEvent.
		Pritanex.getInstance().dispatchDisconnectedEvent();
	}

	// IPritanexCallback: each event goes on to its dispatcher.

	public void pritanexConnectedEvent(String serialNo, String modelType, int hardwareVersion) {
		Pritanex.getInstance().dispatchConnectedEvent(serialNo, modelType, hardwareVersion);
	}

	public void pritanexDisconnectedEvent() {
		Pritanex.getInstance().dispatchDisconnectedEvent();
	}

	public void pritanexDeviceAcquiredInOtherApp(String appTitle) {
	}

	public void pritanexLeftButtonEvent(boolean pressedDown) {
		Pritanex.getInstance().dispatchLeftButtonEvent(pressedDown);
	}

	public void pritanexRightButtonEvent(boolean pressedDown) {
		Pritanex.getInstance().dispatchRightButtonEvent(pressedDown);
	}

	public void smartcardInsertedEvent() {
		PritanexSmartcard.dispatchInsertedEvent();
	}

	public void smartcardRemovedEvent() {
		PritanexSmartcard.dispatchRemovedEvent();
	}

	public void barcodeTriggeredEvent() {
		PritanexBarcode.dispatchTriggeredEvent();
	}

	public void barcodeScannedEvent(String barcodeData, int symbology) {
		PritanexBarcode.dispatchScannedEvent(barcodeData, symbology);
	}

	public void barcodeTimeoutEvent() {
		PritanexBarcode.dispatchTimeoutEvent();
	}

	public void barcodeStoppedEvent() {
		PritanexBarcode.dispatchStoppedEvent();
	}

	public void fingerprint_userMessageEvent(int response, int fingerIndex, int fingerMask, PritanexFingerprintUserRecord record) {
		PritanexFingerprint.dispatchUserMessageEvent(response, fingerIndex, fingerMask, record);
	}

	public void fingerprint_templateDataEvent(byte[] data, int templateFlags) {
		PritanexFingerprint.dispatchTemplateDataEvent(data, templateFlags);
	}

	public void fingerprint_imageDataEvent(byte[] data, int imageFormat, int rows, int columns) {
		PritanexFingerprint.dispatchImageDataEvent(data, imageFormat, rows, columns);
	}

	public void magstripe_magstripeReadEvent(byte[] track1, byte[] track2, byte[] track3) {
		PritanexMagstripe.dispatchMagstripeReadEvent(track1, track2, track3);
	}

	public void passport_passportReadEvent(String passport) {
	}

	public void proxcardTriggeredEvent() {
	}

	public void proxcardScannedEvent(byte[] data, int proxFlags) {
	}

	public void proxcardTimeoutEvent() {
	}

	public void proxcardStoppedEvent() {
	}

	public void pritanexContactlessPaymentTriggeredEvent() {
		PritanexContactlessPayment.dispatchTriggeredEvent();
	}

	public void pritanexContactlessPaymentScannedEvent(byte[] pan, byte[] cardId, boolean isCreditCard, int paymentFlags) {
		PritanexContactlessPayment.dispatchScannedEvent(pan, cardId, isCreditCard, paymentFlags);
	}

	public void pritanexContactlessPaymentTimeoutEvent() {
		PritanexContactlessPayment.dispatchTimeoutEvent();
	}

	public void pritanexContactlessPaymentStoppedEvent() {
		PritanexContactlessPayment.dispatchStoppedEvent();
	}

	public void signatureCapture_startedEvent() {
		PritanexSignatureCapture.dispatchStartedEvent();
	}

	public void signatureCapture_stoppedEvent() {
		PritanexSignatureCapture.dispatchStoppedEvent();
	}

	/**
	 * Pen points and pen up go to PritanexSignatureCapture.penPoints and penUp rather than to
	 * dispatch methods.
	 */
	public void signatureCapture_penPointsEvent(PritanexSignatureCapturePoint[] points) {
		PritanexSignatureCapture.penPoints(points);
	}

	public void signatureCapture_penUpEvent() {
		PritanexSignatureCapture.penUp();
	}

	public void pritanexMRTD_progressUpdate(int progressUpdate) {
		PritanexMRTD.progressUpdate(progressUpdate);
	}

	/**
	 * The three exclusive access events go to the Pritanex instance; queued and lost also carry
	 * the title of the application that holds access.
	 */
	public void pritanexAcquiredExclusiveAccessEvent() {
		Pritanex.getInstance().dispatchAcquiredExclusiveAccessEvent();
	}

	public void pritanexExclusiveAccessQueuedEvent(String appTitle) {
		Pritanex.getInstance().dispatchExclusiveAccessQueuedEvent(appTitle);
	}

	public void pritanexLostExclusiveAccessEvent(String appTitle) {
		Pritanex.getInstance().dispatchLostExclusiveAccessEvent(appTitle);
	}

	public void magstripe_magstripeRawReadEvent(byte[] track1, byte[] track2, byte[] track3) {
		PritanexMagstripe.dispatchMagstripeRawReadEvent(track1, track2, track3);
	}

	public void pritanexEUDL_progressUpdate(int progressUpdate) {
		PritanexEUDL.progressUpdate(progressUpdate);
	}
}
