package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This class is used to model the responses to command APDUs.  
 * It provides access to the data received in the response, as well as the status words (SW1 and SW2) returned
 * by the card.
 * 
 */
public final class PritanexResponseAPDU implements Parcelable {
	
	private final byte[] data;
	private final int SW1;
	private final int SW2;
		
	/***************** Creator required for Parcelable *********************/
	// Implementation of CREATOR required by Parcelable
	public static Parcelable.Creator<PritanexResponseAPDU>
	CREATOR = new Parcelable.Creator<PritanexResponseAPDU>() {
		// Required by Parcelable
		public PritanexResponseAPDU[] newArray(int size) {
			return new PritanexResponseAPDU[size];
		}

		// Required by Parcelable
		public PritanexResponseAPDU createFromParcel(Parcel source) {
			return new PritanexResponseAPDU(source);
		}
	};
	// Required by Parcelable
	public int describeContents() {
		return 0;
	}

	// Required by Parcelable
	public void writeToParcel(Parcel dest, int parcelableWriteReturnValue) {

		// The write order (data array, SW1, SW2) must match the read order in the Parcel
		// constructor. Changing one without the other swaps or corrupts fields when the object is
		// unparcelled.
		dest.writeByteArray(data);
		dest.writeInt(SW1);
		dest.writeInt(SW2);
	}

	// Custom Constructor required for Parcel
	// This is private because used internally, but required above by
	// Parcelable.Creator
	private PritanexResponseAPDU(Parcel source) {
		// Reads in exactly the order writeToParcel writes.
		data = source.createByteArray();
		SW1 = source.readInt();
		SW2 = source.readInt();
	}
	
	/***************** End of code required for Parcelable *********************/
	
	PritanexResponseAPDU(){
		// Empty response with both status words 0, so isSuccessful() is false and getAPDU()
		// returns just the two bytes 0x00 0x00.
		this.data = new byte[0];
		this.SW1 = 0;
		this.SW2 = 0;
	}
	
	/**
	 * Constructor for a PritanexResponseAPDU from the three elements of the APDU response.
	 * @param data The data received from the card as part of the response.
	 * @param SW1 The SW1 status word associated with the response.
	 * @param SW2 The SW2 status word associated with the response.
	 */
	public PritanexResponseAPDU(byte[] data, int SW1, int SW2) {
		// The array is stored as given, without copying, so later changes by the caller to that
		// array show up in getData() and getAPDU().
		this.data = data;
		// Masking keeps each status word in 0x00..0xFF. For example, a sign-extended byte passed
		// as -112 (0xFFFFFF90) becomes 0x90, so isSuccessful() and the switch in getAPDUStatus()
		// still match.
		this.SW1 = SW1 & 0xFF;
		this.SW2 = SW2 & 0xFF;
	}
	
	/**
	 * Constructor for a PritanexResponseAPDU from an array of bytes.
	 * @param stream The bytes to create the APDU from.  Must contain a minimum of 2 bytes as the final 2 bytes are the SW1 and 
	 * SW2 values.
	 */
	public PritanexResponseAPDU(byte[] stream) {
		// Both status bytes are required. A stream of exactly 2 bytes gives empty data.
		if (stream.length < 2) {
			throw new IllegalArgumentException("stream must be >= 2 bytes long");
		}
		// The last two bytes are the status words and the rest is data. For example, a 5-byte
		// stream gives 3 data bytes, with SW1 = stream[3] and SW2 = stream[4]. The data is copied,
		// so it does not share storage with stream.
		this.data = new byte[stream.length - 2];
		System.arraycopy(stream, 0, this.data, 0, this.data.length);

		SW1 = Util.unsigned(stream[stream.length - 2]);
		SW2 = Util.unsigned(stream[stream.length - 1]);
	}

	/**
	 * Get the SW1 value.
	 * @return An <code>int</code> value containing the SW1 returned with the APDU response.  
	 * This will be a value between 0x00 and 0xFF (inclusive).
	 */
	public int getSW1() {
		return SW1;
	}
	/**
	 * Get the SW2 value.
	 * @return An <code>int</code> value containing the SW2 returned with the APDU response.  
	 * This will be a value between 0x00 and 0xFF (inclusive).
	 */
	public int getSW2() {
		return SW2;
	}

	/**
	 * Get the data for the response APDU.
	 * @return A byte[] containing the data returned with the APDU response.
	 */
	public byte[] getData() {
		// Returns a copy, so callers cannot alter this response's data through the returned array.
		return data.clone();
	}

	/**
	 * Get response APDU as a byte array.
	 * @return The byte[] containing the complete APDU.
	 * @throws IOException If an I/O error occurs.
	 */
	public byte[] getAPDU() throws IOException {

		// Same layout the byte[] constructor parses: data followed by SW1 then SW2. write(int)
		// keeps only the low 8 bits, which is all SW1 and SW2 can hold.
		ByteArrayOutputStream apdu = new ByteArrayOutputStream();
		apdu.write(data);
		apdu.write(SW1);
		apdu.write(SW2);

		return apdu.toByteArray();
	}

