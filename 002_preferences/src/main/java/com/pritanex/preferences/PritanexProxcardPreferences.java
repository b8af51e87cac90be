package com.pritanex.preferences;

// Each constant holds a preference key followed by its default value.
public class PritanexProxcardPreferences {
    /**
     * These three share field names with PritanexBarcodePreferences. Only the class prefix in each
     * key keeps the two timeout, vibrate and beep settings apart.
     */
    public static final String scanTimeoutInt = "PritanexProxcardPreferences.scanTimeoutInt 5000";
    public static final String vibrateOnScanBool = "PritanexProxcardPreferences.vibrateOnScanBool true";
    public static final String beepOnScanBool = "PritanexProxcardPreferences.beepOnScanBool true";

    /**
     * The key text reads RegionCodeInt with a capital R, unlike the field name. The string is the
     * key, so even a change of case names a different preference.
     */
    public static final String regionCodeInt = "PritanexProxcardPreferences.RegionCodeInt 1";
    public static final String EM4x05_removeLeadingZeroBool = "PritanexProxcardPreferences.EM4x05_removeLeadingZeroBool true";
    public static final String x002_scaniClassCSNBool = "PritanexProxcardPreferences.x002_scaniClassCSNBool false";
    public static final String x008_performanceModeBool = "PritanexProxcardPreferences.x008_performanceModeBool false";
    public static final String x008_transferPowerInt = "PritanexProxcardPreferences.x008_transferPowerInt 75";
    public static final String iClass_readProgrammedIDBool = "PritanexProxcardPreferences.iClass_readProgrammedIDBool true";
    public static final String hid_decodeCorporate1000Bool = "PritanexProxcardPreferences.hid_decodeCorporate1000Bool false";
    public static final String hid_decodeH10302Bool = "PritanexProxcardPreferences.hid_decodeH10302Bool false";
    public static final String hid_returnRawBool = "PritanexProxcardPreferences.hid_returnRawBool false";
}
