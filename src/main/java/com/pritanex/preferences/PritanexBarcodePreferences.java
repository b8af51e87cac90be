/*
 * Barcode reader settings stored as string constants, each pairing a preference key with its
 * default value after the first space. They are grouped into nested classes: scan-wide settings,
 * decoder search modes, one class per symbology and two deprecated imager groups. The class has no
 * methods, and every member is a public static final String, so each constant is a compile-time
 * value that the compiler copies into any class using it. A changed key or default therefore
 * reaches callers only when they are recompiled.
 */
package com.pritanex.preferences;

/**
 * Each constant holds a key, a space, then its default value, e.g.
 * "PritanexBarcodePreferences.scanTimeoutInt 5000" has the default 5000. The Int or Bool suffix
 * gives the value type. Editing a string changes both the key and the default that callers pass.
 */
public class PritanexBarcodePreferences {

    //universal settings
    public static final String scanTimeoutInt 		= "PritanexBarcodePreferences.scanTimeoutInt 5000";
    /**
     * Bool defaults are the text true or false; here the key is
     * PritanexBarcodePreferences.vibrateOnScanBool and the default is true.
     */
    public static final String vibrateOnScanBool 	= "PritanexBarcodePreferences.vibrateOnScanBool true";
    /**
     * Beep and vibrate are separate keys, so either can be turned off while the other stays on;
     * both default to true.
     */
    public static final String beepOnScanBool 		= "PritanexBarcodePreferences.beepOnScanBool true";

    //algorithm settings
    public static final String x300SearchModeInt    = "PritanexBarcodePreferences.x300SearchModeInt 0";
    /**
     * Both search modes default to 0.
     */
    public static final String x400SearchModeInt    = "PritanexBarcodePreferences.x400SearchModeInt 0";


    //Symbologies
    public static class Symbology
    {
        /**
         * Keys here use the prefix "Symb." and then the class and field names, e.g.
         * "Symb.EAN13.enabledBool" rather than the full outer class name.
         */
        public static class EAN13
        {
            /**
             * EAN13 is on by default, ISBN and ISSN conversion are off, add-ons are neither
             * required nor enabled, and the check digit is transmitted.
             */
            public static final String enabledBool = "Symb.EAN13.enabledBool true";
            /**
             * Splitting this value at its space gives the key Symb.EAN13.ISBNConversionBool and
             * the default false; no key in this class contains a space, which keeps the first
             * space a dependable separator.
             */
            public static final String ISBNConversionBool = "Symb.EAN13.ISBNConversionBool false";
            public static final String ISSNConversionBool = "Symb.EAN13.ISSNConversionBool false";
            public static final String requireAddOnsBool = "Symb.EAN13.requireAddOnsBool false";
            public static final String addOn2DigitBool = "Symb.EAN13.addOn2DigitBool false";
            /**
             * The add-on keys are split by length, 2 digits and 5 digits, so each can be switched
             * on alone.
             */
            public static final String addOn5DigitBool = "Symb.EAN13.addOn5DigitBool false";
            public static final String txCheckDigitBool = "Symb.EAN13.txCheckDigitBool true";
        }

        /**
         * Each symbology class name is repeated as the middle part of its keys, here Symb.EAN8.,
         * but the keys are literal strings, so renaming the class does not change them; only
         * editing the strings does.
         */
        public static class EAN8
        {
            /**
             * EAN8 has no ISBN, ISSN or add-on keys; its settings are the enabled flag, one
             * reformat option and the check digit.
             */
            public static final String enabledBool = "Symb.EAN8.enabledBool true";
            /**
             * The reformat options for EAN8, UPCA and UPCE all default to false, so codes keep
             * their own format unless they are switched on.
             */
            public static final String EAN8toEAN13ReformatBool = "Symb.EAN8.EAN8toEAN13ReformatBool false";
            /**
             * EAN8 transmits its check digit by default, as do EAN13, UPCA and UPCE, while
             * Code128, Code39 and Plessey default to not transmitting it.
             */
            public static final String txCheckDigitBool = "Symb.EAN8.txCheckDigitBool true";
        }

