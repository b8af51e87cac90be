package com.pritanex;

/**
 * STAND-IN cards and tags for the simulated sled's contactless reader (StandInSled.putInField).
 * Each holds its identity and memory in memory.
 */
public final class StandInCards {

	private StandInCards() {
	}

	/** How a card answers a command: the caller of the control surface supplies it. */
	public interface Responder {
		/** The card's answer to the command's bytes. */
		byte[] answer(byte[] command);
	}

	/** A contact smartcard or SAM: its answer to reset and how it answers APDUs. */
	public static final class Smartcard {
		final byte[] atr;
		final Responder responder;

		public Smartcard(byte[] atr, Responder responder) {
			this.atr = atr.clone();
			this.responder = responder;
		}
	}

	/** An ISO 14443 type A card: its UID, its SAK and how it answers commands. */
	public static final class Iso14443ACard {
		final byte[] uid;
		final int sak;
		final Responder responder;

		public Iso14443ACard(byte[] uid, int sak, Responder responder) {
			this.uid = uid.clone();
			this.sak = sak;
			this.responder = responder;
		}
	}

	/** An ISO 14443 type B card: its PUPI, its application family (AFI) and how it answers commands. */
	public static final class Iso14443BCard {
		final byte[] pupi;
		final int afi;
		final Responder responder;
		/** Halted by HLTB: it then answers WUPB only. */
		boolean halted = false;

		public Iso14443BCard(byte[] pupi, int afi, Responder responder) {
			this.pupi = pupi.clone();
			this.afi = afi;
			this.responder = responder;
		}

		/** 50, PUPI, application data (AFI, CRC_B(AID) unknown, one application), protocol info. */
		byte[] atqb() {
			byte[] atqb = new byte[12];
			atqb[0] = 0x50;
			System.arraycopy(pupi, 0, atqb, 1, 4);
			atqb[5] = (byte) afi;
			atqb[8] = 0x01;
			atqb[9] = 0x00;
			atqb[10] = 0x71;
			atqb[11] = (byte) 0x81;
			return atqb;
		}
	}

	/** An ISO 15693 tag: its UID and its blocks of memory. */
	public static final class Iso15693Tag {
		final byte[] uid;
		final byte[][] blocks;

		public Iso15693Tag(byte[] uid, int blockCount, int blockSize) {
			this.uid = uid.clone();
			this.blocks = new byte[blockCount][blockSize];
		}
	}

	/** A Mifare Classic card: its UID, 16 sectors of 4 blocks of 16 bytes, and each sector's keys A and B. */
	public static final class MifareCard {
		final byte[] uid;
		final byte[] memory = new byte[16 * 4 * 16];
		final byte[][] keyA = new byte[16][];
		final byte[][] keyB = new byte[16][];

		public MifareCard(byte[] uid, byte[] keyA, byte[] keyB) {
			this.uid = uid.clone();
			for (int sector = 0; sector < 16; sector++) {
				sectorKeys(sector, keyA, keyB);
			}
		}

		/** Gives one sector its own keys. */
		public MifareCard sectorKeys(int sector, byte[] keyA, byte[] keyB) {
			this.keyA[sector] = keyA.clone();
			this.keyB[sector] = keyB.clone();
			return this;
		}
	}

	/** A DESFire card: its UID and its applications, each with a key and data files. */
	public static final class DesfireCard {
		final byte[] uid;
		final java.util.Map<String, byte[]> keys = new java.util.HashMap<String, byte[]>();
		final java.util.Map<String, byte[][]> files = new java.util.HashMap<String, byte[][]>();

		public DesfireCard(byte[] uid) {
			this.uid = uid.clone();
		}

		/** Adds an application with its key and data files of the given sizes. */
		public DesfireCard application(byte[] aid, byte[] key, int... fileSizes) {
			String name = PritanexUtil.getHexString(aid);
			keys.put(name, key.clone());
			byte[][] data = new byte[fileSizes.length][];
			for (int i = 0; i < fileSizes.length; i++) {
				data[i] = new byte[fileSizes[i]];
			}
			files.put(name, data);
			return this;
		}
	}

