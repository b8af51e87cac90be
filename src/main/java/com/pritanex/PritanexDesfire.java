package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * The <PritanexDesfire> class provides access to functions to support Mifare Desfire cards.<br>
 * <br>
 * Note that Desfire functionality must be option enabled in order to work.<br>
 * In addition, note that calling the function <PritanexMifare>.isPritanexMifareSupported would also return true if Desfire functions are enabled.<br>
 * Check using  class <PritanexDesfire.isPritanexDesfireSupported()> to ensure Desfire features are supported before attempting to use these features.<br>
 * <br>
 * <PritanexDesfire> is implemented as a singleton. The instance to the class instance is obtained using <getInstance()>.<br>
 */
public class PritanexDesfire {
	static PritanexDesfire instance = new PritanexDesfire();
	
	private PritanexDesfire() {
	}
	
	/**
	 * Gets the instance of the <PritanexDesfire> class.
	 * 
	 * @return Instance of this class
	 */
	public static PritanexDesfire getInstance() {
		return instance;
	}
	
	/**
	 * Checks if desfire is supported.<br>
	 * Desfire card support is provided if Pritanex X is option enabled<br>
	 * Option enabling is done by the manufacturer and can be checked using this function.
	 *
	 * @return Desfire card functionality supported
	 *
	 */
	public boolean isPritanexDesfireSupported() {
		// A lost service connection falls through to the final return false. Other remote failures
		// throw PritanexNotOpenException.
		try {
			return PritanexRemote.getServiceAPI().PritanexDesfire_isSupported(Pritanex.getToken());
		}
		catch (android.os.DeadObjectException exc) {
			// Service connection lost; report as not supported
		}
		catch (android.os.RemoteException exc) {
			throw new PritanexNotOpenException();
		}
		
		return false;
	}
	
