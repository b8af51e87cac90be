package com.pritanex;

/**
 * An I/O error between the Pritanex and a card, tag or document, or data that cannot be read.
 */
public class PritanexIOException extends PritanexException {
	public PritanexIOException() {
		super("I/O error");
	}

	public PritanexIOException(String message) {
		super(message);
	}
}
