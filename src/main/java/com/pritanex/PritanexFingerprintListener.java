package com.pritanex;

/**
 * Listener for PritanexFingerprint events.
 * <p>
 * Register a listener to be notified of finger print events.
 * 
 */
public interface PritanexFingerprintListener {
	/**
	 * Prompts for user messages, such as "Move up".
	 * 
	 * @param messageId         The message identifier (please see PritanexFingerprint.UserMessageType for possible values).
	 * @param number
	 * @param total
	 * @param userRecord
	 */
	public void userMessageEvent( int messageId, int number, int total, PritanexFingerprintUserRecord userRecord );

	/**
	 * An event that occurs when template data is available.
	 * 
	 * @param fingerprint
	 * @param templateType
	 */
	public void templateDataEvent( byte[] fingerprint, int templateType );

	/**
	 * An event that occurs when image data is available.
	 * 
	 * @param imageData
	 * @param imageType
	 * @param numRows
	 * @param numColumns
	 */
	public void imageDataEvent( byte[] imageData, int imageType, int numRows, int numColumns );
}
