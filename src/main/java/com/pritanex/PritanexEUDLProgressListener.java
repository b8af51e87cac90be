package com.pritanex;

/**
 * Hears the progress, in percent, of reading a driving licence.
 */
public interface PritanexEUDLProgressListener {
	public void progressUpdate(int percentage);
}
