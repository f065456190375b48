package de.elvodex.ministeck.gui.swing;

import java.util.EventObject;

/**
 * An event object used for the ColorSelectListener interface.
 */
public class ColorSelectEvent extends EventObject
{
    /**
     * Colour table index, stored as the byte that ColorSelect passes in.
     */
    private byte color;
    /**
     * Returns the color index inside the color table.
     */
    public byte getColor()
    {
        return color;
    }

    /**
     * Package-private, so events are created only within this package.
     */
    ColorSelectEvent(Object source, byte color)
    {
        super(source);
        this.color = color;
    }
}
