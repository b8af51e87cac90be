/*
 * Wraps each Mifare card operation as one call on the service from PritanexRemote.getServiceAPI(),
 * passing a fresh RemotePritanexException that the service may mark. A failed binder call is
 * mapped in the catch blocks. A completed call is followed by the holder's throws* checks, where
 * the first flagged condition wins and any returned bytes are discarded. The card-level methods
 * add no-card and I/O checks, loadKey checks I/O but not card presence, and powerDown checks
 * neither. The class keeps no state between calls, so it enforces no order among them.
 */
package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Singleton wrapper for the Mifare service calls. Unlike the other readers, these calls pass
 * Pritanex.getToken() and the error holder after the operation arguments.
 */
public class PritanexMifare
{
	
	/**
	 * Created eagerly and shared. The class holds no other state, so every call behaves the same
	 * whichever reference is used.
	 */
	static PritanexMifare instance = new PritanexMifare();
	
	private PritanexMifare()
	{
		
	}

	/**
	 * Function to get instance for this PritanexMifare class instance.
	 * @return PritanexMifare instance
	 */
	public static PritanexMifare getInstance()
	{
		return instance;
	}

	/**
	 * Returns the service answer directly. A dead service reads as unsupported; any other remote
	 * failure becomes the unchecked PritanexNotOpenException.
	 */
	public boolean isPritanexMifareSupported() {
		try {
			return PritanexRemote.getServiceAPI().PritanexMifare_isSupported(Pritanex.getToken());
		} catch (DeadObjectException e1) {
			return false;
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
	}

	
	/**
	 * The key bytes go to the service unchanged and are not kept here. Card presence is not read
	 * from the holder, so loading a key reports only access, connection, support, busy or I/O
	 * problems.
	 */
	public void loadKey(boolean isPersistent, byte[] keyRefOID, byte[] keyValue)
			throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, 
					PritanexBusyException, PritanexIOException, PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		// DeadObjectException is a RemoteException subtype, so its catch must come first; a dead
		// service is reported as PritanexNoExclusiveAccessException.
		try {
			PritanexRemote.getServiceAPI().PritanexMifare_loadKey(
					isPersistent, keyRefOID, keyValue, Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexIOException();
	}
	
	/**
	 * Once every check passes, returns the service's result exactly as given.
	 */
	public byte[] mifareSelectCard()
			throws PritanexNotConnectedException, PritanexBusyException, PritanexIOException,
				PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException,
				PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		// The service result replaces this default. If the call fails, the method throws instead,
		// so the empty array is not what callers receive.
		byte[] ret = new byte[0];
		try {
			ret = PritanexRemote.getServiceAPI().PritanexMifare_selectCard(Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		// The first check that throws wins. Here the no-card check runs before the I/O check, the
		// reverse of PritanexISO15693 and PritanexMRTD.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
		return ret;
	}

	/**
	 * blockIndex, keyType and authenticated are passed through without range checks, and the
	 * returned random bytes are handed back as the service produced them.
	 */
	public byte[] mifareGetRandom(int blockIndex, int keyType, boolean authenticated)
			throws PritanexNotConnectedException, PritanexBusyException, PritanexIOException,
				PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException,
				PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		byte[] ret = new byte[0];
		try {
			ret = PritanexRemote.getServiceAPI().PritanexMifare_getRandom(blockIndex, keyType, authenticated, Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
		return ret;
	}

	/**
	 * readLength and the MAC and encryption flags are only forwarded. The length of the returned
	 * array is not compared with readLength here.
	 */
	public byte[] mifareReadBlock(int blockIndex, int readLength,
			boolean requestMAC, boolean requestEncryption)
					throws PritanexNotConnectedException, PritanexBusyException, PritanexIOException,
						PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException,
						PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		byte[] ret = new byte[0];
		try {
			ret = PritanexRemote.getServiceAPI().PritanexMifare_readBlock(
				blockIndex, readLength, requestMAC, requestEncryption, Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
		return ret;
	}

	/**
	 * randomNumber is forwarded as given. Because the method returns nothing, success shows only
	 * as the absence of an exception after the holder checks.
	 */
	public void mifareMutualAuth(byte[] keyRefOID, byte[] randomNumber, int blockIndex, int keyType)
			throws PritanexNotConnectedException, PritanexBusyException, PritanexIOException,
				PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException,
				PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexMifare_mutualAuth(
					keyRefOID, randomNumber, blockIndex, keyType, Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
	}
	
	/**
	 * Uses the same six checks as the card operations, so halting with no card in the field can
	 * raise PritanexProxcardNoCardInFieldException.
	 */
	public void mifareHalt()
			throws PritanexNotConnectedException, PritanexBusyException, PritanexIOException,
				PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException,
				PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexMifare_halt(Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
	}
	
	/**
	 * blockData is forwarded without a length check here, and the write result comes back only
	 * through the holder flags.
	 */
	public void mifareWriteBlock(int blockIndex, byte[] blockData,
			boolean requestMAC, boolean requestEncryption)
					throws PritanexNotConnectedException, PritanexBusyException, PritanexIOException,
						PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException,
						PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexMifare_writeBlock(
				blockIndex, blockData, requestMAC, requestEncryption, Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
	}
	
	/**
	 * Powers down the Mifare interface.
	 * 
	 * @throws PritanexNoExclusiveAccessException
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException
	 */
	public void powerDown()
			throws PritanexNotConnectedException, PritanexFunctionNotSupportedException,
				PritanexBusyException, PritanexNoExclusiveAccessException
	{
		RemotePritanexException e = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexMifare_powerDown(Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		// Busy is checked before function-not-supported and not-connected, so a busy flag wins
		// over both. This order differs from the card methods above.
		e.throwsPritanexBusyException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
	}

}
