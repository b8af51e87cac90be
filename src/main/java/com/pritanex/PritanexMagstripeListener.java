/*
 * Callbacks that receive decoded and raw magstripe tracks, one array per track.
 */
package com.pritanex;

public interface PritanexMagstripeListener {
	public void magstripeReadEvent(byte[] track1, byte[] track2, byte[] track3);
	public void magstripeRawReadEvent(byte[] track1, byte[] track2, byte[] track3);
}