	/**
	 * An HID iClass card: its CSN, its debit and credit keys, pages of 32 blocks of 8 bytes (by
	 * book and page), and how it answers raw commands.
	 */
	public static final class IClassCard {
		static final int BLOCKS = 32;
		final byte[] csn;
		final byte[] debitKey;
		final byte[] creditKey;
		final Responder responder;
		final java.util.Map<Integer, byte[]> pages = new java.util.HashMap<Integer, byte[]>();

		public IClassCard(byte[] csn, byte[] debitKey, byte[] creditKey, Responder responder) {
			this.csn = csn.clone();
			this.debitKey = debitKey.clone();
			this.creditKey = creditKey.clone();
			this.responder = responder;
		}

		byte[] page(int book, int page) {
			byte[] memory = pages.get(book * 8 + page);
			if (memory == null) {
				memory = new byte[BLOCKS * 8];
				pages.put(book * 8 + page, memory);
			}
			return memory;
		}
	}

	/**
	 * A UHF (EPC Gen2) tag: banks 0 (kill and access passwords), 1 (CRC, PC and EPC), 2 (TID) and
	 * 3 (user memory).
	 */
	public static final class UhfTag {
		final byte[][] banks = new byte[4][];

		public UhfTag(byte[] epc, int accessPassword, byte[] tid, int userWords) {
			banks[0] = new byte[8];
			for (int i = 0; i < 4; i++) {
				banks[0][4 + i] = (byte) (accessPassword >>> (24 - 8 * i));
			}
			banks[1] = new byte[4 + epc.length];
			int pc = (epc.length / 2) << 11;
			banks[1][2] = (byte) (pc >> 8);
			banks[1][3] = (byte) pc;
			System.arraycopy(epc, 0, banks[1], 4, epc.length);
			int crc = crc16(banks[1], 2, banks[1].length - 2);
			banks[1][0] = (byte) (crc >> 8);
			banks[1][1] = (byte) crc;
			banks[2] = tid.clone();
			banks[3] = new byte[userWords * 2];
		}

		int accessPassword() {
			return ((banks[0][4] & 0xFF) << 24) | ((banks[0][5] & 0xFF) << 16) | ((banks[0][6] & 0xFF) << 8) | (banks[0][7] & 0xFF);
		}

		byte[] epc() {
			return java.util.Arrays.copyOfRange(banks[1], 4, banks[1].length);
		}

		/** CRC-16 of ISO/IEC 13239: polynomial 0x1021, preset 0xFFFF, complemented. */
		static int crc16(byte[] data, int offset, int length) {
			int crc = 0xFFFF;
			for (int i = offset; i < offset + length; i++) {
				crc ^= (data[i] & 0xFF) << 8;
				for (int bit = 0; bit < 8; bit++) {
					crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
				}
			}
			return ~crc & 0xFFFF;
		}
	}

	/**
	 * A passport or a driving licence: the key printed on it (the passport's MRZ, the licence's
	 * track data) that opens its chip, and its files by file ID, each BER-TLV encoded.
	 */
	public static class Document {
		final String accessKey;
		final java.util.Map<Integer, byte[]> files = new java.util.HashMap<Integer, byte[]>();

		Document(String accessKey) {
			this.accessKey = accessKey;
		}

		/** Adds a file to the document's chip. */
		public Document file(int fileID, byte[] content) {
			files.put(fileID, content.clone());
			return this;
		}
	}

	public static final class Passport extends Document {
		public Passport(String mrz) {
			super(mrz);
		}
	}

	public static final class DrivingLicence extends Document {
		public DrivingLicence(String trackData) {
			super(trackData);
		}
	}

	/** A contactless payment card. */
	public static final class PaymentCard {
		final byte[] pan;
		final byte[] cardId;
		final boolean creditCard;
		final int cardType;
		final byte[] track2;

		public PaymentCard(byte[] pan, byte[] cardId, boolean creditCard, int cardType, byte[] track2) {
			this.pan = pan.clone();
			this.cardId = cardId.clone();
			this.creditCard = creditCard;
			this.cardType = cardType;
			this.track2 = track2.clone();
		}
	}
}
