package com.pritanex;

/**
 * Class used to access information and control the smartcard.
 * <p>
 * This class provides access to information and control of the smartcard.<br/>
 * Call {@link #getInstance()} to get access to the Singleton instance and then access the functions from there.
 * 
 */
public final class PritanexSmartcard {
	
	/**
	 * This enum is used to pick a specific interface when starting a smartcard session.<br/>
	 */
	public enum InterfaceID {
		/** Interface used to communicate with regular cards. */
		PRIMARY_SLOT(0x00),
		
		/** Interface used to communicate with Sam cards. */
		PRIMARY_SAM(0x01);
		
		/**
		 * Each constant keeps a one-byte code, but the session and validity calls send the
		 * constant's name through toString(), not this byte. Renaming a constant changes what the
		 * service receives.
		 */
		private byte m_value;
		InterfaceID(int value) {
			m_value = (byte)value;
		}
		byte getValue() { return m_value; }
	}
	
	
	
	/**
	 * Used by startSession_v2, which sends the constant's name, PRIMARY_SLOT or SAM_SLOT, to the
	 * service. InterfaceID takes its place in the current calls.
	 */
	@Deprecated
	public enum Slot {
		PRIMARY_SLOT(0x00),
		SAM_SLOT(0x01);
		
		private byte m_value;
		Slot(int val) {
			m_value = (byte)val;
		}
		
		byte getValue() { return m_value; }
	}
	
	
	
	
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking. The listener list is
	 * static, so every user of the singleton shares the same registrations.
	 */
	private static final PritanexSmartcard instance = new PritanexSmartcard();
	private static final EventListenerList<PritanexSmartcardListener> smartcardEventHandlers = new EventListenerList<PritanexSmartcardListener>();

	/**
	 * Drops every registered listener. The singleton itself stays, and listeners must be added
	 * again to receive card events.
	 */
	static void reset() {
		smartcardEventHandlers.clear();
	}