        public static class UPCA
        {
            /**
             * Every symbology class has an enabledBool key under its own prefix, so
             * Symb.UPCA.enabledBool and Symb.UPCE.enabledBool are independent settings.
             */
            public static final String enabledBool = "Symb.UPCA.enabledBool true";
            public static final String UPCAtoEAN13ReformatBool = "Symb.UPCA.UPCAtoEAN13ReformatBool false";
            public static final String txCheckDigitBool = "Symb.UPCA.txCheckDigitBool true";
            /**
             * UPCA and UPCE both transmit the check digit and the number system digit by default.
             */
            public static final String txNumberSystemDigitBool = "Symb.UPCA.txNumberSystemDigitBool true";
        }

        public static class UPCE
        {
            public static final String enabledBool = "Symb.UPCE.enabledBool true";
            /**
             * UPCE reformats to UPCA, while the EAN8 and UPCA reformat keys both target EAN13.
             */
            public static final String UPCEtoUPCAReformatBool = "Symb.UPCE.UPCEtoUPCAReformatBool false";
            public static final String txCheckDigitBool = "Symb.UPCE.txCheckDigitBool true";
            /**
             * UPCE repeats UPCA's check digit and number system keys under its own Symb.UPCE.
             * prefix.
             */
            public static final String txNumberSystemDigitBool = "Symb.UPCE.txNumberSystemDigitBool true";
        }

        /**
         * Code128 is the only class here with an EAN128 identifier key.
         */
        public static class Code128
        {
            public static final String enabledBool = "Symb.Code128.enabledBool true";
            /**
             * Minimum lengths differ by symbology: 1 for Code128, Code39, Code93 and BC412; 2 for
             * Industrial25 and Code11; 3 for Codabar and MSI; 4 for Interleaved25, Matrix25,
             * Plessey and ChinaPostage.
             */
            public static final String minimumLengthInt = "Symb.Code128.minimumLengthInt 1";
            public static final String calcCheckDigitBool = "Symb.Code128.calcCheckDigitBool true";
            /**
             * Code128 calculates the check digit by default but does not transmit it, while the
             * EAN128 identifier is transmitted.
             */
            public static final String txCheckDigitBool = "Symb.Code128.txCheckDigitBool false";
            public static final String txEan128IdentifierBool = "Symb.Code128.txEan128IdentifierBool true";
        }

        public static class Code39
        {
            public static final String enabledBool = "Symb.Code39.enabledBool true";
            /**
             * Code39 allows a minimum length of 1 by default, the same as Code128.
             */
            public static final String minimumLengthInt = "Symb.Code39.minimumLengthInt 1";
            /**
             * fullASCIIReformatBool appears only in Code39 and defaults to false.
             */
            public static final String fullASCIIReformatBool = "Symb.Code39.fullASCIIReformatBool false";
            /**
             * Code39 defaults to neither calculating nor transmitting a check digit, and
             * start/stop characters are not transmitted.
             */
            public static final String calcCheckDigitBool = "Symb.Code39.calcCheckDigitBool false";
            public static final String txCheckDigitBool = "Symb.Code39.txCheckDigitBool false";
            public static final String txStartStopBool = "Symb.Code39.txStartStopBool false";
        }

        public static class Codabar
        {
            public static final String enabledBool = "Symb.Codabar.enabledBool true";
            /**
             * Codabar has only an enabled flag and a minimum length, with no check digit keys.
             */
            public static final String minimumLengthInt = "Symb.Codabar.minimumLengthInt 3";
        }

        public static class Interleaved25
        {
            public static final String enabledBool = "Symb.Interleaved25.enabledBool true";
            /**
             * Interleaved25 and Matrix25 both default to 4, twice the 2 of Industrial25.
             */
            public static final String minimumLengthInt = "Symb.Interleaved25.minimumLengthInt 4";
        }

