package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * The <PritanexContactlessPayment> class provides access to manage contactless payment card scanning with Pritanex X.<br>
 * Supported payment card schemes are specific to the individual device.<br>
 * <br>
 * Note that Pritanex X must be option enabled to support Contactless payment card scheme/s.<br>
 * Check using  class <PritanexContactlessPayment.isPritanexContactlessPaymentsSupported()> to ensure scheme/s are supported before attempting to use these scheme/s.<br>
 * <br>
 * <PritanexContactlessPayment> is implemented as a singleton. The instance to the class instance is obtained using <getInstance()>.<br>
 */
public class PritanexContactlessPayment {
	/**
	 * Created eagerly. The private constructor stops any other instance being made.
	 */
	private static final PritanexContactlessPayment instance = new PritanexContactlessPayment();
	/**
	 * Static, so listeners are shared by every caller and stay registered across triggers.
	 */
	private static final EventListenerList<PritanexContactlessPaymentListener> eventHandlers = new EventListenerList<PritanexContactlessPaymentListener>();
	
	static void dispatchTriggeredEvent() {
		eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexContactlessPaymentListener>() {
			@Override
			public void run(PritanexContactlessPaymentListener listener) {
				listener.paymentCardScanTriggerEvent();
			}
		});
	}
	
	/**
	 * The same pan and cardID arrays go to every listener, so a listener that modifies them
	 * changes what later listeners receive.
	 */
	static void dispatchScannedEvent(final byte[] pan, final byte[] cardID, final boolean isCreditCard, final int cardType) {
		eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexContactlessPaymentListener>() {
			@Override
			public void run(PritanexContactlessPaymentListener listener) {
				listener.paymentCardScannedEvent(pan, cardID, isCreditCard, cardType);
			}
		});
	}

	static void dispatchTimeoutEvent() {
		eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexContactlessPaymentListener>() {
			@Override
			public void run(PritanexContactlessPaymentListener listener) {
				listener.paymentCardScanTimeoutEvent();
			}
		});
	}
	
	static void dispatchStoppedEvent() {
		eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexContactlessPaymentListener>() {
			@Override
			public void run(PritanexContactlessPaymentListener listener) {
				listener.paymentCardScanningStopped();
			}
	    });
	}

	private PritanexContactlessPayment() {
	}

	/**
	 * Gets the instance of the <PritanexContactlessPayment> class.
	 * 
	 * @return Instance of this class
	 */
	public static PritanexContactlessPayment getInstance() {
		return instance;
	}
	
	/**
	 * Checks if Contactless payment card scheme/s are supported.
	 * Contactless payment card scheme/s are supported if Pritanex X is option enabled<br>
	 * Option enabling is done by the manufacturer and can be checked using this function.
	 * 
	 * @return Contactless payment card scheme/s supported
	 */
	public boolean isPritanexContactlessPaymentsSupported() {
		boolean ret;
		try {
			// A lost service connection reports false. Any other remote failure throws
			// PritanexNotOpenException, which is not declared and so must be unchecked.
			ret = PritanexRemote.getServiceAPI().PritanexContactlessPayment_isPritanexContactlessPaymentsSupported(Pritanex.getToken());
		} catch (DeadObjectException e) {
			ret = false;
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		return ret;
	}

	/**
	 * Add <PritanexContactlessPaymentListener> to receive scanning events.
	 * 
	 * @param listener Event listener
	 */
	public void addEventListener(PritanexContactlessPaymentListener listener) {
		eventHandlers.addListener(listener);
	}
	
	/**
	 * Remove <PritanexContactlessPaymentListener> to stop receiving scanning events.
	 * After calling this, this event listener will no longer receive any scanning data.
	 * 
	 * @param listener Event listener
	 */
	public void removeEventListener(PritanexContactlessPaymentListener listener) {
		eventHandlers.removeListener(listener);
	}

	/**
	 * Starts or stops scanning for a payment card.
	 * If a payment card is not found before the scanning timeout, an event will be dispatched to
	 * all registered listeners.
	 * <br><br>
	 * If a payment card is found then payment card data will be forwarded to event listeners through
	 * their <paymentCardScannedEvent> listener callback.
	 * <br><br>
	 * When this function is called, the scanning state (Triggered) is set and will remain in this state until either
	 * <b>trigger(false)</b> is called, a preset timeout occurs or if a payment card was found.<br>
	 * To trigger scanning the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
	 * Note that when trying to Trigger without exclusive access the PritanexNoExclusiveAccessException will be thrown.
	 *
	 * @param enable True to start scanning, False to stop
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void trigger(boolean enable) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		// The service fills re with its error state. The checks below run in a fixed order, so the
		// first one that throws is the one the caller sees.
		RemotePritanexException re = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexContactlessPayment_trigger(Pritanex.getToken(), re, enable);
		} catch (DeadObjectException e) {
			// A lost service connection is reported as lost exclusive access, not as a closed
			// session.
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexBusyException();
	}
	
	/**
	 * Gets the track 2 data of the payment card that has been scanned.<br>
	 * This function is called after a payment card has been scanned.
	 * <br><br>
	 * Pritanex must be connected when this function is called - otherwise a <PritanexNotConnectedException> is thrown.
	 * <br><br>
	 * To access this function the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
	 * Note that when trying to access this function without exclusive access the PritanexNoExclusiveAccessException will be thrown. 
	 * 
	 * @return track 2 data
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexIOException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException
	 * @throws PritanexProxcardNoCardInFieldException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public byte[] getTrack2Data() throws PritanexFunctionNotSupportedException, PritanexIOException, PritanexNotConnectedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException {
		byte[] ret = null;
		RemotePritanexException re = new RemotePritanexException();
		try {
			ret = PritanexRemote.getServiceAPI().PritanexContactlessPayment_getTrack2Data(Pritanex.getToken(), re);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Same check order as trigger: exclusive access, support, connection, busy; then no card and I/O.
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexBusyException();
		re.throwsPritanexProxcardNoCardInFieldException();
		re.throwsPritanexIOException();
		return ret;
	}
	
}
