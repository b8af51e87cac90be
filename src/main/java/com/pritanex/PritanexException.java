package com.pritanex;

/**
 * The checked exception that every Pritanex failure reported by the driver service derives from.
 */
public class PritanexException extends Exception {
	public PritanexException(String message) {
		super(message);
	}
}
