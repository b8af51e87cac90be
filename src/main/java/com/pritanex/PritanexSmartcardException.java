package com.pritanex;

/**
 * A smartcard session or exchange failed.
 */
public class PritanexSmartcardException extends PritanexException {
	public PritanexSmartcardException(String message) {
		super(message);
	}
}
