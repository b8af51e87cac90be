package com.pritanex;

/**
 * Event interface used by <PritanexContactlessPayment> class to receive asynchronous events during
 * operation of payment card scanning.
 * <br>
 * The event interface must be registered to receive any events. It is done by using the method
 * <PritanexContactlessPayment.addEventListener>. To stop receiving events, use <PritanexContactlessPayment.removeEventListener>.<br>
 */
public interface PritanexContactlessPaymentListener {

	/**
	 * Called when scanning is triggered. Notifies of the scanning state.
	 */
	void paymentCardScanTriggerEvent();
	
	/**
	 * Called if a payment card is successfully scanned.
	 * 
	 * @param pan PAN as a byte array
	 * @param cardID Card ID as a byte array
	 * @param isCreditCard True or False
	 * @param cardType Card type
	 */
	void paymentCardScannedEvent(byte[] pan, byte[] cardID, boolean isCreditCard, int cardType);

	/**
	 * Called if no payment card was scanned before scanning timeout expired.
	 */
	void paymentCardScanTimeoutEvent();
	
	/**
	 * Called when scanning has stopped, either because a payment card was scanned,
	 * scanning timeout or because the client called <PritanexContactlessPayment.trigger(false)>.
	 */
	void paymentCardScanningStopped();
	
}
