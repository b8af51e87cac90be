package com.pritanex;

/**
 * Byte helpers shared by the package.
 */
final class Util {
	private Util() {
	}

	/**
	 * The byte as a value from 0 to 255.
	 */
	static int unsigned(byte b) {
		return b & 0xFF;
	}
}
