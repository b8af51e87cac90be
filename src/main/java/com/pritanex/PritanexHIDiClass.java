/*
 * Exposes one process-wide object that forwards iClass card and reader-key operations to the
 * service returned by PritanexRemote.getServiceAPI(), passing Pritanex.getToken() on each call.
 * Each operation except the support check follows one pattern. It creates a
 * RemotePritanexException holder and passes it into the remote call. It then maps binder failures:
 * DeadObjectException becomes PritanexNoExclusiveAccessException, and any other RemoteException
 * becomes PritanexNotOpenException. Finally it calls the holder's throws methods, so any error the
 * service recorded is raised in the caller's thread.
 */
package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

// This class allows reading and writing to iClass cards and to the reader HID keys
public class PritanexHIDiClass {

	/**
	 * Created once when the class loads. The private constructor below means getInstance hands
	 * every caller this same object.
	 */
	static PritanexHIDiClass instance=new PritanexHIDiClass();
    private PritanexHIDiClass(){}
    public static PritanexHIDiClass getInstance(){return instance;}

	// Tests whether the current reader is an iClass device
	public boolean isPritanexHIDiClassSupported(){
		try{
			return PritanexRemote.getServiceAPI().PritanexHIDiClass_isPritanexHIDiClassSupported(Pritanex.getToken());
		}catch(DeadObjectException e){
			return false;
		} catch (RemoteException e) {
			// PritanexNotOpenException is thrown without being declared, so it is unchecked and
			// callers are not forced to handle it.
			throw new PritanexNotOpenException();
		}
	}
	
	// Attempts to detect and select a card in the iClass field. 
	public byte[] selectCard(int authentication) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException{
		// This initial empty array is never returned. The remote call either assigns ret or the
		// method leaves through an exception.
		byte[] ret=new byte[]{};
		// The holder goes into the remote call so the service can record an error in it. The
		// holder is inspected only after the call returns normally.
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			ret=PritanexRemote.getServiceAPI().PritanexHIDiClass_selectCard(authentication,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		
		
		// The first throws call that raises an exception wins. If more than one condition could
		// apply, this order decides which one the caller sees.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexProxcardNoCardInFieldException();
		remotePritanexException.throwsPritanexIOException();

		// The service's bytes are returned as given. No length or content check is made here.
		return ret;
	}
	// Loads the key into a specific HID key slot
	public void loadKey(int keySlot, byte[] key) throws PritanexIOException,PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexNoExclusiveAccessException {

		// The holder is a new local object on each call, so concurrent calls never share recorded
		// errors.
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexHIDiClass_loadKey( keySlot, key,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Here PritanexIOException is checked second, earlier than in selectCard and readBlock.
		// The same mixed conditions can therefore surface as a different exception depending on
		// the method.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
	}
	// Switch the reader to use the specified key, loaded into the slot with the loadKey function
	public void selectReaderKey(int keySlot) throws PritanexIOException,PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexHIDiClass_selectReaderKey(keySlot,Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexIOException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	// Reads specified block from the card.
	public byte[] readBlock(int blockNumber) throws PritanexIOException,PritanexNotConnectedException ,PritanexFunctionNotSupportedException, PritanexProxcardNoCardInFieldException, PritanexBusyException, PritanexNoExclusiveAccessException{
			byte[] ret=new byte[]{};
			RemotePritanexException remotePritanexException =new RemotePritanexException();
			try {
				// blockNumber is forwarded without any range check on this side.
				ret=PritanexRemote.getServiceAPI().PritanexHIDiClass_readBlock(blockNumber,Pritanex.getToken(),remotePritanexException);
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

	// Writes specified block to the card.
	public void writeBlock(int blockNumber, byte[] data) throws PritanexIOException ,PritanexNotConnectedException,PritanexFunctionNotSupportedException, PritanexProxcardNoCardInFieldException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			// data is sent as is. Its length is not compared with any block size here.
			PritanexRemote.getServiceAPI().PritanexHIDiClass_writeBlock(blockNumber,data,Pritanex.getToken(),remotePritanexException);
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
	public void powerDown()  throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException ,PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException =new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexHIDiClass_powerDown(Pritanex.getToken(),remotePritanexException);
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}

		// powerDown checks busy before function-not-supported and has no I/O or card-in-field
		// check, unlike the card operations above.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
	}
	
}
