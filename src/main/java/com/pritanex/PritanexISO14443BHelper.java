package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Provides help methods to communicate with ISO 14443B contactless smart
 * cards in RF field using proxcard reader.
 */
public class PritanexISO14443BHelper {

	/**
	 * Created eagerly at class load; getInstance never returns null.
	 */
	static PritanexISO14443BHelper	instance	= new PritanexISO14443BHelper();

	/**
	 * Private so that the shared instance is the only one.
	 */
	private PritanexISO14443BHelper() {
	}

	public static PritanexISO14443BHelper getInstance() {
		return instance;
	}

	/**
	 * Check if device supports ISO 14443B helper functions.
	 * 
	 * @return True if supported
	 */
	public boolean isPritanexISO14443BHelperSupported() {
		// Always replaced by the remote result. A dead service yields false through the catch.
		boolean ret = false;
		RemotePritanexException e = new RemotePritanexException();

		try {
			ret = PritanexRemote.getServiceAPI()
			                   .PritanexISO14443BHelper_isPritanexISO14443BHelperSupported(
			                                                                            Pritanex.getToken(),
			                                                                            e);
		} catch (DeadObjectException deadException) {
			// This catch must stay ahead of the RemoteException catch, because DeadObjectException
			// is its subclass.
			return false; // Pritanex does not support ISO 14443B Helper since it
			              // can't support it when service has crashed
		} catch (RemoteException remoteException) {
			// Unchecked, since this method declares no exceptions.
			throw new PritanexNotOpenException();
		}

		return ret;
	}

	/**
	 * Scan for contactless smart cards (that use the ISO 14443B interface
	 * standard) in the RF field.
	 * 
	 * @return Data of the found contactless card.
	 * @throws PritanexFunctionNotSupportedException
	 *             If there are not supported
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexProxcardNoCardInFieldException
	 *             If no card in filed (Card removed)
	 * @throws PritanexIOException
	 *             If IO problems with card occur
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public byte[] findPICC() throws PritanexFunctionNotSupportedException,
			PritanexNotConnectedException, PritanexBusyException,
			PritanexProxcardNoCardInFieldException, PritanexIOException,
			PritanexNoExclusiveAccessException {
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// A dead service during a card operation is reported as lost exclusive access, not as
			// false.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443BHelper_findPICC(
					Pritanex.getToken(), e);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// The service reports errors through e. They are raised here in this order, and ret is
		// returned only if none throws.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
		return ret;
	}

	/**
	 * Select a ISO 14443B tag helper function. If no card in field, throws a
	 * PritanexProxcardNoCardInFieldException exception. If I/O error or timeout
	 * error occurs, throws a PritanexIOException exception.
	 * 
	 * @param appDataProtocolInfo
	 *            Application data and protocol info of the contactless card
	 * @return Response of the selected card.
	 * @throws PritanexFunctionNotSupportedException
	 *             If there are not supported
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexProxcardNoCardInFieldException
	 *             If no card in filed (Card removed)
	 * @throws PritanexIOException
	 *             If IO problems with card occur
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public byte[] selectPICC(byte[] appDataProtocolInfo)
			throws PritanexFunctionNotSupportedException, PritanexNotConnectedException,
			PritanexBusyException, PritanexProxcardNoCardInFieldException,
			PritanexIOException, PritanexNoExclusiveAccessException {
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// appDataProtocolInfo is passed to the service as given; no null or length check
			// happens here.
			ret = PritanexRemote.getServiceAPI()
			                   .PritanexISO14443BHelper_selectPICC(Pritanex.getToken(),
			                                                       e, appDataProtocolInfo);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
		return ret;
	}


}
