/*
 * Tests reading identity documents: PritanexMRTD opens a passport with its MRZ text and
 * PritanexEUDL opens a driving licence with its track data, each returning the requested file as
 * parsed BER-TLV. Each refuses a wrong key, a missing file, no document or no feature.
 */
package com.pritanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritanex.StandInSled.Feature;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

	private static final String MRZ = "L898902C<369080619406236";
	private static final String MRZ_LINES = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10";
	private static final String TRACK_DATA = "ErikssonAnna<0680912801212";

	/** DG1: 61 { 5F1F text }, with a two-byte length. */
	private static byte[] dg1(String text) {
		// Both lengths are single bytes, so the text must stay under 128 characters for the inner
		// short form; MRZ_LINES has 88, giving an inner length of 3 + 88 = 91.
		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		inner.write(0x5F);
		inner.write(0x1F);
		inner.write(text.length());
		inner.writeBytes(text.getBytes());
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(0x61);
		file.write(0x81);
		file.write(inner.size());
		file.writeBytes(inner.toByteArray());
		return file.toByteArray();
	}

	/**
	 * The returned tree is searched for 5F1F to get back exactly the text the helper wrapped.
	 */
	@Test
	public void passportGivesTheDataGroupTheMrzOpens() throws Exception {
		Fixture.ready(Feature.MRTD);
		assertTrue(PritanexMRTD.getInstance().isPritanexMRTDSupported());
		Fixture.sled.putInField(new StandInCards.Passport(MRZ).file(0x61, dg1(MRZ_LINES)));
		PritanexBerTlv dg1 = PritanexMRTD.getDataFromMRZ(MRZ, 0x61);
		assertArrayEquals(MRZ_LINES.getBytes(), dg1.findObjectByTag(0x5F1F).getPrimitiveValue());
		Fixture.events.await("passport 100");
		PritanexMRTD.getInstance().powerdown();
	}

	/**
	 * With no passport the call throws no card in field; an MRZ differing only in its last
	 * character, or file 0x75, which the passport lacks, throws an IO error.
	 */
	@Test
	public void passportRefusesAWrongMrzAMissingFileOrNoPassport() throws Exception {
		Fixture.ready(Feature.MRTD);
		assertThrows(PritanexProxcardNoCardInFieldException.class, () -> PritanexMRTD.getDataFromMRZ(MRZ, 0x61));
		Fixture.sled.putInField(new StandInCards.Passport(MRZ).file(0x61, dg1(MRZ_LINES)));
		assertThrows(PritanexIOException.class, () -> PritanexMRTD.getDataFromMRZ("L898902C<369080619406237", 0x61));
		assertThrows(PritanexIOException.class, () -> PritanexMRTD.getDataFromMRZ(MRZ, 0x75));
	}

	@Test
	public void licenceGivesTheFileTheTrackDataOpens() throws Exception {
		Fixture.ready(Feature.EUDL);
		assertTrue(PritanexEUDL.getInstance().isPritanexEUDLSupported());
		Fixture.sled.putInField(new StandInCards.DrivingLicence(TRACK_DATA).file(0x61, dg1("D<UTO<ERIKSSON")));
		PritanexBerTlv dg1 = PritanexEUDL.getDataFromMRZ(TRACK_DATA, 0x61);
		assertArrayEquals("D<UTO<ERIKSSON".getBytes(), dg1.findObjectByTag(0x5F1F).getPrimitiveValue());
		Fixture.events.await("licence 100");
	}

	/**
	 * With no licence the error is no smartcard present, not the passport's no card in field; once
	 * the field is cleared and the features removed, the feature check refuses the call.
	 */
	@Test
	public void licenceRefusesAWrongKeyOrNoLicence() throws Exception {
		Fixture.ready(Feature.EUDL);
		assertThrows(PritanexSmartcardNoCardPresentException.class, () -> PritanexEUDL.getDataFromMRZ(TRACK_DATA, 0x61));
		Fixture.sled.putInField(new StandInCards.DrivingLicence(TRACK_DATA).file(0x61, dg1("D<UTO")));
		assertThrows(PritanexIOException.class, () -> PritanexEUDL.getDataFromMRZ("Someone<0680912801212", 0x61));
		Fixture.sled.clearField();
		Fixture.sled.setFeatures();
		assertThrows(PritanexFunctionNotSupportedException.class, () -> PritanexEUDL.getDataFromMRZ(TRACK_DATA, 0x61));
	}
}
