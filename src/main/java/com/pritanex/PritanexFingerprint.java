package com.pritanex;

import android.graphics.Bitmap;
import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * Finger print.
 * <p>
 * Allows finger print acquisition and verification.
 * 
 */
public final class PritanexFingerprint {
	/**
	 * Finger print template types.
	 */
	public static final class TemplateType {
		/**
		 * The template codes are passed unchanged to the service and to listeners, so their
		 * numeric values must not change. UNKNOWN is never matched by
		 * getTemplateTypeStringFromIndex.
		 */
		private TemplateType() {
		}

		/**
		 * No template
		 */
		public static final int NO_TEMPLATE = 0;
		/**
		 * Compressed template v2 (Sagem Standard)
		 */
		public static final int PK_COMP_V2 = 0x0001;
		/**
		 * Compressed template v2 (normalised)
		 */
		public static final int PK_COMP_V2_NORM = 0x0002;
		/**
		 * Uncompressed template (Sagem Standard)
		 */
		public static final int PK_MAT = 0x0003;
		/**
		 * Uncompressed template (Sagem Standard) (normalised)
		 */
		public static final int PK_MAT_NORM = 0x0004;
		/**
		 * ANSI INCITS 378 2004 Finger Minutiae Data
		 * 
		 */
		public static final int ISO_PK_DATA_ANSI_378 = 0x0005;
		/**
		 * MINEX A (restricted ANSI INCITS 378 2004 Finger Minutiae Data) Standard
		 * 
		 */
		public static final int ISO_PK_DATA_MINEX_A = 0x0006;
		/**
		 * ISO/IEC 19794-2 Finger Minutiae Data Standard
		 */
		public static final int ISO_PK_DATA_FMR = 0x0007;
		/**
		 * ISO/IEC 19794-2 Finger Minutiae Card Record Normal Standard
		 */
		public static final int ISO_PK_DATA_FMC_NS = 0x0008;
		/**
		 * ISO/IEC 19794-2 Finger Minutiae Card Record Compact Standard
		 */
		public static final int ISO_PK_DATA_FMC_CS = 0x0009;
		/**
		 * DIN V66400 fingerprint template, Compact Size
		 */
		public static final int PK_DIN_V66400 = 0x000A;

		/**
		 * Unknown template
		 */
		public static final int UNKNOWN = -1;
	}

	/**
	 * Image type codes, as passed to the enrol calls and received in imageDataEvent. Like the
	 * template codes, they reach the service unchanged.
	 */
	public static final class ImageType {
		private ImageType() {
		}

		/**
		 * No Image
		 */
		public static final int NO_IMAGE = 0x0000;
		/**
		 * Biometric image without compression
		 */
		public static final int IMG_NO_COMPRESSION = 0x0001;
		/**
		 * Biometric image with Sagem MorphoSmart(TM) compression
		 */
		public static final int IMG_V1_COMPRESSION = 0x0002;
		/**
		 * Biometric image with WSQ Compression
		 */
		public static final int IMG_WSQ_COMPRESSION = 0x0003;
		/**
		 * Fingerprint reader preview image
		 */
		public static final int IMG_PREVIEW = 0x0004;

		/**
		 * Unknown image type
		 */
		public static final int UNKNOWN = -1;
	}

	/**
	 * User message identifiers delivered through user message events.
	 */
	public static final class UserMessageType {
		private UserMessageType() {
		}

