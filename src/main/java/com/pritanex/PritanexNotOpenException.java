package com.pritanex;

/**
 * The Pritanex has not been opened with {@link Pritanex#open}, or its driver service cannot be
 * reached.
 */
public class PritanexNotOpenException extends RuntimeException {
	public PritanexNotOpenException() {
		super("Pritanex not open");
	}
}
