package com.pritanex;

/**
 * The smartcard did not answer within its waiting time.
 */
public class PritanexSmartcardWaitingTimeExceededException extends PritanexSmartcardException {
	public PritanexSmartcardWaitingTimeExceededException() {
		super("Smartcard waiting time exceeded");
	}
}
