package com.pritanex;

/**
 * The connected Pritanex does not support the function called.
 */
public class PritanexFunctionNotSupportedException extends PritanexException {
	public PritanexFunctionNotSupportedException() {
		super("Function not supported by this Pritanex");
	}
}
