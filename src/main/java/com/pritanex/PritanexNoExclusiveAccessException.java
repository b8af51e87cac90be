package com.pritanex;

/**
 * This application does not hold exclusive access to the Pritanex.
 */
public class PritanexNoExclusiveAccessException extends PritanexException {
	public PritanexNoExclusiveAccessException() {
		super("No exclusive access to the Pritanex");
	}
}