	/**
	 * True if the status word indicates the command completed successfully.
	 * @return <b>true</b> - status word was 0x9000 i.e. SW1 = 0x90 and SW2 = 0x00<br>
	 * <b>false</b> - status word was not 0x9000.
	 */
	public boolean isSuccessful() {
		if ((SW1 == 0x90) && (SW2 == 0x00)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * @return Human readable string describing the APDU response
	 */
	public String toString() {
		// Casting back to byte loses nothing because both status words are already within
		// 0x00..0xFF.
		return PritanexUtil.getHexString(data) + " " + PritanexUtil.getHexString((byte)SW1, (byte)SW2);
	}
	
	/**
	 * Get the APDU status response with a text translation of what the SW1/SW2 values actually mean.
	 * @return   String describing the status of the APDU.
	 */
	public String getAPDUStatus() {		
		// Every case and nested case returns, so none falls through into the next SW1 case. A new
		// case added without a return would run into the case below it. Only some SW1 values look
		// at SW2.
		switch (SW1){
		case 0x9f:
			// SW2 is printed in decimal with no space before "bytes". For example, SW2 = 0x10
			// gives "success, 16bytes of data available to be read".
			return ("success, "+SW2+"bytes of data available to be read");
		case 0x91:
			return "card returned purse balance error";
		case 0x90:
			return "command executed without error";
		case 0x6f:
			return "card returned checking error";
		case 0x6e:
			return "card returned Incorrect application CLA";
		case 0x6d:
			return "card returned illegal command error";
		case 0x6c:
			return "card returned incorrect P3 length error";
		case 0x6b:
			return "card returned illegal address error.";
		case 0x6a:
			switch (SW2){
			case 0x00:
				return "card returned P1 and/or P2 bytes are incorrect.";
			case 0x80:
				return "card returned Incorrect parameters in data field error.";
			case 0x81:
				return "card returned command not supported or blocked.";
			case 0x82:
				return "card returned File not found.";
			case 0x83:
				return "card returned Record not found.";
			case 0x84:
				return "card returned Insufficient memory space in record or file.";
			case 0x85:
				return "card returned Lc inconsistent with TLV structure.";
			case 0x86:
				return "card returned Incorrect P1-P2 parameters.";
			case 0x87:
				return "card returned P3 value is inconsistent with P1 and P2 values.";
			case 0x88:
				return "card returned Referenced data not found";
			default:
				// The data and both status bytes are run together in hex with no separator.
				return "encountered card error in response: "+PritanexUtil.getHexString(data)+PritanexUtil.getHexString((byte)SW1)+PritanexUtil.getHexString((byte)SW2);
			}
			
		case 0x69:
			switch (SW2){
			case 0x00:
				return "card returned no successful transaction executed during session";
			case 0x81:
				return "card returned unable to select indicated file, command not compatible with file organisation";
			case 0x82:
				return "card returned access conditions not fulfilled";
			case 0x83:
				return "card returned secret code locked";
			case 0x84:
				return "card returned reference data invalidated";
			case 0x85:
				return "card returned no currently selected EF, no command to monitor/no transaction manager file";
			case 0x86:
				return "card returned command not allowed (No current EF)";
			case 0x87:
				return "card returned expected SM data objects missing";
			case 0x88:
				return "card returned SM data objects incorrect";
			default:
				return "encountered card error in response: "+PritanexUtil.getHexString(data)+PritanexUtil.getHexString((byte)SW1)+PritanexUtil.getHexString((byte)SW2);
			}
		case 0x68:
			switch (SW2){
			case 0x00:
				return "The request function is not supported by the card";
			case 0x81:
				return "card returned logical channel not supported";
			case 0x82:
				return "card returned secure messaging not supported";
			default:
				return "encountered card error in response: "+PritanexUtil.getHexString(data)+PritanexUtil.getHexString((byte)SW1)+PritanexUtil.getHexString((byte)SW2);
			}
		case 0x67:
			// Any SW2 other than 0x00 gives the P3 message.
			if(SW2 == 0x00){
				return ("card returned incorrect length or address range error");
			}
			else{return("card returned error, incorrect parameter P3 (ISO code)");}
		
		case 0x65:
			return ("card returned memory failure.");
		case 0x63:
			switch (SW2){
			case 0x00:
				return "card returned authentication failed, invalid secret code or forbidden value.";
			case 0x81:
				return ("card returned file full from last write.");
			default:
				return "encountered card error in response: "+PritanexUtil.getHexString(data)+PritanexUtil.getHexString((byte)SW1)+PritanexUtil.getHexString((byte)SW2);
			}
		case 0x62:
			switch (SW2){
			case 0x00:
				return ("card returned no information given error");
			case 0x81:
				return ("card returned corrupted data");
			case 0x82:
				return ("card returned end of file before end of read");
			case 0x83:
				return ("card returned invalid DF");
			case 0x84:
				return ("card returned selected file is not valid, file descriptor error");
			default:
				return "encountered card error in response: "+PritanexUtil.getHexString(data)+PritanexUtil.getHexString((byte)SW1)+PritanexUtil.getHexString((byte)SW2);
			}
		// For SW1 0x92, 0x94 and 0x98, an unlisted SW2 still gets a generic text, unlike 0x62 to
		// 0x6A which fall back to a hex dump.
		case 0x92:
			switch (SW2){
			case 0x40:
				return ("card returned memory error");
			case 0x02:
				return ("card returned memory error while writing");
			default:
				return ("card returned memory error");
			}
		case 0x94:
			switch (SW2){
			case 0x04:
				return ("card returned purse selection error or invalid purse");
			case 0x06:
				return ("card returned invalid purse detected during replacement debit step");
			case 0x08:
				return ("card returned key file selection error");
			default:
				return ("card returned file error");
			}
		case 0x98:
			switch (SW2){
			case 0x00:
				return ("card returned security warning");
			case 0x04:
				return ("card returned access authorisation not fulfilled");
			case 0x06:
				return ("card returned access authorisation in debit not fulfilled for the replacement debit step");
			case 0x20:
				return ("card returned no temporary transaction key established");
			case 0x34:
				return ("card returned error due to invalid SSD order sequence");
			default:
				return ("card returned security error");
			}
		default:
			// An unknown SW1 reports only the status bytes, without the data.
			return("encountered unrecognised SW in response: "+PritanexUtil.getHexString((byte)SW1)+PritanexUtil.getHexString((byte)SW2));
		}
	}
}
