package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Provides methods to communicate with a contactless smart cards (that use the
 * ISO 14443A interface standard) by using the built in proxcard reader.
 */
public class PritanexISO14443A {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one object.
	 */
	static PritanexISO14443A	instance	= new PritanexISO14443A();

	/**
	 * Private so that the shared instance is the only one.
	 */
	private PritanexISO14443A() {
	}

	public static PritanexISO14443A getInstance() {
		return instance;
	}

	/**
	 * Check if device supports ISO 14443A contactless smart cards.
	 * 
	 * @return True if supported
	 */
	public boolean isPritanexISO14443ASupported() {

		// DeadObjectException extends RemoteException, so its catch must stay first. If the two
		// catches were swapped, the broader clause would make it unreachable and the class would
		// not compile.
		try {
			return PritanexRemote.getServiceAPI()
			                   .PritanexISO14443A_isPritanexISO14443ASupported(Pritanex.getToken());
		} catch (DeadObjectException deadException) {
			// PritanexService has crashed
			return false; // Pritanex does not support ISO 14443A since it can't
			              // support it when service has crashed
		} catch (RemoteException remoteException) {
			// This method does not declare it, so it reaches callers as an unchecked exception.
			throw new PritanexNotOpenException();
		}
	}

	/**
	 * Scan for contactless smart cards (that use the ISO 14443A interface
	 * standard) in the RF field
	 * 
	 * @return Card UID
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexFunctionNotSupportedException
	 *             If there are not supported
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public byte[] findPICC() throws PritanexNotConnectedException,
			PritanexFunctionNotSupportedException, PritanexBusyException,
			PritanexNoExclusiveAccessException {
		// Callers never see this empty array: every path that skips the assignment leaves by
		// throwing.
		byte[] ret = new byte[0];
		// The service records its failures in this object instead of throwing them across the
		// remote call, so every call must be followed by the throws checks below.
		RemotePritanexException e = new RemotePritanexException();

		try {
			ret = PritanexRemote.getServiceAPI().PritanexISO14443A_findPICC(
					Pritanex.getToken(), e);
		} catch (DeadObjectException deadException) {
			// Here a dead service is reported as lost exclusive access. The support check answers
			// false in the same case instead.
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// Runs only after the remote call returns; ret is returned only if none of these checks
		// throws. Exclusive access is always checked first.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();

		return ret;
	}

	/**
	 * Select the PICC
	 * 
	 * @param UID
	 *            UID of the contactless card read by the findPICC method
	 * @return Value returned by the service for the selected PICC
	 * @throws PritanexFunctionNotSupportedException
	 *             If interface is not supported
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
	public int selectPICC(byte[] UID) throws PritanexFunctionNotSupportedException,
			PritanexNotConnectedException, PritanexBusyException,
			PritanexProxcardNoCardInFieldException, PritanexIOException,
			PritanexNoExclusiveAccessException {
		// Returned only after the remote call has assigned it.
		int ret = 0;

		RemotePritanexException e = new RemotePritanexException();

		try {
			// UID is passed to the service as given; this side does no null or length check.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443A_selectPICC(
					Pritanex.getToken(), e, UID);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// The checks run in this order, and the method returns only if none of them throws.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();

		return ret;
	}

	/**
	 * Sends and receives data to/from the PICC
	 * 
	 * @param data
	 *            Data to send to the PICC
	 * @return Data from the PICC
	 * @throws PritanexFunctionNotSupportedException
	 *             If interface is not supported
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
	public byte[] exchangeData(byte[] data) throws PritanexFunctionNotSupportedException,
			PritanexNotConnectedException, PritanexBusyException,
			PritanexProxcardNoCardInFieldException, PritanexIOException,
			PritanexNoExclusiveAccessException {
		byte[] ret = new byte[0];

		RemotePritanexException e = new RemotePritanexException();

		try {
			// data goes to the service unchanged; no null or length check is made here.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443A_exchangeData(
					Pritanex.getToken(), e, data);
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

	/**
	 * Deselect the PICC
	 * 
	 * @throws PritanexFunctionNotSupportedException
	 *             If interface is not supported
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
	public void deselectPICC() throws PritanexFunctionNotSupportedException,
			PritanexNotConnectedException, PritanexBusyException, PritanexIOException,
			PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException {

		// Nothing is returned, so these checks are the only way a failure reaches the caller.
		RemotePritanexException e = new RemotePritanexException();

		try {
			PritanexRemote.getServiceAPI().PritanexISO14443A_deselectPICC(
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
		e.throwsPritanexIOException();
		e.throwsPritanexProxcardNoCardInFieldException();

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

		// Powerdown checks no card state, only access, support, connection and busy.
		RemotePritanexException e = new RemotePritanexException();

		try {
			PritanexRemote.getServiceAPI().PritanexISO14443A_powerdown(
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

}
