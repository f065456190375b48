package de.elvodex.ministeck.gui.swing;

import java.io.IOException;

/**
 * Öffnet eine URL im Webbrowser des Benutzers (unter Linux über xdg-open).
 */
public class BrowserControl {

    public static void displayURL(String url) throws IOException {
        // Does not wait, and the exit status of xdg-open is never read.
        new ProcessBuilder("xdg-open", url).inheritIO().start();
    }
}