	/**
	 * Used to add a key to the Pritanex's temporary key store. The temporary key store stores non encrypted
	 * keys in memory only. This function is called before Desfire key authentication is called.<br>
	 * <br>
	 * To execute this function the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
     * Note that when trying to execute this function without exclusive access then the PritanexNoExclusiveAccessException will be thrown.<br>
	 * 
	 * @param isPersistent Persistent key or not. If set to false then key value is mandatory.
	 * @param keyRefOID Key reference id
	 * @param keyValue Key value as byte array
	 * @throws PritanexNotConnectedException
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexBusyException
	 * @throws PritanexIOException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void loadKey(boolean isPersistent, byte[] keyRefOID, byte[] keyValue) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexIOException, PritanexNoExclusiveAccessException {
		// Must run before authenticate, which refers to the key by the same keyRefOID.
		RemotePritanexException re = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexMifare_loadKey(isPersistent, keyRefOID, keyValue, Pritanex.getToken(), re);
		} catch (DeadObjectException deadObjectException) {
			// A lost service connection is reported as lost exclusive access. This mapping is
			// repeated in every method of this class.
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		// Checks run in this order: exclusive access, connection, support, busy, I/O. The first
		// that throws wins. PritanexContactlessPayment checks support before connection.
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexBusyException();
		re.throwsPritanexIOException();
	}
	
	/**
	 * Used to select Desfire card in card field.<br>
	 * This function is used as an initial Desfire command when performing any other Desfire actions.<br>
	 * To execute this function the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
     * Note that when trying to execute this function without exclusive access then the PritanexNoExclusiveAccessException will be thrown.<br>
	 * 
	 * @return UID of card
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException
	 * @throws PritanexIOException
	 * @throws PritanexProxcardNoCardInFieldException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public byte[] selectCard() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexIOException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException {
		// First step of every Desfire sequence: selectCard, then selectApp, then authenticate,
		// then readData or writeData.
		RemotePritanexException re = new RemotePritanexException();
		byte[] returnData = new byte[0];
		try {
			returnData = PritanexRemote.getServiceAPI().PritanexDesfire_selectCard(Pritanex.getToken(), re);
		} catch (DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexBusyException();
		re.throwsPritanexIOException();
		return returnData;
	}
	
	/**
	 * Used to make app in Desfire card active.<br>
	 * This function can only be used once a Desfire Card has been selected with <selectCard()><br>
	 * <br>
	 * To execute this function the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
     * Note that when trying to execute this function without exclusive access then the PritanexNoExclusiveAccessException will be thrown.<br>
	 * 
	 * @param appID the ID of the app
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException
	 * @throws PritanexIOException
	 * @throws PritanexProxcardNoCardInFieldException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void selectApp(byte[] appID) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexIOException, PritanexProxcardNoCardInFieldException, PritanexNoExclusiveAccessException {
		RemotePritanexException re = new RemotePritanexException();
		try {
			// Needs a card already chosen with selectCard. appID is passed through unchanged.
			PritanexRemote.getServiceAPI().PritanexDesfire_selectApp(Pritanex.getToken(), re, appID);
		} catch (DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexBusyException();
		re.throwsPritanexIOException();
	}
	
	/**
	 * Used to authenticate with an active Desfire card app.<br>
	 * This function can only be used once a Desfire Card has been selected with <selectCard()><br>
	 * and an app selected with <selectApp><br>.
	 * A previous key must have been loaded with the function <loadKey>.<br>
	 * <br>
	 * To execute this function the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
     * Note that when trying to execute this function without exclusive access then the PritanexNoExclusiveAccessException will be thrown.<br>
	 * 
	 * @param keyNumber index of key in card - use 0 except when more than one key is used in card.
	 * @param keyRefOID Key reference id of the key to use - as previously loaded in function loadKey.
	 * @param keyDivAlgorithm Key division algorithm to be used. 0 for no algorithm.
	 * @param initialValue  AV2 mode, set initial value for CMAC and IV otherwise null.
	 * @param isISO True if desfire application uses ISO otherwise False.
	 * @param authAlgorithm What authentication algorithm to use. Use defined values of PritanexDesfireAuthAlgorithm
	 * @throws PritanexNotConnectedException
	 * @throws PritanexIOException
	 * @throws PritanexBusyException
	 * @throws PritanexProxcardNoCardInFieldException
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void authenticate(int keyNumber, byte[] keyRefOID, int keyDivAlgorithm, byte[] initialValue, boolean isISO, int authAlgorithm) throws PritanexNotConnectedException, PritanexIOException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException, PritanexNoExclusiveAccessException {
		RemotePritanexException re = new RemotePritanexException();
		try {
			// keyNumber, keyDivAlgorithm and authAlgorithm are narrowed to byte, so only their low
			// eight bits reach the service. For example, 256 becomes 0 and 255 becomes the byte
			// 0xFF.
			PritanexRemote.getServiceAPI().PritanexDesfire_authenticate(Pritanex.getToken(), re, (byte)keyNumber, keyRefOID, (byte)keyDivAlgorithm, initialValue, isISO, (byte) authAlgorithm);
		} catch (DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexBusyException();
		re.throwsPritanexIOException();
	}
	
	/**
	 * Used to read data from an Desfire card.<br>
	 * This function can only be used once a Desfire Card has been selected with <selectCard()><br>
	 * and an app selected with <selectApp><br>.
	 * An authentication must have been done with function <authenticate><br>.
	 * <br>
	 * To execute this function the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
     * Note that when trying to execute this function without exclusive access then the PritanexNoExclusiveAccessException will be thrown.<br>
	 * 
	 * @param fileNumber File to read from
	 * @param fileOffset Offset on file
	 * @param readLength Length of data to read from file
	 * @param readMode Data read mode: 0 = plain mode, 1 = cmac mode. 3 = encrypted mode
	 * @return Read data
	 * @throws PritanexNotConnectedException
	 * @throws PritanexIOException
	 * @throws PritanexBusyException
	 * @throws PritanexProxcardNoCardInFieldException
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public byte[] readData(byte fileNumber, int fileOffset, int readLength, byte readMode) throws PritanexNotConnectedException, PritanexIOException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException, PritanexNoExclusiveAccessException {
		RemotePritanexException re = new RemotePritanexException();
		byte[] returnData;
		try {
			// fileNumber and readMode are already bytes. fileOffset and readLength are sent as
			// full ints, unlike the narrowed arguments of authenticate.
			returnData = PritanexRemote.getServiceAPI().PritanexDesfire_readData(Pritanex.getToken(), re, fileNumber, fileOffset, readLength, readMode);
		} catch (DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexBusyException();
		re.throwsPritanexIOException();
		return returnData;
	}
	
	/**
	 * Used to write data to an Desfire card.<br>
	 * This function can only be used once a Desfire Card has been selected with <selectCard()><br>
	 * and an app selected with <selectApp><br>.
	 * An authentication must have been done with function <authenticate><br>.
	 * <br>
	 * To execute this function the serial port session must be using Exclusive Access. Refer to <Pritanex.acquirePritanex>.
     * Note that when trying to execute this function without exclusive access then the PritanexNoExclusiveAccessException will be thrown.<br>
	 * 
	 * @param fileNumber File to write to
	 * @param fileOffset Offset on file
	 * @param data Data to write on file
	 * @param writeMode Data write mode: 0 = plain mode, 1 = cmac mode. 3 = encrypted mode
	 * @param commitFlag True to commit the writing operation to flash.
	 * @throws PritanexNotConnectedException
	 * @throws PritanexIOException
	 * @throws PritanexBusyException
	 * @throws PritanexProxcardNoCardInFieldException
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void writeData(byte fileNumber, int fileOffset, byte[] data, byte writeMode, boolean commitFlag) throws PritanexNotConnectedException, PritanexIOException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexFunctionNotSupportedException, PritanexNoExclusiveAccessException {
		RemotePritanexException re = new RemotePritanexException();
		try {
			// Has the same preconditions as readData. data and commitFlag are passed through
			// unchanged.
			PritanexRemote.getServiceAPI().PritanexDesfire_writeData(Pritanex.getToken(), re, fileNumber, fileOffset, data, writeMode, commitFlag);
		} catch (DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		re.throwsPritanexNoExclusiveAccessException();
		re.throwsPritanexNotConnectedException();
		re.throwsPritanexFunctionNotSupportedException();
		re.throwsPritanexBusyException();
		re.throwsPritanexIOException();
	}
}
