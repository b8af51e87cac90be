package com.pritanex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class represents a new smartcard session.<br/>
 * <p>
 * When a session is established towards a smartcard various internal stats for the communication protocol is stored inside instances of this class.
 *
 */
public final class PritanexSmartcardSession implements Parcelable {


	/** ATR always a valid buffer */
	byte ATR[] = {};
	/** Requested time for bitdelay */
	int firmwareBitDelay = 605;
	/** extra guard time requested in etu */
	int firmwareExtraGuardTime = 0;
	/** Waiting time used by the firmware */
	int firmwareWaitingTime = 91;
	/** Card selected by the firmware */
	int firmwareSelectedCard = 0;
	/** Default is 372 */
	int Fi = 372;
	/** Default is 1 */
	int Di = 1;

	/** T =0 or T =1 */
	int protocol = 0;
	/** IFSC; only for T=1 */
	int IFSC = 32;
	/** IFSD; only for T=1 */
	int IFSD = 32;
	/** IFD send sequence number; only for T=1 */
	int ifdNS = 0;
	/** ICC send sequence number; only for T=1 */
	int iccNS = 0;
	/** only for T=1 */
	boolean useCRC;





	@Override
	public int describeContents() {
		return 0;
	}

	void readFromParcel(Parcel source) {
		// Fields must be read in exactly the order writeToParcel writes them. A field added to one
		// method has to go in at the same position in the other, or every later value shifts.
		ATR = source.createByteArray();

		firmwareBitDelay = source.readInt();
		firmwareExtraGuardTime = source.readInt();
		firmwareWaitingTime = source.readInt();
		firmwareSelectedCard = source.readInt();

		protocol = source.readInt();

		iccNS = source.readInt();
		ifdNS = source.readInt();
		IFSC = source.readInt();
		IFSD = source.readInt();
		// The boolean travels as an int. writeToParcel sends 1 or 0, and any value other than 1
		// reads back as false.
		useCRC = (source.readInt()==1);

		Fi = source.readInt();
		Di = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableWriteReturnValue) {
		dest.writeByteArray(ATR);

		dest.writeInt(firmwareBitDelay);
		dest.writeInt(firmwareExtraGuardTime);
		dest.writeInt(firmwareWaitingTime);
		dest.writeInt(firmwareSelectedCard);

		dest.writeInt(protocol);

		dest.writeInt(iccNS);
		dest.writeInt(ifdNS);
		dest.writeInt(IFSC);
		dest.writeInt(IFSD);
		dest.writeInt(useCRC==true?1:0);

		dest.writeInt(Fi);
		dest.writeInt(Di);
	}

	public static final Creator<PritanexSmartcardSession> CREATOR = new Creator<PritanexSmartcardSession>() {
		@Override
		public PritanexSmartcardSession[] newArray(int size) {
			return new PritanexSmartcardSession[size];
		}

		@Override
		public PritanexSmartcardSession createFromParcel(Parcel source) {
			PritanexSmartcardSession ret = new PritanexSmartcardSession();
			ret.readFromParcel(source);
			return ret;
		}
	};

	/**
	 * A PritanexSmartcardSession can't be instanciated by the user to ensure
	 * it is always created correctly.
	 */
	PritanexSmartcardSession() {
	}

	/**
	 * Returns a copy of the ATR of the card.
	 */
	public byte[] getATR() {
		return ATR.clone();
	}

	/**
	 * T=1 send sequence numbers are one bit, so this flips 0 to 1 and any other value back to 0.
	 */
	void incrementIccSequenceNumber() {
		if(iccNS == 0)
			iccNS = 1;
		else 
			iccNS = 0;
	}
	
	/**
	 * Same one-bit toggle for the reader-side sequence number.
	 */
	void incrementIfdSequenceNumber() {
		if(ifdNS == 0)
			ifdNS = 1;
		else 
			ifdNS = 0;
	}
}
