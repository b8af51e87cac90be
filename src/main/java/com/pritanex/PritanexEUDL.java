package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * The <PritanexEUDL> class provides access to functions to support European Union Driving Licence, according to ICAO 9303 LDS2 cards.<br>
 * Note that EUDL functionality must be option enabled in order to work.<br>
 * In addition, note that calling the function <PritanexISO14443Part4>.isPritanexISO14443Part4Supported would also return true if EUDL functions are enabled.<br>
 * Check using  class <PritanexEUDL.isPritanexEUDLSupported()> to ensure EUDL features are supported before attempting to use these features.<br>
 * <br>
 * <PritanexEUDL> is implemented as a singleton. The instance to the class instance is obtained using <getInstance()>.<br>
 */

public class PritanexEUDL {
	static PritanexEUDL instance = new PritanexEUDL();
	
	private PritanexEUDL() {
	}
	
	/**
	 * Gets the instance of the <PritanexEUDL> class.
	 * 
	 * @return Instance of this class
	 */
	public static final PritanexEUDL getInstance() {
		return instance;
	}
	
	/**
	 * Checks if EUDL is supported.<br>
	 * EUDL is supported if Pritanex X is option enabled<br>
	 * Option enabling is done by the manufacturer and can be checked using this function
	 * 
	 * @return EUDL supported
	 * 
	 */
	public boolean isPritanexEUDLSupported()  {
		// A lost service connection returns false rather than throwing. Other remote failures
		// throw PritanexNotOpenException.
		boolean ret = false;
		try {
			ret = PritanexRemote.getServiceAPI().PritanexEUDL_isPritanexEUDLSupported(Pritanex.getToken());
		} catch (DeadObjectException e) {
			return false;
		} catch (RemoteException e1) {
			throw new PritanexNotOpenException();
		}
		return ret;
	}
	
	/**
	 * Static, so progress listeners are shared by every caller, including the static
	 * getDataFromMRZ.
	 */
	private static EventListenerList<PritanexEUDLProgressListener> eventListeners = new EventListenerList<PritanexEUDLProgressListener>();
	/**
	 * Add <PritanexEUDLProgressListener> to register for event updates during NFC tag file parsing/loading
	 * 
	 * @param listener Event listener
	 * @see PritanexEUDLProgressListener#progressUpdate(int)
	 */
	public void addEventListener(PritanexEUDLProgressListener listener) {
		eventListeners.addListener(listener);
	}

	/**
	 * Remove <PritanexEUDLProgressListener>. When removed, the listener will no longer receive event updates 
	 * during NFC tag file parsing/loading.
	 * 
	 * @param listener Event listener
	 * @see PritanexEUDLProgressListener#progressUpdate(int)
	 */
	public void removeEventListener(PritanexEUDLProgressListener listener) {
		eventListeners.removeListener(listener);
	}
	
	/**
	 * Every registered listener gets the same percentage. The value is passed on as received, with
	 * no range check here.
	 */
	static void progressUpdate(final int percentage) {
		eventListeners.dispatchEvent(new EventListenerList.EventRunner<PritanexEUDLProgressListener>() {
			@Override
			public void run(PritanexEUDLProgressListener listener) {
				listener.progressUpdate(percentage);
			}
		});	
	}
	
    /**
     * Reads the DG files, or data objects, specified. Returns data as BER-TLV.<br>
     * <br>
     * Possible MRZ track data to use is:<br>
     * EUDL: track1data as INSERT_IN_FILTER with r1 r2 and r3 as [filename, dob and expire]<br>  
     * Example: trackData: filename = FirstnameLastname<0, DOB = 680912, EXPIRE = 801212<br>
     * >> trackData = "FirstnameLastname<0680912801212"<br>
     * <br>
     * The minimum data object to specify is DG1 as:<br>
     * Example: fileID = 0x61<br>
     * <br>
     *
     * @param trackData Track data
     * @param fileID The DG file to read, for example 0x61, i.e. DG1
     * @return BER-TLV structure
     * @throws PritanexIOException
     * @throws PritanexNotConnectedException
     * @throws PritanexFunctionNotSupportedException
     * @throws PritanexBusyException
     * @throws PritanexNoExclusiveAccessException
     * @throws PritanexSmartcardException
     * @throws PritanexSmartcardNoCardPresentException
     */
     public static PritanexBerTlv getDataFromMRZ(String trackData, int fileID) throws PritanexIOException, PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexNoExclusiveAccessException, PritanexSmartcardException, PritanexSmartcardNoCardPresentException {
         // Static, unlike the other methods, so no getInstance call is needed, though the session
         // still needs exclusive access.
         RemotePritanexException remotePritanexException = new RemotePritanexException();
         PritanexBerTlv ret;
         try {
             ret = PritanexRemote.getServiceAPI().PritanexEUDL_getDataFromMRZ(Pritanex.getToken(), remotePritanexException, trackData, fileID);
         } catch (DeadObjectException e) {
             throw new PritanexNoExclusiveAccessException();
         } catch (RemoteException e) {
             throw new PritanexNotOpenException();
         }
         // Exclusive access is checked first, then I/O ahead of support and connection. The first
         // check that throws wins.
         remotePritanexException.throwsPritanexNoExclusiveAccessException();
         remotePritanexException.throwsPritanexIOException();
         remotePritanexException.throwsPritanexFunctionNotSupportedException();
         remotePritanexException.throwsPritanexNotConnectedException();
         remotePritanexException.throwsPritanexBusyException();
         remotePritanexException.throwsPritanexSmartcardException();
         remotePritanexException.throwsPritanexSmartcardNoCardPresentException();
         return ret;
     }
     
}
