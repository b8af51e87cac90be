package com.pritanex;

import android.graphics.Bitmap;
import com.pritanex.RemotePritanexException;
import com.pritanex.PritanexSmartcardSession;
import com.pritanex.PritanexAPDU;
import com.pritanex.PritanexResponseAPDU;
import com.pritanex.PritanexBerTlv;
import com.pritanex.PritanexFingerprintUserRecord;
import com.pritanex.PritanexProxcardDataType;

/**
 * The driver service. Every call names the caller by its token; errors come back in the
 * RemotePritanexException holder.
 */
interface IPritanexService {
	void registerCallback(long token, IBinder callback, String applicationTitle);
	String getDriverVersion();

	void PritanexIB_keepAlive(long token, out RemotePritanexException e);
	boolean PritanexIB_isPritanexIBEnabled(long token, out RemotePritanexException e);
	void PritanexIB_cleanPackets(long token, out RemotePritanexException e);

	void acquirePritanex(long token);
	void releasePritanex(long token);
	void setBackgroundPriority(long token, boolean newBackgroundPriority);
	boolean isConnected_v2(long token, out RemotePritanexException e);
	String getHardwareVersion(long token, out RemotePritanexException e);
	String getFirmwareVersion(long token, out RemotePritanexException e);
	boolean PritanexGetLeftButtonState(long token, out RemotePritanexException e);
	boolean PritanexGetRightButtonState(long token, out RemotePritanexException e);
	int getBatteryLevel(long token, out RemotePritanexException e);
	boolean Pritanex_getBoolPreference(long token, out RemotePritanexException e, String preferenceID);
	int Pritanex_getIntPreference(long token, out RemotePritanexException e, String preferenceID);
	boolean Pritanex_getDefaultBoolPreference(long token, out RemotePritanexException e, String preferenceID);
	int Pritanex_getDefaultIntPreference(long token, out RemotePritanexException e, String preferenceID);
	void Pritanex_setBoolPreference(long token, out RemotePritanexException e, String preferenceID, boolean value);
	void Pritanex_setIntPreference(long token, out RemotePritanexException e, String preferenceID, int value);
	void Pritanex_savePreferences(long token, out RemotePritanexException e);
	void Pritanex_resetPreferences(long token, out RemotePritanexException e);

	boolean Barcode_isBarcodeSupported(long token);
	boolean Barcode_isImagerSupported(long token);
	boolean PritanexBarcode_isOCRSupported(long token);
	void Barcode_trigger(long token, out RemotePritanexException e, boolean enable);
	byte[] Barcode_takePhoto(long token, out RemotePritanexException e);
	String PritanexBarcode_scanOCR(long token, out RemotePritanexException e, boolean lights, String type);
	void PritanexBarcode_presentationMode(long token, out RemotePritanexException e, boolean enable);

	boolean PritanexContactlessPayment_isPritanexContactlessPaymentsSupported(long token);
	void PritanexContactlessPayment_trigger(long token, out RemotePritanexException e, boolean enable);
	byte[] PritanexContactlessPayment_getTrack2Data(long token, out RemotePritanexException e);

	boolean PritanexDesfire_isSupported(long token);
	void PritanexMifare_loadKey(boolean isPersistent, in byte[] keyRefOID, in byte[] keyValue, long token, out RemotePritanexException e);
	byte[] PritanexDesfire_selectCard(long token, out RemotePritanexException e);
	void PritanexDesfire_selectApp(long token, out RemotePritanexException e, in byte[] appID);
	void PritanexDesfire_authenticate(long token, out RemotePritanexException e, byte keyNumber, in byte[] keyRefOID, byte keyDivAlgorithm, in byte[] initialValue, boolean isISO, byte authAlgorithm);
	byte[] PritanexDesfire_readData(long token, out RemotePritanexException e, byte fileNumber, int fileOffset, int readLength, byte readMode);
	void PritanexDesfire_writeData(long token, out RemotePritanexException e, byte fileNumber, int fileOffset, in byte[] data, byte writeMode, boolean commitFlag);

	boolean PritanexEUDL_isPritanexEUDLSupported(long token);
	PritanexBerTlv PritanexEUDL_getDataFromMRZ(long token, out RemotePritanexException e, String trackData, int fileID);

