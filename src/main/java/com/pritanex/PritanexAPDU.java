package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The PritanexAPDU class represents Application Command Protocol Data Units which is a method to generalise the way in
 * which commands are sent to and responses are received from ISO 7816 Smart Cards. The structure allows differentiation
 * between the length of the data the reader expects in the response (Le), and the length of the data field sent to the
 * card (Lc).
 * 
 * <p><b>Constructing an APDU</b><br>
 * The class provides several ways in which APDU commands can be constructed.
 * <LI>The simplest constructor, PritanexAPDU(int,int,int,int), prepares a 'Case 1' ISO-7816 command APDU which has no
 * attached data field and does not require any data in the response - it looks like this: {CLA, INS, P1, P2}
 * <LI>When constructing 'Case 2' command APDUs, those which have no attached data field but require a response, there
 * are two similar constructor pairs, PritanexAPDU(int,int,int,int,int) and PritanexAPDU(String,int,int,int,int,int). The
 * PritanexAPDU(int,int,int,int,int) constructor is deprecated because it is limited to the short form APDU (those not
 * classified as 'extended-length' APDUs with an Le data field of less than or equal to 256 bytes), whereas the
 * PritanexAPDU(String,int,int,int,int,int) constructor can construct both short and extended length APDUs. When
 * specifying the Ne value for the PritanexAPDU(String,int,int,int,int,int) constructor, specify an Ne value between 1 and
 * 65536 inclusive. Ne=65536 represents the maximum data length of an extended APDU. (A short Case 2 APDU looks like
 * this: {CLA, INS, P1, P2, Le} and an extended one like this: {CLA, INS, P1, P2, 0, Le-byte1, Le-byte2})
 * <LI>Case 3 APDUs are constructed using PritanexAPDU(int,int,int,int,byte[]). The byte-array parameter is the data field
 * to send to the card. The data array must be at least 1 byte and no larger than 65535. The constructed APDU looks
 * thus: {CLA, INS, P1, P2, Lc, Lc-data-bytes} for a short APDU and {CLA, INS, P1, P2, 0, Lc-Byte1, Lc-Byte2,
 * Lc-data-bytes} for an extended length APDU.
 * <LI>The final constructor pair to be covered are PritanexAPDU(int,int,int,int,byte[],int) which is deprecated and limited
 * to the short form APDUs, and PritanexAPDU(String,int,int,int,int,byte[],int). These constructors build a Case 4
 * (sending data and receiving data) APDU; the ne parameter of the PritanexAPDU(String,int,int,int,int,byte[],int)
 * constructor allows a large Le value. The data byte array must be at least 1 byte and no larger than 65535 for the
 * Lc data field, the Ne value must be a value between 1 and 65536 - which represents the maximum data length value for
 * an extended length APDU. This constructor will create an APDU which looks thus: {CLA, INS, P1, P2, Lc, Lc-data-bytes,
 * Le} for a short APDU and {CLA, INS, P1, P2, 0, Lc-byte1, Lc-byte2, Lc-data-bytes, Le-byte1, Le-byte2} for an
 * extended length APDU.
 * <p>
 * Note: the class does not perform validation checks on the CLA, INS, P1 and P2 values specified; they are set to the
 * values specified.
 * <p>
 * <p><b>Encoding and Extended APDUs</b><br>
 * Depending on the values specified to the constructor method, a short or extended value APDU command value will be
 * constructed. To create a short APDU, the data byte array must be smaller or equal to 255 bytes in length, and the Le
 * data field must be between 0 and 255 for a Case 2 or Case 4 APDU for the deprecated constructors because of the way
 * in which short APDU command lengths are encoded - a length of zero actually encodes for 256 bytes. The
 * PritanexAPDU(String,int,int,int,int,int) and PritanexAPDU(String,int,int,int,int,byte[],int) constructors avoid this
 * problem by using an Ne value between 1 and 65536 (0x10000) inclusive. The maximum amount of data that can be sent for
 * a short APDU without using an extended-length APDU is 255 bytes.
 */
