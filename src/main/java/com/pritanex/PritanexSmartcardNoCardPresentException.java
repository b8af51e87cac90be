/*
 * A checked Pritanex failure, with a fixed message, for a missing smartcard.
 */
package com.pritanex;

/**
 * No smartcard is inserted.
 */
public class PritanexSmartcardNoCardPresentException extends PritanexException {
	public PritanexSmartcardNoCardPresentException() {
		super("No smartcard present");
	}
}