		/**
		 * These arrive as the messageId of userMessageEvent, so they must stay in step with the
		 * ids passed to dispatchUserMessageEvent.
		 */
		public static final int PLACE_YOUR_FINGER					= 1;
		public static final int MOVE_UP								= 2;
		public static final int MOVE_DOWN							= 3;
		public static final int MOVE_LEFT							= 4;
		public static final int MOVE_RIGHT							= 5;
		public static final int PRESS_HARDER						= 6;
		public static final int MOVE_YOUR_FINGER					= 7;
		public static final int REMOVE_YOUR_FINGER					= 8;
		public static final int ACQUISITION_COMPLETE				= 9;
		public static final int IMAGE_MESSAGE						= 10;
		public static final int PLACE_FINGER_FOR_ACQUISITION		= 11;
		public static final int PLACE_1ST_FINGER_FOR_ACQUISITION	= 12;
		public static final int PLACE_2ND_FINGER_FOR_ACQUISITION	= 13;
		public static final int MATCH_SUCCESSFUL					= 14;
		public static final int MATCH_UNSUCCESSFUL_NOT_SAME_FINGER	= 15;
		public static final int MATCH_UNSUCCESSFUL_DATABASE_EMPTY	= 16;
		public static final int MATCH_UNSUCCESSFUL_FALSE_FINGER_DETECTED	= 17;
		public static final int MATCH_UNSUCCESSFUL_MOIST_FINGER				= 18;
		public static final int ERROR_ALREADY_ENROLLED				= 19;
		public static final int ERROR_INVALID_USER_ID				= 20;
		public static final int ERROR_INVALID_USER_DATA				= 21;
		public static final int IMAGE_PROGRESS			= 22;
		public static final int IMAGE_DETECT_QUALITY	= 23;
		public static final int IMAGE_CODE_QUALITY		= 24;
		public static final int ERROR_TIMEOUT			= 25;
		public static final int ERROR_SAME_FINGER		= 26;
		public static final int ERROR_NO_DATABASE		= 27;
		public static final int ERROR_COMMAND_IN_PROGRESS				= 28;
		public static final int	ERROR_DATABASE_FULL						= 29;
		public static final int	ERROR_ILV								= 30;
		public static final int	ERROR_NOT_SUPPORTED						= 31;
		public static final int ERROR_INVALID_TEMPLATE					= 32;

	}

