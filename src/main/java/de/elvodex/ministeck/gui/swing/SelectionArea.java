package de.elvodex.ministeck.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Needed functional information about the current selection in the ministeck area.
 * 
 */
public class SelectionArea {
	
	/** X position of the selection rectangle. */
	private int xPos;

	/** Y position of the selection rectangle. */
	private int yPos;

	/** Width of the selection rectangle. */
	private int width;

	/** Height of the selection rectangle. */
	private int height;

	/** Last X position of the selection rectangle. */
	private int lastXPos;

	/** Last Y position of the selection rectangle. */
	private int lastYPos;

	/** Last Width of the selection rectangle. */
	private int lastWidth;

	/** Last Height of the selection rectangle. */
	private int lastHeight;

	/** Graphics context for the last paint. */
	private Graphics2D g2D;

	/** If the selection rectangle has been fixed and will not move. */
	private boolean fix;

	public void setXPos(int _xPos) {
		xPos = _xPos;
	}

	public int getXPos() {
		return xPos;
	}

	public void setYPos(int _yPos) {
		yPos = _yPos;
	}

	public int getYPos() {
		return yPos;
	}

	public void setWidth(int _width) {
		width = _width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int _height) {
		height = _height;
	}

	public int getHeight() {
		return height;
	}

	public void setFix(boolean _fix) {
		fix = _fix;
	}

	public boolean getFix() {
		return fix;
	}

	/**
	 * Creates a new instance of SelectionArea.
	 */
	public SelectionArea() {
		init();
	}

	/**
	 * Creates a new instance of SelectionArea.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public SelectionArea(int x, int y, int width, int height) {
		init();
		setXPos(x);
		setYPos(y);
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Initializes this class.
	 */
	public void init() {
		// Minus one marks no position yet, so restoreLastPos has nothing to erase.
		xPos = -1;
		yPos = -1;
		width = 0;
		height = 0;
		lastXPos = -1;
		lastYPos = -1;
		lastHeight = 0;
		lastWidth = 0;
		fix = false;
	}

	/**
	 * Paints the selection rectangle again at the last position and size (right after creation).
	 * This method will first erase the current rectangle, then draw a new one.
	 * It always uses the same Graphics context of the last painting.
	 */
	public synchronized void paintSel() {
		// Does nothing until paintSel with a position has stored a graphics context.
		if (g2D == null)
			return;
		// Cleared briefly so the call below redraws and records a rectangle, then fixed again to
		// stop further moves.
		fix = false;
		// Reuses the last width and height fields, not the stored last size, so the result depends
		// on the current size fields.
		paintSel(lastXPos, lastYPos, g2D);
		fix = true;
	}

	/**
	 * Draws the last selection rectangle in XOR mode and fixes the selection.
	 * @param g The Graphics context to use.
	 */
	public synchronized void paintSel(Graphics g) {

		Graphics2D g2D = null;

		if (g instanceof Graphics2D) {
			g2D = (Graphics2D) g;
		} else {
			return;
		}

		g2D.setColor(Color.black);
		// Use XOR paint mode
		g2D.setXORMode(Color.white);
		// Draw rectangle
		int x = lastXPos;
		int y = lastYPos;
		int w = lastWidth;
		int h = lastHeight;
		// Negative width or height are allowed; the corner is moved so drawRect gets a positive
		// size. Example: x 10, w -4 draws from 6 with width 4.
		int x1 = Math.min(x, x + w);
		int y1 = Math.min(y, y + h);
		g2D.drawRect(x1, y1, Math.abs(w), Math.abs(h));
		fix = true;
	}
	
	/**
	 * Paints the selection rectangle at the given position with the current width and height.
	 * This is used for selection drawing.
	 * @param x
	 * @param y
	 * @param g
	 */
	public synchronized void paintSel(int x, int y, Graphics g) {
		// Once fixed, the outline no longer moves and only the stored position is copied into xPos
		// and yPos.
		if (!fix) {
			g2D = null;
			if (g instanceof Graphics2D) {
				g2D = (Graphics2D) g;
			} else {
				return;
			}
			// Erase old position
			restoreLastPos();
			g2D.setColor(Color.black);
			// Use XOR paint mode
			g2D.setXORMode(Color.white);
			if (!fix) {
				// Draw new  position
				drawSelRect(g2D, x, y, width, height);
			} 
			if (!fix) {
				// Remember (only if not fixed!)
				lastXPos = x;
				lastYPos = y;
				lastWidth = width;
				lastHeight = height;
				// the position tested by isInside follows the drawn rectangle
				xPos = x;
				yPos = y;
			}
		} else {
			xPos = lastXPos;
			yPos = lastYPos;
		}
	}

	/**
	 * Draws a new selection rectangle.
	 * @param g2D Graphics context to use.
	 * @param x X position.
	 * @param y Y position.
	 * @param w Width.
	 * @param h Height.
	 */
	private synchronized void drawSelRect(Graphics2D g2D, int x, int y, int w, int h) {
		int x1 = Math.min(x, x + w);
		int y1 = Math.min(y, y + h);
		g2D.drawRect(x1, y1, Math.abs(w), Math.abs(h));
	}

	/**
	 * Erases the last position rectangle.
	 */
	public synchronized void restoreLastPos() {
		if ( (g2D != null) && (lastXPos > -1) ) {
			// Erase by drawing the same rectangle again in XOR mode
			g2D.setColor(Color.black);
			// Use XOR paint mode
			g2D.setXORMode(Color.white);
			drawSelRect(g2D, lastXPos, lastYPos, lastWidth, lastHeight);
		}
	}

	/**
	 * Gets the last painted rectangle.
	 * @return The Rectangle object.
	 */
	public synchronized Rectangle getCurrentSelPos() {
		// Normalized like drawSelRect, so a drag up or left still gives a positive-size rectangle.
		int x1 = Math.min(lastXPos, lastXPos + lastWidth);
		int y1 = Math.min(lastYPos, lastYPos + lastHeight);
		Rectangle rect = new Rectangle(x1, y1, Math.abs(lastWidth), Math.abs(lastHeight));
		return rect;
	}
}