	boolean Fingerprint_isFingerprintSupported(long token);
	void Fingerprint_clearFingerprintDatabase(long token, out RemotePritanexException e);
	void PritanexFingerprint_resetDatabase(long token, out RemotePritanexException e);
	void PritanexFingerprint_abort(long token, out RemotePritanexException e);
	void Fingerprint_enrolFingerprintToDatabase_v2(long token, out RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers, in PritanexFingerprintUserRecord userRecord);
	void Fingerprint_enrolFingerprint_v2(long token, out RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers);
	void Fingerprint_verifyFingerprint_v2(long token, out RemotePritanexException e, in byte[] data, int templateType);
	void Fingerprint_identifyFingerprint_v2(long token, out RemotePritanexException e);
	int PritanexFingerprint_compareTemplates(long token, out RemotePritanexException e, in byte[] inputTemplate, in PritanexFingerprintUserRecord[] templateList, int templateType);
	void Fingerprint_enrolFingerprintToDatabase(long token, out RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers, in PritanexFingerprintUserRecord userRecord);
	void Fingerprint_enrolFingerprint(long token, out RemotePritanexException e, int templateType, int imageType, int numAcquisitions, int numFingers);
	void Fingerprint_verifyFingerprint(long token, out RemotePritanexException e, in byte[] data, int templateType);
	void Fingerprint_identifyFingerprint(long token, out RemotePritanexException e);
	Bitmap Fingerprint_decodeWSQFile(long token, out RemotePritanexException e, in byte[] wsqData, boolean unused);

	boolean PritanexHIDiClass_isPritanexHIDiClassSupported(long token);
	byte[] PritanexHIDiClass_selectCard(int authentication, long token, out RemotePritanexException e);
	void PritanexHIDiClass_loadKey(int keySlot, in byte[] key, long token, out RemotePritanexException e);
	void PritanexHIDiClass_selectReaderKey(int keySlot, long token, out RemotePritanexException e);
	byte[] PritanexHIDiClass_readBlock(int blockNumber, long token, out RemotePritanexException e);
	void PritanexHIDiClass_writeBlock(int blockNumber, in byte[] data, long token, out RemotePritanexException e);
	void PritanexHIDiClass_powerDown(long token, out RemotePritanexException e);

	boolean PritanexHIDiClassSE_isPritanexHIDiClassSESupported(long token);
	void PritanexHIDiClassSE_loadKey(boolean isPersistent, in byte[] keyRefOID, in byte[] keyValue, long token, out RemotePritanexException e);
	byte[] PritanexHIDiClassSE_iClassSelect(int bookNumber, int pageNumber, long token, out RemotePritanexException e);
	void PritanexHIDiClassSE_iClassAuthenticate(boolean isDebitKey, in byte[] keyRefOID, in byte[] prevKeyRefOID, long token, out RemotePritanexException e);
	byte[] PritanexHIDiClassSE_iClassReadBlock(int blockNumber, long token, out RemotePritanexException e);
	byte[] PritanexHIDiClassSE_iClassRead4Block(int blockNumber, long token, out RemotePritanexException e);
	void PritanexHIDiClassSE_iClassWriteBlock(int blockNumber, in byte[] data, long token, out RemotePritanexException e);
	void PritanexHIDiClassSE_powerDown(long token, out RemotePritanexException e);
	byte[] PritanexHIDiClassSE_transmitRawChannel(long token, out RemotePritanexException e, in byte[] rawCommand);

	boolean PritanexIB_isIBFingerprintSupported(long token, out RemotePritanexException e);
	void PritanexIB_enterPassthrough(long token, out RemotePritanexException e);
	void PritanexIB_exitPassthrough(long token, out RemotePritanexException e);
	int PritanexIB_usbBulkWrite(long token, in byte[] msg, int timeout, out RemotePritanexException e);
	byte[] PritanexIB_usbBulkRead(long token, int inep, int maxlength, int timeout, out RemotePritanexException e);

	boolean PritanexISO14443A_isPritanexISO14443ASupported(long token);
	byte[] PritanexISO14443A_findPICC(long token, out RemotePritanexException e);
	int PritanexISO14443A_selectPICC(long token, out RemotePritanexException e, in byte[] UID);
	byte[] PritanexISO14443A_exchangeData(long token, out RemotePritanexException e, in byte[] data);
	void PritanexISO14443A_deselectPICC(long token, out RemotePritanexException e);
	void PritanexISO14443A_powerdown(long token, out RemotePritanexException e);

	boolean PritanexISO14443B_isPritanexISO14443BSupported(long token, out RemotePritanexException e);
	byte[] PritanexISO14443B_REQB(long token, out RemotePritanexException e, byte afi);
	byte[] PritanexISO14443B_WUPB(long token, out RemotePritanexException e, byte afi);
	byte[] PritanexISO14443B_HLTB(long token, out RemotePritanexException e, in byte[] pupi);
	byte[] PritanexISO14443B_ATTRIB(long token, out RemotePritanexException e, in byte[] atqB);
	byte[] PritanexISO14443B_exchangeData(long token, out RemotePritanexException e, in byte[] data);
	void PritanexISO14443B_deselectPICC(long token, out RemotePritanexException e);
	void PritanexISO14443B_powerdown(long token, out RemotePritanexException e);

	boolean PritanexISO14443BHelper_isPritanexISO14443BHelperSupported(long token, out RemotePritanexException e);
	byte[] PritanexISO14443BHelper_findPICC(long token, out RemotePritanexException e);
	byte[] PritanexISO14443BHelper_selectPICC(long token, out RemotePritanexException e, in byte[] appDataProtocolInfo);

