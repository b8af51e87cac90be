package com.pritanex;

/**
 * Hears the progress, in percent, of reading a passport.
 */
public interface PritanexMRTDProgressListener {
	public void progressUpdate(int percentage);
}
