/*
 * Carries a throwable across an Android Parcel as plain strings and recreates it on the reading
 * side. setThrowable files a throwable into one of three class-name slots (checked, runtime,
 * error) plus a shared message, and writeToParcel sends them in a fixed order. When CREATOR
 * rebuilds the object, readFromParcel at once rethrows any recorded runtime exception, then any
 * error. Checked exceptions are not thrown there; they surface only when a caller later invokes
 * the matching throwsX method.
 */
package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

class RemotePritanexException implements Parcelable{

	/**
	 * The value "no exception" in a slot means nothing was recorded there, so no throwsX
	 * comparison can match it.
	 */
	private String checkedExceptionClassName = "no exception";
	private String runtimeExceptionClassName = "no exception";
	private String errorClassName = "no exception";
    /**
     * All three slots share this message, so a later setThrowable call of any kind replaces an
     * earlier message; it is null when the throwable had none.
     */
    private String message = "";
	
	/**
	 * The match is on the exact class name. A recorded PritanexIOException is not thrown here even
	 * if it is a subclass.
	 */
	void throwsPritanexException() throws PritanexException {
		if(checkedExceptionClassName.equals(PritanexException.class.getName()) ){
			throw new PritanexException(message);
		}
	}
	
	void throwsPritanexIOException() throws PritanexIOException {
		if(checkedExceptionClassName.equals(PritanexIOException.class.getName()) ){
			throw new PritanexIOException(message);
		}
	}
	
	void throwsPritanexNotConnectedException() throws PritanexNotConnectedException {
		if(checkedExceptionClassName.equals(PritanexNotConnectedException.class.getName()) ){
			throw new PritanexNotConnectedException();
		}
	}
	
	void throwsPritanexFunctionNotSupportedException() throws PritanexFunctionNotSupportedException {
		if(checkedExceptionClassName.equals(PritanexFunctionNotSupportedException.class.getName()) ){
			throw new PritanexFunctionNotSupportedException();
		}
	}
	
	/**
	 * Two exact names are checked here, so a recorded waiting-time-exceeded exception is also
	 * raised through this method, without the message.
	 */
	void throwsPritanexSmartcardException() throws PritanexSmartcardException {
		if(checkedExceptionClassName.equals(PritanexSmartcardException.class.getName())){
			throw new PritanexSmartcardException(message);
		}
        if(checkedExceptionClassName.equals(PritanexSmartcardWaitingTimeExceededException.class.getName())){
            throw new PritanexSmartcardWaitingTimeExceededException();
        }
	}

    void throwsPritanexSmartcardNoCardPresentException() throws PritanexSmartcardNoCardPresentException {
        if(checkedExceptionClassName.equals(PritanexSmartcardNoCardPresentException.class.getName()) ){
            throw new PritanexSmartcardNoCardPresentException();
        }
    }

	void throwsPritanexBusyException() throws PritanexBusyException {
		if(checkedExceptionClassName.equals(PritanexBusyException.class.getName()) ){
			throw new PritanexBusyException();
		}
	}

    void throwsPritanexProxcardNoCardInFieldException() throws PritanexProxcardNoCardInFieldException {
        if(checkedExceptionClassName.equals(PritanexProxcardNoCardInFieldException.class.getName()) ){
            throw new PritanexProxcardNoCardInFieldException(message);
        }
    }

    void throwsPritanexNoExclusiveAccessException() throws PritanexNoExclusiveAccessException {
        if(checkedExceptionClassName.equals(PritanexNoExclusiveAccessException.class.getName()) ){
            throw new PritanexNoExclusiveAccessException();
        }
    }

    /**
     * Rebuilds the error by class name through reflection, which needs a public no-argument
     * constructor; the recreated error does not carry the recorded message.
     */
    private void throwsErrors() {
        if(errorClassName.equals("no exception") ){
            return;
        }
        Log.e("Pritanex Driver", "preparing to throw error: " + errorClassName);

        Error error = null;

        // Any failure here, including a missing class or a cast failure when the name is not an
        // Error, is swallowed and leaves error null, so the fallback below runs.
        try{
            error = (Error) Class.forName(errorClassName).newInstance();
        } catch(Throwable t){ }

        if (null != error) {
            Log.e("Pritanex Driver", "throwing error: " + errorClassName);
            throw error;
        }
        throw new Error("Unable to reproduce error: " + errorClassName); //throw new error if error had occurred but could not be reproduced
    }


	/**
	 * Same scheme for RuntimeException: a recorded java.lang.IllegalStateException comes back with
	 * no message, while an unloadable name yields a plain RuntimeException naming it.
	 */
	void throwsRuntimeExceptions() {
		if(runtimeExceptionClassName.equals("no exception") ){
			return;
		}
        Log.e("Pritanex Driver", "preparing to throw runtime exception: " + runtimeExceptionClassName);

        RuntimeException runtimeE = null;

        try{
            runtimeE = (RuntimeException) Class.forName(runtimeExceptionClassName).newInstance();
        } catch(Throwable t){ }

        if (null != runtimeE) {
            Log.e("Pritanex Driver", "Throwing runtime exception: " + runtimeExceptionClassName);
            throw runtimeE;
        }
		throw new RuntimeException("Unable to reproduce runtime exception: " + runtimeExceptionClassName); //throw new runtime exception if runtime exception had occurred but could not be reproduced		
	}
	
	
	/**
	 * A RemoteException is rethrown to the caller instead of being recorded; any other throwable
	 * is filed by its runtime type, with RuntimeException and Error tested before the checked
	 * slot.
	 */
	public void setThrowable(Throwable t) throws RemoteException {
        if(t instanceof RemoteException){
            throw (RemoteException) t;         
        } else if(t instanceof RuntimeException){
        	runtimeExceptionClassName = t.getClass().getName();
        	message = t.getMessage();
        } else if(t instanceof Error){
            errorClassName = t.getClass().getName();
            message = t.getMessage();
        } else {
            checkedExceptionClassName = t.getClass().getName();
            message = t.getMessage();			
		}
	}
	

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Building an object through CREATOR runs readFromParcel, so unparceling itself can throw a
     * runtime exception or error.
     */
    public static final Parcelable.Creator<RemotePritanexException> CREATOR
    = new Parcelable.Creator<RemotePritanexException>() {
        public RemotePritanexException createFromParcel(Parcel in) {
            RemotePritanexException ret = new RemotePritanexException();
            ret.readFromParcel(in);
            return ret;
        }

        public RemotePritanexException[] newArray(int size) {
            return new RemotePritanexException[size];
        }
    };	
	
	/**
	 * The read order must match writeToParcel: checked name, runtime name, error name, message.
	 */
	public void readFromParcel(Parcel in) {
		checkedExceptionClassName = in.readString();
		runtimeExceptionClassName = in.readString();
		errorClassName = in.readString();
		message = in.readString();
		
		// Runtime exceptions go first, so if both slots are filled only the runtime exception
		// reaches the caller.
		throwsRuntimeExceptions();
		throwsErrors();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with readFromParcel; swapping two writes would put class names into
		// the wrong slots on the reading side.
		dest.writeString(checkedExceptionClassName);
		dest.writeString(runtimeExceptionClassName);
		dest.writeString(errorClassName);
		dest.writeString(message);
	}
}
