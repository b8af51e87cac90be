package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

//This class allows USB pass through communication to the built in fingerprint reader.
//The only function of this class is to pass through and receive messages from the built in fingerprint reader.

public class PritanexIBFingerprint {

	/**
	 * Created when the class loads. getInstance always returns this one object.
	 */
	private static final PritanexIBFingerprint instance= new PritanexIBFingerprint();
    private PritanexIBFingerprint(){}
    public static final PritanexIBFingerprint getInstance(){return instance;}

	//Check whether device has internal fingerprint reader to passthrough

	public boolean isPritanexIBFingerprintSupported(){

		boolean ret=false;

		RemotePritanexException remotePritanexException=new RemotePritanexException();
		// May be null. The query is then skipped and false is returned.
		IPritanexService service=PritanexRemote.getServiceAPINonBlocking();
		if(service!=null){
			// Every RemoteException, a dead service included, is swallowed so the method returns
			// false. The error holder is never checked here.
			try {
				ret=service.PritanexIB_isIBFingerprintSupported(Pritanex.getToken(),remotePritanexException);
			} catch (RemoteException e) {		}
		}

		return ret;
	}



	//Enters fingerprint passthrough mode
	public void enableIBFingerprint() throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException=new RemotePritanexException();

		try {
			// With no service, the passthrough request is skipped without error, and the checks
			// below run on the untouched error holder.
			IPritanexService service=PritanexRemote.getServiceAPINonBlocking();
			if(service!=null){
				service.PritanexIB_enterPassthrough(Pritanex.getToken(),remotePritanexException);	
			}
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}

		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
	}

	//Exits fingerprint passthrough mode
	public void disableIBFingerprint() throws PritanexNotConnectedException, PritanexNoExclusiveAccessException{

		RemotePritanexException remotePritanexException=new RemotePritanexException();
		try {
			IPritanexService service=PritanexRemote.getServiceAPINonBlocking();
			if(service!=null){
				service.PritanexIB_exitPassthrough(Pritanex.getToken(),remotePritanexException);
			}
		}catch (DeadObjectException e){
			Log.e("exitPassthrough","DeadObject exception"+e.toString());
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			Log.e("exitPassthrough","remote exception"+e.toString());
			throw new PritanexNotOpenException();
		}



		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();


	}
	//Passes through bytes without waiting for response
	protected int usbBulkWriteInternal(byte[] msg, int timeout) throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
		int ret=0;
		RemotePritanexException remotePritanexException=new RemotePritanexException();
		try {
			IPritanexService service=PritanexRemote.getServiceAPINonBlocking();
			if(service!=null){
				// There is no DeadObjectException branch here, so a dead service surfaces as
				// PritanexNotOpenException. If no service is available, 0 is returned.
				ret=service.PritanexIB_usbBulkWrite(Pritanex.getToken(),msg,timeout,remotePritanexException);
			}
		}catch (RemoteException e) {
			Log.e("UsbBulkWrite","remote exception"+e.toString());
			throw new PritanexNotOpenException();
		}

		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexNoExclusiveAccessException();

		return ret;
	}

	//Blocking read of data received from the built in fingerprint device
	protected byte[] usbBulkReadInternal(int inep,int maxlength,int timeout) throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
		// Stays null when no service is available.
		byte[] ret = null;

		RemotePritanexException remotePritanexException=new RemotePritanexException();
		IPritanexService service=PritanexRemote.getServiceAPINonBlocking();
		try {
			if(service!=null){
				ret=service.PritanexIB_usbBulkRead(Pritanex.getToken(),inep,maxlength,timeout,remotePritanexException);
			}
		}catch (DeadObjectException e){
			throw new PritanexNoExclusiveAccessException();
		}catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}

		// Here not-connected is checked before exclusive access, the reverse of the enable and
		// disable methods.
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexNoExclusiveAccessException();

		return ret;

	}

}