	boolean PritanexISO14443Part4_isPritanexISO14443Part4Supported(long token);
	boolean PritanexISO14443Part4_selectCard(long token, out RemotePritanexException e);
	byte[] PritanexISO14443Part4_exchangeData(long token, out RemotePritanexException e, in byte[] apdu);
	void PritanexISO14443Part4_powerdown(long token, out RemotePritanexException e);

	boolean PritanexISO15693_isPritanexISO15693Supported(long token, out RemotePritanexException e);
	byte[] PritanexISO15693_findVICC(long token, out RemotePritanexException e);
	byte[] PritanexISO15693_selectVICC(long token, out RemotePritanexException e, in byte[] UID);
	byte[] PritanexISO15693_readBlock(long token, out RemotePritanexException e, byte blockNumber);
	byte[] PritanexISO15693_readMultiBlock(long token, out RemotePritanexException e, int startBlockNumber, int blockCount);
	void PritanexISO15693_writeBlock(long token, out RemotePritanexException e, byte blockNumber, in byte[] data);
	void PritanexISO15693_writeMultiBlock(long token, out RemotePritanexException e, int startBlockNumber, int blockCount, in byte[] data);
	void PritanexISO15693_powerdown(long token, out RemotePritanexException e);

	boolean PritanexMRTD_isPritanexMRTDSupported(long token);
	PritanexBerTlv PritanexMRTD_getDataFromMRZ(long token, out RemotePritanexException e, String trackData, int fileID);
	void PritanexMRTD_powerDown(long token, out RemotePritanexException e);

	boolean Magstripe_isMagstripeSupported(long token);

	boolean PritanexMifare_isSupported(long token);
	byte[] PritanexMifare_selectCard(long token, out RemotePritanexException e);
	byte[] PritanexMifare_getRandom(int blockIndex, int keyType, boolean authenticated, long token, out RemotePritanexException e);
	byte[] PritanexMifare_readBlock(int blockIndex, int readLength, boolean requestMAC, boolean requestEncryption, long token, out RemotePritanexException e);
	void PritanexMifare_mutualAuth(in byte[] keyRefOID, in byte[] randomNumber, int blockIndex, int keyType, long token, out RemotePritanexException e);
	void PritanexMifare_halt(long token, out RemotePritanexException e);
	void PritanexMifare_writeBlock(int blockIndex, in byte[] blockData, boolean requestMAC, boolean requestEncryption, long token, out RemotePritanexException e);
	void PritanexMifare_powerDown(long token, out RemotePritanexException e);

	boolean signatureCapture_isSignatureCaptureSupported(long token);
	void signatureCapture_start(long token, out RemotePritanexException e);
	void signatureCapture_stop(long token, out RemotePritanexException e);
	Bitmap signatureCapture_getSignatureBitmap(long token, out RemotePritanexException e);

	boolean Smartcard_isSmartcardInserted(long token, out RemotePritanexException e);
	boolean Smartcard_isSAMAvailable(long token, out RemotePritanexException e);
	boolean Smartcard_isValid(long token, String iface, out RemotePritanexException e);
	PritanexSmartcardSession Smartcard_startSession(long token, out RemotePritanexException e);
	PritanexSmartcardSession Smartcard_startSession_v2(long token, String slot, out RemotePritanexException e);
	PritanexSmartcardSession Smartcard_startSession_v3(long token, String iface, out RemotePritanexException e);
	void PritanexSmartcard_stopSession(long token, out RemotePritanexException e, inout PritanexSmartcardSession session);
	PritanexResponseAPDU Smartcard_exchangeAPDU(long token, out RemotePritanexException e, inout PritanexSmartcardSession session, in PritanexAPDU commandAPDU);
	void PritanexSmartcard_exchangePPS(long token, out RemotePritanexException e, inout PritanexSmartcardSession session, int PPS1);
	boolean Smartcard_isSmartcardSupported(long token);

	boolean PritanexUHF_isPritanexUHFSupported(long token);
	byte[] PritanexUHF_readTagData(int memBank, int address, int wordCount, int password, long token, out RemotePritanexException e);
	void PritanexUHF_writeTagData(int memBank, int address, in byte[] data, int password, long token, out RemotePritanexException e);
	PritanexProxcardDataType[] PritanexUHF_readTagMultiple(long token, out RemotePritanexException e, byte selectOptions, int timeout, int address, int matchLength, in byte[] matchData, boolean invertMatch);
	PritanexProxcardDataType[] PritanexUHF_readTagMultiple_v2(long token, out RemotePritanexException e, byte selectOptions, int timeout, int address, int matchLength, in byte[] matchData, boolean invertMatch, int password);
	PritanexProxcardDataType[] PritanexUHF_readMultipleTagData(long token, out RemotePritanexException e, int memBank, int address, int readLength, int password, int timeout, byte selectOptions, int matchAddress, int matchLength, in byte[] matchData, boolean invertMatch);

	byte[] PritanexUtil_decodeJPEG2k(long token, in byte[] imageData, int offset, int length, out RemotePritanexException e);
	void PritanexUtil_beep(long token, out RemotePritanexException e);
}
