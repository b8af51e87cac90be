package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * The PritanexBarcode class allows communication with the barcode scanner of the Pritanex.
 */
public final class PritanexBarcode
{
    /**
     * The single shared instance. The listener list is static too, so every caller of getInstance
     * adds to and removes from the same listeners.
     */
    private static final PritanexBarcode instance;
    private static final EventListenerList<PritanexBarcodeListener> eventHandlers;

    /**
     * Package-level entry points used when the service reports a scanner event. Each one hands the
     * event to the shared listener list, which calls the matching listener method.
     */
    static void dispatchTriggeredEvent() {
        eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexBarcodeListener>() {
            public void run(PritanexBarcodeListener listener) {
                listener.barcodeTriggeredEvent();
            }
        });
    }

    /**
     * The parameters are final so the anonymous runner can capture them. symbologyType reaches
     * listeners as their index argument.
     */
    static void dispatchScannedEvent(final String barcode, final int symbologyType) {

        eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexBarcodeListener>() {
            public void run(PritanexBarcodeListener listener) {
                listener.barcodeScannedEvent(barcode, symbologyType);
            }
        });
    }

    static void dispatchTimeoutEvent() {
        eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexBarcodeListener>() {
            public void run(PritanexBarcodeListener listener) {
                listener.barcodeTimeoutEvent();
            }
        });
    }

    static void dispatchStoppedEvent() {
        eventHandlers.dispatchEvent(new EventListenerList.EventRunner<PritanexBarcodeListener>() {
            public void run(PritanexBarcodeListener listener) {
                listener.barcodeScanningStopped();
            }
        });
    }

    static {
        // Both are set once at class load, before getInstance or any dispatch method can use them.
        instance = new PritanexBarcode();
        eventHandlers = new EventListenerList<PritanexBarcodeListener>();
    }

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private PritanexBarcode() {
    }

    /**
     * Obtains a reference to the one instance of the package PritanexBarcode class
     * @return instance of PritanexBarcode
     */
    public static PritanexBarcode getInstance() {
        return (PritanexBarcode.instance);
    }

    /**
     * Adds a listener interface to this objects list of known PritanexBarcodeListeners
     * @param listener object implementing the PritanexBarcodeListener interface to add
     */
    public void addEventListener(PritanexBarcodeListener listener) {
        eventHandlers.addListener(listener);
    }

    /**
     * Removes a listener interface from this objects list of known PritanexBarcodeListeners
     * @param listener object implementing the PritanexBarcodeListener interface to remove
     */
    public void removeEventListener(PritanexBarcodeListener listener) {
        eventHandlers.removeListener(listener);
    }

    /**
     * Returns true if the barcode scanner is supported by the device
     * @return true if this device supports barcode scanning, false if not
     */
    public boolean isBarcodeSupported()
    {
        boolean ret = false;
        try {
            // DeadObjectException is a subtype of RemoteException, so it must be caught first. A
            // dead service reads as "not supported", and any other remote failure becomes
            // PritanexNotOpenException.
            ret = PritanexRemote.getServiceAPI().Barcode_isBarcodeSupported(Pritanex.getToken());
        }
        catch (DeadObjectException ex) {
            // the remote service is gone
            ret = false;
        }
        catch (RemoteException ex) {
            throw new PritanexNotOpenException();
        }
        return ret;
    }

    /**
     * Asks the service whether the barcode imager is supported.
     * @return true if the imager is supported, false if not
     */
    @Deprecated
    public boolean isImagerSupported()
    {
        boolean ret = false;
        try {
            ret = PritanexRemote.getServiceAPI().Barcode_isImagerSupported(Pritanex.getToken());
        }
        catch (DeadObjectException ex) {
            // the remote service is gone
            ret = false;
        }
        catch (RemoteException ex) {
            throw new PritanexNotOpenException();
        }
        return ret;
    }

    /**
     * Returns true if the barcode device supports optical character recognition
     * @return true if the device supports OCR, false if not
     */
    @Deprecated
    public boolean isOCRSupported()
    {
        boolean ret = false;
        try {
            ret = PritanexRemote.getServiceAPI().PritanexBarcode_isOCRSupported(Pritanex.getToken());
        }
        catch (DeadObjectException ex) {
            // the remote service is gone
            ret = false;
        }
        catch (RemoteException ex) {
            throw new PritanexNotOpenException();
        }
        return ret;
    }

    /**
     * Triggers a barcode to be scanned. If enable is true, the trigger is activated and a scan is initiated.
     * If enable is false, any ongoing scanning activity is cancelled.
     * @param enable true to activate, false to stop scan
     * @throws PritanexFunctionNotSupportedException thrown when barcode scanning isn't supported
     * @throws PritanexNotConnectedException thrown when the Pritanex is not connected
     * @throws PritanexBusyException the Pritanex is busy
     * @throws PritanexNoExclusiveAccessException this application does not have exclusive access to Pritanex
     */
    public void trigger(boolean enable)
            throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException,
            PritanexNoExclusiveAccessException
    {
        // Passed to the service to carry errors back. It is inspected only after the call returns
        // normally.
        RemotePritanexException pritanexException = new RemotePritanexException();

        try {
            // Here a dead service is reported as lost exclusive access, not as not open.
            PritanexRemote.getServiceAPI().Barcode_trigger(Pritanex.getToken(), pritanexException, enable);
        }
        catch (DeadObjectException ex) {
            // the remote service is gone
            throw new PritanexNoExclusiveAccessException();
        }
        catch (RemoteException ex) {
            throw new PritanexNotOpenException();
        }
        // The checks run in this order, so when several errors are set the exclusive-access one is
        // thrown first.
        pritanexException.throwsPritanexNoExclusiveAccessException();
        pritanexException.throwsPritanexFunctionNotSupportedException();
        pritanexException.throwsPritanexNotConnectedException();
        pritanexException.throwsPritanexBusyException();
    }

    /**
     * Takes a photo with the barcode imager.
     * @return the photo data returned by the service
     * @throws PritanexFunctionNotSupportedException
     * @throws PritanexNotConnectedException
     * @throws PritanexBusyException
     * @throws PritanexNoExclusiveAccessException
     * @throws PritanexIOException
     */
    @Deprecated
    public byte[] takePhoto() throws PritanexFunctionNotSupportedException, PritanexNotConnectedException, PritanexBusyException,
            PritanexNoExclusiveAccessException, PritanexIOException
    {
        byte[] ret = new byte[0];
        RemotePritanexException pritanexException = new RemotePritanexException();

        try {
            ret = PritanexRemote.getServiceAPI().Barcode_takePhoto(Pritanex.getToken(), pritanexException);
        }
        catch (DeadObjectException ex) {
            // the remote service is gone
            throw new PritanexNoExclusiveAccessException();
        }
        catch (RemoteException ex) {
            throw new PritanexNotOpenException();
        }
        pritanexException.throwsPritanexNoExclusiveAccessException();
        pritanexException.throwsPritanexFunctionNotSupportedException();
        pritanexException.throwsPritanexNotConnectedException();
        pritanexException.throwsPritanexBusyException();
        // takePhoto alone also checks for an I/O error, and does so last.
        pritanexException.throwsPritanexIOException();

        return ret;
    }

    /**
     * Scans OCR text of the given type.
     * @param lights whether the scanner lights should be used
     * @param type The type of OCR to scan
     * @return the scanned text
     * @throws PritanexFunctionNotSupportedException
     * @throws PritanexNotConnectedException
     * @throws PritanexBusyException
     * @throws PritanexNoExclusiveAccessException
     */
    @Deprecated
    public String scanOCR(boolean lights, String type) throws PritanexFunctionNotSupportedException,
            PritanexNotConnectedException, PritanexBusyException, PritanexNoExclusiveAccessException
    {
        String ret = "";
        RemotePritanexException pritanexException = new RemotePritanexException();

        try {
            ret = PritanexRemote.getServiceAPI().PritanexBarcode_scanOCR(
                    Pritanex.getToken(), pritanexException, lights, type);
        }
        catch (DeadObjectException ex) {
            // the remote service is gone
            throw new PritanexNoExclusiveAccessException();
        }
        catch (RemoteException ex) {
            throw new PritanexNotOpenException();
        }
        pritanexException.throwsPritanexNoExclusiveAccessException();
        pritanexException.throwsPritanexFunctionNotSupportedException();
        pritanexException.throwsPritanexNotConnectedException();
        pritanexException.throwsPritanexBusyException();

        return ret;
    }

    /**
     * Starts or stops the barcode scanner in presentation mode. If you want to start presentation mode, set enable
     * to true, else set it to false.
     * @param enable true to start presentation mode, false to stop presentation mode
     * @throws PritanexNoExclusiveAccessException this application does not have exclusive access to Pritanex
     * @throws PritanexFunctionNotSupportedException if presentation mode is not supported on this device
     * @throws PritanexNotConnectedException Pritanex is not connected
     * @throws PritanexBusyException Pritanex is busy
     */
    public void presentationMode(boolean enable)
            throws PritanexNoExclusiveAccessException, PritanexFunctionNotSupportedException,
            PritanexNotConnectedException, PritanexBusyException
    {
        RemotePritanexException pritanexException = new RemotePritanexException();

        try {
            PritanexRemote.getServiceAPI().PritanexBarcode_presentationMode
                (Pritanex.getToken(), pritanexException, enable);
        }
        catch (DeadObjectException ex) {
            // the remote service is gone
            throw new PritanexNoExclusiveAccessException();
        }
        catch (RemoteException ex) {
            throw new PritanexNotOpenException();
        }
        pritanexException.throwsPritanexNoExclusiveAccessException();
        pritanexException.throwsPritanexFunctionNotSupportedException();
        pritanexException.throwsPritanexNotConnectedException();
        pritanexException.throwsPritanexBusyException();
    }
}
