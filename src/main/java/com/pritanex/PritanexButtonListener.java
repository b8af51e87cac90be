package com.pritanex;

/**
 * Hears the Pritanex buttons being pressed (true) and released (false).
 */
public interface PritanexButtonListener {
	public void pritanexLeftButtonEvent(boolean pressed);
	public void pritanexRightButtonEvent(boolean pressed);
}
