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
