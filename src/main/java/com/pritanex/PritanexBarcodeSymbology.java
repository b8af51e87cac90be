/*
 * Holds the integer symbology codes that the device reports, and turns a code back into a readable
 * name. PritanexBarcode.dispatchScannedEvent passes such a code to each listener as the index
 * argument of barcodeScannedEvent. getSymbologyStringFromIndex maps a code to the name of its
 * constant, so listeners can log or show it. The class can't be instantiated; everything in it is
 * static.
 */
package com.pritanex;

/**
 * This class holds the constant values for the barcode symbologies reported by the Pritanex device.
 */
public final class PritanexBarcodeSymbology
{
    /**
     * PDF417 is the lowest code, 42. The codes are not contiguous: nothing is defined for 43 to
     * 47, 51 to 53, 55, 58 to 64, 91 to 96 or 104. Any of those values comes back from
     * getSymbologyStringFromIndex as "UNKNOWN".
     */
    public static final int PDF417 = 42;
    public static final int OCR = 48;
    public static final int CODEONE = 49;
    public static final int D25 = 50;
    /**
     * Mixed case in CODE16k is kept as it stands, and the lookup method returns the same
     * mixed-case text "CODE16k".
     */
    public static final int CODE16k = 54;
    public static final int EAN128 = 56;
    public static final int CODE49 = 57;
    /**
     * From UPCA at 65 up to UNKNOWN at 90, every integer has a constant, so this run has no gaps.
     */
    public static final int UPCA = 65;
    public static final int CODE128 = 66;
    public static final int CODABAR = 67;
    public static final int CODABLOCK_A = 68;
    public static final int UPCE = 69;
    public static final int EAN13 = 70;
    public static final int EAN8 = 71;
    public static final int CODABLOCK_F = 72;
    public static final int INTER2OF5= 73;
    public static final int CODE11 = 74;
    public static final int CODE39 = 75;
    public static final int CODE93 = 76;
    public static final int MSI = 77;
    public static final int BC412 = 78;
    public static final int TRIOPTIC39 = 79;
    public static final int PLESSEY = 80;
    public static final int CHINA = 81;
    public static final int RSS14 = 82;
    public static final int STANDARD2OF5 = 83;
    public static final int TELEPEN = 84;
    public static final int COUPON = 85;
    public static final int CODE26 = 86;
    public static final int RSSLIMITED = 87;
    public static final int MATRIX2OF5 = 88;
    public static final int RSSEXPANDED = 89;
    /**
     * UNKNOWN is itself a real code, 90. The lookup returns the same "UNKNOWN" text for it and for
     * any code with no constant, so a caller can't tell the two apart from the string. It must
     * compare the integer instead.
     */
    public static final int UNKNOWN = 90;
    /** Australian postal barcode */
    public static final int AUSTPOST = 97;
    /** International Standard Book Number */
    public static final int ISBN = 98;
    /** Canadian postal barcode */
    public static final int CANADIAN = 99;
    /** DataMatrix barcode */
    public static final int DATAMATRIX = 100;
    /** EAN composite barcode */
    public static final int EANCOMPOSITE = 101;
    /**
     * Value 102 follows directly after EANCOMPOSITE at 101. The next value, 104, is skipped before
     * BRITISH at 105.
     */
    public static final int SCODE = 102;
    /** Micro-QR code, a smaller QR barcode used to store less data */
    public static final int MICROQRCODE = 103;
    public static final int BRITISH = 105;
    public static final int JAPANESE = 106;
    /** Korean postal barcode */
    public static final int KOREA = 107;
    /** International Air Transport Association code type */
    public static final int IATA = 108;
    /**
     * PLANET sits at 109, inside the unbroken run from 105 to 122.
     */
    public static final int PLANET = 109;
    /** Dutch postal barcode */
    public static final int NETHERLANDS = 110;
    public static final int POSI = 111;
    /** USPS postal barcode */
    public static final int POSTNET = 112;
    /** 2D Quick Response barcode */
    public static final int QR = 113;
    /** Italian pharmaceutical code */
    public static final int ITALIANPHARMA = 114;
    /** International Standard Serial Number - Numbers for published periodicals */
    public static final int ISSN = 115;
    public static final int TLC = 116;
    /**
     * MICROPDF417 has its own code, 117, separate from PDF417 at 42. The two are never reported
     * under the same value.
     */
    public static final int MICROPDF417 = 117;
    /** Composite codes */
    public static final int CC = 118;
    public static final int INTELLIGENTMAIL = 119;
    public static final int MAXICODE = 120;
    public static final int GS1DATABAR = 121;
    /**
     * AZTEC, at 122, is the highest code defined. Any larger value falls through to "UNKNOWN".
     */
    public static final int AZTEC = 122;

    /** Private no-arg constructor to prevent object creation */
    private PritanexBarcodeSymbology() {}

