package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.ColorTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * Komponente zur Auswahl der Farbe für Bausteine aus einem vorgegebenen Sortiment.
 * 
 * Die Nummerierung der Rechtecke beginnt oben links und läuft zeilenweise.
 */
public class ColorSelect extends JComponent implements MouseListener, MouseMotionListener
{
    protected int componentWidth;
    protected int componentHeight;
    /**
     * Each swatch takes a 13 px cell (RECT_SIZE+3): a 10 px square plus a 3 px gap. INSET shifts
     * the drawing 3 px from the edge.
     */
    private final int RECT_SIZE = 10;
    private final int INSET = 3;
    private final int PREVIEW_HEIGHT = 26; 
    private int selectedColor;
    private ColorTable colorTable = new ColorTable();
    private MinisteckUI ministeckUI;
    private HashSet listeners = new HashSet();
    /**
     * Columns stay at 4; rows are recomputed by setColorTable().
     */
    private int columns = 4; // number of columns to display
    private int rows = 1; // number of rows to display
    
    /**
     * Resets the selected color
     * @return nothing
     */
    public void init()
    {
        // data
        selectedColor= 0;
    } // init()
    
    /**
     * Resets the GUI and global table data. Used if the color table is updated.
     * @param aColorTable the new color table
     * @return nothing
     */
    public void setColorTable(ColorTable aColorTable)
    {
        colorTable = aColorTable;
        int colorCount = colorTable.getCount();
        // At least 5 rows; e.g. 22 colours give 22/4+1 = 6 rows, 12 colours give 4, so 5. A count
        // divisible by 4 gets one empty extra row (20 gives 6).
        rows = Math.max(colorCount / columns + 1, 5);
        // Selection goes back to index 0, so an index from the old table is not carried over.
        init();
    } // setColorTable()
    
    /**
     * GUI initialisieren<p>
     * @return <code>nothing</code>
     */
    private synchronized void initialize()
    {
        /* Komponentengrösse bestimmen */
        componentWidth = getWidth();
        componentHeight = getHeight();
        setPreferredSize(new Dimension(componentWidth,componentHeight));
    } // initialize
    
    public ColorSelect() 
    {
        // 64 x 130 is fixed as preferred, minimum and maximum size.
        componentWidth = 64;
        componentHeight = 130;
        setPreferredSize(new Dimension(componentWidth,componentHeight));
        setMinimumSize(new Dimension(componentWidth,componentHeight));
        setMaximumSize(new Dimension(componentWidth,componentHeight));
        colorTable.setUsedColorTable(ColorTable.COLORTABLE_STANDARD);
        init();
    } // Standard constructor
    
    public ColorSelect(MinisteckUI ui) 
    {
        this();
        // May stay null; mouseClicked() checks it before use.
        ministeckUI = ui;
    } // constructor with MinisteckUI instance
    
    /**
     * Sets the Bounds at which the ColorSelect will be placed in its parent container.
     * @param x int
     * @param y int
     * @param width int
     * @param height int
     * @return <code>nothing</code>
     */
    public void setBounds(int x, int y, int width, int height)
    {
        Insets insets = getInsets();
        // The insets are added to the requested size, so the component grows by its border.
        componentWidth = width + insets.left + insets.right;
        componentHeight = height + insets.top + insets.bottom;
        super.setBounds(x, y, componentWidth, componentHeight);
    }
    
    synchronized public void paintComponent(Graphics g) 
    {
        Graphics2D g2D = null;
        // Nothing is painted unless the Graphics is a Graphics2D.
        if (g instanceof Graphics2D) {
            g2D = (Graphics2D)g;

            int colorCount = colorTable.getCount();
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    // Row-major order: x=2, y=3 gives index 14.
                    int index = x + y * columns;
                    if (index < colorCount) {
                    g2D.setColor(colorTable.getRGBColor(index));
                    // Column 2 starts at 2*13+3 = 29 px.
                    g2D.fill3DRect(x * (RECT_SIZE+3) + INSET, y * (RECT_SIZE+3) + INSET, RECT_SIZE, RECT_SIZE, true);
                    }
                }
            }
            g2D.setColor(Color.darkGray);
            // The frame spans every cell, filled or not: 4*13+3-1 = 54 px wide.
            g2D.drawRect(0,0, columns * (RECT_SIZE+3)  + INSET -1, rows * (RECT_SIZE+3) + INSET -1);
            
