package com.pritanex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Parcel;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens the Pritanex once per test JVM against the stand-in driver service and sled, and gives
 * each test a plugged-in sled with exclusive access held.
 */
final class Fixture {
	static final String TITLE = "Tests";
	static final Recorder events = new Recorder();
	static final PritanexMRTDProgressListener passportProgress = percent -> events.add("passport " + percent);
	static final PritanexEUDLProgressListener licenceProgress = percent -> events.add("licence " + percent);
	static StandInSled sled;
	static StandInDriverService driver;
	static Pritanex pritanex;
	/** The library's connection to the driver service. */
	static ServiceConnection connection;

	private Fixture() {
	}

	static synchronized Pritanex open() throws Exception {
		if (pritanex == null) {
			sled = new StandInSled("PX-0001", "PX7", 3, "2.4.1");
			driver = new StandInDriverService(sled);
			StandInHost.install(RuntimeEnvironment.getApplication(), driver);
			sled.plug();
			pritanex = Pritanex.open(RuntimeEnvironment.getApplication(), TITLE);
			pritanex.addConnectionListener(events);
			pritanex.addExclusiveAccessListener(events);
			pritanex.addButtonListener(events);
			PritanexBarcode.getInstance().addEventListener(events);
			PritanexMagstripe.getInstance().addEventListener(events);
			PritanexContactlessPayment.getInstance().addEventListener(events);
			PritanexSignatureCapture.getInstance().addEventListener(events);
			PritanexSmartcard.getInstance().addEventListener(events);
			PritanexFingerprint.getInstance().addEventListener(events);
			PritanexMRTD.getInstance().addEventListener(passportProgress);
			PritanexEUDL.getInstance().addEventListener(licenceProgress);
			connection = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
			StandInHost.runMainThread();
			events.await("connected");
		}
		return pritanex;
	}

	/** Passes the object through a parcel as the framework does, finding its CREATOR by name. */
	@SuppressWarnings("unchecked")
	static <T extends Parcelable> T throughParcel(T object) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable(object, 0);
			parcel.setDataPosition(0);
			return parcel.readParcelable(Fixture.class.getClassLoader(), (Class<T>) object.getClass());
		} finally {
			parcel.recycle();
		}
	}

	/** Opens, plugs the sled in with the given features and takes exclusive access. */
	static Pritanex ready(StandInSled.Feature... features) throws Exception {
		open();
		sled.setFeatures(features);
		sled.plug();
		sled.takeAwayFromScanner();
		sled.clearField();
		pritanex.acquirePritanex();
		events.await("acquired");
		pritanex.resetPreferences();
		events.clear();
		return pritanex;
	}
}