        public static class Industrial25
        {
            public static final String enabledBool = "Symb.Industrial25.enabledBool true";
            public static final String minimumLengthInt = "Symb.Industrial25.minimumLengthInt 2";
        }

        public static class Matrix25
        {
            public static final String enabledBool = "Symb.Matrix25.enabledBool true";
            public static final String minimumLengthInt = "Symb.Matrix25.minimumLengthInt 4";
        }

        /**
         * Symbologies with only an enabled flag have no other settings under their prefix.
         */
        public static class Code26
        {
            /**
             * Code26 is off by default, while Code93 and Code11 just below it are on.
             */
            public static final String enabledBool = "Symb.Code26.enabledBool false";
        }

        public static class Code93
        {
            public static final String enabledBool = "Symb.Code93.enabledBool true";
            /**
             * Code93 and Code11 each have only an enabled key and a minimum length.
             */
            public static final String minimumLengthInt = "Symb.Code93.minimumLengthInt 1";
        }

        public static class Code11
        {
            public static final String enabledBool = "Symb.Code11.enabledBool true";
            public static final String minimumLengthInt = "Symb.Code11.minimumLengthInt 2";
        }

        public static class MSI
        {
            /**
             * MSI is off by default but still carries a minimum length of 3, which stays stored
             * while it is disabled.
             */
            public static final String enabledBool = "Symb.MSI.enabledBool false";
            public static final String minimumLengthInt = "Symb.MSI.minimumLengthInt 3";
        }

        public static class Plessey
        {
            public static final String enabledBool = "Symb.Plessey.enabledBool true";
            public static final String minimumLengthInt = "Symb.Plessey.minimumLengthInt 4";
            /**
             * Plessey is on by default, but its check digit is not transmitted and
             * xToAConversionBool is false.
             */
            public static final String txCheckDigitBool = "Symb.Plessey.txCheckDigitBool false";
            public static final String xToAConversionBool = "Symb.Plessey.xToAConversionBool false";
        }

        public static class ChinaPostage
        {
            /**
             * ChinaPostage and BC412 are off by default, yet each keeps a minimum length key, 4
             * and 1.
             */
            public static final String enabledBool = "Symb.ChinaPostage.enabledBool false";
            public static final String minimumLengthInt = "Symb.ChinaPostage.minimumLengthInt 4";
        }

        public static class BC412
        {
            public static final String enabledBool = "Symb.BC412.enabledBool false";
            public static final String minimumLengthInt = "Symb.BC412.minimumLengthInt 1";
        }

        public static class CodablockA
        {
            /**
             * CodablockA and CodablockF have separate keys, and both default to false.
             */
            public static final String enabledBool = "Symb.CodablockA.enabledBool false";
        }

        public static class CodablockF
        {
            public static final String enabledBool = "Symb.CodablockF.enabledBool false";
        }

        public static class PDF417
        {
            public static final String enabledBool = "Symb.PDF417.enabledBool true";
            /**
             * PDF417 is on, but by default neither the control header nor the file name is
             * transmitted.
             */
            public static final String txControlHeaderBool = "Symb.PDF417.txControlHeaderBool false";
            public static final String txFileNameBool = "Symb.PDF417.txFileNameBool false";
        }

        public static class MicroPDF417
        {
            /**
             * MicroPDF417 has only its enabled key, on by default, while PDF417 carries two more
             * transmit settings.
             */
            public static final String enabledBool = "Symb.MicroPDF417.enabledBool true";
        }

        public static class Telepen
        {
            public static final String enabledBool = "Symb.Telepen.enabledBool true";
            /**
             * Telepen decodes as ASCII by default.
             */
            public static final String decodeAsASCIIBool = "Symb.Telepen.decodeAsASCIIBool true";
        }

        public static class AusPost
        {
            /**
             * AusPost, British, Canadian, Japanese, Korea, Netherlands, Planet, Posi and Postnet
             * all default to false.
             */
            public static final String enabledBool = "Symb.AusPost.enabledBool false";
        }