public final class PritanexAPDU implements android.os.Parcelable
{
    private static final int PRITANEX_SDK_APDU_VERSION = 2;
    private final int cla;
    private final int ins;
    private final int p1;
    private final int p2;
    private final byte[] data;
    /**
     * Every public constructor stores 0 here, and the Le sent on the wire is derived from ne
     * instead. Only the parcel constructor can restore another value.
     */
    private final int le;
    private final int apduCase;
    /**
     * True when Lc or Le needs the extended form. It is fixed in the constructor, and getAPDU and
     * getLeBytes read it.
     */
    private final boolean apduIsExtended;
    private final int sdkAPDUVersion;
    /**
     * The expected response length: 1 to 65536 for Cases 2 and 4, and 0 for Cases 1 and 3. 256 and
     * 65536 are kept as real counts and only become 0 when encoded.
     */
    private final int ne;

    /**
     * Parcel unmarshalling looks this field up by the name CREATOR.
     */
    public static Parcelable.Creator<PritanexAPDU> CREATOR = new Parcelable.Creator<PritanexAPDU>() {
        public PritanexAPDU createFromParcel(Parcel source) {
            return new PritanexAPDU(source);
        }

        public PritanexAPDU[] newArray(int size) {
            return new PritanexAPDU[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Writes the PritanexAPDU object into a parcel in data packet format for IPC. The version, extended flag and Ne
     * value are always written after the basic fields.
     * @param dest Parcel to write the data to
     * @param flags The flags for writing data; can be a combination of PARCELABLE_WRITE_RETURN_VALUE and
     * PARCELABLE_ELIDE_DUPLICATES
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cla);
        dest.writeInt(ins);
        dest.writeInt(p1);
        dest.writeInt(p2);
        dest.writeByteArray(data);
        dest.writeInt(le);
        dest.writeInt(apduCase);

        // These three values follow the seven version 1 fields. The parcel constructor relies on
        // this order to tell the two formats apart.
        dest.writeInt(sdkAPDUVersion);
        // The flag is written as the int 1 or 0 and read back as != 0.
        if (apduIsExtended) dest.writeInt(1);
        else dest.writeInt(0);
        dest.writeInt(ne);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value.
     */
    private PritanexAPDU(Parcel source) {
        cla = source.readInt();
        ins = source.readInt();
        p1 = source.readInt();
        p2 = source.readInt();
        data = source.createByteArray();
        le = source.readInt();
        apduCase = source.readInt();
        // If nothing is left after the case field, the sender used the shorter version 1 layout,
        // which carries no version, extended flag or ne.
        if (source.dataAvail() == 0) {
            sdkAPDUVersion = 1; // OLD APDU v1
            apduIsExtended = false;
            // Version 1 kept the short Le byte, so 0 stands for 256 and any other value is the
            // count itself; le 200 gives ne 200.
            if (le == 0) ne = 256;
            else ne = le;
        }
        else {
            sdkAPDUVersion = source.readInt();
            apduIsExtended = source.readInt()!=0;
            ne = source.readInt();
        }
    }

    /**
     * Builds a Case 1 APDU with the specified internal command and parameter bytes that can be sent to a smart card.
     * @param cla The CLA byte value (must be 0 to 255)
     * @param ins The INS byte value (must be 0 to 255)
     * @param p1 The P1 byte value (must be 0 to 255)
     * @param p2 The P2 byte value (must be 0 to 255)
     */
    public PritanexAPDU(int cla, int ins, int p1, int p2)
    {
        // Case 1 has no Lc or Le: the data is empty and ne is 0, so getAPDU emits only the four
        // header bytes.
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.apduCase = 1;

        this.data = new byte[0];
        this.le = 0;
        this.ne = 0;
        this.apduIsExtended = false;
        this.sdkAPDUVersion = PRITANEX_SDK_APDU_VERSION;
    }

    /**
     * Creates a short-length Case 2 APDU with the specified command and parameter byte values plus an Le data field.
     * The Le value (set with the le parameter) must be between 0 and 255, where 0 encodes for 256 bytes.
     * Longer-length Le data fields require an extended APDU which is not supported through this constructor.
     * Unlike the PritanexAPDU(int,int,int,int,int) constructor, the PritanexAPDU(String,int,int,int,int,int) constructor
     * allows you to construct extended APDUs to request more than 256 bytes.
     * @param cla CLA byte value (0 to 255)
     * @param ins INS byte value (0 to 255)
     * @param p1 P1 byte value (0 to 255)
     * @param p2 P2 byte value (0 to 255)
     * @param le Le byte value (0 to 255, 0 encodes 256)
     * @throws IllegalArgumentException when le is not between 0 and 255
     */
    @Deprecated
    public PritanexAPDU(int cla, int ins, int p1, int p2, int le)
    {
        // The range check uses the caller's le. The field itself is stored as 0, and the count
        // goes into ne.
        if (le < 0 || le > 255) throw new IllegalArgumentException("le must be between 0 and 255 inclusive (0 encodes 256)");
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.le = 0;
        this.apduCase = 2;

        this.data = new byte[0];

        // A short Le byte of 0 means 256, so ne holds the real count: le 0 gives ne 256, and le 16
        // gives ne 16.
        if (le == 0) this.ne = 256;
        else this.ne = le;

        this.apduIsExtended = false;
        this.sdkAPDUVersion = PRITANEX_SDK_APDU_VERSION;
    }

    /**
     * Creates a short- or extended-length Case 2 APDU with the specified command and parameter byte values plus an Le
     * data field. The Ne value can be in the range of 1 to 65536 (0x10000) bytes, but only lengths up to 256 bytes are
     * encoded using a short-length Le field. A length of 65536 encodes as 0x0000 in the extended Le data field, and 256
     * encodes as 0 in the short Le data field.
     * @param version Must be the string "v2" else IllegalArgumentException is thrown
     * @param cla The CLA byte value (0 to 255)
     * @param ins The INS byte value (0 to 255)
     * @param p1 The P1 byte value (0 to 255)
     * @param p2 The P2 byte value (0 to 255)
     * @param ne The Ne data length for the expected response value (1 to 65536 inclusive); ne is the expected max length
     *           of the data field in the response.
     * @throws IllegalArgumentException when version is not "v2", or ne is zero or greater than 65536
     */
    public PritanexAPDU(String version, int cla, int ins, int p1, int p2, int ne)
    {
        // A null version throws NullPointerException here, before any other check.
        if (!version.equals("v2"))
            throw new IllegalArgumentException("version must be \"v2\" ");

        // ne 0 would mean no Le at all, which is a Case 1 APDU, so it is refused.
        if (ne==0)
            throw new IllegalArgumentException("ne cannot be zero - did you want a Case 1 APDU?");
        else if (ne > 65536)
            throw new IllegalArgumentException("ne must be in the range 1 to 65536 inclusive.");

        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.le = 0;
        this.apduCase = 2;

        this.data = new byte[0];

        this.ne = ne;

        // check to see if APDU is extended
        if (ne > 256)
            this.apduIsExtended = true;
        else apduIsExtended = false;
        this.sdkAPDUVersion = PRITANEX_SDK_APDU_VERSION;
    }

    /**
     * Builds a short-length Case 4 APDU with the specified command and parameter byte values plus an Lc data field and
     * an Le value. The Lc value (the byte[] data length encoded into the APDU) must not be less than 1 byte length nor
     * exceed 255 bytes in length. For longer data or responses, use the PritanexAPDU(String,int,int,int,int,byte[],int)
     * constructor instead.
     * @param cla The CLA byte value (0 to 255)
     * @param ins The INS byte value (0 to 255)
     * @param p1 The P1 byte value (0 to 255)
     * @param p2 The P2 byte value (0 to 255)
     * @param data The byte array that forms the data field which you would like to send to the card.
     * @param le The Le byte value (0 to 255, 0 encodes 256)
     * @throws IllegalArgumentException when le is not between 0 and 255, or data length is less than 1 or greater
     * than 255
     * @throws NullPointerException when data is null
     */
    @Deprecated
    public PritanexAPDU(int cla, int ins, int p1, int p2, byte[] data, int le)
    {
        if (data == null) throw new NullPointerException();
        if (le < 0 || le > 255) throw new IllegalArgumentException("le must be between 0 and 255 inclusive (0 encodes 256)");
        if (data.length < 1 || data.length > 255) {
            throw new IllegalArgumentException("data length must be between 1 and 255 inclusive");
        }

        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        // The caller's array is kept, not copied. getLcData hands out a copy instead.
        this.data = data;
        this.le = 0;
        this.apduCase = 4;
        this.sdkAPDUVersion = PRITANEX_SDK_APDU_VERSION;

        this.apduIsExtended = false;

        if (le == 0) this.ne = 256;
        else this.ne = le;
    }

    /**
     * Creates a short- or extended-length Case 4 APDU. The APDU is short when ne is at most 256 and the data is at most
     * 255 bytes long, otherwise it is extended.
     * @param version Must be the string "v2" else IllegalArgumentException is thrown
     * @param cla The CLA byte value (0 to 255)
     * @param ins The INS byte value (0 to 255)
     * @param p1 The P1 byte value (0 to 255)
     * @param p2 The P2 byte value (0 to 255)
     * @param data The byte array that forms the data field which you would like to send to the card.
     * @param ne The expected max length of the data field in the response (1 to 65536 inclusive)
     * @throws IllegalArgumentException when version is not "v2", ne is zero or greater than 65536, or data length is
     * less than 1 or greater than 65535
     * @throws NullPointerException when data is null
     */
    public PritanexAPDU(String version, int cla, int ins, int p1, int p2, byte[] data, int ne)
    {
        if (!version.equals("v2"))
            throw new IllegalArgumentException("version must be \"v2\" ");

        if (data == null) throw new NullPointerException();

        if (ne==0) {
            throw new IllegalArgumentException("ne cannot be zero - did you want a Case 3 APDU?");
        }
        else if (ne > 65536) {
            throw new IllegalArgumentException("ne must be in the range 1 to 65536 inclusive.");
        }

        if (data.length < 1 || data.length > 65535) {
            throw new IllegalArgumentException("data length must be between 1 and 65535 inclusive");
        }

        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.le = 0;
        this.apduCase = 4;
        this.sdkAPDUVersion = PRITANEX_SDK_APDU_VERSION;

        this.ne = ne;
        // If either length passes the short limit, the whole APDU becomes extended, because Lc and
        // Le share one form. Data of 10 bytes with ne 300 gives a 3-byte Lc and a 2-byte Le.
        if (ne <= 256 && data.length <= 255) this.apduIsExtended = false;
        else this.apduIsExtended = true;
    }

    /**
     * Builds a Case 3 APDU with the specified command and parameter byte values plus an Lc data field. The Lc value
     * must not exceed 65535 bytes in length; for data lengths less than 256 bytes, a short (single byte) value for
     * data length is encoded, otherwise the APDU will be constructed as an extended length APDU.
     * @param cla The CLA byte value (0 to 255)
     * @param ins The INS byte value (0 to 255)
     * @param p1 The P1 byte value (0 to 255)
     * @param p2 The P2 byte value (0 to 255)
     * @param data The byte array that forms the data field which you would like to send to the card.
     * @throws IllegalArgumentException when data length is less than 1 or greater than 65535
     * @throws NullPointerException when data is null
     */
    public PritanexAPDU(int cla, int ins, int p1, int p2, byte[] data)
    {
        if (data == null) throw new NullPointerException();
        if (data.length < 1 || data.length > 65535) {
            throw new IllegalArgumentException("data length must be between 1 and 65535 inclusive");
        }

        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.apduCase = 3;
        this.le = 0;
        this.ne = 0;

        // 255 is the largest Lc one byte can carry, so 256 data bytes already need the extended
        // form.
        if (data.length > 255) this.apduIsExtended = true;
        else this.apduIsExtended = false;
        this.sdkAPDUVersion = PRITANEX_SDK_APDU_VERSION;
    }

    /**
     * Decodes a short Lc or Le byte: 0 stands for 256, and anything else is its unsigned value, so
     * (byte)0xC8 gives 200.
     */
    private static int getEncodedNumber(byte l) {
        if (l == 0) return 256;
        return 0x00 | (l & 0xff);
    }

    /**
     * Decodes a two-byte extended length, high byte first: 0x01, 0x2C gives 300, and 0x00, 0x00
     * stands for 65536.
     */
    private static int getEncodedNumber(byte l0, byte l1) {
        if (l0 == 0 && l1 == 0) return 65536;
        return (0x00 | (l0 & 0xff))*256 + (0x00 | (l1 & 0xff));
    }

    /**
     * Creates a PritanexAPDU object from the given APDU Stream - the APDU array of bytes that you might send to a card
     * @param apduStream The APDU stream to create the PritanexAPDU object from.
     * @return null if a PritanexAPDU object could not be created from the input data
     * @throws IllegalArgumentException when apduStream is null
     */
    public static PritanexAPDU fromStream(byte[] apduStream)
    {
        if (apduStream == null) throw new IllegalArgumentException("apduStream is null");
        // Fewer than four bytes cannot hold the header, so no APDU is built.
        if (apduStream.length < 4) return null;

        int cla = (0x00 | (apduStream[0] & 0xff));
        int ins = (0x00 | (apduStream[1] & 0xff));
        int p1 = (0x00 | (apduStream[2] & 0xff));
        int p2 = (0x00 | (apduStream[3] & 0xff));
        if (apduStream.length == 4) {
            return new PritanexAPDU(cla, ins, p1, p2);
        }
        else if (apduStream.length == 5) {
            // A single byte after the header can only be a short Le, so this is Case 2. A byte of
            // 0 decodes to ne 256.
            int ne = getEncodedNumber(apduStream[4]);
            return new PritanexAPDU("v2", cla, ins, p1, p2, ne);
        }
        else if ((apduStream.length == 7) && (apduStream[4] == (byte)0x00)) {
            // Seven bytes with a zero marker at offset 4 form an extended Case 2 with a two-byte
            // Le.
            int ne = getEncodedNumber(apduStream[5], apduStream[6]);
            return new PritanexAPDU("v2", cla, ins, p1, p2, ne);
        }
        else if (apduStream[4] != (byte)0x00 && apduStream.length == 5 + getEncodedNumber(apduStream[4])) {
            int nc = getEncodedNumber(apduStream[4]);
            byte[] data = new byte[nc];
            System.arraycopy(apduStream, 5, data, 0, nc);
            return new PritanexAPDU(cla, ins, p1, p2, data);
        }
        else if (apduStream.length > 7 && apduStream.length == 7 + getEncodedNumber(apduStream[5], apduStream[6])) {
            int nc = getEncodedNumber(apduStream[5], apduStream[6]);
            byte[] data = new byte[nc];
            System.arraycopy(apduStream, 7, data, 0, nc);
            return new PritanexAPDU(cla, ins, p1, p2, data);
        }
        else if (apduStream.length > 6 && apduStream[4] != (byte)0x00 && apduStream.length == 6 + getEncodedNumber(apduStream[4])) {
            int nc = getEncodedNumber(apduStream[4]);
            byte[] data = new byte[nc];
            System.arraycopy(apduStream, 5, data, 0, nc);
            int ne = getEncodedNumber(apduStream[5 + nc]);
            return new PritanexAPDU("v2", cla, ins, p1, p2, data, ne);
        }
        else if (apduStream.length > 9 && apduStream.length == 9 + getEncodedNumber(apduStream[5], apduStream[6])) {
            int nc = getEncodedNumber(apduStream[5], apduStream[6]);
            byte[] data = new byte[nc];
            System.arraycopy(apduStream, 7, data, 0, nc);
            int ne = getEncodedNumber(apduStream[7 + nc], apduStream[8 + nc]);
            return new PritanexAPDU("v2", cla, ins, p1, p2, data, ne);
        }
        else {
            // Any other length matches none of the four case layouts.
            return null;
        }
    }

    /**
     * ByteArrayOutputStream.write(int) keeps only the low eight bits of each header value.
     */
    public byte[] getAPDUHeader() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cla);
        out.write(ins);
        out.write(p1);
        out.write(p2);
        return out.toByteArray();
    }

