package com.pritanex;

/**
 * STAND-IN cards and tags for the simulated sled's contactless reader (StandInSled.putInField).
 * Each holds its identity and memory in memory.
 */
public final class StandInCards {

	private StandInCards() {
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
