package com.pritanex;

/**
 * The Pritanex is not connected.
 */
public class PritanexNotConnectedException extends PritanexException {
	public PritanexNotConnectedException() {
		super("Pritanex not connected");
	}
}
