package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One parsed BER-TLV node. If bit 0x20 of the first tag byte is set, the value bytes are parsed
 * into child nodes when the node is built. The raw value bytes are kept either way.
 */
public final class PritanexBerTlv implements Parcelable {
	/**
	 * A tag search sets this on each node it returns, so the next search skips that node and moves
	 * on to a later match.
	 */
	private boolean objectFoundAlready = false;											// Used when searching
	private byte[] tagLengthRawData = null;												// Raw tag and length data as extracted from the input data stream
																						// rawData is thus tagLengthRawData + primitiveValue
	private int tag = 0;																// Tag field
	private int length = 0;																// Length field
	private boolean valueIsPrimitive = false;											// True = value contains Primitive object, False = value contains BER-TLV objects
	private byte[] primitiveValue = null;												// Raw primitive object data
	private PritanexBerTlv[] bertlvValue = null;											// BER-TLV objects
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableWriteReturnValue) {
		// Fields are written in the same order the Parcel constructor reads them. Changing one
		// side without the other corrupts every field that follows.
		dest.writeByte((byte)(this.objectFoundAlready?1:0));
		dest.writeByteArray(this.tagLengthRawData);
		dest.writeInt(this.tag);
		dest.writeInt(this.length);
		dest.writeByte((byte)(this.valueIsPrimitive?1:0));
		dest.writeByteArray(this.primitiveValue);
		// Each child is written through its own writeToParcel and read back with CREATOR.
		dest.writeTypedArray(this.bertlvValue, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	public static Parcelable.Creator<PritanexBerTlv> CREATOR = new Parcelable.Creator<PritanexBerTlv>() {

		@Override
		public PritanexBerTlv[] newArray(int size) {
			return new PritanexBerTlv[size];
		}

		@Override
		public PritanexBerTlv createFromParcel(Parcel source) {
			return new PritanexBerTlv(source);
		}
		
	};

	/**
	 * Used to re-link a <PritanexBerTlv> object that has been passed through IPC.
	 * 
	 * @param source Parcelable from Pritanex Service API. It provides the internal data structures of this object.
	 */
	public PritanexBerTlv(Parcel source) {
		// The read order must mirror writeToParcel exactly. The search flag is included, so a
		// search in progress carries across IPC.
		this.objectFoundAlready = source.readByte() == 1;
		this.tagLengthRawData = source.createByteArray();
		this.tag = source.readInt();
		this.length = source.readInt();
		this.valueIsPrimitive = source.readByte() == 1;
		this.primitiveValue = source.createByteArray();
		this.bertlvValue = source.createTypedArray(PritanexBerTlv.CREATOR);
	}
	
	/**
	 * Construct new <PritanexBerTlv> object from raw data.
	 * 
	 * @param data Raw BER-TLV data
	 * @throws PritanexIOException
	 */
	public PritanexBerTlv(byte[] data) throws PritanexIOException {
		readObject(new java.io.ByteArrayInputStream(data));
	}
	
	/**
	 * Construct new <PritanexBerTlv> object from raw data.
	 * 
	 * @param dataStream Raw BER-TLV data
	 * @throws PritanexIOException
	 */
	public PritanexBerTlv(java.io.ByteArrayInputStream dataStream) throws PritanexIOException {
		readObject(dataStream);
	}
	
	/**
	 * Get the tag field of the BER-TLV object.
	 * 
	 * @return Tag
	 */
	public int getTag() {
		return this.tag;
	}
	
	/**
	 * Get the length field of the BER-TLV object.
	 * 
	 * @return Length
	 */
	public int getLength() {
		return this.length;
	}
	
	/**
	 * Indicates whether the value of this <PritanexBerTlv> objects is Primitive or not.
	 * 
	 * @return Primitive = True, Not Primitive = False
	 */
	public boolean isValuePrimitive() {
		return this.valueIsPrimitive;
	}
	
	/**
	 * Indicates whether the value of this <PritanexBerTlv> objects is a BER-TLV structure or not.
	 * 
	 * @return BER-TLV = True, Not BER-TLV = False
	 */
	public boolean isValueBerTlv() {
		return this.valueIsPrimitive == false;
	}
	
	/**
	 * Get the raw value data of this BER-TLV object.
	 * 
	 * @return Raw value data
	 */
	public byte[] getPrimitiveValue() {
		return this.primitiveValue;
	}
	
	/**
	 * Get the BER-TLV sub-objects (if any) of this BER-TLV object.
	 * 
	 * @return BER-TLV sub-objects, empty if the value is primitive
	 */
	public PritanexBerTlv[] getBerTlvValue() {
		return bertlvValue;
	}
	
	/**
	 * Get the raw data of this object as an array. It consists of both tag and length first, followed
	 * by the primitive object data.
	 * 
	 * @return Raw Object data
	 */
	public byte[] getRawData() {
		java.io.ByteArrayOutputStream rawDataStream = new java.io.ByteArrayOutputStream();
		try {
			// For a constructed node the value bytes still hold the children's encoding, so this
			// returns the whole object. Any 0x00 padding skipped before the tag is included,
			// because parseTag records it.
			rawDataStream.write(tagLengthRawData);
			rawDataStream.write(primitiveValue);
		}
		catch (java.io.IOException e) {
			// Unreachable code section
		}
		return rawDataStream.toByteArray();
	}
	
	
	/**
	 * readObject always leaves bertlvValue as an array, empty for primitive values, so this
	 * recursion needs no null check.
	 */
	private void resetObjectFoundFlags() {
		objectFoundAlready = false;
		for (int i=0; i<bertlvValue.length; i++) {
			bertlvValue[i].resetObjectFoundFlags();
		}
	}
	
	/**
	 * Depth-first, parent before children. A node already returned is not returned again, but its
	 * children are still searched, so nested nodes with the same tag are found in turn.
	 */
	private PritanexBerTlv findObjectByTagRecurse(int tag) {
		if ( (this.tag == tag) && (objectFoundAlready == false) ) {
			objectFoundAlready = true;
			return this;
		}
		
		if ( valueIsPrimitive )			// No sub-objects to search
			return null;
		
		for (int i=0; i<bertlvValue.length; i++) {
			PritanexBerTlv found = bertlvValue[i].findObjectByTagRecurse(tag);
			if (found != null)
				return found;
		}
		
		return null;
	}
	
	/**
	 * Recursively search the current BER-TLV object for a sub-object with the matching tag value.
	 * 
	 * @param tag Tag value to search for
	 * @return BER-TLV object with matching tag value
	 */
	public PritanexBerTlv findObjectByTag(int tag) {
		// Clearing every flag first makes this return the first match in document order.
		resetObjectFoundFlags();
		return findObjectByTagRecurse(tag);
	}
	
	/**
	 * Recursively search for successive matches of the tag value. Note that <findObjectByTag> must have been used first
	 * to find the first object, and then use this function to get next object with same tag.
	 * 
	 * @param tag Tag value to search for
	 * @return BER-TLV object with tag value following previous match
	 */
	public PritanexBerTlv findNextObjectByTag(int tag) {
		// There is no reset here. Each call returns the next unmarked match, and null once all
		// have been returned.
		return findObjectByTagRecurse(tag);
	}
	
	
	/**
	 * Manually set the primitive flag of this BER-TLV object. Can be used to adjust the result of the internal
	 * BER-TLV parsing engine. This is useful in cases where some manufacturers make use of proprietary data in
	 * a primitive object, instead of using BER-TLV format to store information.
	 * 
	 * @param isPrimitive Indicates that the primitive flag should be set to a specific state
	 * @throws PritanexIOException
	 */
	public void setPrimitive(boolean isPrimitive) throws PritanexIOException {
		// Re-parses the stored value bytes as a sequence of TLV objects; an empty value gives zero
		// children. A malformed child throws before anything is assigned, so the node is left
		// unchanged. Passing true keeps any existing children.
		if (isPrimitive == false) {		// We want to convert it to BER-TLV
			java.io.ByteArrayInputStream dataStream = new java.io.ByteArrayInputStream(primitiveValue);
			java.util.Vector<PritanexBerTlv> bertlvObjects = new java.util.Vector<PritanexBerTlv>();
			while (dataStream.available() > 0) {
				bertlvObjects.addElement(new PritanexBerTlv(dataStream));
			}
			
			bertlvValue = new PritanexBerTlv[bertlvObjects.size()];
			for (int i=0; i<bertlvObjects.size(); i++) {
				bertlvValue[i] = bertlvObjects.elementAt(i);
			}
		}
		
		// Set primitive flag
		valueIsPrimitive = isPrimitive;
	}
	
	
	// Parse a data-stream into a BER-TLV object
	private void readObject(java.io.ByteArrayInputStream dataStream) throws PritanexIOException {
		// parseTag must run first. It sets valueIsPrimitive from the tag, and that flag decides
		// below whether the value is split into children. parseTag only ever sets the flag to
		// true.
		java.io.ByteArrayOutputStream tagLengthDataStream = new java.io.ByteArrayOutputStream();
		tag = parseTag(dataStream, tagLengthDataStream);							// Parse tag field
		length = parseLength(dataStream, tagLengthDataStream);						// Parse length field
		tagLengthRawData = tagLengthDataStream.toByteArray();
		
		// A declared length larger than the bytes left is rejected before allocating.
		if (length < 0 || length > dataStream.available())
			throw new PritanexIOException("Unexpected end of data");
		
		primitiveValue = new byte[length];
		for (int i=0; i<length; i++) {
			int currentByte = dataStream.read();
			if (currentByte < 0)
				throw new PritanexIOException("Unexpected end of data");
			primitiveValue[i] = (byte) currentByte;
		}
		
		java.util.Vector<PritanexBerTlv> bertlvObjects = new java.util.Vector<PritanexBerTlv>();
		if (valueIsPrimitive == false) {		// We want to convert it to BER-TLV
			// Children are parsed from a stream over this node's value only, so a child cannot
			// read past its parent's end.
			dataStream = new java.io.ByteArrayInputStream(primitiveValue);
			while (dataStream.available() > 0) {
				bertlvObjects.addElement(new PritanexBerTlv(dataStream));
			}
		}
			
		bertlvValue = new PritanexBerTlv[bertlvObjects.size()];
		for (int i=0; i<bertlvObjects.size(); i++) {
			bertlvValue[i] = bertlvObjects.elementAt(i); 
		}
	}
	
	// Parse tag field
	private int parseTag(java.io.ByteArrayInputStream dataStream, java.io.ByteArrayOutputStream tagLengthStream) throws PritanexIOException {
		int tag = 0;
		int tagLength = 0;

		int currentByte = 0;
		// currentByte starts at 0, so at least one byte is read. Skipped 0x00 bytes are also
		// copied into the tag-length bytes.
		while (currentByte == 0) {							// Skip 0x00 bytes
			currentByte = dataStream.read();
			if (currentByte < 0)
				throw new PritanexIOException("Unexpected end of data");
			if (tagLengthStream != null)
				tagLengthStream.write(currentByte);
		}
		
		tag = (tag << 8) | currentByte;
		tagLength++;
		
		if ( (currentByte & 0x20) == 0 )			// value is primitive, i.e. no sub-objects
			valueIsPrimitive = true;
		
		// If the low five bits are all set (0x1F), more tag bytes follow.
		if ( (currentByte & 0x1F) == 0x1F ) {		// Multibyte tag field	
			do {
				// The check runs before each read, so at most four tag bytes are accepted in all.
				if (tagLength > 3)
					throw new PritanexIOException("Tag length is greater than 3");
				currentByte = dataStream.read();
				if (tagLengthStream != null)
					tagLengthStream.write(currentByte);
				if (currentByte < 0)
					throw new PritanexIOException("Unexpected end of data");
				tag = (tag << 8) | currentByte;
				tagLength++;
			} while ( ( (currentByte & 0x80) != 0 ) && ( (currentByte & 0x7F) != 0 ) );	// Until byte does NOT have high bit set AND a subsequent value
		}
		
		return tag;
	}
	
	// Parse length field
	private int parseLength(java.io.ByteArrayInputStream dataStream, java.io.ByteArrayOutputStream tagLengthStream) throws PritanexIOException {

		int currentByte = dataStream.read();
		if (tagLengthStream != null)
			tagLengthStream.write(currentByte);
		if (currentByte < 0)
			throw new PritanexIOException("Unexpected end of data");
		
		if (currentByte < 0x80)										// Length is single byte - and it is the length of the value
			return currentByte;
		
		// Long form: the low seven bits count the length bytes that follow. Example: 82 01 00
		// gives 256. A lone 0x80 gives a count of 0 and so length 0.
		int fieldLength = currentByte & 0x7F;
		
		if (fieldLength > 4)										// Max 2GB supported
			throw new PritanexIOException("Length is longer than 2GB - this is unsupported");
		
		// Kept in a long so that four bytes such as FF FF FF FF (4294967295) are compared against
		// Integer.MAX_VALUE instead of overflowing.
		long length = 0;
		for (int i=0; i<fieldLength; i++) {
			currentByte = dataStream.read();
			if (tagLengthStream != null)
				tagLengthStream.write(currentByte);
			if (currentByte < 0)
				throw new PritanexIOException("Unexpected end of data");
			length = (length << 8) | currentByte;
		}
		
		if (length > Integer.MAX_VALUE) {							// Max 2GB supported
			throw new PritanexIOException("Length is longer than 2GB - this is unsupported");
		}
		
		return (int) length;
	}
	
}
