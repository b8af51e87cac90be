package com.pritanex;

/**
 * The Pritanex is busy with another operation.
 */
public class PritanexBusyException extends PritanexException {
	public PritanexBusyException() {
		super("Pritanex busy");
	}
}
