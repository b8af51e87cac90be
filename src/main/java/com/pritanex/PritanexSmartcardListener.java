package com.pritanex;

/**
 * Hears a smartcard being inserted and removed.
 */
public interface PritanexSmartcardListener {
	public void smartcardInsertedEvent();
	public void smartcardRemovedEvent();
}
