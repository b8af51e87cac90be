package com.pritanex;

/**
 * Hears the Pritanex being connected and disconnected.
 */
public interface PritanexConnectionListener {
	public void pritanexConnectedEvent();
	public void pritanexDisconnectedEvent();
}
