package de.elvodex.ministeck;

/**
 * Wird geworfen, wenn ein Ministeck-Teil über den Rand des Panels hinausragen würde.
 */
public class OutOfPanelException extends Exception {

    /**
     * It is checked, so every caller that places pieces must handle a piece that crosses the edge.
     */
    public OutOfPanelException(String message) {
        super(message);
    }
}