	/**
	 * Calls smartcardInsertedEvent on each registered listener through the shared list. It is
	 * package-private, so only this package raises card events.
	 */
	static void dispatchInsertedEvent() {
		// The runner is created per event and only says which listener method to call;
		// EventListenerList decides how the listeners are walked.
		smartcardEventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexSmartcardListener>() {
			@Override
			public void run(PritanexSmartcardListener listener) {
				listener.smartcardInsertedEvent();
			}
		});
	}

	/**
	 * Same as dispatchInsertedEvent, but calls smartcardRemovedEvent.
	 */
	static void dispatchRemovedEvent() {
		smartcardEventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexSmartcardListener>() {
			@Override
			public void run(PritanexSmartcardListener listener) {
				listener.smartcardRemovedEvent();
			}
		});
	}


	private PritanexSmartcard() {}

	/**
	 * Returns the singleton instance of the class
	 * 
	 * @return Our singleton instance
	 */
	public static PritanexSmartcard getInstance() {
		return instance;
	}

	/**
	 * Add a class thats gets notified when a card is inserted or removed.
	 * 
	 * @param listener
	 *            PritanexSmartcardListener object thats gets notifications about what happens on the smartcard
	 * 
	 * @see #removeEventListener(PritanexSmartcardListener)
	 */
	public void addEventListener(PritanexSmartcardListener listener) {
		smartcardEventHandlers.addListener(listener);
	}

	/**
	 * Unregister an already registered listener object thats listening for events on a smartcard
	 * 
	 * @param listener
	 *            PritanexSmartcardListener to remove from the dispatcher
	 * 
	 * @see #addEventListener(com.pritanex.PritanexSmartcardListener)
	 */
	public void removeEventListener(PritanexSmartcardListener listener) {
		smartcardEventHandlers.removeListener(listener);
	}

	/**
	 * Check if a smartcard is currently inserted in the device
	 * @return true if a smartcard is inserted in the device.
	 * @throws PritanexNotConnectedException if device is not connected when this function is called.
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * 
	 * @see #startSession()
	 */
	public boolean isSmartcardInserted() throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
		boolean ret = false;
		// The service reports failures by filling in this holder instead of throwing across the
		// process boundary. The throws calls after the try block turn what it recorded into
		// exceptions. The first one that throws ends the method, so their order decides which
		// exception a caller sees.
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			ret = PritanexRemote.getServiceAPI().Smartcard_isSmartcardInserted(
					Pritanex.getToken(), remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			// DeadObjectException is a subclass of RemoteException, so this catch has to stay
			// before the broader one or the code will not compile. A dead service reaches the
			// caller as lost exclusive access, not as a closed connection.
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			// PritanexNotOpenException is not in the throws clause, so it must be unchecked; callers
			// get it without being forced to handle it.
			throw new PritanexNotOpenException();
		}
		// Only these two kinds are rethrown here. Any other kind the service records does not
		// become an exception in this method.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		return ret;
	}


	/**
	 * Check if a SAM card is available in the device.
	 * 
	 * @return true if SAM card is available in the device.
	 * @throws PritanexNotConnectedException device is not correctly connected as we get this
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * 
	 * @see #startSession_v3(PritanexSmartcard.InterfaceID)
	 */
	public boolean isSAMAvailable() throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
		boolean ret = false;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			ret = PritanexRemote.getServiceAPI().Smartcard_isSAMAvailable(
					Pritanex.getToken(), remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		return ret;
	}
	
	/**
	 * Check if a specific smartcard interface is supported by the hardware
	 * @param iface interface to check if it's available
	 * @return true if validated interface is available else false.
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * @throws PritanexNotConnectedException if device is not connected when this function is called.
	 */
	public boolean isValid(InterfaceID iface) throws PritanexNoExclusiveAccessException, PritanexNotConnectedException  {
		boolean ret = false;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			ret = PritanexRemote.getServiceAPI().Smartcard_isValid(
					Pritanex.getToken(), iface.toString() , remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		return ret;

	}

	/**
	 * Starts a new smartcard session.<br/>
	 * <p>
	 * The device starts by powering on the card, reading the ATR and deciding what procotol to pick when communicating with the card.<br/>
	 * 
	 * @return a new smartcard session
	 * @throws PritanexIOException if we couldn't retrieve the ATR from the smartcard
	 * @throws PritanexNotConnectedException device is not correctly connected as we get this
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @throws PritanexSmartcardException if we couldn't start a session to the card
	 * @throws PritanexSmartcardNoCardPresentException if no smartcard is present in the device when we try to start a session
	 * @throws PritanexBusyException if the device is currently busy doing other things and can't start a smartcard session right now
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * 
	 * 
	 * @see #stopSession(PritanexSmartcardSession)
	 * @see #exchangeAPDU(PritanexSmartcardSession, PritanexAPDU)
	 * @see #exchangePPS(PritanexSmartcardSession, int)
	 * 
	 * @deprecated Use {@link #startSession_v3(PritanexSmartcard.InterfaceID)}
	 */
	@Deprecated
	public PritanexSmartcardSession startSession() throws PritanexIOException, PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexSmartcardException, PritanexSmartcardNoCardPresentException, PritanexBusyException, PritanexNoExclusiveAccessException {
		PritanexSmartcardSession ret = null;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			// No slot or interface is passed in this call.
			ret = PritanexRemote.getServiceAPI().Smartcard_startSession(
					Pritanex.getToken(), remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		// Access and connection failures are checked first, so they take precedence over any
		// device, card or busy failure recorded in the same call.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexSmartcardNoCardPresentException();
		// Card absence is checked before the general smartcard failure, so it wins when both are
		// recorded.
		remotePritanexException.throwsPritanexSmartcardException();
		remotePritanexException.throwsPritanexBusyException();
		return ret;
	}



	/**
	 * Starts a new smartcard session.<br/>
	 * <p>
	 * The device starts by powering on the card, reading the ATR and deciding what procotol to pick when communicating with the card.
	 * 
	 * @param selectedSlot slot of choice
	 * @return a new smartcard session
	 * @throws PritanexIOException if we couldn't retrieve the ATR from the smartcard
	 * @throws PritanexNotConnectedException device is not correctly connected as we get this
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @throws PritanexSmartcardException if we couldn't start a session to the card
	 * @throws PritanexSmartcardNoCardPresentException if no smartcard is present in the device when we try to start a session
	 * @throws PritanexBusyException if the device is currently busy doing other things and can't start a smartcard session right now
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * 
	 * @see #startSession_v3(PritanexSmartcard.InterfaceID)
	 * @see #stopSession(PritanexSmartcardSession)
	 * @see #exchangeAPDU(PritanexSmartcardSession, PritanexAPDU)
	 * @see #exchangePPS(PritanexSmartcardSession, int)
	 * @deprecated use {@link #startSession_v3(PritanexSmartcard.InterfaceID)}
	 */
	@Deprecated
	public PritanexSmartcardSession startSession_v2(Slot selectedSlot) throws PritanexIOException, PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexSmartcardException, PritanexSmartcardNoCardPresentException, PritanexBusyException, PritanexNoExclusiveAccessException {
		PritanexSmartcardSession ret = null;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			// selectedSlot is sent by name. A null slot throws NullPointerException before the
			// service is called.
			ret = PritanexRemote.getServiceAPI().Smartcard_startSession_v2(
					Pritanex.getToken(), selectedSlot.toString(), remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexSmartcardNoCardPresentException();
		remotePritanexException.throwsPritanexSmartcardException();
		remotePritanexException.throwsPritanexBusyException();
		return ret;
	}
	
	/**
	 * Starts a new smartcard session.<br/>
	 * <p>
	 * The device starts by powering on the interface, reading the ATR and deciding what procotol to pick when communicating with the interface.
	 * 
	 * @param iface interface of choice
	 * @return a new smartcard session
	 * @throws PritanexIOException if we couldn't retrieve the ATR from the smartcard
	 * @throws PritanexNotConnectedException device is not correctly connected as we get this
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @throws PritanexSmartcardException if we couldn't start a session to the card
	 * @throws PritanexSmartcardNoCardPresentException if no smartcard is present in the device when we try to start a session
	 * @throws PritanexBusyException if the device is currently busy doing other things and can't start a smartcard session right now
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * 
	 * @see #stopSession(PritanexSmartcardSession)
	 * @see #exchangeAPDU(PritanexSmartcardSession, PritanexAPDU)
	 * @see #exchangePPS(PritanexSmartcardSession, int)
	 */
	public PritanexSmartcardSession startSession_v3(InterfaceID iface) throws PritanexIOException, PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexSmartcardException, PritanexSmartcardNoCardPresentException, PritanexBusyException, PritanexNoExclusiveAccessException {
		PritanexSmartcardSession ret = null;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			// As in isValid, the interface goes by name, and a null one fails here before any
			// remote call.
			ret = PritanexRemote.getServiceAPI().Smartcard_startSession_v3(
					Pritanex.getToken(), iface.toString(), remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexSmartcardNoCardPresentException();
		remotePritanexException.throwsPritanexSmartcardException();
		remotePritanexException.throwsPritanexBusyException();
		return ret;
	}
	


	/**
	 * Stops a session to the smartcard.<br/>
	 * <p>The card is powered off by this function.
	 * 
	 * @param session to stop
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @throws PritanexNotConnectedException the device is not connected when this function is called.
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * 
	 * @see #startSession_v3(PritanexSmartcard.InterfaceID)
	 * @see #exchangeAPDU(PritanexSmartcardSession, PritanexAPDU)
	 * @see #exchangePPS(PritanexSmartcardSession, int)
	 */
	public void stopSession(PritanexSmartcardSession session) throws PritanexNoExclusiveAccessException, PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexIOException, PritanexBusyException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexSmartcard_stopSession(Pritanex.getToken(), remotePritanexException, session);
		} catch(android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch(android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		// stopSession has no card-present or general smartcard check. Only access, connection,
		// support, i/o and busy failures are rethrown.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexBusyException();		
	}




	/**
	 * Exchange commands with the smartcard device using APDU's.
	 * <p>
	 * Sends a command APDU to the smartcard and returns its response.<br/>
	 * 
	 * @param session an open smartcard session
	 * @param commandAPDU command APDU to be sent via an open session
	 * @return the received APDU response
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @throws PritanexSmartcardNoCardPresentException if no smartcard is present in the device
	 * @throws PritanexSmartcardException if the exchange with the card failed
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexNotConnectedException the device is not connected when this function is called
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 * 
	 * @see #startSession_v3(PritanexSmartcard.InterfaceID)
	 * @see #stopSession(PritanexSmartcardSession)
	 * @see #exchangePPS(PritanexSmartcardSession, int)
	 */
	public PritanexResponseAPDU exchangeAPDU(PritanexSmartcardSession session, PritanexAPDU commandAPDU) throws PritanexFunctionNotSupportedException, PritanexSmartcardException, PritanexIOException, PritanexNotConnectedException, PritanexSmartcardNoCardPresentException, PritanexBusyException, PritanexNoExclusiveAccessException {
		PritanexResponseAPDU ret = null;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			// The session and the command are both handed to the service; this method checks
			// neither for null.
			ret = PritanexRemote.getServiceAPI().Smartcard_exchangeAPDU(
					Pritanex.getToken(), remotePritanexException, session,
					commandAPDU);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		// Here function support and card presence are checked before the connection state, unlike
		// in the session start calls.
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexSmartcardNoCardPresentException();
		remotePritanexException.throwsPritanexSmartcardException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
		return ret;
	}




	/**
	 * Performs a PPS exchange with the card of the given session.
	 * 
	 * @param session an open smartcard session
	 * @param PPS1	PPS1 value to send to the card
	 * 
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @throws PritanexSmartcardNoCardPresentException if no smartcard is present in the device
	 * @throws PritanexSmartcardException if the exchange with the card failed
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexNotConnectedException the device is not connected when this function is called
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 */
	public void exchangePPS(PritanexSmartcardSession session, int PPS1) throws PritanexFunctionNotSupportedException, PritanexSmartcardNoCardPresentException, PritanexSmartcardException, PritanexIOException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			// PPS1 is passed through unchanged, and no range is enforced on this side.
			PritanexRemote.getServiceAPI().PritanexSmartcard_exchangePPS(
					Pritanex.getToken(), remotePritanexException, session, PPS1);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexSmartcardNoCardPresentException();
		remotePritanexException.throwsPritanexSmartcardException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}


	

	/**
	 * Returns a boolean value which tells if the Smartcard is supported by
	 * the firmware.
	 * 
	 * @return True if the Smartcard is supported, false otherwise.
	 */
	public boolean isSmartcardSupported() {
		// This call takes no exception holder, so the only failures it can see are binder
		// failures.
		boolean ret = false;
		try {
			ret = PritanexRemote.getServiceAPI().Smartcard_isSmartcardSupported(
					Pritanex.getToken());
		} catch (android.os.DeadObjectException deadObjectException) {
			// Service is gone, report smartcard as unsupported.
			return false;
		} catch (android.os.RemoteException remoteException) {
			// Unlike the dead-service case just above, any other remote failure still throws.
			throw new PritanexNotOpenException();
		}
		return ret;
	}
	
}