	/**
	 * Created once when the class loads. The private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final PritanexFingerprint instance = new PritanexFingerprint();

	private PritanexFingerprint() {
	}
		
	/**
	 * The list is static, so every caller of getInstance shares one set of listeners. The static
	 * dispatch methods can reach it without an instance.
	 */
	private static final EventListenerList<PritanexFingerprintListener> eventHandlers = new EventListenerList<PritanexFingerprintListener>();
	/**
	 * Dispatches a user message event to all registered listeners.
	 * @param messageId
	 * @param number
	 * @param total
	 * @param userRecord
	 */
	static void dispatchUserMessageEvent(final int messageId, final int number, final int total, final PritanexFingerprintUserRecord userRecord) {
		// The parameters are final so this anonymous runner can capture them. Every listener gets
		// the same arguments, including the same user record object.
		eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexFingerprintListener>() {
			public void run(PritanexFingerprintListener listener) {
				listener.userMessageEvent(messageId, number, total, userRecord);
			}
		});
	}

	/**
	 * Dispatches a template data event to all registered listeners.
	 * @param data
	 * @param templateType
	 */
	static void dispatchTemplateDataEvent(final byte[] data, final int templateType) {
		// Every listener receives the same data array, and nothing here copies it, so a change one
		// listener makes is visible to the others.
		eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexFingerprintListener>() {
			public void run(PritanexFingerprintListener listener) {
				listener.templateDataEvent(data, templateType);
			}
		});
	}

	/**
	 * Dispatches an image data event to all registered listeners.
	 * @param data
	 * @param imageType
	 * @param numRows
	 * @param numColumns
	 */
	static void dispatchImageDataEvent(final byte[] data, final int imageType, final int numRows, final int numColumns) {
		// As with templates, the image array is shared by all listeners, not copied.
		eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexFingerprintListener>() {
			public void run(PritanexFingerprintListener listener) {
				listener.imageDataEvent(data, imageType, numRows, numColumns);
			}
		});
	}

	/**
	 * Returns the same object on every call.
	 */
	public static PritanexFingerprint getInstance() {
		return instance;
	}

	/**
	 * Adds a new event listener.
	 * 
	 * @param listener
	 */
	public void addEventListener(PritanexFingerprintListener listener) {
		eventHandlers.addListener(listener);
	}

	/**
	 * Removes an existing event listener.
	 * 
	 * @param listener
	 */
	public void removeEventListener(PritanexFingerprintListener listener) {
		eventHandlers.removeListener(listener);
	}

	/**
	 * Determines whether the pritanex supports the finger print reader.
	 * 
	 * @return Returns true if the device supports finger print, otherwise false.
	 */
	public boolean isFingerprintSupported() {
		boolean ret = false;
		// A dead service counts as no fingerprint support and gives false. Any other remote
		// failure means the connection is not open. DeadObjectException must stay the first catch:
		// it is also a RemoteException, and the compiler rejects a catch that cannot be reached.
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			ret = service.Fingerprint_isFingerprintSupported( Pritanex.getToken() );
		} catch ( DeadObjectException e ) {
			ret = false;
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		return ret;
	}

	/**
	 * Erases all templates and data from the finger print database.
	 * 
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexIOException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void clearFingerprintDatabase() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexIOException, PritanexNoExclusiveAccessException {
		// The service reports its errors through this holder. The checks after the try rethrow
		// them here, one at a time, and the first check that throws ends the method. Their order
		// therefore decides which exception a caller sees.
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_clearFingerprintDatabase( Pritanex.getToken(), remotePritanexException );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
		// Clearing also checks for an I/O error. Reset, abort and the enrol, verify and identify
		// calls do not.
		remotePritanexException.throwsPritanexIOException();
	}

	/**
	 * Resets the finger print database.
	 * 
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void resetFingerprintDatabase() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.PritanexFingerprint_resetDatabase( Pritanex.getToken(), remotePritanexException );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Aborts any operations in progress.
	 * Does nothing if the service is not currently available.
	 * 
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void abort() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			// The non-blocking lookup may give null when the service is not available, and then
			// nothing is sent to it.
			IPritanexService service = PritanexRemote.getServiceAPINonBlocking();
			if ( service!= null ) {
				service.PritanexFingerprint_abort( Pritanex.getToken(), remotePritanexException );
			}
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Enrols a new finger print to the database with the given user record.
	 * 
	 * @param templateType
	 *        from PritanexFingerprint.TemplateType
	 * @param imageType
	 *        from PritanexFingerprint.ImageType
	 * @param numAcquisitions
	 * @param numFingers
	 * @param userRecord
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void enrolFingerprintToDatabase_v2(int templateType, int imageType, int numAcquisitions, int numFingers, PritanexFingerprintUserRecord userRecord) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_enrolFingerprintToDatabase_v2( Pritanex.getToken(), remotePritanexException, templateType, imageType, numAcquisitions, numFingers, userRecord );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Enrols a new finger print.
	 * 
	 * @param templateType
	 *        from PritanexFingerprint.TemplateType
	 * @param imageType
	 *        from PritanexFingerprint.ImageType
	 * @param numAcquisitions
	 * @param numFingers
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void enrolFingerprint_v2(int templateType, int imageType, int numAcquisitions, int numFingers) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_enrolFingerprint_v2( Pritanex.getToken(), remotePritanexException, templateType, imageType, numAcquisitions, numFingers );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Verifies a new finger print against the given template data.
	 * 
	 * @param data
	 *        the template data to verify against
	 * @param templateType
	 *        the type of the data in the template array
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void verifyFingerprint_v2(byte[] data, int templateType) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_verifyFingerprint_v2( Pritanex.getToken(), remotePritanexException, data, templateType );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Identifies a finger print with a template from the internal database.
	 * 
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public void identifyFingerprint_v2() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_identifyFingerprint_v2( Pritanex.getToken(), remotePritanexException );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Compares an input template against a list of user records.
	 * 
	 * @param inputTemplate
	 *            The input template to identify against
	 * @param templateList
	 *            The array of user records to compare against
	 * @param templateType
	 *            The type of templates to be compared against
	 * @return
	 *            The index returned by the service, -1 if the call did not return one
	 * @throws PritanexNoExclusiveAccessException
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException
	 * @throws PritanexIOException
	 */
	public int compareTemplates( byte[] inputTemplate, PritanexFingerprintUserRecord[] templateList, int templateType )
			throws PritanexNoExclusiveAccessException, PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexIOException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		int index = -1;
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			index = service.PritanexFingerprint_compareTemplates( Pritanex.getToken(), remotePritanexException, inputTemplate, templateList, templateType );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexIOException();
		return index;
	}
	
	/**
	 * Enrols a new finger print to the database with the given user record.
	 * 
	 * @param templateType
	 *        from PritanexFingerprint.TemplateType
	 * @param imageType
	 *        from PritanexFingerprint.ImageType
	 * @param numAcquisitions
	 * @param numFingers
	 * @param userRecord
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 * @deprecated replaced by {@link #enrolFingerprintToDatabase_v2(int, int, int, int, PritanexFingerprintUserRecord)}
	 */
	@Deprecated
	public void enrolFingerprintToDatabase(int templateType, int imageType, int numAcquisitions, int numFingers, PritanexFingerprintUserRecord userRecord) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_enrolFingerprintToDatabase( Pritanex.getToken(), remotePritanexException, templateType, imageType, numAcquisitions, numFingers, userRecord );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Enrols a new finger print.
	 * 
	 * @param templateType
	 *        from PritanexFingerprint.TemplateType
	 * @param imageType
	 *        from PritanexFingerprint.ImageType
	 * @param numAcquisitions
	 * @param numFingers
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 * @deprecated replaced by {@link #enrolFingerprint_v2(int, int, int, int)}
	 */
	@Deprecated
	public void enrolFingerprint(int templateType, int imageType, int numAcquisitions, int numFingers) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_enrolFingerprint( Pritanex.getToken(), remotePritanexException, templateType, imageType, numAcquisitions, numFingers );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Verifies a new finger print against the given template data.
	 * 
	 * @param data
	 *        the template data to verify against
	 * @param templateType
	 *        the type of the data in the template array
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 * @deprecated replaced by {@link #verifyFingerprint_v2(byte[], int)}
	 */
	@Deprecated
	public void verifyFingerprint(byte[] data, int templateType) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_verifyFingerprint( Pritanex.getToken(), remotePritanexException, data, templateType );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Identifies a finger print with a template from the internal database.
	 * 
	 * @see PritanexFingerprintListener to retrieve results.
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexBusyException 
	 * @throws PritanexNoExclusiveAccessException 
	 * @deprecated replaced by {@link #identifyFingerprint_v2()}
	 */
	@Deprecated
	public void identifyFingerprint() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			service.Fingerprint_identifyFingerprint( Pritanex.getToken(), remotePritanexException );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
	}

	/**
	 * Extracts an image from a WSQ file.
	 * 
	 * @param wsqData
	 * @throws PritanexFunctionNotSupportedException
	 * @throws PritanexNotConnectedException
	 * @throws PritanexIOException
	 *             if there was a problem decoding the WSQ file
	 * @throws PritanexNoExclusiveAccessException 
	 */
	@Deprecated
	public Bitmap decodeWSQFile(byte[] wsqData) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexIOException, PritanexNoExclusiveAccessException {
		// Stays null only if the service call does not assign it. Any error the service records is
		// rethrown before the bitmap is returned.
		Bitmap ret = null;
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			IPritanexService service = PritanexRemote.getServiceAPI();
			ret = service.Fingerprint_decodeWSQFile( Pritanex.getToken(), remotePritanexException, wsqData, false );
		} catch ( DeadObjectException e ) {
			throw new PritanexNoExclusiveAccessException();
		} catch ( RemoteException e ) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexFunctionNotSupportedException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexIOException();
		return ret;
	}
	
	/**
	 * The columns and rows are passed to the helpers in the opposite order to this method's
	 * parameters. The parameters themselves follow imageDataEvent, so listener data can be passed
	 * straight in. Only preview, uncompressed and WSQ images are converted. Any other type,
	 * including IMG_V1_COMPRESSION, NO_IMAGE and UNKNOWN, returns null. The declared exceptions
	 * can only come from the WSQ branch, which goes through the service.
	 */
	public static Bitmap getBitmapFromImageData( byte[] imageData, int imageType, int numRows, int numColumns ) throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexIOException, PritanexNoExclusiveAccessException {
		Bitmap bmp = null;
		switch ( imageType ) {
			case ImageType.IMG_PREVIEW:
				bmp = getBlackAndWhiteBitmapFromData( numColumns, numRows, imageData );
			break;
			case ImageType.IMG_NO_COMPRESSION:
				bmp = getGreyscaleBitmapFromData( numColumns, numRows, imageData );
			break;
			case ImageType.IMG_WSQ_COMPRESSION:
				bmp = getInstance().decodeWSQFile( imageData );
			break;
		}
		return bmp;
	}

	/**
	 * A type without a case, including UNKNOWN, gives an empty string, never null.
	 */
	public static final String getImageTypeStringFromIndex( int imageType ) {
		switch ( imageType ) {
			case ImageType.IMG_NO_COMPRESSION:		return "Image without Compression";
			case ImageType.IMG_V1_COMPRESSION:		return "Image with Sagem MorphoSmart(TM) Compression";
			case ImageType.IMG_WSQ_COMPRESSION:		return "Image with Wavelet Scalar Quantisation Compression";
			case ImageType.IMG_PREVIEW:				return "Preview image";
			case ImageType.NO_IMAGE:				return "No image";
			default:								return "";
		}
	}

	/**
	 * A type without a case, including UNKNOWN, gives an empty string, never null.
	 */
	public static final String getTemplateTypeStringFromIndex( int templateType ) {
		switch ( templateType ) {
			case TemplateType.NO_TEMPLATE:				return "No Template";
			case TemplateType.PK_COMP_V2:				return "Sagem Compressed Template";
			case TemplateType.PK_COMP_V2_NORM:			return "Sagem Compressed Template (Normalised)";
			case TemplateType.PK_MAT:					return "Sagem Uncompressed Template";
			case TemplateType.PK_MAT_NORM:				return "Sagem Uncompressed Template (Normalised)";
			case TemplateType.ISO_PK_DATA_ANSI_378:		return "ANSI INCITS 378-2004 Template";
			case TemplateType.ISO_PK_DATA_MINEX_A:		return "MINEX A Specification (Restricted ANSI INCITS 378-2004) Template";
			case TemplateType.ISO_PK_DATA_FMR:			return "ISO/IEC 19794-2 Finger Minutiae Record";
			case TemplateType.ISO_PK_DATA_FMC_NS:		return "ISO/IEC 19794-2 Finger Minutiae Card Record, Normal Size";
			case TemplateType.ISO_PK_DATA_FMC_CS:		return "ISO/IEC 19794-2 Finger Minutiae Card Record, Compact Size";
			case TemplateType.PK_DIN_V66400:			return "DIN V66400 fingerprint template, Compact Size";
			default:									return "";
		}
	}

	/**
	 * An id without a case gives an empty string, never null, so callers can show the result
	 * directly.
	 */
	public static final String getUserMessageStringFromIndex( int messageId ) {
		switch ( messageId ) {
			case UserMessageType.PLACE_YOUR_FINGER:		return "Place your finger";
			case UserMessageType.MOVE_UP:				return "Move up";
			case UserMessageType.MOVE_DOWN:				return "Move down";
			case UserMessageType.MOVE_LEFT:				return "Move left";
			case UserMessageType.MOVE_RIGHT:			return "Move right";
			case UserMessageType.PRESS_HARDER:			return "Press harder";
			case UserMessageType.MOVE_YOUR_FINGER:		return "Move your finger";
			case UserMessageType.REMOVE_YOUR_FINGER:	return "Remove your finger";
			case UserMessageType.ACQUISITION_COMPLETE:	return "Acquisition completed successfully";
			case UserMessageType.PLACE_FINGER_FOR_ACQUISITION:		return "Place finger for acquisition";
			case UserMessageType.PLACE_1ST_FINGER_FOR_ACQUISITION:	return "Place 1st finger for acquisition";
			case UserMessageType.PLACE_2ND_FINGER_FOR_ACQUISITION:	return "Place 2nd finger for acquisition";
			case UserMessageType.MATCH_SUCCESSFUL:		return "Match successful";
			case UserMessageType.MATCH_UNSUCCESSFUL_DATABASE_EMPTY:			return "Match unsuccessful, database empty";
			case UserMessageType.MATCH_UNSUCCESSFUL_NOT_SAME_FINGER:		return "Match unsuccessful, not the same finger";
			case UserMessageType.MATCH_UNSUCCESSFUL_FALSE_FINGER_DETECTED:	return "Match unsuccessful, false finger detected";
			case UserMessageType.MATCH_UNSUCCESSFUL_MOIST_FINGER:			return "Match unsuccessful, finger too moist or scanner is wet";
			case UserMessageType.ERROR_ALREADY_ENROLLED:				return "This user is already enrolled.";
			case UserMessageType.ERROR_INVALID_USER_ID:					return "The user ID is invalid.";
			case UserMessageType.ERROR_INVALID_USER_DATA:				return "The user data is invalid.";
			case UserMessageType.IMAGE_MESSAGE:							return "Image message";
			case UserMessageType.IMAGE_PROGRESS:						return "Image progress message";
			case UserMessageType.IMAGE_DETECT_QUALITY:					return "Image detect quality message";
			case UserMessageType.IMAGE_CODE_QUALITY:					return "Image code quality message";
			case UserMessageType.ERROR_TIMEOUT:							return "Timed out.";
			case UserMessageType.ERROR_SAME_FINGER:							return "Same finger detected.";
			case UserMessageType.ERROR_NO_DATABASE:							return "Local database was not found.";
			case UserMessageType.ERROR_COMMAND_IN_PROGRESS:					return "Command currently in progress.";
			case UserMessageType.ERROR_DATABASE_FULL:						return "Local database is full.";
			case UserMessageType.ERROR_ILV:									return "Received ILV error.";
			case UserMessageType.ERROR_NOT_SUPPORTED:						return "This function is not supported on this device.";
			case UserMessageType.ERROR_INVALID_TEMPLATE:					return "The template is invalid.";
			default:																return "";
		}
	}

	/**
	 * Creates a black and white bitmap from 1 bit per pixel data, most significant bit first.
	 * 
	 * @param numColumns
	 * @param numRows
	 * @param bwImageData
	 * @return The black and white bitmap.
	 * @deprecated please use {@link #getBitmapFromImageData(byte[], int, int, int)}
	 */
	@Deprecated
	public static final Bitmap getBlackAndWhiteBitmapFromData(int numColumns, int numRows, byte[] bwImageData) {
		int argb[] = new int[ numColumns * numRows ];

		int outPixelCounter = 0;
		int inByteCounter = 0;
		int inPixelCounter = 0;

		// x and y only count the pixels. Positions in the input and output come from the running
		// counters.
		for ( int y = 0; y < numRows; y++ ) {
			for ( int x = 0; x < numColumns; x++ ) {
				// Pixels are read from bit 7 down to bit 0 of each byte, and a set bit gives
				// white. Shifting left by the running count moves the wanted bit into bit 7, and
				// masking with 0x80 keeps only that bit, so the sign extension of the promoted
				// byte has no effect. For the byte 0xA0, the first eight pixels are white, black,
				// white, then five black.
				boolean white = ( ( bwImageData[ inByteCounter ] << inPixelCounter++ ) & 0x80 ) > 0;
				// The bit position carries on across row ends, so rows are packed with no padding.
				// A 10 by 2 image uses 20 bits in 3 bytes, and its second row starts at the third
				// bit from the top of the second byte. The data must hold at least (numColumns *
				// numRows + 7) / 8 bytes, or the read throws ArrayIndexOutOfBoundsException.
				if ( inPixelCounter == 8 ) {
					inByteCounter++;
					inPixelCounter = 0;
				}				
				if ( white ) {
					argb[ outPixelCounter++ ] = 0xFFFFFFFF;
				} else {
					argb[ outPixelCounter++ ] = 0xFF000000;
				}
			}
		}

		// Android rejects a width or height of zero or less here, and also a colour array shorter
		// than width times height.
		return Bitmap.createBitmap( argb, numColumns, numRows, Bitmap.Config.ARGB_8888 );
	}	

	/**
	 * Creates a 256 level greyscale bitmap from 8 bit per pixel data.
	 * 
	 * @param numColumns
	 * @param numRows
	 * @param greyscaleImageData
	 * @return The greyscale bitmap.
	 * @deprecated please use {@link #getBitmapFromImageData(byte[], int, int, int)}
	 */
	@Deprecated
	public static final Bitmap getGreyscaleBitmapFromData(int numColumns, int numRows, byte[] greyscaleImageData) {
		// The pixel count is an int product, so very large sizes overflow it.
		int argb[] = new int[ numColumns * numRows ];

		int pixelCounter = 0;

		// pixelCounter indexes both input and output, so the input is one byte per pixel in
		// row-major order with no row padding. It must hold at least numColumns * numRows bytes.
		for ( int y = 0; y < numRows; y++ ) {
			for ( int x = 0; x < numColumns; x++ ) {
				// Masking with 0xFF turns the signed byte into 0 to 255. Without it, values of
				// 0x80 and above would sign-extend and overwrite the alpha and other channels. For
				// the byte 0x80 the pixel becomes 0xFF808080.
				int grey = greyscaleImageData[ pixelCounter ] & 0xFF;
				argb[ pixelCounter ] = 0xFF000000 | ( grey << 16) | ( grey << 8 ) | ( grey );
				pixelCounter++;
			}
		}

		return Bitmap.createBitmap( argb, numColumns, numRows, Bitmap.Config.ARGB_8888 );
	}
}
