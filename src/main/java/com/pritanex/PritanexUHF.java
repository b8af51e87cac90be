package com.pritanex;

public class PritanexUHF {
	
	/**
	 * Created eagerly when the class loads; getInstance returns this field as it stands.
	 */
	static PritanexUHF instance = new PritanexUHF();

	private PritanexUHF() {}
	
	
	

	/**
	  * Returns the singleton instance of the class
	  * 
	  * @return Our singleton instance
	  */
	public static PritanexUHF getInstance() {
		return instance;
	}
	
	/**
	  * Returns a boolean value which tells if the Pritanex UHF is supported by
	  * the firmware.
	  * 
	  * @return True if the Pritanex UHF is supported, false otherwise.
	  */
	public boolean isPritanexUHFSupported(){
		// A dead service is read as no UHF support, so this returns false instead of throwing. Any
		// other remote failure still throws the unchecked PritanexNotOpenException.
		try {
			return PritanexRemote.getServiceAPI().PritanexUHF_isPritanexUHFSupported(Pritanex.getToken());
		} catch (android.os.DeadObjectException deadObjectException) {
			// Service is gone, report Pritanex UHF as unsupported.
			return false;
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
	}
	
	/**
	 * Reads the memory at the specified address and returns the data at the specified address
	 * 
	 * @param memBank specifies the bank of memory to read.
	 * @param address Address (word-offset in card's memory bank)
	 * @param wordCount Length to read. Note that the length is specified
	 *        in words , not bytes (i.e. 1 word = 2 bytes).
	 * @param password the password as a 32-bit unsigned integer.
	 * @return The data read from the Card
	 * @throws PritanexNoExclusiveAccessException If some other software /
	 *         device(s) has exclusive access to the Pritanex Proxcard
	 *         subsystem.
	 * @throws PritanexProxcardNoCardInFieldException If no paired card exists in
	 *         field.
	 * @throws PritanexNotConnectedException If device is not connected. Usually open
	 *         function wasn't called.
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * 
	 * @see #writeTagData(int, int, byte[], int)
	 */
	public byte[] readTagData(int memBank, int address, final int wordCount, int password) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException{
		byte [] ret = new byte[0];
		RemotePritanexException e = new RemotePritanexException();
		try {
			// wordCount counts 16-bit words, so wordCount 4 asks for 8 bytes starting at word
			// offset address, which is byte offset 2 * address. Here the token and exception
			// holder come after the request arguments, unlike in the multi-tag calls.
			ret = PritanexRemote.getServiceAPI().PritanexUHF_readTagData(memBank,address, wordCount, password, Pritanex.getToken(), e);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		// Checks run in this order and the first one that throws ends the method, so an access
		// failure hides any card or i/o failure recorded in the same call.
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexIOException();
		return ret;
	}
	
	/**
	 * Writes a byte array of data to the specified address of the specified memory bank.
	 * <p>
	 * This function does not limit the data length itself.
	 * <p>
	 * @param memBank specifies the bank of memory to write.
	 * @param address Address (word-offset in card's memory bank)
	 * @param data The data to be written
	 * @param password the password as a 32-bit unsigned integer.
	 * @throws PritanexNoExclusiveAccessException If some other software /
	 *         device(s) has exclusive access to the Pritanex Proxcard
	 *         subsystem.
	 * @throws PritanexProxcardNoCardInFieldException If no paired card exists in
	 *         field.
	 * @throws PritanexNotConnectedException If device is not connected. Usually open
	 *         function wasn't called.
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * 
	 * @see #readTagData(int, int, int, int)
	 */
	public void writeTagData(int memBank, int address, byte[] data, int password) throws PritanexNotConnectedException, PritanexFunctionNotSupportedException, PritanexBusyException, PritanexProxcardNoCardInFieldException, PritanexIOException, PritanexNoExclusiveAccessException
	{
		// The password is a 32-bit unsigned value carried in a signed int. 0xFFFFFFFF is passed as
		// -1, and nothing converts it back on this side.
		RemotePritanexException e = new RemotePritanexException();
		try {
			// data is passed through with no length check here. With word addressing, 6 bytes
			// cover 3 words starting at word offset address.
			PritanexRemote.getServiceAPI().PritanexUHF_writeTagData(memBank,address, data, password, Pritanex.getToken(), e);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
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
	 * Tags are selected for reading the memory or pairing with the reader,
	 * meanwhile tags are not selected for collision handling.<br/>
	 * If matchData != null then matchData.length == 2*matchLength.<br/>
	 * In other words, 1 word = 2 bytes.
	 * 
	 * @param selectOptions Options for selecting the tags. NOSELECT, AUTOSELECT, MATCH_SELECT.
	 * @param timeout Timeout of looking for tags in milliseconds
	 * @param address EPC memory match address
	 * @param matchLength Number of words {2 = 1 word} of Match data
	 * @param matchData Match data
	 * @param invertMatch Inverted match?
	 * @return Array with read data
	 * @throws PritanexNoExclusiveAccessException If some other software /
	 *         device(s) has exclusive access to the Pritanex Proxcard
	 *         subsystem.
	 * @throws PritanexProxcardNoCardInFieldException If no paired card exists in
	 *         field.
	 * @throws PritanexNotConnectedException If device is not connected. Usually open
	 *         function wasn't called.
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @see #readTagData(int, int, int, int)
	 */
	@Deprecated
	public PritanexProxcardDataType[] readMultipleTags(byte selectOptions, int timeout, int address, int matchLength, byte[] matchData, boolean invertMatch) throws PritanexIOException, PritanexNotConnectedException, PritanexBusyException, PritanexFunctionNotSupportedException, PritanexNoExclusiveAccessException, PritanexProxcardNoCardInFieldException
	{
		PritanexProxcardDataType[] ret = new PritanexProxcardDataType[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// This form sends no password. The overload below adds one and calls the _v2 service
			// method.
			ret =PritanexRemote.getServiceAPI().PritanexUHF_readTagMultiple(Pritanex.getToken(), e, selectOptions, timeout, address, matchLength, matchData, invertMatch);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// In the multi-tag calls the no-card-in-field check comes first, ahead of access and
		// connection. This differs from readTagData and writeTagData, and reordering changes which
		// exception callers see when several are recorded.
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexIOException();

		return ret;
	}

	
	/**
	 * Tags are selected for reading the memory or pairing with the reader,
	 * meanwhile tags are not selected for collision handling.<br/>
	 * If matchData != null then matchData.length == 2*matchLength.<br/>
	 * In other words, 1 word = 2 bytes.
	 * 
	 * @param selectOptions Options for selecting the tags. NOSELECT, AUTOSELECT, MATCH_SELECT.
	 * @param timeout Timeout of looking for tags in milliseconds
	 * @param address EPC memory match address
	 * @param matchLength Number of words {2 = 1 word} of Match data
	 * @param matchData Match data
	 * @param invertMatch Inverted match?
	 * @param password the password as a 32-bit unsigned integer.
	 * @return Array with read data
	 * @throws PritanexNoExclusiveAccessException If some other software /
	 *         device(s) has exclusive access to the Pritanex Proxcard
	 *         subsystem.
	 * @throws PritanexProxcardNoCardInFieldException If no paired card exists in
	 *         field.
	 * @throws PritanexNotConnectedException If device is not connected. Usually open
	 *         function wasn't called.
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @see #readTagData(int, int, int, int)
	 */
	public PritanexProxcardDataType[] readMultipleTags(byte selectOptions, int timeout, int address, int matchLength, byte[] matchData, boolean invertMatch, int password) throws PritanexIOException, PritanexNotConnectedException, PritanexBusyException, PritanexFunctionNotSupportedException, PritanexNoExclusiveAccessException, PritanexProxcardNoCardInFieldException
	{
		PritanexProxcardDataType[] ret = new PritanexProxcardDataType[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// When matchData is not null it must hold 2 * matchLength bytes, so matchLength 3
			// needs 6 bytes. Nothing here checks that; the values go to the service as given.
			ret =PritanexRemote.getServiceAPI().PritanexUHF_readTagMultiple_v2(Pritanex.getToken(), e, selectOptions, timeout, address, matchLength, matchData, invertMatch, password);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// Same check order as the deprecated overload.
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexIOException();

		return ret;
	}
	
	/**
	 * Tags are selected for reading the memory or pairing with the reader,
	 * meanwhile tags are not selected for collision handling.<br/>
	 * If matchData != null then matchData.length == 2*matchLength.<br/>
	 * In other words, 1 word = 2 bytes.
	 * 
	 * @param memBank	Specifies the bank memory to read.
	 * @param address Address (word offset in card's memory bank)
	 * @param readLength Data length (word of length) to read
	 * @param password the password as a 32-bit unsigned integer.
	 * @param timeout Timeout of looking for tags in milliseconds
	 * @param selectOptions Options for selecting the tags. NOSELECT, AUTOSELECT, MATCH_SELECT.
	 * @param matchAddress EPC memory match address
	 * @param matchLength Number of words {2 = 1 word} of Match data
	 * @param matchData Match data
	 * @param invertMatch Inverted match?
	 * @return Array with read data
	 * @throws PritanexNoExclusiveAccessException If some other software /
	 *         device(s) has exclusive access to the Pritanex Proxcard
	 *         subsystem.
	 * @throws PritanexProxcardNoCardInFieldException If no paired card exists in
	 *         field.
	 * @throws PritanexNotConnectedException If device is not connected. Usually open
	 *         function wasn't called.
	 * @throws PritanexIOException if an i/o error occurs
	 * @throws PritanexBusyException if the device is busy when this function is called
	 * @throws PritanexFunctionNotSupportedException if the function is not supported by the device
	 * @see #readTagData(int, int, int, int)
	 */
	public PritanexProxcardDataType[] readMultipleTagData(int memBank, int address, final int readLength, int password, int timeout, byte selectOptions, int matchAddress, int matchLength, byte[] matchData, boolean invertMatch) throws PritanexIOException, PritanexNotConnectedException, PritanexBusyException, PritanexFunctionNotSupportedException, PritanexNoExclusiveAccessException, PritanexProxcardNoCardInFieldException{
		PritanexProxcardDataType[] ret = new PritanexProxcardDataType[0];
		RemotePritanexException e = new RemotePritanexException();

		try {
			// Two addresses travel separately: address and readLength select what is read from
			// memBank, while matchAddress, matchLength and matchData select which tags take part.
			// readLength is in words, so readLength 4 means 8 bytes.
			ret =PritanexRemote.getServiceAPI().PritanexUHF_readMultipleTagData(Pritanex.getToken(), e, memBank, address, readLength, password, timeout, selectOptions, matchAddress, matchLength, matchData, invertMatch);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}

		// As in the other multi-tag calls, a missing tag is reported before access or connection
		// failures.
		e.throwsPritanexProxcardNoCardInFieldException();
		e.throwsPritanexNoExclusiveAccessException();
		e.throwsPritanexNotConnectedException();
		e.throwsPritanexFunctionNotSupportedException();
		e.throwsPritanexBusyException();
		e.throwsPritanexIOException();

		return ret;
	}
}
