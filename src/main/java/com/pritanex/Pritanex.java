package com.pritanex;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Provides APIs to control basic Pritanex functions.
 * <p>
 * Pritanex is a singleton which encompasses the ability to activate/deactivate
 * the Pritanex and get the state of the Pritanex; Created via {@link #open(Context, String) open}().
 */
public final class Pritanex {
	static final String TAG = "PritanexSDK";
	
	/**
	 * A random value made once per class load and passed with every service call from this
	 * process.
	 */
	private static final long token = new SecureRandom().nextLong();
	static long getToken() {
		return token;
	}
	
	/**
	 * The Pritanex singleton.
	 */
	private static Pritanex instance = null;
	
	/**
	 * Listeners for Pritanex connection, exclusive access and button events.
	 * The lists hold WeakReferences so that if external code forgets to
	 * unregister itself the JVM can Garbage Collect that object.
	 * This prevents memory leaks from occurring. 
	 */
	private final EventListenerList<PritanexConnectionListener> connectionListeners = new EventListenerList<PritanexConnectionListener>();
	private final EventListenerList<PritanexExclusiveAccessListener> exclusiveAccessListeners = new EventListenerList<PritanexExclusiveAccessListener>();
	private final EventListenerList<PritanexButtonListener> buttonListeners = new EventListenerList<PritanexButtonListener>();

	/**
	 * Whether we are connected to a Pritanex.
	 */
	protected volatile boolean pritanexConnected = false;
	
	/**
	 * The driver version.
	 */
	private volatile String driverVersion = "unknown";
	
	/**
	 * The serial number of the Pritanex.
	 */
	private String serialNumber = "";
  
	/**
	 * The model of the Pritanex.
	 */
	private String modelType = "";
	
	/**
	 * If binding throws, open() never assigns the instance, so a later open() tries again.
	 */
	private Pritanex(Context context, String applicationTitle)
											throws PritanexDriverNotInstalledException {
		PritanexRemote.bindService(context,applicationTitle);
	}
	
	/**
	 * Called by {@link PritanexRemote} to signal the connection to the Pritanex
	 * has been established.
	 * @param serNo the serial number of the Pritanex
	 * @param modTy the model of the Pritanex
	 * @param hardRev the hardware revision (unused)
	 */
	protected void dispatchConnectedEvent ( final String serNo, final String modTy, final int hardRev ) {
		// Both fields are written before the volatile flag below. A thread that reads
		// pritanexConnected as true therefore also sees these values.
		this.serialNumber = serNo;
		this.modelType = modTy;
		this.pritanexConnected = true;

		// Listeners run on their own threads, so they may run after this method has returned.
		connectionListeners.dispatchEvent( new EventListenerList.EventRunner<PritanexConnectionListener>() {
			@Override
			public void run(PritanexConnectionListener handler) {
				handler.pritanexConnectedEvent();
			}
			
		});
	}

	/*
	 * Called by {@link PritanexRemote} to signal the remote Pritanex has 
	 * been disconnected.
	 */
	protected void dispatchDisconnectedEvent() {
		// Serial number and model keep their last values, but the getters throw while this flag is
		// false.
		this.pritanexConnected = false;

		connectionListeners.dispatchEvent( new EventListenerList.EventRunner<PritanexConnectionListener>() {
			@Override
			public void run(PritanexConnectionListener handler) {
				handler.pritanexDisconnectedEvent();
			}
			
		});
	}
	

	protected void dispatchAcquiredExclusiveAccessEvent() {
		exclusiveAccessListeners.dispatchEvent( new EventListenerList.EventRunner<PritanexExclusiveAccessListener> () {
			@Override
			public void run(PritanexExclusiveAccessListener handler) {
				handler.pritanexAcquiredExclusiveAccessEvent();
			}
			
		});
	}
	
	protected void dispatchExclusiveAccessQueuedEvent( final String applicationWithAccess ) {
		exclusiveAccessListeners.dispatchEvent( new EventListenerList.EventRunner<PritanexExclusiveAccessListener> () {
			@Override
			public void run(PritanexExclusiveAccessListener handler) {
				handler.pritanexExclusiveAccessQueuedEvent(applicationWithAccess);
			}
			
		});
	}
	
	protected void dispatchLostExclusiveAccessEvent( final String applicationWithAccess ) {
		exclusiveAccessListeners.dispatchEvent( new EventListenerList.EventRunner<PritanexExclusiveAccessListener> () {
			@Override
			public void run(PritanexExclusiveAccessListener handler) {
				handler.pritanexLostExclusiveAccessEvent(applicationWithAccess);
			}
			
		});
	}

  /**
   * Called by PritanexRemote to signal left button is pressed/released.
   */
	protected void dispatchLeftButtonEvent( final boolean pressed) {
		buttonListeners.dispatchEvent( new EventListenerList.EventRunner<PritanexButtonListener>(){
			@Override
			public void run(PritanexButtonListener handler) {
				handler.pritanexLeftButtonEvent(pressed);
			}
		});
	}

  /**
   * Called by PritanexRemote to signal right button is pressed/released.
   */
	protected void dispatchRightButtonEvent( final boolean pressed) {
		buttonListeners.dispatchEvent( new EventListenerList.EventRunner<PritanexButtonListener>(){
			@Override
			public void run(PritanexButtonListener handler) {
				handler.pritanexRightButtonEvent(pressed);
			}
		});
	}

  /**
   * Set the version of the driver. Used by PritanexRemote
   * after connecting to service to update the local driver version.
   */
	protected void setDriverVersion(String version) {
		driverVersion = version;
	}

	/**
	 * Guards creation of the singleton in open().
	 */
	private static final Object instanceLock = new Object();
	/**
	 * To open the Pritanex. If the Pritanex is already opened then existing Pritanex is returned.
	 * @param context
	 *            The current application activity or any class that extends
	 *            Context.
	 * @param applicationTitle
	 *            The title of the Application to be displayed on the Pritanex.
	 * @return the Pritanex instance.
	 * @throws PritanexDriverNotInstalledException
	 *             If the appropriate driver is not installed.
	 */
	public static Pritanex open(Context context, String applicationTitle)
											throws PritanexDriverNotInstalledException {
		// The application context is stored rather than the caller's, so the singleton does not
		// keep an activity alive. On a later call the context and title are ignored and only a
		// warning is logged.
		synchronized ( instanceLock ){
  		if ( instance == null )
  			instance = new Pritanex(context.getApplicationContext(), applicationTitle);
  		else
  			Log.w( TAG + ":Pritanex", "Pritanex.open() called while already open");
  		
  		return instance;
		}
	}

	/**
	 * Get the instance of Pritanex
	 * <p>
	 * The Pritanex singleton is created via {@link #open(Context,String)}.
	 * 
	 * @return Pritanex instance 
	 * 
	 * @throws PritanexNotOpenException 
	 * 			If the instance of Pritanex is not open. Use 
	 * 			{@link Pritanex#open(android.content.Context, String)} to 
	 * 			open the Pritanex.
	 * 
	 * @see open
	 */
	public static Pritanex getInstance() {
		// Reads the field without instanceLock. PritanexNotOpenException is unchecked, so callers
		// need no throws clause.
		if ( instance == null ) {
			throw new PritanexNotOpenException();
		}

		return instance;
	}

	private final Object acquirePritanexLock = new Object();

	/**
	 * Returns immediately. The request, and any wait for the service, happens on a new thread.
	 */
	public void acquirePritanex() {
		(new Thread() {
			@Override
			public void run() {
				// Shares a lock with releasePritanex(), so setting the flag and making the remote
				// call happen as one step relative to a release.
				synchronized ( acquirePritanexLock ) {
					// DeadObjectException extends RemoteException, so it must be caught first. It
					// is ignored here. Nothing is thrown on this thread, where it would end the
					// process; a reconnect asks again, as the request stays set.
					try {
						PritanexRemote.requestedExclusiveAccess = true;
						PritanexRemote.getServiceAPI().acquirePritanex(token);
					} catch (DeadObjectException e) {
					} catch (RemoteException | PritanexNotOpenException e) {
						Log.e(Pritanex.TAG, e.toString());
					}
				}
			}
		}).start();
	}

	/**
	 * Release the Pritanex, if we have it.
	 * Note that this is more or less a fire and forget function.
	 * Does nothing if the service connection is not available.
	 */
	public void releasePritanex() {
		// May block until an acquire thread that is already running finishes its remote call.
		synchronized (acquirePritanexLock) {
			IPritanexService service = PritanexRemote.getServiceAPINonBlocking();
			if (service != null) {
				try {
					// The flag is cleared before the remote call, so it stays false even if the
					// call fails.
					PritanexRemote.requestedExclusiveAccess = false;
					service.releasePritanex(token);
				} catch (RemoteException e) {
				}
			}
		}
	}

	/**
	 * To set the priority of the current session as background.
	 * If two applications use Pritanex service and one of the application set priority as background,
	 * then the other application session always takes the foreground priority.
	 * Any error is ignored.
	 * @param newBackgroundPriority
	 *          True to set background priority of the current session.
	 *          False to set foreground priority of the current session.
	 */
	public void setBackgroundPriority(boolean newBackgroundPriority) {
		try {
			// The local flag is set before the remote call and is kept even when that call fails.
			// Every exception, including PritanexNotOpenException, is swallowed.
			PritanexRemote.isBackgroundPriority = newBackgroundPriority;
			PritanexRemote.getServiceAPI().setBackgroundPriority(token, newBackgroundPriority);
		} catch (Exception e) {
		} 		
	}
	
	// All we are doing here is adding a listener to our set.  One of the few thread-safe
	// methods
	/**
	 * Adds a Pritanex Connection Listener.
	 * Used to add a listener whenever the Pritanex connection changes.
	 * @param listener the listener to be called on Pritanex connection changes
	 * 
	 * @see removeConnectionListener
	 */
	public void addConnectionListener( PritanexConnectionListener listener )
	{
		connectionListeners.addListener( listener );
	}
	
	/**
	 * Adds an Exclusive Access Listener.
	 * Used to add a listener whenever the exclusive access to the Pritanex changes.
	 * @param listener the listener to be called on exclusive access changes
	 * 
	 * @see removeExclusiveAccessListener
	 */
	public void addExclusiveAccessListener( PritanexExclusiveAccessListener listener )
	{
		exclusiveAccessListeners.addListener( listener );
	}

	/**
	 * Removes an Exclusive Access listener.
	 * @param listener the listener to be removed from the list of listeners
	 * 
	 * @see addExclusiveAccessListener
	 */
	public void removeExclusiveAccessListener( PritanexExclusiveAccessListener listener ) {
		exclusiveAccessListeners.removeListener( listener );
	}

	/**
	 * Removes an Pritanex Connection Listener.
	 * @param listener the listener to be removed from the list of listeners
	 * 
	 * @see addConnectionListener
	 */
	public void removeConnectionListener(PritanexConnectionListener listener) {
		connectionListeners.removeListener( listener );
	}

	/**
	 * Adds a Button Listener.
	 *  
	 * @param listener the listener to be called on a button press
	 * 
	 * @see removeButtonListener
	 */
	public void addButtonListener( PritanexButtonListener listener )
	{
		buttonListeners.addListener(listener);
	}

	/**
	 * Removes a Pritanex Button Listener.
	 * @param listener the listener to be removed from the list of listeners
	 * 
	 * @see addButtonListener
	 */
	public void removeButtonListener(PritanexButtonListener listener) {
		buttonListeners.removeListener( listener );
	}

	/**
	 * Returns the current connection state of the Pritanex.
	 * @return true if the Pritanex is connected
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public boolean isConnected() throws PritanexNoExclusiveAccessException {
		// The service reports errors by filling in this object. It is checked only after the call
		// returns.
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		boolean ret = false;
		try {
			ret = PritanexRemote.getServiceAPI().isConnected_v2(token, remotePritanexException);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Only exclusive-access failure is raised from the service's error report.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		return ret;
	}
	
	/**
	 * Returns the driver version.
	 * @return the Pritanex driver version
	 */
	public String getDriverVersion() {
		//Initialise the service connection.
		PritanexRemote.getServiceAPI();
		return driverVersion;
	}

	/**
	 * Returns the Pritanex model type.
	 * <p>
	 * This is alphanumeric, not numeric.
	 * @return the Pritanex model
	 * @throws PritanexNotConnectedException 
	 */
	public String getModel() throws PritanexNotConnectedException {
		// Answers from the state recorded by the last connected event, without a remote call.
		if ( !pritanexConnected  ){
			throw new PritanexNotConnectedException();
		}
		return modelType;
	}

	/**
	 * Returns the Pritanex serial number.
	 * <p>
	 * This is not a numeric.
	 * 
	 * @return the Pritanex serial number
	 * @throws PritanexNotConnectedException 
	 */
	public String getSerialNumber() throws PritanexNotConnectedException {
		if ( !pritanexConnected  ){
			throw new PritanexNotConnectedException();
		}
		return serialNumber;
	}
	
	/**
	 * Returns the Pritanex hardware version.
	 * 
	 * @return the Pritanex hardware version
	 * @throws PritanexNotConnectedException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public String getHardwareVersion() 
					throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		String ret = "";
		try {
			ret = PritanexRemote.getServiceAPI().getHardwareVersion(token, remotePritanexException);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// When both errors are set, not-connected is reported first.
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		return ret;
	}

	/**
	 * Returns the Pritanex firmware version.
	 * @return The Pritanex firmware version
	 * @throws PritanexNotConnectedException 
	 * @throws PritanexNoExclusiveAccessException 
	 */
	public String getFirmwareVersion() 
				throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {		
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		String ret = "";
		try {
			ret = PritanexRemote.getServiceAPI().getFirmwareVersion(token, remotePritanexException);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		return ret;
	}

  /**
   * Get the left button current state.
   * 
   * @return the left button's current state
   * @throws PritanexNoExclusiveAccessException 
   */
  public boolean getLeftButtonState()
			throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
    RemotePritanexException remotePritanexException = new RemotePritanexException();
    boolean ret = false;
    try {
      ret = PritanexRemote.getServiceAPI().PritanexGetLeftButtonState(token, remotePritanexException);
    } catch (DeadObjectException e) {
      throw new PritanexNoExclusiveAccessException();
    } catch (RemoteException e) {
      // Unlike most methods here, a RemoteException becomes a checked PritanexNotConnectedException
      // and is logged.
      Log.e(Pritanex.TAG, e.toString());
      throw new PritanexNotConnectedException();
    }
    remotePritanexException.throwsPritanexNotConnectedException();
    remotePritanexException.throwsPritanexNoExclusiveAccessException();
    return ret;
  }

  /**
   * Get the right button current state.
   * 
   * @return the right button's current state
   * @throws PritanexNoExclusiveAccessException 
   */
  public boolean getRightButtonState()
			throws PritanexNotConnectedException, PritanexNoExclusiveAccessException {
    RemotePritanexException remotePritanexException = new RemotePritanexException();
    boolean ret = false;
    try {
      ret = PritanexRemote.getServiceAPI().PritanexGetRightButtonState(token, remotePritanexException);
    } catch (DeadObjectException e) {
      throw new PritanexNoExclusiveAccessException();
    } catch (RemoteException e) {
      Log.e(Pritanex.TAG, e.toString());
      throw new PritanexNotConnectedException();
    }
    remotePritanexException.throwsPritanexNotConnectedException();
    remotePritanexException.throwsPritanexNoExclusiveAccessException();
    return ret;
  }

  /**
   * Get the battery level of the Pritanex
   * 
   * @return the battery level.
   * @throws PritanexNoExclusiveAccessException 
   */
	public int getBatteryLevel() throws
			PritanexNotConnectedException, PritanexIOException, PritanexBusyException, PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		int ret = 0;
		try {
			ret = PritanexRemote.getServiceAPI().getBatteryLevel(token, remotePritanexException);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// The checks are ordered, so when several errors are set, exclusive access wins, then
		// not-connected, then busy, then I/O.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		remotePritanexException.throwsPritanexNotConnectedException();
		remotePritanexException.throwsPritanexBusyException();
		remotePritanexException.throwsPritanexIOException();
		return ret;
	}

	/**
	 * Get the value of the preference named by preferenceID
	 *
	 * @param preferenceID the name of the preference to retrieve
	 * @return the value of the preference named by preferenceID
	 * @throws PritanexNoExclusiveAccessException
	 */
	public boolean getBoolPreference(String preferenceID) throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		boolean ret = false;
		try {
			ret = PritanexRemote.getServiceAPI().Pritanex_getBoolPreference(token, remotePritanexException, preferenceID);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Only exclusive-access failure is raised. Other errors in the report pass silently.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		return ret;
	}

	/**
	 * Get the value of the preference named by preferenceID
	 *
	 * @param preferenceID the name of the preference to retrieve
	 * @return the value of the preference named by preferenceID
	 * @throws PritanexNoExclusiveAccessException
	 */
	public int getIntPreference(String preferenceID) throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		int ret = 0;
		try {
			ret = PritanexRemote.getServiceAPI().Pritanex_getIntPreference(token, remotePritanexException, preferenceID);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Only exclusive-access failure is raised. Other errors in the report pass silently.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		return ret;
	}

	/**
	 * Get the default value of the preference named by preferenceID
	 *
	 * @param preferenceID the name of the preference to retrieve
	 * @return the default value of the preference named by preferenceID
	 * @throws PritanexNoExclusiveAccessException
	 */
	public boolean getDefaultBoolPreference(String preferenceID) throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		boolean ret = false;
		try {
			ret = PritanexRemote.getServiceAPI().Pritanex_getDefaultBoolPreference(token, remotePritanexException, preferenceID);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		return ret;
	}

	/**
	 * Get the default value of the preference named by preferenceID
	 *
	 * @param preferenceID the name of the preference to retrieve
	 * @return the default value of the preference named by preferenceID
	 * @throws PritanexNoExclusiveAccessException
	 */
	public int getDefaultIntPreference(String preferenceID) throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		int ret = 0;
		try {
			ret = PritanexRemote.getServiceAPI().Pritanex_getDefaultIntPreference(token, remotePritanexException, preferenceID);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
		return ret;
	}

	/**
	 * Set the value of the preference named by preferenceID
	 *
	 * @param preferenceID the name of the preference to set
	 * @param value the new value of the preference
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void setBoolPreference(String preferenceID, boolean value) throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().Pritanex_setBoolPreference(token, remotePritanexException, preferenceID, value);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Only exclusive-access failure is raised. Other errors in the report pass silently.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
	}

	/**
	 * Set the value of the preference named by preferenceID
	 *
	 * @param preferenceID the name of the preference to set
	 * @param value the new value of the preference
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void setIntPreference(String preferenceID, int value) throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().Pritanex_setIntPreference(token, remotePritanexException, preferenceID, value);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Only exclusive-access failure is raised. Other errors in the report pass silently.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();
	}

	/**
	 * Save the preferences to the Pritanex
	 *
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void savePreferences() throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().Pritanex_savePreferences(token, remotePritanexException);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Only exclusive-access failure is raised. Other errors in the report pass silently.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();

		return;
	}

	/**
	 * Reset the preferences of the Pritanex
	 *
	 * @throws PritanexNoExclusiveAccessException
	 */
	public void resetPreferences() throws PritanexNoExclusiveAccessException {
		RemotePritanexException remotePritanexException = new RemotePritanexException();
		try {
			PritanexRemote.getServiceAPI().Pritanex_resetPreferences(token, remotePritanexException);
		} catch (DeadObjectException e) {
			throw new PritanexNoExclusiveAccessException();
		} catch (RemoteException e) {
			throw new PritanexNotOpenException();
		}
		// Only exclusive-access failure is raised. Other errors in the report pass silently.
		remotePritanexException.throwsPritanexNoExclusiveAccessException();

		return;
	}
}
