package com.pritanex;

import android.graphics.Bitmap;
import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Exposes the functionality required to carry out signature capture.
 *
 */
public class PritanexSignatureCapture {

	/**
	 * Single shared instance, created when the class loads. The listener list is static, so every
	 * caller registers on the same list.
	 */
	private static PritanexSignatureCapture instance;
	private static EventListenerList<PritanexSignatureCaptureListener> eventListeners = new EventListenerList<PritanexSignatureCaptureListener>();
	
	static {
		instance = new PritanexSignatureCapture();
	}
	
	private PritanexSignatureCapture() {
		
	}
	
	public static PritanexSignatureCapture getInstance() {
		return instance;
	}
	
	/**
	 * Add a listener for PritanexSignatureCaptureEvents.
	 * Events are raised when commands are sent to start and stop signature capture.
	 * Events are raised for pen points and when the pen lifts.
	 * @param listener The listener that will handle the events.
	 */
	public void addEventListener(PritanexSignatureCaptureListener listener) {
		eventListeners.addListener(listener);
	}
	/**
	 * Removes a listener for PritanexSignatureCaptureEvents.
	 * @param listener The listener that was added previously using addEventListener(...).
	 */
	public void removeEventListener(PritanexSignatureCaptureListener listener) {
		eventListeners.removeListener(listener);
	}
	
	/**
	 * Get whether signature capture is supported by the hardware available.
	 * @return True if supported, false if not supported.
	 */
	public boolean isSignatureCaptureSupported() {
		// A dead service connection is reported as "not supported". Any other RemoteException
		// becomes PritanexNotOpenException instead.
		boolean ret = false;
		try {
			ret = PritanexRemote.getServiceAPI().signatureCapture_isSignatureCaptureSupported(Pritanex.getToken());
		}
		catch(DeadObjectException doe) {
			ret = false;
		}
		catch(RemoteException re) {
			throw new PritanexNotOpenException();
		}
		
		return ret;
	}
	
	/**
	 * These package-level dispatchers forward one event to each listener registered in
	 * eventListeners.
	 */
	static void dispatchStartedEvent() {
		eventListeners.dispatchEvent(
				new EventListenerList.EventRunner<PritanexSignatureCaptureListener>() {
					@Override
					public void run(PritanexSignatureCaptureListener listener) {
						listener.signatureCaptureStartPressed();
					};
				}
				);
	}
	
	static void dispatchStoppedEvent() {
		eventListeners.dispatchEvent(
				new EventListenerList.EventRunner<PritanexSignatureCaptureListener>() {
					@Override
					public void run(PritanexSignatureCaptureListener listener) {
						listener.signatureCaptureStopPressed();
					};
				}
				);
	}
	
	/**
	 * The same points array is handed to every listener, not a copy per listener.
	 */
	static void penPoints(final PritanexSignatureCapturePoint[] points) {
		eventListeners.dispatchEvent(
				new EventListenerList.EventRunner<PritanexSignatureCaptureListener>() {
					@Override
					public void run(PritanexSignatureCaptureListener listener) {
						listener.signatureCapturePenPoints(points);
					};
				}
				);
	}
	
	static void penUp() {
		eventListeners.dispatchEvent(
				new EventListenerList.EventRunner<PritanexSignatureCaptureListener>() {
					@Override
					public void run(PritanexSignatureCaptureListener listener) {
						listener.signatureCapturePenUp();
					};
				}
				);
	}
	
	/**
	 * Start signature capture.
	 * @throws PritanexFunctionNotSupportedException Thrown when the signature capture function is not supported by the hardware or device OEM.
	 * @throws PritanexNoExclusiveAccessException Thrown when you do not have exclusive control of the Pritanex
	 * @throws PritanexNotConnectedException Thrown when no physical Pritanex device to use signature capture with is connected.
	 * @throws PritanexBusyException Thrown when signature capture cannot be started due to the Pritanex service currently being in use.
	 */
	public final void startCapture() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		
		// The service call fills this holder with any error it reports. The checks after the call
		// throw the first error found, in this order: exclusive access, not supported, not
		// connected, busy.
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		
		try {
			PritanexRemote.getServiceAPI().signatureCapture_start(Pritanex.getToken(),remotePritanexException);
		}
		catch(DeadObjectException doe) {
			// Here a dead service connection is reported as loss of exclusive access, not as false
			// as in isSignatureCaptureSupported().
			throw new PritanexNoExclusiveAccessException();
		}
		catch(RemoteException re) {
			throw new PritanexNotOpenException();
		}
		
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
		
	
	}
	
	/**
	 * Stop signature capture.
	 * @throws PritanexFunctionNotSupportedException Thrown when the signature capture function is not supported by the hardware or device OEM.
	 * @throws PritanexNoExclusiveAccessException Thrown when you do not have exclusive control of the Pritanex
	 * @throws PritanexNotConnectedException Thrown when no physical Pritanex device to use signature capture with is connected.
	 * @throws PritanexBusyException Thrown when signature capture cannot be stopped due to the Pritanex service currently being in use.
	 */
	public final void stopCapture() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
	
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		
		try {
			PritanexRemote.getServiceAPI().signatureCapture_stop(Pritanex.getToken(),remotePritanexException);
		}
		catch(DeadObjectException doe) {
			throw new PritanexNoExclusiveAccessException();
		}
		catch(RemoteException re) {
			throw new PritanexNotOpenException();
		}
		
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}
	
	/**
	 * Convenience method to get the current signature.
	 * @return A Bitmap containing the current signature
	 * @throws PritanexFunctionNotSupportedException Thrown when the signature capture function is not supported by the hardware or device OEM.
	 * @throws PritanexNoExclusiveAccessException Thrown when you do not have exclusive control of the Pritanex
	 * @throws PritanexNotConnectedException Thrown when there is no physical Pritanex device available to capture a signature with.
	 */
	public final Bitmap getSignatureBitmap() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexNoExclusiveAccessException {
		
		Bitmap ret;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		
		try {
			// The bitmap is returned only if none of the three checks below throws. Unlike start
			// and stop, busy is not checked here.
			ret = PritanexRemote.getServiceAPI().signatureCapture_getSignatureBitmap(Pritanex.getToken(),remotePritanexException);
		}
		catch(DeadObjectException doe) {
			throw new PritanexNoExclusiveAccessException();
		}
		catch(RemoteException re) {
			throw new PritanexNotOpenException();
		}
		
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		
		return ret;
	}
	
}
