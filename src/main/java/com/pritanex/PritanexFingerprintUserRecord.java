/*
 * Holds a user ID string and a byte array of user data so they can cross process boundaries inside
 * an Android Parcel. writeToParcel writes the string and then the bytes. The Parcel constructor,
 * which CREATOR calls, reads them back in that same order. The getters and setters hand over the
 * stored array reference itself, not a copy.
 */
package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;

// Contains a fingerprint user data or identity record
public class PritanexFingerprintUserRecord implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int parcelableWriteReturnValue) {
    	// The string must be written before the bytes, because the Parcel constructor reads in
    	// that order. Reordering either side would mix up the two fields.
    	dest.writeString(userID);
    	dest.writeByteArray(userData);
    }

     public static Parcelable.Creator<PritanexFingerprintUserRecord> CREATOR =new Parcelable.Creator<PritanexFingerprintUserRecord>()
    {
        public PritanexFingerprintUserRecord[] newArray(int size)
        {
            return new PritanexFingerprintUserRecord[size];
        }
        public PritanexFingerprintUserRecord createFromParcel(Parcel source)
        {
            return new PritanexFingerprintUserRecord(source);
        }
    };
    
    private String userID;
    private byte[] userData;
    
    public PritanexFingerprintUserRecord(Parcel in) {
    	userID=in.readString();
    	userData=in.createByteArray();
    }
    public PritanexFingerprintUserRecord(String userID, byte[] userData){
    	this.userID=userID;
    	this.userData=userData;
    }
    
	public String getDatabaseUserID() {
		return userID;
	}

	public byte[] getUserData() {
		return userData;
	}
	public void setDatabaseUserID(String user) {
		userID=user;
	}

	public void setUserData(byte[] data) {
		userData=data;
	}
}
