/*
 * Holds fingerprint preference constants as plain strings.
 */
package com.pritanex.preferences;

public class PritanexFingerprintPreferences {

    /**
     * Each string is the prefixed key name, a space, then a number; qualityThresholdInt, for
     * example, ends in 20 and wsqCompressionLevelInt in 12.
     */
    public static final String wsqCompressionLevelInt = "PritanexFingerprintPreferences.wsqCompressionLevelInt 12";
    public static final String enrollTimeoutInt = "PritanexFingerprintPreferences.enrollTimeoutInt 0";
    public static final String identifyTimeoutInt = "PritanexFingerprintPreferences.identifyTimeoutInt 0";
    public static final String verifyTimeoutInt = "PritanexFingerprintPreferences.verifyTimeoutInt 0";
    public static final String qualityThresholdInt = "PritanexFingerprintPreferences.qualityThresholdInt 20";
}
