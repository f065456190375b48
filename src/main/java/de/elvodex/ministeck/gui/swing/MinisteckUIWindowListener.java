package de.elvodex.ministeck.gui.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A WindowListener for the main GUI which will exit the application.
 * 
 */
final class MinisteckUIWindowListener extends WindowAdapter {

	MinisteckUIWindowListener(MinisteckUI ministeckUI) {
		super();
		this.ministeckUI = ministeckUI;
	}

	final MinisteckUI ministeckUI;

	@Override
	public void windowClosing(WindowEvent we) {
		// Ends the whole process when the main window closes; the stored UI reference is not
		// consulted.
		System.exit(0);
	}

}
