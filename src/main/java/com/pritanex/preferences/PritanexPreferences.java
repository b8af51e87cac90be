/*
 * Holds general device preference constants; each string joins a class-prefixed key, a space and a
 * value whose kind matches the Int or Bool suffix of the name.
 */
package com.pritanex.preferences;

public class PritanexPreferences {

    public static final String autoPowerOffTimeInt = "PritanexPreferences.autoPowerOffTimeInt 300";
    public static final String lowBatteryCutoffPercentInt = "PritanexPreferences.lowBatteryCutoffPercentInt 0";
    @Deprecated
    public static final String extendedBatteryTimerIntervalInt = "PritanexPreferences.extendedBatteryTimerIntervalInt 60";
    public static final String extendedBatteryModeInt = "PritanexPreferences.extendedBatteryModeInt 0";
    /**
     * Warning settings come in Bool and Int pairs, one pair for extended battery and one without,
     * with threshold values 20 and 80 after the space.
     */
    public static final String extendedBatteryWarningBool = "PritanexPreferences.extendedBatteryWarningBool true";
    public static final String extendedBatteryWarningThresholdInt = "PritanexPreferences.extendedBatteryWarningThresholdInt 20";
    public static final String noExtendedBatteryWarningBool = "PritanexPreferences.noExtendedBatteryWarningBool true";
    public static final String noExtendedBatteryWarningThresholdInt = "PritanexPreferences.noExtendedBatteryWarningThresholdInt 80";


}
