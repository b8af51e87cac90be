package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Singleton wrapper for the MRTD service calls and progress listeners.
 */
public class PritanexMRTD {

	static PritanexMRTD instance = new PritanexMRTD();

	private PritanexMRTD() {
		// Do nothing
	}

	public static final PritanexMRTD getInstance() {
		return instance;
	}

	/**
	 * Checks whether the connected Pritanex supports MRTD functionality
	 * @return TRUE if MRTD functionality is supported, FALSE otherwise
	 * @throws PritanexNotOpenException 
	 */
	public boolean isPritanexMRTDSupported() {
		boolean ret = false;
		try
		{
			// Only the token is sent, with no error holder, so failures show only as a false
			// result or a remote exception.
			ret = PritanexRemote.getServiceAPI().PritanexMRTD_isPritanexMRTDSupported(Pritanex.getToken());
		} catch (DeadObjectException e1) {
			return false;
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		return ret;
	}

	/**
	 * Listeners for MRTD progress events
	 */
	private static EventListenerList<PritanexMRTDProgressListener> eventListeners = new EventListenerList<PritanexMRTDProgressListener>();

	/**
	 * Adds a PritanexMRTDProgressListener
	 * @param listener to add
	 */
	public void addEventListener(PritanexMRTDProgressListener listener) {
		eventListeners.addListener(listener);
	}

	/**
	 * Removes a PritanexMRTDProgressListener
	 * @param listener to remove
	 */
	public void removeEventListener(PritanexMRTDProgressListener listener) {
		eventListeners.removeListener(listener);
	}

	/**
	 * Triggers progress update
	 */
	static void progressUpdate(final int percentage) {
		// The listener list is static, so every registered listener gets the update. percentage is
		// passed through without a range check.
		eventListeners.dispatchEvent(new EventListenerList.EventRunner<PritanexMRTDProgressListener>() {
			@Override
			public void run(PritanexMRTDProgressListener listener) {
				listener.progressUpdate(percentage);
			}
		});
	}

	/**
	 * Function to read MRZ data from the Proxcard
	 * @param trackData MRZ track data
	 * @param fileID ID of the file to read
	 * @return PritanexBerTlv holding the data read
	 * @throws PritanexIOException, PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException
	 */
	public static PritanexBerTlv getDataFromMRZ(String trackData, int fileID) 
			throws PritanexIOException, PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException
	{
		// Static, unlike the other calls, so it needs no getInstance(). ret needs no initial value
		// because both catch blocks throw.
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		PritanexBerTlv ret;
		try {
			ret = PritanexRemote.getServiceAPI().PritanexMRTD_getDataFromMRZ(Pritanex.getToken(), remotePritanexException, trackData, fileID);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		// The first check that throws decides the exception; the no-card check runs last.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexProxcardNoCardInFieldException();
		return ret;
	}
	
	/**
	 * Deactivate the MRTD contactless interface.
	 * @throws PritanexNotConnectedException 
	 * @throws PritanexFunctionNotSupportedException 
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void powerdown() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException 
	{
		RemotePritanexException e = new RemotePritanexException();
		
		try {
		PritanexRemote.getServiceAPI().PritanexMRTD_powerDown(Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		// As in the other classes, unsupported is checked before not-connected when powering down.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		
	}

}
