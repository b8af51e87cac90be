package com.pritanex;

/**
 * Hears changes of exclusive access to the Pritanex; applicationWithAccess is the title of the application that holds it.
 */
public interface PritanexExclusiveAccessListener {
	public void pritanexAcquiredExclusiveAccessEvent();
	public void pritanexExclusiveAccessQueuedEvent(String applicationWithAccess);
	public void pritanexLostExclusiveAccessEvent(String applicationWithAccess);
}
