/*
 * Accepts every directory, so the chooser can still be browsed, and any file whose lower-cased
 * name ends with a dot plus one of the given extensions, also lower-cased. The description is the
 * text the chooser shows for this filter.
 */
package de.elvodex.ministeck;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter für JFileChooser: zeigt Verzeichnisse und Dateien mit einer der
 * angegebenen Endungen (ohne Punkt, Gross-/Kleinschreibung egal).
 */
public class ExtensionFilter extends FileFilter {

    private String[] extensions;
    private String description;

    public ExtensionFilter(String extension, String description) {
        this(new String[] { extension }, description);
    }

    public ExtensionFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            // Worked: extension "PNG" matches "Bild.png" because both sides are lowered, while a
            // file named just "png" does not match because the dot is required.
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
