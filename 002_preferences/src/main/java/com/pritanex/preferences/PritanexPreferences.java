package com.pritanex.preferences;

// Each constant holds a preference key followed by its default value.
public class PritanexPreferences {
    /**
     * Keys carry the PritanexPreferences. prefix, which keeps them apart from barcode and proxcard
     * keys. Each default follows its key's suffix: a decimal integer or true/false.
     */
    public static final String autoPowerOffTimeInt = "PritanexPreferences.autoPowerOffTimeInt 300";
    public static final String extendedBatteryTimerIntervalInt = "PritanexPreferences.extendedBatteryTimerIntervalInt 60";

    public static final String extendedBatteryModeInt = "PritanexPreferences.extendedBatteryModeInt 0";
    public static final String extendedBatteryWarningBool = "PritanexPreferences.extendedBatteryWarningBool true";
    public static final String extendedBatteryWarningThresholdInt = "PritanexPreferences.extendedBatteryWarningThresholdInt 20";
    public static final String noExtendedBatteryWarningBool = "PritanexPreferences.noExtendedBatteryWarningBool true";
    public static final String noExtendedBatteryWarningThresholdInt = "PritanexPreferences.noExtendedBatteryWarningThresholdInt 80";
}