        public static class Aztec
        {
            /**
             * Of the 2D codes, Aztec, DataMatrix, QRCode, PDF417 and MicroPDF417 default to on;
             * Maxicode, CodeOne, Code16k and Code49 default to off.
             */
            public static final String enabledBool = "Symb.Aztec.enabledBool true";
        }

        public static class British
        {
            public static final String enabledBool = "Symb.British.enabledBool false";
        }

        public static class Canadian
        {
            public static final String enabledBool = "Symb.Canadian.enabledBool false";
        }

        public static class CodeOne
        {
            public static final String enabledBool = "Symb.CodeOne.enabledBool false";
        }

        public static class Code16k
        {
            public static final String enabledBool = "Symb.Code16k.enabledBool false";
        }

        public static class Code49
        {
            public static final String enabledBool = "Symb.Code49.enabledBool false";
        }

        /**
         * Coupon is a single key defaulting to false, like EANComposite.
         */
        public static class Coupon {
            public static final String enabledBool = "Symb.Coupon.enabledBool false";
        }

        public static class D25
        {
            public static final String enabledBool = "Symb.D25.enabledBool false";
        }

        public static class DataMatrix
        {
            public static final String enabledBool = "Symb.DataMatrix.enabledBool true";
        }

        public static class EANComposite
        {
            public static final String enabledBool = "Symb.EANComposite.enabledBool false";
        }

        public static class Japanese
        {
            public static final String enabledBool = "Symb.Japanese.enabledBool false";
        }

        public static class Korea
        {
            public static final String enabledBool = "Symb.Korea.enabledBool false";
        }

        public static class Maxicode
        {
            public static final String enabledBool = "Symb.Maxicode.enabledBool false";
        }

        public static class Netherlands
        {
            public static final String enabledBool = "Symb.Netherlands.enabledBool false";
        }

        public static class Planet
        {
            public static final String enabledBool = "Symb.Planet.enabledBool false";
        }

        public static class Posi
        {
            public static final String enabledBool = "Symb.Posi.enabledBool false";
        }

        public static class Postnet
        {
            public static final String enabledBool = "Symb.Postnet.enabledBool false";
        }

        public static class QRCode
        {
            public static final String enabledBool = "Symb.QRCode.enabledBool true";
        }

        public static class RSS14
        {
            /**
             * All three RSS14 variants are on by default, each with its own key.
             */
            public static final String enabledBool = "Symb.RSS14.enabledBool true";
        }

        public static class RSS14Limited
        {
            public static final String enabledBool = "Symb.RSS14Limited.enabledBool true";
        }

        public static class RSS14Expanded
        {
            public static final String enabledBool = "Symb.RSS14Expanded.enabledBool true";
        }

        public static class TLC
        {
            public static final String enabledBool = "Symb.TLC.enabledBool false";
        }

        public static class Trioptic
        {
            /**
             * Of the 46 symbology classes, 22 default to enabled and 24, ending with TLC and
             * Trioptic, default to disabled.
             */
            public static final String enabledBool = "Symb.Trioptic.enabledBool false";
        }
    }