            // Vorschau der gewählten Farbe unterhalb der Palette
            g2D.setColor(colorTable.getRGBColor(selectedColor));
            // The preview starts RECT_SIZE below the grid; with 5 rows y = 65+10 = 75, 26 px tall.
            g2D.fill3DRect(0, rows * (RECT_SIZE+3) + RECT_SIZE, columns * (RECT_SIZE+3) + INSET -1, PREVIEW_HEIGHT, true);
        }
        
    } // paintComponent
    
    /**
     * Just like it's named <p>
     * does nothing
     * <br>
     * @param e a <code>MouseEvent</code>
     * @return <code>nothing</code>
     */
    public void mouseEntered(MouseEvent e) {}
    
    /**
     * Just like it's named <p>
     * @param e a <code>MouseEvent</code>
     * @return <code>nothing</code>
     */
    public void mouseExited(MouseEvent e) {}
    
    /**
     * Just like it's named <p>
     * calls <code>mouseClicked(e)</code>
     * @param e a <code>MouseEvent</code>
     * @return <code>nothing</code>
     */
    public void mousePressed(MouseEvent e) 
    {
        // Selection happens on press rather than waiting for a full click.
        mouseClicked(e);
    }
    
    /**
     * Just like it's named <p>
     * does nothing
     * @param e a <code>MouseEvent</code>
     * @return <code>nothing</code>
     */
    public void mouseReleased(MouseEvent e) {}
    
    /**
     * Selects the color under the mouse pointer
     * @param e a <code>MouseEvent</code>
     * @return <code>nothing</code>
     */
    public void mouseClicked(MouseEvent e)
    {
        // area size is RECT_SIZE+3
        int indexX = e.getX()/(RECT_SIZE+3);
        // Cells are computed from the component origin, without INSET; e.g. x=20 gives column 1.
        int indexY = e.getY()/(RECT_SIZE+3);
        int index = indexX + indexY * columns;
        // Negative coordinates need their own check because integer division rounds toward zero:
        // x=-5 gives column 0.
        if (e.getX() >= 0 && e.getY() >= 0
            && indexX < columns && indexY < rows && index < colorTable.getCount())
        {
            setSelectedColor(index);

            // Choosing from the palette turns off the pipette.
            if (ministeckUI != null)  
                ministeckUI.disablePipette();
        }
        repaint();
    }
    
    /**
     * Just like it's named <p>
     * @param e a <code>MouseEvent</code>
     * @return <code>nothing</code>
     */
    public void mouseMoved(MouseEvent e) { }
    
    /**
     * Just like it's named <p>
     * calls <code>mousePressed(e)</code>
     * @param e a <code>MouseEvent</code>
     * @return <code>nothing</code>
     */
    public void mouseDragged(MouseEvent e)
    {
        // Each drag event reselects, so dragging moves the selection along.
        mousePressed(e);
    }

    /**
     * Sets the selected color to the specified value and calls all color select listeners
     */
    public void setSelectedColor(int index)
    {
        // Listeners are notified on every call, even if the index is unchanged. The cast to byte
        // wraps indices above 127 to negative values.
        selectedColor = index;
        Iterator iter = listeners.iterator();
        ColorSelectEvent event = new ColorSelectEvent(this, (byte)getSelectedColor());
        // HashSet order is unspecified, so listeners are called in no fixed order.
        while (iter.hasNext()) {
            ColorSelectListener listener = (ColorSelectListener)iter.next();
            listener.colorChanged(event);
        }
        repaint();
    }
    
    /**
     * Returns the actually selected color
     * @return <code>int</code>
     */
    public int getSelectedColor() 
    {
        return selectedColor;
    }
    
    /**
     * Adds another color select listener to the set of listeners
     */
    public void addColorSelectListener(ColorSelectListener l)
    {
        // Adding the same listener twice has no effect, since the set keeps it once.
        listeners.add(l);
    }
    
    /**
     * Removes a color select listener from the set of listeners
     */
    public void removeColorSelectListener(ColorSelectListener l)
    {
        listeners.remove(l);
    }
    
} // end of ColorSelect
