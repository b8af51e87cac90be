package com.pritanex;

/**
 * The Pritanex driver service is not installed on this device.
 */
public class PritanexDriverNotInstalledException extends PritanexException {
	public PritanexDriverNotInstalledException() {
		super("Pritanex driver not installed");
	}
}
