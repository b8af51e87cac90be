/*
 * Defines a cross-process callback contract through which a service pushes hardware events
 * (connection, buttons, smartcard, barcode, fingerprint, magstripe, passport, proximity card,
 * contactless payment, signature capture, progress and exclusive-access changes) to a client. The
 * receiving side extends Stub, whose onTransact reads each incoming transaction code, checks the
 * interface token, unpacks the arguments from the Parcel and calls the matching abstract method.
 * The sending side gets a Proxy from asInterface, and each Proxy method packs its arguments into a
 * Parcel and sends them as a one-way transaction. Both ends stay in step only while the
 * transaction numbers and the order of reads and writes for each call agree exactly.
 */
package com.pritanex;

/*
 * Interface used to pass on events.
 */
public interface IPritanexCallback extends android.os.IInterface
{
	// The public interface
	public void pritanexConnectedEvent(String serialNo, String modelType, int hardwareVersion) throws android.os.RemoteException;
	/**
	 * Takes no arguments, so its Parcel carries only the interface token.
	 */
	public void pritanexDisconnectedEvent() throws android.os.RemoteException;
	public void pritanexDeviceAcquiredInOtherApp(String appTitle) throws android.os.RemoteException;
	/**
	 * The proxy sends pressedDown as an int (1 or 0), and the stub turns any non-zero value back
	 * into true.
	 */
	public void pritanexLeftButtonEvent(boolean pressedDown) throws android.os.RemoteException;
	public void pritanexRightButtonEvent(boolean pressedDown) throws android.os.RemoteException;
	public void smartcardInsertedEvent() throws android.os.RemoteException;
	public void smartcardRemovedEvent() throws android.os.RemoteException;

	public void barcodeTriggeredEvent() throws android.os.RemoteException;
	/**
	 * barcodeData travels as a Parcel string, and symbology as a plain int passed through
	 * unchanged.
	 */
	public void barcodeScannedEvent(String barcodeData, int symbology) throws android.os.RemoteException;
	public void barcodeTimeoutEvent() throws android.os.RemoteException;
	public void barcodeStoppedEvent() throws android.os.RemoteException;

	/**
	 * record may be null: the proxy writes a presence int before it, and the stub rebuilds it only
	 * when that int is non-zero.
	 */
	public void fingerprint_userMessageEvent(int response, int fingerIndex, int fingerMask, PritanexFingerprintUserRecord record) throws android.os.RemoteException;
	/**
	 * The byte array travels length-prefixed, so a null array arrives as null and an empty one as
	 * empty.
	 */
	public void fingerprint_templateDataEvent(byte data[], int templateFlags) throws android.os.RemoteException;
	/**
	 * rows and columns are plain ints sent after imageFormat; the stub does not check them against
	 * the length of data.
	 */
	public void fingerprint_imageDataEvent(byte data[], int imageFormat, int rows, int columns) throws android.os.RemoteException;

	/**
	 * Each track is its own length-prefixed byte array, so any single track can be null or empty
	 * without shifting the other two.
	 */
	public void magstripe_magstripeReadEvent(byte track1[], byte track2[], byte track3[]) throws android.os.RemoteException;
	public void passport_passportReadEvent(String passport) throws android.os.RemoteException;

	public void proxcardTriggeredEvent() throws android.os.RemoteException;
	public void proxcardScannedEvent(byte data[], int proxFlags) throws android.os.RemoteException;
	public void proxcardTimeoutEvent() throws android.os.RemoteException;
	public void proxcardStoppedEvent() throws android.os.RemoteException;

	public void pritanexContactlessPaymentTriggeredEvent() throws android.os.RemoteException;
	/**
	 * Both arrays are written before the boolean, and the boolean travels as a 1 or 0 int.
	 */
	public void pritanexContactlessPaymentScannedEvent(byte pan[], byte cardId[], boolean isCreditCard, int paymentFlags) throws android.os.RemoteException;
	public void pritanexContactlessPaymentTimeoutEvent() throws android.os.RemoteException;
	public void pritanexContactlessPaymentStoppedEvent() throws android.os.RemoteException;

	public void signatureCapture_startedEvent() throws android.os.RemoteException;
	public void signatureCapture_stoppedEvent() throws android.os.RemoteException;
	/**
	 * The array is sent as a typed Parcelable array, so each point writes itself and is rebuilt
	 * through its CREATOR.
	 */
	public void signatureCapture_penPointsEvent(com.pritanex.PritanexSignatureCapturePoint[] points) throws android.os.RemoteException;
	public void signatureCapture_penUpEvent() throws android.os.RemoteException;

