package de.elvodex.ministeck.gui.swing;

import java.util.EventListener;

/**
 * An user toggles the selected color in a ColorSelect component.
 * Implemented by parts of the GUI that shall receive exactly that event...
 */
public interface ColorSelectListener extends EventListener
{
    /**
     * Called synchronously on every setSelectedColor() call, even when the index is unchanged.
     */
    void colorChanged(ColorSelectEvent event);
}
