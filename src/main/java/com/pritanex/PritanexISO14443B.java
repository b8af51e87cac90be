package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Provides methods to communicate with a contactless smart cards (that use the
 * ISO 14443B interface standard) by using the built in proxcard reader.
 */
public class PritanexISO14443B {

	/**
	 * Created eagerly at class load, so getInstance never returns null and all callers share it.
	 */
	static PritanexISO14443B	instance	= new PritanexISO14443B();

	/**
	 * Private so that the shared instance is the only one.
	 */
	private PritanexISO14443B() {
	}

	public static PritanexISO14443B getInstance() {
		return instance;
	}

	/**
	 * Check if device supports ISO 14443B contactless smart cards.
	 * 
	 * @return True if supported
	 */
	public boolean isPritanexISO14443BSupported() {
		// Always overwritten by the remote result. A dead service still yields false, through the
		// catch below.
		boolean ret = false;
		RemotePritanexException e = new RemotePritanexException();

		try {
			// DeadObjectException is a subclass of RemoteException, so its catch has to come first
			// or it would be unreachable.
			ret = PritanexRemote.getServiceAPI()
			                   .PritanexISO14443B_isPritanexISO14443BSupported(
			                                                                Pritanex.getToken(),
			                                                                e);
		} catch (DeadObjectException deadException) {
			return false; // Pritanex does not support ISO 14443B since it can't
			              // support it when service has crashed
		} catch (RemoteException remoteException) {
			// Not declared by this method, so it is unchecked and can reach callers of a plain
			// boolean query.
			throw new PritanexNotOpenException();
		}

		return ret;
	}

	/**
	 * The host controller transmits this command asking to return the ATQB of
	 * each tags present in the field. If TAGS does not supports the AFI and
	 * Extended ATQB bit, ATQB field will be shorter.
	 * 
	 * In case of a collision, this command does not detect the tags.
	 * 
	 * @param afi
	 *            Application family identifier
	 * @return ATQB
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexFunctionNotSupportedException
	 *             If there are not supported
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
	public byte[] REQB(byte afi) throws PritanexFunctionNotSupportedException,
			PritanexNotConnectedException, PritanexBusyException,
			PritanexProxcardNoCardInFieldException, PritanexIOException,
			PritanexNoExclusiveAccessException {
		// Never returned unassigned, because both failure paths throw.
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();

		// afi is sent as one byte, so any of the 256 values passes this layer unchanged.
		try {
			ret = PritanexRemote.getServiceAPI().PritanexISO14443B_REQB(
					Pritanex.getToken(), e, afi);
		} catch (DeadObjectException deadException) {
			// A dead service is mapped to lost exclusive access for every card operation in this
			// class.
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// Errors come back through e, not as remote exceptions. They are raised here in this
		// order, and ret is returned only if none is set.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
		return ret;
	}

	/**
	 * The host controller transmits this command to wake up the tags with AFI
	 * field value set to the AFI parameter.
	 * 
	 * If TAGS does not supports the AFI and Extended ATQB bit, ATQB field will
	 * be shorter. In case of a collision, this command does not detect the tags.
	 * If the AFI is unknown, the start of message AFI could be set to 0x00.
	 * 
	 * @param afi
	 *            Application family identifier
	 * @return ATQB
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexFunctionNotSupportedException
	 *             If there are not supported
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexProxcardNoCardInFieldException
	 *             If no card in filed (Card removed)
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public byte[] WUPB(byte afi) throws PritanexFunctionNotSupportedException,
			PritanexNotConnectedException, PritanexBusyException,
			PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException {
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// Same remote pattern as REQB: the result is assigned only if the call itself does not
			// fail.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443B_WUPB(
					Pritanex.getToken(), e, afi);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// Exclusive access is checked first and card presence last.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		return ret;
	}

	/**
	 * Puts all the selected cards into the HALT state.
	 * 
	 * @param pupi
	 *            is 4 octets long and identifies uniquely the Card in the field
	 * @return Response from the card
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexFunctionNotSupportedException
	 *             If there are not supported
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexProxcardNoCardInFieldException
	 *             If no card in filed (Card removed)
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public byte[] HLTB(byte[] pupi) throws PritanexNotConnectedException,
			PritanexFunctionNotSupportedException, PritanexBusyException,
			PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException {
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// pupi is passed as given; its four-byte length is not checked on this side.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443B_HLTB(
					Pritanex.getToken(), e, pupi);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// ret is returned only if none of these checks throws.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		return ret;
	}

	/**
	 * Select a tag. After performing the command, the selected Card is in ACTIVE
	 * state.
	 * 
	 * @param atqB
	 *            ATQB of the card to select
	 * @return Answer to ATTRIB
	 * @throws PritanexNotConnectedException
	 *             If Pritanex is not connected
	 * @throws PritanexFunctionNotSupportedException
	 *             If there are not supported
	 * @throws PritanexBusyException
	 *             If Pritanex is busy
	 * @throws PritanexIOException
	 *             If IO problems with card occur
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public byte[] ATTRIB(byte[] atqB) throws PritanexNotConnectedException,
			PritanexFunctionNotSupportedException, PritanexBusyException,
			PritanexIOException, PritanexNoExclusiveAccessException {
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// atqB is the ATQB returned by REQB or WUPB for the card to be selected.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443B_ATTRIB(
					Pritanex.getToken(), e, atqB);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// Only after these checks pass is the answer returned to the caller.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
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
	public byte[] exchangeData(byte[] data)
			throws PritanexFunctionNotSupportedException, PritanexNotConnectedException,
			PritanexBusyException, PritanexIOException,
			PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException {
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// data goes to the service unchanged; no null or length check is made here.
			ret = PritanexRemote.getServiceAPI().PritanexISO14443B_exchangeData(
					Pritanex.getToken(), e, data);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// Checked in this order; the first check that throws decides which exception the caller
		// sees.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexIOException();
		e.throwsPritanexProxcardNoCardInFieldException();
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
	 * @throws PritanexIOException
	 *             If IO problems with card occur
	 * @throws PritanexProxcardNoCardInFieldException
	 *             If no card in filed (Card removed)
	 * @throws PritanexNoExclusiveAccessException
	 *             If Pritanex is being used by another interface of the
	 *             PritanexService
	 */
	public void deselectPICC() throws PritanexNotConnectedException,
			PritanexFunctionNotSupportedException, PritanexBusyException,
			PritanexIOException, PritanexProxcardNoCardInFieldException,
			PritanexNoExclusiveAccessException {

		RemotePritanexException e = new RemotePritanexException();

		try {
			// Nothing is returned, so a failure reaches the caller only through the checks below.
			PritanexRemote.getServiceAPI().PritanexISO14443B_deselectPICC(
					Pritanex.getToken(), e);
		} catch (DeadObjectException deadException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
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

		RemotePritanexException e = new RemotePritanexException();

		try {
			// Powerdown needs no card, so card-presence and I/O checks are not made.
			PritanexRemote.getServiceAPI().PritanexISO14443B_powerdown(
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
