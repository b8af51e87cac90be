package com.pritanex;

public class PritanexUtil {
	
	private PritanexUtil() {}

	/**
	 * Returns a human readable string representation of the input data.
	 * 
	 * @param b
	 *            an array of bytes
	 * @return the string containing each byte as hex code separated with a
	 *         space. Returns "null" if the array is null.
	 */
	public static String getHexString(byte... b) {
		if (b == null)
			return "null";

		// Length 0 must return here, because the capacity below, b.length * 3 - 1, would be -1 and
		// StringBuffer rejects negative sizes. Otherwise it is two hex digits per byte plus one
		// space between bytes, so 3 bytes give 8 characters, as in 0A FF 10.
		if (b.length == 0)
			return "";

		// adding 256 before calling toString(16) keeps the leading zero of each byte
		StringBuffer result = new StringBuffer( b.length * 3 - 1);
		for (int i = 0; i < b.length; i++) {
			if (i != 0)
				result.append(" ");

			// The & 255 undoes sign extension: byte -1 becomes 255, adding 256 gives 511, hex
			// "1ff", and substring(1) leaves "ff".
			result.append(Integer.toString((b[i] & 255) + 256, 16).substring(1).toUpperCase());
		}

		return result.toString();
	}
	
	/**
	 * Decodes the RAW JPEG2K input data into a picture.<br/>
	 * <p>
	 * The RAW JPEG2K data is the raw data that is read from barcodes if they
	 * contain image data.
	 * 
	 * @param imageData
	 *            array containing a JPEG2K picture
	 * @param offset - the index in the array where the RAW JPEG2K data starts
	 * @param length - the length of the RAW JPEG2K buffer in bytes
	 * @return array with the decoded picture
	 * 
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 */
	public static byte[] decodeJpeg2k(byte imageData[], int offset, int length) throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		byte ret[] = new byte[0];
		try{
			// offset and length go to the service unchecked, and only an exclusive-access failure
			// is rethrown from the holder.
			ret = PritanexRemote.getServiceAPI().PritanexUtil_decodeJPEG2k(Pritanex.getToken(), imageData, offset, length, remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		
		return ret;
	}
	
	/**
	 * Make the device beep a standard beep
	 * @throws PritanexNoExclusiveAccessException if no access is granted when this function is called
	 */
	public static void beep() throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().PritanexUtil_beep(Pritanex.getToken(), remotePritanexException);
		} catch (android.os.DeadObjectException deadObjectException) {
			throw new PritanexNoExclusiveAccessException();
		} catch (android.os.RemoteException remoteException) {
			throw new PritanexNotOpenException();
		}
		
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
	}
}
