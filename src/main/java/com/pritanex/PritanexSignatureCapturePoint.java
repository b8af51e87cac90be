package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pen position passed to listeners through signatureCapturePenPoints(). It is parcelled as two
 * floats.
 */
public class PritanexSignatureCapturePoint implements Parcelable {
	public float x = 0;
	public float y = 0;
		
	/***************** Creator required for Parcelable *********************/
	// Implementation of CREATOR required by Parcelable
	public static Parcelable.Creator<PritanexSignatureCapturePoint>
	CREATOR = new Parcelable.Creator<PritanexSignatureCapturePoint>() {
		// Required by Parcelable
		public PritanexSignatureCapturePoint[] newArray(int size) {
			return new PritanexSignatureCapturePoint[size];
		}

		// Required by Parcelable
		public PritanexSignatureCapturePoint createFromParcel(Parcel source) {
			return new PritanexSignatureCapturePoint(source);
		}
	};
	// Required by Parcelable
	public int describeContents() {
		return 0;
	}

	// Required by Parcelable
	public void writeToParcel(Parcel dest, int parcelableWriteReturnValue) {
		// Order x then y must match the Parcel constructor's reads.
		dest.writeFloat(x);
		dest.writeFloat(y);
	}

	// Custom Constructor required for Parcel, used above by
	// Parcelable.Creator
	public PritanexSignatureCapturePoint(Parcel source) {
		x = source.readFloat();
		y = source.readFloat();
	}
	
	/***************** End of code required for Parcelable *********************/
	
	public PritanexSignatureCapturePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