    /**
     * A switch sets s to the exact name of the matching constant. When no case matches, s keeps
     * its starting value "UNKNOWN", so the result is never null. For example, 113 returns "QR", 42
     * returns "PDF417", and 104 or 200 return "UNKNOWN". A new constant also needs its own case
     * here, or it will read as "UNKNOWN". Two constants with the same value would give duplicate
     * case labels, and the code would not compile.
     */
    public static final String getSymbologyStringFromIndex(int index) {
        String s = "UNKNOWN";
        switch (index) {
            // Each case label is a constant from this class, so the switch always stays in step
            // with the values defined above.
            case PritanexBarcodeSymbology.PDF417:
                s = "PDF417"; break;
            case PritanexBarcodeSymbology.OCR:
                s = "OCR"; break;
            case PritanexBarcodeSymbology.CODEONE:
                s = "CODEONE"; break;
            case PritanexBarcodeSymbology.D25:
                s = "D25"; break;
            case PritanexBarcodeSymbology.CODE16k:
                s = "CODE16k"; break;
            case PritanexBarcodeSymbology.EAN128:
                s = "EAN128"; break;
            case PritanexBarcodeSymbology.CODE49:
                s = "CODE49"; break;
            case PritanexBarcodeSymbology.UPCA:
                s = "UPCA"; break;
            case PritanexBarcodeSymbology.CODE128:
                s = "CODE128"; break;
            case PritanexBarcodeSymbology.CODABAR:
                s = "CODABAR"; break;
            case PritanexBarcodeSymbology.CODABLOCK_A:
                s = "CODABLOCK_A"; break;
            case PritanexBarcodeSymbology.UPCE:
                s = "UPCE"; break;
            case PritanexBarcodeSymbology.EAN13:
                s = "EAN13"; break;
            case PritanexBarcodeSymbology.EAN8:
                s = "EAN8"; break;
            case PritanexBarcodeSymbology.CODABLOCK_F:
                s = "CODABLOCK_F"; break;
            case PritanexBarcodeSymbology.INTER2OF5:
                s = "INTER2OF5"; break;
            case PritanexBarcodeSymbology.CODE11:
                s = "CODE11"; break;
            case PritanexBarcodeSymbology.CODE39:
                s = "CODE39"; break;
            case PritanexBarcodeSymbology.CODE93:
                s = "CODE93"; break;
            case PritanexBarcodeSymbology.MSI:
                s = "MSI"; break;
            case PritanexBarcodeSymbology.BC412:
                s = "BC412"; break;
            case PritanexBarcodeSymbology.TRIOPTIC39:
                s = "TRIOPTIC39"; break;
            case PritanexBarcodeSymbology.PLESSEY:
                s = "PLESSEY"; break;
            case PritanexBarcodeSymbology.CHINA:
                s = "CHINA"; break;
            case PritanexBarcodeSymbology.RSS14:
                s = "RSS14"; break;
            case PritanexBarcodeSymbology.STANDARD2OF5:
                s = "STANDARD2OF5"; break;
            case PritanexBarcodeSymbology.TELEPEN:
                s = "TELEPEN"; break;
            case PritanexBarcodeSymbology.COUPON:
                s = "COUPON"; break;
            case PritanexBarcodeSymbology.CODE26:
                s = "CODE26"; break;
            case PritanexBarcodeSymbology.RSSLIMITED:
                s = "RSSLIMITED"; break;
            case PritanexBarcodeSymbology.MATRIX2OF5:
                s = "MATRIX2OF5"; break;
            case PritanexBarcodeSymbology.RSSEXPANDED:
                s = "RSSEXPANDED"; break;
            // This explicit case gives the same result as the fallback starting value. It is there
            // only so that every constant has a case.
            case PritanexBarcodeSymbology.UNKNOWN:
                s = "UNKNOWN"; break;
            case PritanexBarcodeSymbology.AUSTPOST:
                s = "AUSTPOST"; break;
            case PritanexBarcodeSymbology.ISBN:
                s = "ISBN"; break;
            case PritanexBarcodeSymbology.CANADIAN:
                s = "CANADIAN"; break;
            case PritanexBarcodeSymbology.DATAMATRIX:
                s = "DATAMATRIX"; break;
            case PritanexBarcodeSymbology.EANCOMPOSITE:
                s = "EANCOMPOSITE"; break;
            case PritanexBarcodeSymbology.SCODE:
                s = "SCODE"; break;
            case PritanexBarcodeSymbology.MICROQRCODE:
                s = "MICROQRCODE"; break;
            case PritanexBarcodeSymbology.BRITISH:
                s = "BRITISH"; break;
            case PritanexBarcodeSymbology.JAPANESE:
                s = "JAPANESE"; break;
            case PritanexBarcodeSymbology.KOREA:
                s = "KOREA"; break;
            case PritanexBarcodeSymbology.IATA:
                s = "IATA"; break;
            case PritanexBarcodeSymbology.PLANET:
                s = "PLANET"; break;
            case PritanexBarcodeSymbology.NETHERLANDS:
                s = "NETHERLANDS"; break;
            case PritanexBarcodeSymbology.POSI:
                s = "POSI"; break;
            case PritanexBarcodeSymbology.POSTNET:
                s = "POSTNET"; break;
            // Code 113 is QR, which is separate from MICROQRCODE at 103. Each one returns its own
            // name.
            case PritanexBarcodeSymbology.QR:
                s = "QR"; break;
            case PritanexBarcodeSymbology.ITALIANPHARMA:
                s = "ITALIANPHARMA"; break;
            case PritanexBarcodeSymbology.ISSN:
                s = "ISSN"; break;
            case PritanexBarcodeSymbology.TLC:
                s = "TLC"; break;
            case PritanexBarcodeSymbology.MICROPDF417:
                s = "MICROPDF417"; break;
            case PritanexBarcodeSymbology.CC:
                s = "CC"; break;
            case PritanexBarcodeSymbology.INTELLIGENTMAIL:
                s = "INTELLIGENTMAIL"; break;
            case PritanexBarcodeSymbology.MAXICODE:
                s = "MAXICODE"; break;
            case PritanexBarcodeSymbology.GS1DATABAR:
                s = "GS1DATABAR"; break;
            case PritanexBarcodeSymbology.AZTEC:
                s = "AZTEC"; break;
        }

        // s is either one of the case names or the starting value "UNKNOWN", so callers can use it
        // without a null check.
        return s;
    }
}