	/**
	 * progressUpdate is passed through as a raw int, and no range is enforced on either side.
	 */
	public void pritanexMRTD_progressUpdate(int progressUpdate) throws android.os.RemoteException;

	public void pritanexAcquiredExclusiveAccessEvent()  throws android.os.RemoteException;
	public void pritanexExclusiveAccessQueuedEvent(String appTitle) throws android.os.RemoteException;
	public void pritanexLostExclusiveAccessEvent(String appTitle) throws android.os.RemoteException;

	/**
	 * Uses the same three-array layout as the plain magstripe read event but its own transaction
	 * code, so the receiver can tell the two apart.
	 */
	public void magstripe_magstripeRawReadEvent(byte track1[], byte track2[], byte track3[]) throws android.os.RemoteException;

	public void pritanexEUDL_progressUpdate(int progressUpdate) throws android.os.RemoteException;

/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.pritanex.IPritanexCallback
{
	/**
	 * Each proxy call writes this string as its interface token, and each stub case checks it with
	 * enforceInterface, so both processes must use the same value or every call is rejected.
	 */
	private static final java.lang.String DESCRIPTOR = "com.pritanex.IPritanexCallback";
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; for example
	 * barcodeScannedEvent is FIRST_CALL_TRANSACTION + 8. Both ends must share this numbering, so a
	 * new event should take the next free offset (+34) instead of renumbering existing ones.
	 */
	static final int TRANSACTION_pritanexConnectedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_pritanexDisconnectedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_pritanexDeviceAcquiredInOtherApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_pritanexLeftButtonEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_pritanexRightButtonEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_smartcardInsertedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_smartcardRemovedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACTION_barcodeTriggeredEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
	static final int TRANSACTION_barcodeScannedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
	static final int TRANSACTION_barcodeTimeoutEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
	static final int TRANSACTION_barcodeStoppedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
	static final int TRANSACTION_fingerprint_userMessageEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
	static final int TRANSACTION_fingerprint_templateDataEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
	static final int TRANSACTION_fingerprint_imageDataEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
	static final int TRANSACTION_magstripe_magstripeReadEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
	static final int TRANSACTION_passport_passportReadEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
	static final int TRANSACTION_proxcardTriggeredEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
	static final int TRANSACTION_proxcardScannedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
	static final int TRANSACTION_proxcardTimeoutEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
	static final int TRANSACTION_proxcardStoppedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
	static final int TRANSACTION_pritanexContactlessPaymentTriggeredEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
	static final int TRANSACTION_pritanexContactlessPaymentScannedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
	static final int TRANSACTION_pritanexContactlessPaymentTimeoutEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
	static final int TRANSACTION_pritanexContactlessPaymentStoppedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
	static final int TRANSACTION_signatureCapture_startedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
	static final int TRANSACTION_signatureCapture_stoppedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
	static final int TRANSACTION_signatureCapture_penPointsEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
	static final int TRANSACTION_signatureCapture_penUpEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
	static final int TRANSACTION_pritanexMRTD_progressUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
	static final int TRANSACTION_pritanexAcquiredExclusiveAccessEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
	static final int TRANSACTION_pritanexExclusiveAccessQueuedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
	static final int TRANSACTION_pritanexLostExclusiveAccessEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
	static final int TRANSACTION_magstripe_magstripeRawReadEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
	/**
	 * This is the highest offset in use, so the next event added should take + 34.
	 */
	static final int TRANSACTION_pritanexEUDL_progressUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);

/** Construct the stub and attach it to the interface. */
public Stub()
{
	// Registering the descriptor lets queryLocalInterface on this binder return this object, which
	// asInterface relies on to skip the proxy within one process.
	this.attachInterface(this, DESCRIPTOR);
}

/** Cast an IBinder object into an IPritanexCallback interface, generating
 * a proxy if needed.
 */
public static com.pritanex.IPritanexCallback asInterface(android.os.IBinder obj)
{
	// A null binder, such as one from a service that never attached a callback, gives null instead
	// of a proxy.
	if ((obj==null)) {
		return null;
	}
	// queryLocalInterface finds a local object only when the binder lives in this process and was
	// registered under the same descriptor.
	android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
	if (((iin!=null)&&(iin instanceof com.pritanex.IPritanexCallback))) {
		// Same-process case: the callback object is used directly, so calls skip Parcel packing
		// entirely.
		return ((com.pritanex.IPritanexCallback)iin);
	}
	// Cross-process case: calls go through a Proxy that marshals arguments and transacts on obj.
	return new com.pritanex.IPritanexCallback.Stub.Proxy(obj);
}

public android.os.IBinder asBinder()
{
	// A Stub is its own binder, so handing this to a service lets it reach this object.
	return this;
}

/**
 * Dispatches incoming transactions. Each case must read the arguments in exactly the order the
 * matching Proxy method wrote them, or later values are misread. A return of true marks the code
 * as handled.
 */
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
	switch (code)
	{
		// Answers a request for the interface name by writing the descriptor into the reply.
		case INTERFACE_TRANSACTION:
		{
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_pritanexConnectedEvent:
		{
			// enforceInterface reads the token the proxy wrote first and throws if it does not
			// match, which also moves the read position onto the first argument.
			data.enforceInterface(DESCRIPTOR);
			// Strings are read in the order the proxy wrote them: serialNo, then modelType, then
			// the int hardwareVersion.
			String _arg0 = data.readString();
			String _arg1 = data.readString();
			int _arg2 = data.readInt();
			this.pritanexConnectedEvent(_arg0, _arg1, _arg2);
			return true;
		}
		case TRANSACTION_pritanexDisconnectedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.pritanexDisconnectedEvent();
			return true;
		}
		case TRANSACTION_pritanexDeviceAcquiredInOtherApp:
		{
			data.enforceInterface(DESCRIPTOR);
			String _arg0 = data.readString();
			this.pritanexDeviceAcquiredInOtherApp(_arg0);
			return true;
		}
		case TRANSACTION_pritanexLeftButtonEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			// Booleans arrive as ints: 1 from the proxy means pressed, and any other non-zero
			// value also reads as true.
			boolean _arg0 = (data.readInt()!=0);
			this.pritanexLeftButtonEvent(_arg0);
			return true;
		}
		case TRANSACTION_pritanexRightButtonEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			boolean _arg0 = (data.readInt()!=0);
			this.pritanexRightButtonEvent(_arg0);
			return true;
		}
		case TRANSACTION_smartcardInsertedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.smartcardInsertedEvent();
			return true;
		}
		case TRANSACTION_smartcardRemovedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.smartcardRemovedEvent();
			return true;
		}

		case TRANSACTION_barcodeTriggeredEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.barcodeTriggeredEvent();
			return true;
		}
		case TRANSACTION_barcodeScannedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			// The string is read before the int because the proxy writes barcodeData before
			// symbology.
			String _arg0 = data.readString();
			int _arg1 = data.readInt();
			this.barcodeScannedEvent(_arg0, _arg1);
			return true;
		}
		case TRANSACTION_barcodeTimeoutEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.barcodeTimeoutEvent();
			return true;
		}
		case TRANSACTION_barcodeStoppedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.barcodeStoppedEvent();
			return true;
		}
		case TRANSACTION_fingerprint_userMessageEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			int _arg0 = data.readInt();
			int _arg1 = data.readInt();
			int _arg2 = data.readInt();
			PritanexFingerprintUserRecord _arg3;
			_arg3 = null;
			// The presence int comes first: 0 leaves the record null, and any other value means a
			// record follows and is rebuilt by its CREATOR.
			if ((0!=data.readInt())) {
				_arg3 = PritanexFingerprintUserRecord.CREATOR.createFromParcel(data);
			}
			this.fingerprint_userMessageEvent(_arg0, _arg1, _arg2, _arg3);
			return true;
		}
		case TRANSACTION_fingerprint_templateDataEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			// createByteArray reads the length prefix and returns null when the sender passed a
			// null array.
			byte[] _arg0 = data.createByteArray();
			int _arg1 = data.readInt();
			this.fingerprint_templateDataEvent(_arg0, _arg1);
			return true;
		}
		case TRANSACTION_fingerprint_imageDataEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			// Read order is data, imageFormat, rows, columns, matching the proxy's writes.
			byte[] _arg0 = data.createByteArray();
			int _arg1 = data.readInt();
			int _arg2 = data.readInt();
			int _arg3 = data.readInt();
			this.fingerprint_imageDataEvent(_arg0, _arg1, _arg2, _arg3);
			return true;
		}
		case TRANSACTION_magstripe_magstripeReadEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			// The three tracks are read in order 1, 2, 3; swapping two of these lines would hand
			// the receiver the wrong track.
			byte[] _arg0 = data.createByteArray();
			byte[] _arg1 = data.createByteArray();
			byte[] _arg2 = data.createByteArray();
			this.magstripe_magstripeReadEvent(_arg0, _arg1, _arg2);
			return true;
		}
		case TRANSACTION_passport_passportReadEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			String _arg0 = data.readString();
			this.passport_passportReadEvent(_arg0);
			return true;
		}
		case TRANSACTION_proxcardTriggeredEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.proxcardTriggeredEvent();
			return true;
		}
		case TRANSACTION_proxcardScannedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			byte[] _arg0 = data.createByteArray();
			int _arg1 = data.readInt();
			this.proxcardScannedEvent(_arg0, _arg1);
			return true;
		}
		case TRANSACTION_proxcardTimeoutEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.proxcardTimeoutEvent();
			return true;
		}
		case TRANSACTION_proxcardStoppedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.proxcardStoppedEvent();
			return true;
		}
		case TRANSACTION_pritanexContactlessPaymentTriggeredEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.pritanexContactlessPaymentTriggeredEvent();
			return true;
		}
		case TRANSACTION_pritanexContactlessPaymentScannedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			byte[] _arg0 = data.createByteArray();
			byte[] _arg1 = data.createByteArray();
			// The boolean is decoded from the int that follows both arrays, so the arrays must be
			// read first.
			boolean _arg2 = (data.readInt()!=0);
			int _arg3 = data.readInt();
			this.pritanexContactlessPaymentScannedEvent(_arg0, _arg1, _arg2, _arg3);
			return true;
		}
		// Cases from here to the pen-points case have no braces; they declare no locals, so they
		// don't need their own block.
		case TRANSACTION_pritanexContactlessPaymentTimeoutEvent:
			data.enforceInterface(DESCRIPTOR);
			this.pritanexContactlessPaymentTimeoutEvent();
			return true;
		case TRANSACTION_pritanexContactlessPaymentStoppedEvent:
			data.enforceInterface(DESCRIPTOR);
			this.pritanexContactlessPaymentStoppedEvent();
			return true;
		case TRANSACTION_signatureCapture_startedEvent:
			data.enforceInterface(DESCRIPTOR);
			this.signatureCapture_startedEvent();
			return true;
		case TRANSACTION_signatureCapture_stoppedEvent:
			data.enforceInterface(DESCRIPTOR);
			this.signatureCapture_stoppedEvent();
			return true;
		case TRANSACTION_signatureCapture_penPointsEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			com.pritanex.PritanexSignatureCapturePoint[] _arg0;
			// createTypedArray rebuilds each point with the CREATOR and returns null if the sender
			// passed a null array.
			_arg0 = data.createTypedArray(com.pritanex.PritanexSignatureCapturePoint.CREATOR);
			this.signatureCapture_penPointsEvent(_arg0);
			return true;
		}
		case TRANSACTION_signatureCapture_penUpEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.signatureCapture_penUpEvent();
			return true;
		}
		case TRANSACTION_pritanexMRTD_progressUpdate:
		{
			data.enforceInterface(DESCRIPTOR);
			// The progress int is passed on as sent, with no range check.
			int _arg0 = data.readInt();
			this.pritanexMRTD_progressUpdate(_arg0);
			return true;
		}
		case TRANSACTION_pritanexAcquiredExclusiveAccessEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			this.pritanexAcquiredExclusiveAccessEvent();
			return true;
		}
		case TRANSACTION_pritanexExclusiveAccessQueuedEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			// appTitle may be null if the sender wrote a null string.
			String _arg0 = data.readString();
			this.pritanexExclusiveAccessQueuedEvent(_arg0);
			return true;
		}
		case TRANSACTION_pritanexLostExclusiveAccessEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			String _arg0 = data.readString();
			this.pritanexLostExclusiveAccessEvent(_arg0);
			return true;
		}
		case TRANSACTION_magstripe_magstripeRawReadEvent:
		{
			data.enforceInterface(DESCRIPTOR);
			// Raw tracks use the same read order as the plain magstripe case but a separate code.
			byte[] _arg0 = data.createByteArray();
			byte[] _arg1 = data.createByteArray();
			byte[] _arg2 = data.createByteArray();
			this.magstripe_magstripeRawReadEvent(_arg0, _arg1, _arg2);
			return true;
		}
		case TRANSACTION_pritanexEUDL_progressUpdate:
		{
			data.enforceInterface(DESCRIPTOR);
			int _arg0 = data.readInt();
			this.pritanexEUDL_progressUpdate(_arg0);
			return true;
		}
	}
	// Codes not listed above go to Binder's default handling, which covers the platform's built-in
	// transactions and otherwise reports the code as not handled.
	return super.onTransact(code, data, reply, flags);
}

