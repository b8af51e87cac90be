package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Provides methods to communicate with a contactless smart cards (that use the
 * ISO 14443 interface standard) by using the built in proxcard reader.
 */
public class PritanexISO14443Part4 {

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static PritanexISO14443Part4 instance = new PritanexISO14443Part4();

	private PritanexISO14443Part4() {
	}

	public static PritanexISO14443Part4 getInstance() {
		return instance;
	}

	/**
	 * Check if the device supports ISO 14443 Part 4 contactless smart cards
	 * 
	 * @return True if supported
	 */
	public boolean isPritanexISO14443Part4Supported() {

		try {
			// DeadObjectException extends RemoteException, so this pair of catches cannot be
			// reordered.
			return PritanexRemote.getServiceAPI()
					.PritanexISO14443Part4_isPritanexISO14443Part4Supported(Pritanex.getToken());
		} catch (DeadObjectException deadException) {
			// PritanexService has crashed
			return false; // Pritanex does not support ISO 14443 Part 4 since it
							// can't support it when service has crashed
		} catch (RemoteException remoteException) {
			// Not declared, so it reaches callers unchecked.
			throw new PritanexNotOpenException();
		}
	}

	/**
	 * Select ISO 14443 Part4 card.
	 * 
	 * @return True if card has been selected, false otherwise.
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexIOException
	 *             If I/O error occurs
	 * @throws PritanexProxcardNoCardInFieldException
	 *             If no card is in the field
	 * @throws PritanexFunctionNotSupportedException
	 *             If function is not supported
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public boolean selectCard() throws PritanexBusyException,
			PritanexNotConnectedException, PritanexFunctionNotSupportedException,
			PritanexProxcardNoCardInFieldException, PritanexIOException,
			PritanexNoExclusiveAccessException {
		boolean ret = false;
		RemotePritanexException e = new RemotePritanexException();

		try {
			// A false result with no exception means the service found no card to select but
			// reported no error.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443Part4_selectCard(
					Pritanex.getToken(), e);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexBusyException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();

		return ret;
	}

	/**
	 * <p>
	 * Sends and receives data to/from the PICC
	 * 
	 * <p>
	 * Status word SW1/SW2 is not checked for errors. If the response is not at
	 * least two bytes long or the communication layer failed PritanexIOException
	 * will be thrown.
	 * 
	 * @param apdu
	 *            PritanexAPDU command object to be executed.
	 * @return As long as the response is at least 2 bytes it will be returned
	 *         as PritanexResponseAPDU format.
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexFunctionNotSupportedException
	 *             If function is not supported
	 * @throws PritanexProxcardNoCardInFieldException
	 *             If no card is in the field
	 * @throws PritanexIOException
	 *             If I/O error occurs or the response is too short
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public PritanexResponseAPDU exchangeAPDU(PritanexAPDU apdu)
			throws PritanexBusyException, PritanexNotConnectedException,
			PritanexFunctionNotSupportedException,
			PritanexProxcardNoCardInFieldException, PritanexIOException,
			PritanexNoExclusiveAccessException {
		// Starts null; the length check below also rejects a null returned by the service.
		byte[] ret = null;
		RemotePritanexException e = new RemotePritanexException();

		try {
			// apdu.getAPDU() is evaluated before the remote call, so a null apdu fails with
			// NullPointerException before anything is sent.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443Part4_exchangeData(
					Pritanex.getToken(), e, apdu.getAPDU());
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// Service-reported errors are raised first, so a short reply is judged only when the
		// service recorded no error.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexBusyException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();

		// A response must hold at least SW1 and SW2. A 1-byte reply throws PritanexIOException; a
		// 2-byte reply becomes a response with a status word and no data. The status word itself
		// is not checked.
		if (ret == null || ret.length < 2) {
			throw new PritanexIOException();
		} else {
			return new PritanexResponseAPDU(ret);
		}
	}

	/**
	 * Powerdown the proxcard interface
	 * 
	 * @throws PritanexFunctionNotSupportedException
	 *             If interface is not supported
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public void powerdown() throws PritanexFunctionNotSupportedException,
			PritanexNotConnectedException, PritanexBusyException,
			PritanexNoExclusiveAccessException {

		RemotePritanexException e = new RemotePritanexException();

		try {
			// Powerdown needs no card, so only access, busy, connection and support are checked
			// after it.
			PritanexRemote.getServiceAPI().PritanexISO14443Part4_powerdown(
					Pritanex.getToken(), e);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();

	}
};