    /**
     * Deprecated but still public; removing these classes would break code that refers to them.
     */
    @Deprecated
    public static class ImagerSnapPreferences
    {
        /**
         * The key here is spelled ImagingStyleInt with a capital I, unlike the field name; the
         * stored key is the string, so it stays as written.
         */
        @Deprecated
        public static final String imagingStyleInt = "ImagerSnapPreferences.ImagingStyleInt 1";
        /**
         * The imager snap beeper, trigger and LED state settings all default to false.
         */
        @Deprecated
        public static final String beeperBool = "ImagerSnapPreferences.beeperBool false";
        @Deprecated
        public static final String triggerBool = "ImagerSnapPreferences.triggerBool false";
        @Deprecated
        public static final String LEDStateBool = "ImagerSnapPreferences.LEDStateBool false";
        /**
         * Int defaults are the decimal text after the space, here 200; neighbouring values such as
         * gain 4 take the same form.
         */
        @Deprecated
        public static final String exposureInt = "ImagerSnapPreferences.exposureInt 200";
        @Deprecated
        public static final String gainInt = "ImagerSnapPreferences.gainInt 4";
        @Deprecated
        public static final String whiteTargetValueInt = "ImagerSnapPreferences.whiteTargetValueInt 90";
        /**
         * deltaForAcceptanceInt 25 and updateTriesInt 6 are plain numbers after the space, typed
         * as Int by their suffix.
         */
        @Deprecated
        public static final String deltaForAcceptanceInt = "ImagerSnapPreferences.deltaForAcceptanceInt 25";
        @Deprecated
        public static final String updateTriesInt = "ImagerSnapPreferences.updateTriesInt 6";
        @Deprecated
        public static final String targetSetPointPercentageInt = "ImagerSnapPreferences.targetSetPointPercentageInt 50";
    };

    @Deprecated
    public static class ImagerShipPreferences
    {
        @Deprecated
        public static final String infinityFilterBool = "ImagerShipPreferences.infinityFilterBool false";
        @Deprecated
        public static final String skipPixelInt = "ImagerShipPreferences.skipPixelInt 1";
        @Deprecated
        public static final String compensationBool = "ImagerShipPreferences.compensationBool false";
        @Deprecated
        public static final String pixelDepthInt = "ImagerShipPreferences.pixelDepthInt 8";
        @Deprecated
        public static final String edgeSharpenInt = "ImagerShipPreferences.edgeSharpenInt 0";
        /**
         * fileFormatInt defaults to 6; the value is a bare number, and no constant here names what
         * it stands for.
         */
        @Deprecated
        public static final String fileFormatInt = "ImagerShipPreferences.fileFormatInt 6";
        @Deprecated
        public static final String histogramStretchBool = "ImagerShipPreferences.histogramStretchBool false";
        @Deprecated
        public static final String invertImageXAxisBool = "ImagerShipPreferences.invertImageXAxisBool false";
        @Deprecated
        public static final String invertImageYAxisBool = "ImagerShipPreferences.invertImageYAxisBool false";
        @Deprecated
        public static final String noiseReductionBool = "ImagerShipPreferences.noiseReductionBool false";
        /**
         * rotateImageInt, edgeSharpenInt, gammaCorrectionInt and documentImageFilterInt all
         * default to 0.
         */
        @Deprecated
        public static final String rotateImageInt = "ImagerShipPreferences.rotateImageInt 0";
        @Deprecated
        public static final String jpegImageQualityInt = "ImagerShipPreferences.jpegImageQualityInt 50";
        @Deprecated
        public static final String gammaCorrectionInt = "ImagerShipPreferences.gammaCorrectionInt 0";
        @Deprecated
        public static final String documentImageFilterInt = "ImagerShipPreferences.documentImageFilterInt 0";
        /**
         * Every Bool setting in this group defaults to false.
         */
        @Deprecated
        public static final String blurImageBool = "ImagerShipPreferences.blurImageBool false";
        @Deprecated
        public static final String histogramShipBool = "ImagerShipPreferences.histogramShipBool false";
        @Deprecated
        public static final String cropLeftInt = "ImagerShipPreferences.cropLeftInt 0";
        /**
         * Left 0 and right 639 give 640 columns, counting both edges; with the 480 rows from top
         * and bottom, the default crop is 640 by 480.
         */
        @Deprecated
        public static final String cropRightInt = "ImagerShipPreferences.cropRightInt 639";
        /**
         * Top 0 and bottom 479 give 480 rows, counting both edges.
         */
        @Deprecated
        public static final String cropTopInt = "ImagerShipPreferences.cropTopInt 0";
        @Deprecated
        public static final String cropBottomInt = "ImagerShipPreferences.cropBottomInt 479";
        @Deprecated
        public static final String cropMarginInt = "ImagerShipPreferences.cropMarginInt 0";
    };
}
