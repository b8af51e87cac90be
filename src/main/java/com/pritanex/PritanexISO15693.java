/*
 * Forwards each ISO/IEC 15693 request to the service object from PritanexRemote.getServiceAPI()
 * and turns the outcome into local exceptions in two stages. Binder failures are mapped in the
 * catch blocks, so the error holder is not examined when the call itself fails. When the call
 * returns, the holder's throws* checks run in a fixed order, and the first flagged condition is
 * thrown, discarding any data the service returned. In this class only isPritanexISO15693Supported
 * skips the holder checks and lets a dead service mean false.
 */
package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Singleton front end for the ISO/IEC 15693 service calls. Each call sends Pritanex.getToken() and a
 * fresh RemotePritanexException for the service to fill in, then checks that holder after the call
 * returns.
 */
public class PritanexISO15693 {
	
	/**
	 * Built once when the class loads, and getInstance returns whatever this field holds. The
	 * class has no other fields, so each call depends only on its arguments, the token and the
	 * service.
	 */
	static PritanexISO15693 instance = new PritanexISO15693();

	private PritanexISO15693() { }

	public static PritanexISO15693 getInstance() {
		return instance;
	}

	/**
	 * Checks if ISO/IEC 15693 is supported by the Pritanex service
	 * @return true if ISO/IEC 15693 is supported, false otherwise.
	 * @throws PritanexNotOpenException 
	 */
	public boolean isPritanexISO15693Supported() {
		boolean ret = false;
		// The holder is passed to the service because the call needs it, but it is not read
		// afterwards, so only the returned boolean decides the answer.
		RemotePritanexException e = new RemotePritanexException();
		// DeadObjectException extends RemoteException, so its catch must stay first. A dead
		// service reads as unsupported; any other remote failure becomes PritanexNotOpenException,
		// which is unchecked because this method declares no throws.
		try {
			ret = PritanexRemote.getServiceAPI().PritanexISO15693_isPritanexISO15693Supported(Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			return false;
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		return ret;
	}

	/**
	 * Initiate the ISO/IEC 15693 contactless interface. The UID of VICC device is returned if successful, otherwise, an error is rised. 
	 * @return VICC ID/ UID
	 * @throws PritanexNotConnectedException 
	 * @throws PritanexFunctionNotSupportedException 
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public byte[] findVICC() throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexNoExclusiveAccessException
	{
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();
		
		// A dead service object is reported as PritanexNoExclusiveAccessException, and other binder
		// failures as PritanexNotOpenException.
		try {
		ret = PritanexRemote.getServiceAPI().PritanexISO15693_findVICC(Pritanex.getToken(), e);	
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		// The checks run in this order and the first flagged condition is thrown. If the holder
		// marks both busy and not connected, PritanexNotConnectedException wins and the returned
		// UID is dropped.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		return ret;
	}
	
	/**
	 * Follows the same flow as findVICC. UID is forwarded after the token and holder with no
	 * length or null check here, and the returned array is whatever the service produced.
	 */
	public byte[] selectVICC(byte[] UID) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexNoExclusiveAccessException
	{
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();
				
		try {
			ret = PritanexRemote.getServiceAPI().PritanexISO15693_selectVICC(Pritanex.getToken(), e , UID);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		
		return ret;
	}

	/**
	 * blockNumber is a signed Java byte, so a block above 127 must be passed as a cast value. For
	 * example, (byte) 200 is -56 here and reaches the service as that byte.
	 */
	public byte[] readBlock(byte blockNumber) 
			throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexIOException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException 
	{
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();
		
		try {
		ret = PritanexRemote.getServiceAPI().PritanexISO15693_readBlock(Pritanex.getToken(), e, blockNumber);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		// The I/O and no-card checks follow the four shared ones. A response that flags both an
		// I/O failure and an empty field surfaces as PritanexIOException.
		e.throwsPritanexIOException();
		e.throwsPritanexProxcardNoCardInFieldException();
		return ret;
	}
	
	/**
	 * The range is given as a start and a count in ints. Neither is checked here, so limits such
	 * as a zero or negative count are left to the service.
	 */
	public byte[] readMultiBlock(int startBlockNumber, int blockCount) 
			throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexIOException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException 
	{
		byte[] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();
		
		try {
		ret = PritanexRemote.getServiceAPI().PritanexISO15693_readMultiBlock(Pritanex.getToken(), e, startBlockNumber, blockCount);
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
		e.throwsPritanexProxcardNoCardInFieldException();
		return ret;
	}
	
	
	/**
	 * Nothing is returned: success is only the absence of an exception after the six holder
	 * checks. data is sent as given, and its length is not matched to one block here.
	 */
	public void writeBlock(byte blockNumber, byte[] data) 
			throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexIOException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException 
	{
		RemotePritanexException e = new RemotePritanexException();
		
		try {
		PritanexRemote.getServiceAPI().PritanexISO15693_writeBlock(Pritanex.getToken(), e, blockNumber, data);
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
		e.throwsPritanexProxcardNoCardInFieldException();	
		
	}
	/**
	 * blockCount and data travel separately, and nothing here ties data.length to blockCount, so a
	 * mismatch can only be reported through the holder.
	 */
	public void writeMultiBlock(int startBlockNumber, int blockCount, byte[] data) 
			throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexIOException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException 
	{
		RemotePritanexException e = new RemotePritanexException();
		
		try {
		PritanexRemote.getServiceAPI().PritanexISO15693_writeMultiBlock(Pritanex.getToken(), e, startBlockNumber, blockCount, data);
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
		e.throwsPritanexProxcardNoCardInFieldException();
		
	}


	/**
	 * Deactivate the ISO/IEC 15693 contactless interface.
	 * @throws PritanexFunctionNotSupportedException 
	 * @throws PritanexNotConnectedException 
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void powerdown() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException 
	{
		RemotePritanexException e = new RemotePritanexException();
		
		try {
		PritanexRemote.getServiceAPI().PritanexISO15693_powerdown(Pritanex.getToken(), e);
		} catch (DeadObjectException e1) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		// Unlike findVICC, this method checks function-not-supported before not-connected.
		// Powering down checks neither I/O nor card presence.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexBusyException();
		
	}

	

}
