package com.pritanex;

/**
 * No contactless card or tag is in the reader's field.
 */
public class PritanexProxcardNoCardInFieldException extends PritanexException {
	public PritanexProxcardNoCardInFieldException(String message) {
		super(message);
	}
}
