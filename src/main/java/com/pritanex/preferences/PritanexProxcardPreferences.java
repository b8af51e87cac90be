/*
 * Defines string constants that serve as preference keys for card scanning, vibration, beep,
 * region and per-reader options. Each string holds the class name, a dot, a key name and, after
 * one space, a literal such as 5000, true or false. The suffix Bool or Int marks the kind of value
 * each key is meant to hold. All members are public static final, so callers read the strings
 * directly and no instance is needed.
 */
package com.pritanex.preferences;

//* *******************************************************
// The following static string contants will be used as keys
// for various preferences
//* *******************************************************

public class PritanexProxcardPreferences
{
	// Scan timeout value
	public final static String	scanTimeoutInt						= "PritanexProxcardPreferences.scanTimeoutInt 5000";

	// Generic scanning preferences
	public final static String	vibrateOnScanBool					= "PritanexProxcardPreferences.vibrateOnScanBool true";
	public final static String	beepOnScanBool						= "PritanexProxcardPreferences.beepOnScanBool true";

	// Regional code set
	public final static String	regionCodeInt						= "PritanexProxcardPreferences.RegionCodeInt 1";

	// EM4x05 preferences
	public final static String	EM4x05_removeLeadingZeroBool		= "PritanexProxcardPreferences.EM4x05_removeLeadingZeroBool true";
	
	// x002 preferences
	public final static String	x002_scaniClassCSNBool				= "PritanexProxcardPreferences.x002_scaniClassCSNBool false";
	/**
	 * Both the field name and the key text use the x002GA prefix, not the plain x002 prefix of the
	 * entry above.
	 */
	public final static String	x002GA_scanGallagherLFBool			= "PritanexProxcardPreferences.x002GA_scanGallagherLFBool false";
	
	// 8 series preferences
	public final static String	x008_performanceModeBool			= "PritanexProxcardPreferences.x008_performanceModeBool false";
	/**
	 * The key text ends in the literal 75, the only Int key here whose literal is neither 5000 nor
	 * 1.
	 */
	public final static String	x008_transferPowerInt				= "PritanexProxcardPreferences.x008_transferPowerInt 75";
	
	// iClass preferences
	public final static String	iClass_readProgrammedIDBool			= "PritanexProxcardPreferences.iClass_readProgrammedIDBool true";
	
	// iClassSE preferences
	public final static String	iClassSE_forceProcessMedia			= "PritanexProxcardPreferences.iClassSE_forceProcessMediaBool false";
	/**
	 * The key text ends in Bool although this field name and the one above it do not, so a lookup
	 * built from the field name alone would not match the stored key.
	 */
	public final static String	iClassSE_forceScanMifare				= "PritanexProxcardPreferences.iClassSE_forceScanMifareBool false";
	
	// HID preferences
	public final static String	hid_decodeCorporate1000Bool			= "PritanexProxcardPreferences.hid_decodeCorporate1000Bool false";
	/**
	 * Like the other HID keys, this key text ends in the literal false.
	 */
	public final static String	hid_decodeH10302Bool				= "PritanexProxcardPreferences.hid_decodeH10302Bool false";
	public final static String	hid_returnRawBool					= "PritanexProxcardPreferences.hid_returnRawBool false";

}
