/*
 * Fans magstripe track data out to registered listeners and supplies static helpers that realign
 * and repack raw track bitstreams. Each dispatch method wraps one callback in an EventRunner for
 * the shared static listener list, the same list that add and remove edit. The helpers count bit
 * positions least significant bit first: bit k is bit k % 8 of byte k / 8.
 */
package com.pritanex;

import android.os.DeadObjectException;
import android.os.RemoteException;

public final class PritanexMagstripe {

	private static final PritanexMagstripe instance = new PritanexMagstripe();
	private static final EventListenerList<PritanexMagstripeListener> eventHandlers = new EventListenerList<PritanexMagstripeListener>();

	private PritanexMagstripe() {};

	public static PritanexMagstripe getInstance() {
		return instance;
	}

	static void dispatchMagstripeReadEvent(final byte[] track1,
			final byte[] track2, final byte[] track3) {
			eventHandlers
					.dispatchEvent(new EventListenerList.EventRunner<PritanexMagstripeListener>() {
						@Override
						public void run(PritanexMagstripeListener listener) {
							listener.magstripeReadEvent(track1, track2, track3);
						}
					});
		}

	static void dispatchMagstripeRawReadEvent(final byte[] track1raw,
			final byte[] track2raw, final byte[] track3raw) {
		eventHandlers
		.dispatchEvent(new EventListenerList.EventRunner<PritanexMagstripeListener>() {
			@Override
			public void run(PritanexMagstripeListener listener) {
				listener.magstripeRawReadEvent(track1raw, track2raw, track3raw);
			}
		});
	}

	public void addEventListener(PritanexMagstripeListener listener) {
		eventHandlers.addListener(listener);
	}

	public void removeEventListener(PritanexMagstripeListener listener) {
		eventHandlers.removeListener(listener);
	}

	/**
	 * Function to check if MAGSTRIPE feature is supported on the Pritanex or not. Application developers should call this to check if MAGSTRIPE feature is supported on Pritanex unit or not.
	 * @return true if the Pritanex service supports MAGSTRIPE feature.
	 * @throws PritanexNotOpenException 
	 */
	public boolean isMagstripeSupported() {
		boolean ret = false;
		try
		{
			ret = PritanexRemote.getServiceAPI().Magstripe_isMagstripeSupported(Pritanex.getToken());
		} catch (DeadObjectException e1) {
			return false;
		} catch (RemoteException re) {
			throw new PritanexNotOpenException();
		}
		return ret;
	}

	static boolean isEmptyTrack(byte[] track) {
		for (int i = 0; i < track.length; i++) {
			if (track[i] != (byte) 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the position of the highest set bit, or -1 for an all-zero or empty track. For a
	 * last nonzero byte at index 1 whose Util.unsigned value is 0x12, j ends at 5, giving 8 + 5 -
	 * 1 = 12.
	 */
	static int findLastOneBit(byte[] rawTrack) {
		for (int i = rawTrack.length - 1; i >= 0; i--) {
			if (rawTrack[i] != 0) {
				int j = 0;
				while ((Util.unsigned(rawTrack[i]) >>> j) != 0) {
					j++;
				}
				return i * 8 + j - 1;
			}
		}
		return -1;
	}

	/**
	 * Returns the position of the lowest set bit, or -1 if there is none. j grows until the byte's
	 * lowest 1 is shifted past bit 7, so for a Util.unsigned value of 0x0C at index 0, j ends at 6
	 * and the result is 2.
	 */
	static int findFirstOneBit(byte[] rawTrack) {
		for (int i = 0; i < rawTrack.length; i++) {
			if (rawTrack[i] != 0) {
				int j = 0;
				while ((Util.unsigned(rawTrack[i]) << j & 0xFF) != 0) {
					j++;
				}
				return (i * 8) + (8 - j);
			}
		}
		return -1;
	}

	/**
	 * The output has the input's length. Bits from the highest set bit down to bit 0 are written
	 * from bit 0 upward, so trailing zeros drop out. For {0x06}, the last 1 is at bit 2, which
	 * gives bits 1, 1, 0 and output 0x03.
	 */
	public static byte[] reverseBitstream(byte[] bitstream) {
		final byte[] rawTrack = new byte[bitstream.length];
		for (int i = 0; i < rawTrack.length; i++) {
			rawTrack[i] = 0;
		}
		if (isEmptyTrack(bitstream)) {
			return rawTrack;
		}

		int writeBitIdx = 0;
		for (int readBitIdx = findLastOneBit(bitstream); readBitIdx >= 0; readBitIdx--, writeBitIdx++) {
			// Read
			byte readBit = (byte) ((Util.unsigned(bitstream[readBitIdx / 8]) >>> (readBitIdx % 8)) & 1);
			// Write
			rawTrack[writeBitIdx / 8] |= (readBit << (writeBitIdx % 8));
		}
		return rawTrack;
	}

	/**
	 * Regroups the stream into bitsPerByte-bit values, one per output byte, low bit first, and
	 * bitsPerByte must not be 0. With {0xFF} and 5, the output has 8 / 5 + 1 = 2 bytes: 0x1F, then
	 * 0x07.
	 */
	public static byte[] convertBitstreamToBytes(byte[] input, int bitsPerByte) {
		final byte[] output = new byte[((input.length * 8) / bitsPerByte) + 1];
		int outputIdx = 0;
		int inputBitIdx = 0;

		for (int inputIdx = 0; inputIdx < input.length; inputIdx++) {
			for (int bitIdx = 0; bitIdx < 8; bitIdx++) {
				int bit = (input[inputIdx] >>> bitIdx) & 1;
				output[outputIdx] |= (bit << inputBitIdx);

				inputBitIdx++;
				if (inputBitIdx == bitsPerByte) {
					inputBitIdx = 0;
					outputIdx++;
				}
			}
		}
		return output;
	}

}
