package com.pritanex.preferences;

/**
 * Key, space, default. Non-ISO mode defaults to off, while both scan signals default to on.
 */
public class PritanexMagstripePreferences {


  public static final String nonISOmodeEnableBool = "PritanexMagstripePreferences.nonISOmodeEnableBool false";

  //these booleans turn on and off the signals when the user slides a card
  public static final String vibrateOnScanBool 	= "PritanexMagstripePreferences.vibrateOnScanBool true";
	public static final String beepOnScanBool 		= "PritanexMagstripePreferences.beepOnScanBool true";
}