private static class Proxy implements com.pritanex.IPritanexCallback
{

	/**
	 * The remote binder that every transaction goes to; it is set once in the constructor and
	 * never reassigned.
	 */
	private android.os.IBinder mRemote;

	Proxy(android.os.IBinder remote)
	{

		mRemote = remote;
	}
	public android.os.IBinder asBinder()
	{

		// Returns the remote binder, not this proxy, so it can be passed on or checked for
		// liveness.
		return mRemote;
	}

	public String getInterfaceDescriptor()
	{

		// Returns the same descriptor that each call writes as its token.
		return DESCRIPTOR;
	}

	/**
	 * Sends the connected event: token first, then the two strings and the int in the order the
	 * stub reads them.
	 */
	public void pritanexConnectedEvent(String serialNo, String modelType, int hardwareVersion) throws android.os.RemoteException
	{

		// Parcels come from a shared pool, and the finally block returns this one even when
		// transact throws.
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			// The token must be written before any argument, because the stub's enforceInterface
			// reads it first.
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(serialNo);
			_data.writeString(modelType);
			_data.writeInt(hardwareVersion);
			// FLAG_ONEWAY with a null reply makes transact return without waiting for the
			// receiver, so exceptions thrown in the receiver's handler never reach this caller; a
			// RemoteException can still come from the transport itself.
			mRemote.transact(TRANSACTION_pritanexConnectedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			// After recycle the Parcel belongs to the pool again, so nothing may touch _data past
			// this point.
			_data.recycle();
		}
	}
	public void pritanexDisconnectedEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// No arguments follow the token, and the stub reads none for this code.
			mRemote.transact(TRANSACTION_pritanexDisconnectedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexDeviceAcquiredInOtherApp(String appTitle) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// A null appTitle is written as a null string and arrives as null.
			_data.writeString(appTitle);
			mRemote.transact(TRANSACTION_pritanexDeviceAcquiredInOtherApp, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexLeftButtonEvent(boolean pressedDown) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Encodes the boolean as 1 or 0, which the stub reads back with a non-zero test.
			_data.writeInt((pressedDown)?(1):(0));
			mRemote.transact(TRANSACTION_pritanexLeftButtonEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexRightButtonEvent(boolean pressedDown) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeInt((pressedDown)?(1):(0));
			mRemote.transact(TRANSACTION_pritanexRightButtonEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void smartcardInsertedEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_smartcardInsertedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void smartcardRemovedEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_smartcardRemovedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void barcodeTriggeredEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_barcodeTriggeredEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void barcodeScannedEvent(String barcodeData, int symbology) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// barcodeData goes before symbology; the stub reads in the same order.
			_data.writeString(barcodeData);
			_data.writeInt(symbology);
			mRemote.transact(TRANSACTION_barcodeScannedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void barcodeTimeoutEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_barcodeTimeoutEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void barcodeStoppedEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_barcodeStoppedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void fingerprint_userMessageEvent(int response, int fingerIndex, int fingerMask, PritanexFingerprintUserRecord record) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// The three ints are written in the order response, fingerIndex, fingerMask, matching
			// the stub's three reads.
			_data.writeInt(response);
			_data.writeInt(fingerIndex);
			_data.writeInt(fingerMask);
			// Writes a presence int so the stub knows whether a record follows: 1 then the
			// record's own fields, or 0 alone for null.
			if ((record!=null)) {
				_data.writeInt(1);
				// Flags 0 is a plain write; the stub's CREATOR.createFromParcel must read exactly
				// what this writes.
				record.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(TRANSACTION_fingerprint_userMessageEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void fingerprint_templateDataEvent(byte[] data, int templateFlags) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// writeByteArray adds a length prefix, so null and empty arrays can be told apart at
			// the other end.
			_data.writeByteArray(data);
			_data.writeInt(templateFlags);
			mRemote.transact(TRANSACTION_fingerprint_templateDataEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void fingerprint_imageDataEvent(byte[] data, int imageFormat, int rows, int columns) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// The array is written before the three ints, and the stub reads it first.
			_data.writeByteArray(data);
			_data.writeInt(imageFormat);
			// rows must be written before columns, since the stub's third and fourth reads take
			// them in that order.
			_data.writeInt(rows);
			_data.writeInt(columns);
			mRemote.transact(TRANSACTION_fingerprint_imageDataEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void magstripe_magstripeReadEvent(byte track1[], byte track2[], byte track3[]) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Each track is written separately with its own length prefix; for example a null
			// track2 between two filled tracks still arrives as null in the second slot.
			_data.writeByteArray(track1);
			_data.writeByteArray(track2);
			_data.writeByteArray(track3);
			mRemote.transact(TRANSACTION_magstripe_magstripeReadEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void passport_passportReadEvent(String passport) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(passport);
			mRemote.transact(TRANSACTION_passport_passportReadEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void proxcardTriggeredEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_proxcardTriggeredEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void proxcardScannedEvent(byte[] data, int proxFlags) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// The array comes before proxFlags, which the stub reads next.
			_data.writeByteArray(data);
			_data.writeInt(proxFlags);
			mRemote.transact(TRANSACTION_proxcardScannedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void proxcardTimeoutEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_proxcardTimeoutEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void proxcardStoppedEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_proxcardStoppedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexContactlessPaymentTriggeredEvent() throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_pritanexContactlessPaymentTriggeredEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexContactlessPaymentScannedEvent(byte pan[], byte cardId[], boolean isCreditCard, int paymentFlags) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Writes pan, then cardId, then the boolean as an int, then paymentFlags, in the order
			// the stub reads them.
			_data.writeByteArray(pan);
			_data.writeByteArray(cardId);
			// Encodes isCreditCard as 1 or 0.
			_data.writeInt((isCreditCard)?(1):(0));
			_data.writeInt(paymentFlags);
			mRemote.transact(TRANSACTION_pritanexContactlessPaymentScannedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexContactlessPaymentTimeoutEvent() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_pritanexContactlessPaymentTimeoutEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexContactlessPaymentStoppedEvent() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_pritanexContactlessPaymentStoppedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void signatureCapture_startedEvent() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_signatureCapture_startedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void signatureCapture_stoppedEvent() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_signatureCapture_stoppedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void signatureCapture_penPointsEvent(com.pritanex.PritanexSignatureCapturePoint[] points) throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// writeTypedArray writes the length and then each point through its own writeToParcel
			// with flags 0; a null array is written so that the stub's createTypedArray returns
			// null.
			_data.writeTypedArray(points, 0);
			mRemote.transact(TRANSACTION_signatureCapture_penPointsEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void signatureCapture_penUpEvent() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			mRemote.transact(TRANSACTION_signatureCapture_penUpEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexMRTD_progressUpdate(int progressUpdate) throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// The progress value is sent as a raw int with no range check.
			_data.writeInt(progressUpdate);
			mRemote.transact(TRANSACTION_pritanexMRTD_progressUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexAcquiredExclusiveAccessEvent()  throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Carries only the token.
			mRemote.transact(TRANSACTION_pritanexAcquiredExclusiveAccessEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexExclusiveAccessQueuedEvent(String appTitle) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// appTitle is the only argument; a null value arrives as null.
			_data.writeString(appTitle);
			mRemote.transact(TRANSACTION_pritanexExclusiveAccessQueuedEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexLostExclusiveAccessEvent(String appTitle) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(appTitle);
			mRemote.transact(TRANSACTION_pritanexLostExclusiveAccessEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void magstripe_magstripeRawReadEvent(byte track1[], byte track2[], byte track3[]) throws android.os.RemoteException
	{

		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Raw tracks keep the same 1, 2, 3 write order as the plain magstripe call but are
			// sent under their own code.
			_data.writeByteArray(track1);
			_data.writeByteArray(track2);
			_data.writeByteArray(track3);
			mRemote.transact(TRANSACTION_magstripe_magstripeRawReadEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	public void pritanexEUDL_progressUpdate(int progressUpdate) throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Uses the same single-int layout as the other progress call but its own transaction
			// code.
			_data.writeInt(progressUpdate);
			mRemote.transact(TRANSACTION_pritanexEUDL_progressUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
}

}
}
