package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

/**
 * Static entry points only; the private constructor blocks instances. Reads and writes use
 * separate locks, so one read and one write can run at the same time, but two reads (or two
 * writes) never overlap.
 */
public class LibUsbPritanexInterface {

    /**
     * Kept apart from the write lock so that a long read timeout does not hold up writes.
     */
    private static final Object mSyncReadThreadLock = new Object();
    private static final Object mSyncWriteThreadLock = new Object();

	private LibUsbPritanexInterface() {
	}

    /**
     * Sends a keep-alive request to the PritanexIB service. Does nothing if
     * PritanexIB is not enabled or the service is not available.
     */
    public static void keepDeviceBusy() {
        RemotePritanexException remotePritanexException = new RemotePritanexException();

        // This check is its own remote call, so a keep-alive costs two service round trips.
        if( !isPritanexIBEnabled() ) return;

        try {
            IPritanexService service = PritanexRemote.getServiceAPINonBlocking();
            if (null != service) {
                service.PritanexIB_keepAlive(Pritanex.getToken(), remotePritanexException);
            }
        } catch (PritanexNotOpenException e) {
            Log.e("keepDeviceBusy", "KeepDeviceBusy pritanex not open yet");
        } catch (Exception e) {
            Log.e("keepDeviceBusy", "Exception: =" + e.toString());
        }
    }

    /**
     * Returns true if the PritanexIB service is enabled, false if it is not,
     * if the service is not available or if the remote call fails.
     */
    public static boolean isPritanexIBEnabled() {
        boolean ret = false;
        RemotePritanexException remotePritanexException = new RemotePritanexException();

        // The non-blocking lookup returns null when the service is not reachable; the method then
        // returns false without a remote call.
        IPritanexService service = PritanexRemote.getServiceAPINonBlocking();
        if (null != service) {
            try {
                ret = service.PritanexIB_isPritanexIBEnabled(Pritanex.getToken(), remotePritanexException);
            } catch (RemoteException e) {
                Log.e("isPritanexIBEnabled", "Exception: =" + e.toString());
            }
        }
        return ret;
    }

    /**
     * Does nothing when the service is unavailable; remote failures are logged and not passed on.
     */
    static void cleanPackets() {
        RemotePritanexException remotePritanexException = new RemotePritanexException();
        try {
            IPritanexService service = PritanexRemote.getServiceAPINonBlocking();
            if (null != service) {
                service.PritanexIB_cleanPackets(Pritanex.getToken(), remotePritanexException);
            }
        } catch (DeadObjectException e) {
            Log.e("cleanPackets", "DeadObject exception" + e.toString());
        } catch (RemoteException e) {
            Log.e("cleanPackets", "remote exception" + e.toString());
        }
    }

    /**
     * Reads an arbitrary number of bytes from the LibUSB Pritanex. Note that the
     * function might return an empty array if the read operation fails.
     *
     * @param endpoint Endpoint number to read from
     * @param size     maximum amount of data to read
     * @param timeout  milliseconds to wait for data.
     * @return array with at most size amount of entries if successful
     */
    public static byte[] usbBulkRead(int endpoint, int size, int timeout) {
        // A second reader waits here until the first read returns, which can take up to its full
        // timeout.
        synchronized( mSyncReadThreadLock ) {
            try {
                return PritanexIBFingerprint.getInstance().usbBulkReadInternal(endpoint, size, timeout);
            } catch (PritanexNoExclusiveAccessException e) {
                Log.e("usbBulkRead", "PritanexNoExclusiveAccessException");
            } catch (PritanexNotConnectedException e) {
                Log.e("usbBulkRead", "PritanexNotConnectedException");
            } catch (Exception e) {
                Log.e("usbBulkRead", "Exception " + e.toString());
            }
            // Every failure ends here, so callers cannot tell a failed read from one that returned
            // no data.
            return new byte[]{};
        }
    }

    /**
     * Writes an arbitrary number of bytes to the LibUSB Pritanex.
     *
     * @param endpoint not used
     * @param data     data to send through
     * @param timeout  milliseconds to wait for transfer.
     * @return the number of bytes written, or 0 if the write fails
     */
    public static int usbBulkWrite(int endpoint, byte[] data, int timeout) {
        synchronized( mSyncWriteThreadLock ) {
            try {
                // The endpoint argument is not passed on.
                return PritanexIBFingerprint.getInstance().usbBulkWriteInternal(data, timeout);
            } catch (PritanexNoExclusiveAccessException e) {
                Log.e("usbBulkWrite", "PritanexNoExclusiveAccessException");
            } catch (PritanexNotConnectedException e) {
                Log.e("usbBulkWrite", "Exception " + e.toString());
            }
            // Only the two checked exceptions are caught; unlike a read, other runtime exceptions
            // reach the caller.
            return 0;
        }
    }
}