    private int encodeNumberExtended(int n) {
        // 65536 does not fit in two bytes and is encoded as 0x0000. Other counts pass through
        // unchanged.
        if (n == 65536) return 0;
        else return n;
    }

    private int encodeNumberStandard(int n) {
        // 256 is encoded as the single byte 0. Other counts pass through unchanged.
        if (n == 256) return 0;
        else return n;
    }

    /**Returns the APDU in byte stream format, including the Lc field and data and the Le field where the APDU case
     * has them.
     * @return The byte array of the APDU you can transmit to a card.
     */
    public byte[] getAPDU() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cla);
        out.write(ins);
        out.write(p1);
        out.write(p2);
        if (apduCase == 3 || apduCase == 4) {
            if (apduIsExtended) {
                out.write(0);
                int lc = data.length;
                // An extended Lc is a zero marker followed by the length, high byte first; 300
                // data bytes give 00 01 2C.
                out.write((lc / 256) & 0xFF);
                out.write((lc) & 0xFF);
            }
            else {
                int lc = data.length;
                out.write((lc) & 0xFF);
            }

            // OutputStream.write(byte[]) declares IOException, but ByteArrayOutputStream does not
            // throw it.
            try {
                out.write(data);
            } catch (IOException e) { }
        }

        if (apduCase == 2 || apduCase == 4) {
            if (apduIsExtended) {
                int le = encodeNumberExtended(ne);
                // Only an extended Case 2 writes its own zero marker. In Case 4 the marker already
                // came before Lc, so Le is just two bytes. A Case 2 APDU with ne 65536 ends 00 00
                // 00.
                if (apduCase != 4) out.write(0);
                out.write((le / 256) & 0xFF);
                out.write((le) & 0xFF);
            }
            else {
                int le = encodeNumberStandard(ne);
                // Short Le is a single byte, so ne 256 goes out as 0.
                out.write(le);
            }
        }

        return out.toByteArray();

    }

    /**
     * Returns the real expected length, so 256 or 65536 rather than their encoded 0.
     */
    int getNe() {
        return ne;
    }

    /**
     * Returns the CLA byte of the APDU command
     * @return int between 0 and 255 inclusive; do not apply '& 0xFF' operator
     */
    public int getCLA() {
        return cla;
    }

    /**
     * Returns the INS byte of the APDU command
     * @return int between 0 and 255 inclusive; do not apply '& 0xFF' operator
     */
    public int getINS() {
        return ins;
    }

    /**
     * Returns the P1 byte of the APDU command
     * @return int between 0 and 255 inclusive; do not apply '& 0xFF' operator
     */
    public int getP1() {
        return p1;
    }

    /**
     * Returns the P2 byte of the APDU command
     * @return int between 0 and 255 inclusive; do not apply '& 0xFF' operator
     */
    public int getP2() {
        return p2;
    }

    /**
     * Gets the size of the data field which will be sent to the smart card as a result of
     * running this APDU. Zero for Case 1 and Case 2 APDUs.
     * @return length of the data field in bytes
     */
    public int getNc() {
        return data.length;
    }

    /**
     * Returns the data field of the APDU command - the Lc data value
     * @return A copy of the entire Lc data field sent to the card.
     */
    public byte[] getLcData() {
        // The copy stops callers from changing the data this object transmits.
        return data.clone();
    }

    /**
     * Gets the APDU Case string, e.g. "1S" for a Case 1 APDU, "2S" for a Case 2 short APDU, "3S" for a Case 3 short APDU,
     * "4E" for a Case 4 extended APDU, and so on. Basically the ISO APDU case with S or E appended depending whether the
     * APDU is a short or an extended APDU.
     * @return APDU case string representing the type of this APDU, between "1S" and "4E"
     */
    public String getCase() {
        String suffix = "S";
        if (apduIsExtended) suffix = "E";
        // For example, an extended Case 4 APDU gives "4E".
        return apduCase + suffix;
    }

    /**
     * Gets the integer APDU case associated with this APDU, between 1 and 4
     * @return between 1 and 4 inclusive
     */
    public int getCaseInteger() {
        return apduCase;
    }

    /**
     * Returns true if the APDU should be considered an extended APDU, false if not.
     * True for extended APDUs, false for short APDUs. Only the long-form APDU cases (Cases 2 to 4)
     * qualify APDUs as being extended APDUs. Case 1 APDUs do not have Le or Lc data fields
     * and are therefore always considered to be short APDUs.
     * @return true if this is an extended APDU, false if not
     */
    public boolean isExtendedAPDU() {
        return apduIsExtended;
    }

    /**
     * Returns a byte array representing the Le value in the APDU. The array is 2 bytes long for extended APDUs and
     * 1 byte long for short APDUs.
     * @return byte array of Le data field - 1 or 2 bytes long.
     */
    public byte[] getLeBytes() {
        // Case 1 and Case 3 have ne 0, so for them this yields zero bytes of the matching width.
        byte[] ret;

        if (apduIsExtended) {
            // 65536 encodes as two zero bytes. Other values go high byte first, so 300 gives 0x01,
            // 0x2C.
            if (ne == 65536) {
                ret = new byte[2];
            }
            else {
                ret = new byte[]{(byte)(ne/256), (byte)ne};
            }
        }
        else {
            // In the short form, 256 encodes as a single zero byte.
            if (ne == 256) ret = new byte[1];
            else ret = new byte[]{(byte)ne};
        }

        return ret;
    }

    @Override
    public String toString() {
        return PritanexUtil.getHexString(getAPDU());
    }
}
