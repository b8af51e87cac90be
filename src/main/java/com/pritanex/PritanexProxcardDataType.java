/*
 * Wraps the bytes read from one contactless tag as a Parcelable so they can cross a binder. The
 * only state is the byte array, written as one array and rebuilt by CREATOR through the Parcel
 * constructor.
 */
package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data read from one contactless tag.
 */
public class PritanexProxcardDataType implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableWriteReturnValue) {
		// Only the byte array is written, and the Parcel constructor reads it back with
		// createByteArray, so both sides must keep this single field in step.
		dest.writeByteArray(data);
	}

	public static Parcelable.Creator<PritanexProxcardDataType> CREATOR = new Parcelable.Creator<PritanexProxcardDataType>() {
		public PritanexProxcardDataType[] newArray(int size) {
			return new PritanexProxcardDataType[size];
		}

		public PritanexProxcardDataType createFromParcel(Parcel source) {
			return new PritanexProxcardDataType(source);
		}
	};

	private byte[] data;

	public PritanexProxcardDataType(Parcel in) {
		data = in.createByteArray();
	}

	public PritanexProxcardDataType(byte[] data) {
		this.data = data;
	}

	/**
	 * Returns the tag's bytes.
	 */
	public byte[] getData() {
		return data;
	}
}
