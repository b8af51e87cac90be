/*
 * Offers one process-wide object for iClass work through a secure element. Each method forwards
 * its arguments plus Pritanex.getToken() to the matching PritanexHIDiClassSE_ call on the service
 * from PritanexRemote.getServiceAPI(). Every call except the support check shares one error
 * pattern. A new RemotePritanexException holder goes into the remote call. DeadObjectException
 * becomes PritanexNoExclusiveAccessException, and any other RemoteException becomes
 * PritanexNotOpenException. Afterwards the holder's throws methods raise any error the service
 * recorded. Keys are referred to by keyRefOID byte arrays, and authentication also takes the
 * previous key reference.
 */
package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

// This class allows reading and writing to iClass cards using secure elements.
public class PritanexHIDiClassSE {
	/**
	 * The field is static but not final, so getInstance returns whatever it holds at the time of
	 * the call.
	 */
	static PritanexHIDiClassSE instance=new PritanexHIDiClassSE();
	
    private PritanexHIDiClassSE(){}
    public static PritanexHIDiClassSE getInstance(){return instance;}
	
    // Check whether reader has iClassSE abilities
	public boolean isPritanexHIDiClassSESupported(){
		try{
			// A dead service reads as unsupported instead of throwing. Other remote failures throw
			// the unchecked PritanexNotOpenException.
			return PritanexRemote.getServiceAPI().PritanexHIDiClassSE_isPritanexHIDiClassSESupported(Pritanex.getToken());
		}catch(DeadObjectException e){
			return false;
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
	}

	// Loads the key referenced by keyRefOID into the reader, persistently or temporarily.
	public void loadKey(boolean isPersistent,byte[] keyRefOID, byte[] keyValue) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexIOException, PritanexNoExclusiveAccessException {
		// The holder is local to this call, so errors recorded for one call cannot leak into
		// another.
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			// isPersistent, keyRefOID and keyValue reach the service unchanged. No length or null
			// check happens here.
			PritanexRemote.getServiceAPI().PritanexHIDiClassSE_loadKey( isPersistent,keyRefOID,keyValue,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// The first throws call that raises an exception wins. With several recorded conditions,
		// exclusive access is reported before connection, support, busy and I/O.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexIOException();
	}
	
	// Selects the card with specified book and page.
	public byte[] iClassSelect(int bookNumber, int pageNumber) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException{
		// This empty array is never returned. The call either assigns ret or an exception ends the
		// method.
		byte[] ret=new byte[]{};
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			// bookNumber and pageNumber are passed without range checks. Any limits are enforced
			// only by the service.
			ret=PritanexRemote.getServiceAPI().PritanexHIDiClassSE_iClassSelect( bookNumber,  pageNumber,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexProxcardNoCardInFieldException();
		remotePritanexException.throwsPritanexIOException();

		return ret;
	}

	// Performs iCLASS authentication with the referenced key.
	public void iClassAuthenticate(boolean isDebitKey, byte[] keyRefOID, byte[] prevKeyRefOID) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException{

		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			// Both key references and the isDebitKey flag are forwarded as given. Nothing is
			// returned, so success is signalled only by no exception being raised.
			PritanexRemote.getServiceAPI().PritanexHIDiClassSE_iClassAuthenticate( isDebitKey, keyRefOID,prevKeyRefOID,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}

		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexProxcardNoCardInFieldException();
		remotePritanexException.throwsPritanexIOException();

	}
	
	// Reads a single block from the card.
	public byte[] iClassReadBlock( int blockNumber) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException{
		byte[] ret=new byte[]{};
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			// The block bytes come straight from the service. Their length is not checked on this
			// side.
			ret=PritanexRemote.getServiceAPI().PritanexHIDiClassSE_iClassReadBlock(blockNumber,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexProxcardNoCardInFieldException();
		remotePritanexException.throwsPritanexIOException();

		return ret;
	}

	// Reads four consecutive blocks beginning at the specified block.
	public byte[] iClassRead4Block( int blockNumber) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException{
		byte[] ret=new byte[]{};
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			// The returned array is passed through unchecked. This wrapper does not verify that it
			// holds four blocks' worth of data.
			ret=PritanexRemote.getServiceAPI().PritanexHIDiClassSE_iClassRead4Block( blockNumber,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexProxcardNoCardInFieldException();
		remotePritanexException.throwsPritanexIOException();

		return ret;
	}
	// Writes data to a specified block
	public void iClassWriteBlock(int blockNumber, byte[] data) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException{
	
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			// data is forwarded as is, with no size check against a block.
			PritanexRemote.getServiceAPI().PritanexHIDiClassSE_iClassWriteBlock(blockNumber,data,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexProxcardNoCardInFieldException();
		remotePritanexException.throwsPritanexIOException();

	}
	// Powers down the reader.
	public  void powerDown() throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexNoExclusiveAccessException {

		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexHIDiClassSE_powerDown(Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}

		// This order differs from the other methods here: busy and function-not-supported are
		// checked before not-connected. That order decides which exception wins when several
		// apply.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
	}
	

	// Sends a raw command to the SE and returns its response.
	public byte[] transmitRawChannel(byte[] rawCommand) throws PritanexNoExclusiveAccessException, PritanexBusyException, PritanexFunctionNotSupportedException, PritanexNotConnectedException{
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		// Unlike the other reads, this starts as null rather than an empty array. It is still
		// overwritten whenever the remote call returns.
		byte[] ret = null; 
		try {
			// The token and the holder come before rawCommand in this call's argument list. After
			// it, no I/O or card-in-field check follows, unlike the block operations.
			ret = PritanexRemote.getServiceAPI().PritanexHIDiClassSE_transmitRawChannel(Pritanex.getToken(),remotePritanexException,rawCommand);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}

		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		// The service's response bytes are returned unchanged. They are not parsed or
		// length-checked here.
		return ret;		
	}
	
}
