/*
 * Draws and locates a three-cell piece that fills three cells of a 2x2 block, in one of four
 * orientations chosen by the piece type. Construction builds four static offset lists, one per
 * orientation. getMatchingCoordinates picks the list for the current type, getBoundingBox derives
 * the grid rectangle from the position, and paint scales the position to pixels with getPieceSize.
 * All instances share the static lists. The orientation with the top-left hole is the only one
 * that reaches left of the anchor, so both getBoundingBox and paint shift for it.
 */
package de.elvodex.ministeck;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class KDreier extends Piece {
	/**
	 * Three cells of a 2x2 square with the top-left cell missing: anchor, cell below, cell
	 * below-left; the only layout with a negative x offset.
	 */
	private static ArrayList coord_ol;
	/**
	 * Anchor, cell below, cell below-right; the top-right cell is the missing one.
	 */
	private static ArrayList coord_or;
	/**
	 * Anchor, cell right, cell below-right; the bottom-left cell is the missing one.
	 */
	private static ArrayList coord_ul;
	/**
	 * Anchor, cell right, cell below; the bottom-right cell is the missing one.
	 */
	private static ArrayList coord_ur;

	/**
	 * Both sizes stay two cells for every orientation; getBoundingBox uses them as the rectangle
	 * size.
	 */
	public int getWidth() {
		return 2;
	}
	public int getHeight() {
		return 2;
	}

	/**
	 * Runs on every construction through this(), so the four shared lists are replaced each time
	 * with the same offsets. Every list starts with the anchor (0,0), which paint relies on when
	 * it reads only the first entry.
	 */
	protected KDreier() {
		coord_ol = new ArrayList(3);
		coord_ol.add(new Point(0,0));
		coord_ol.add(new Point(0,1));
		coord_ol.add(new Point(-1,1));
		
		coord_or = new ArrayList(3);
		coord_or.add(new Point(0,0));
		coord_or.add(new Point(0,1));
		coord_or.add(new Point(1,1));
		
		coord_ul = new ArrayList(3);
		coord_ul.add(new Point(0,0));
		coord_ul.add(new Point(1,0));
		coord_ul.add(new Point(1,1));
		
		coord_ur = new ArrayList(3);
		coord_ur.add(new Point(0,0));
		coord_ur.add(new Point(1,0));
		coord_ur.add(new Point(0,1));
	}
	
	/**
	 * The type must be one of the four orientation constants, or getMatchingCoordinates yields
	 * null and paint cannot proceed.
	 */
	public KDreier(int type, byte color) {
		this();
		this.setType(type);
		this.setColor(color);
	}
	
	public void setType(int type) {
		super.setType(type);
	}

	/**
	 * Maps each hole position to the list that leaves that cell out; any other type returns null,
	 * and paint iterates this result without a check.
	 */
	public Collection getMatchingCoordinates() {
		switch (this.getType()) {
			case K_DREIER_LOCH_OBEN_RECHTS: return coord_or;
			case K_DREIER_LOCH_UNTEN_RECHTS: return coord_ur;
			case K_DREIER_LOCH_UNTEN_LINKS: return coord_ul;
			case K_DREIER_LOCH_OBEN_LINKS: return coord_ol;
			default: return null;
		}
	}

	/**
	 * Starts at the anchor and widens left only for the top-left-hole shape, whose cell at offset
	 * -1 would otherwise fall outside. For example, anchor (5,3) gives a 2x2 rectangle at (4,3)
	 * for that type and at (5,3) for the others.
	 */
	public Rectangle getBoundingBox() {
		Point origin = this.getPos();
		int xpos = (int)origin.getX();
		if (getType() == K_DREIER_LOCH_OBEN_LINKS) xpos--;
		return new Rectangle(xpos, (int)origin.getY(), getWidth(), getHeight());
	}

	protected void paint(Graphics g, int style)
	{
		// Only the first offset is needed: the other two cells are drawn from the grid points
		// below.
		Iterator it = getMatchingCoordinates().iterator();
		Point origin = this.getPos();
		Point pt = (Point)it.next();
		Point pos1 = new Point( (int)origin.getX()+(int)pt.getX(),
								(int)origin.getY()+(int)pt.getY() );
		// Cell coordinates become pixels by multiplying with the piece size; with size 10 and pos1
		// (2,1) this gives (20,10).
		int x1 = (int)(pos1.getX())*getPieceSize();
		int y1 = (int)(pos1.getY())*getPieceSize();
		if (style == STYLE_COLOR) {
			g.setColor(getRGBColor());
			g.fillRect(x1, y1, getPieceSize(), getPieceSize());
		} else if (style == STYLE_COLORPRINT) {
			Color pc = this.getRGBColor();
			g.setColor(pc);
			g.fillRect(x1, y1, getPieceSize(), getPieceSize());
			Color tc = Color.black; /* text color */
			// Text turns white when the mean of the three channels is below 80: (30,40,50) has
			// mean 40 and gets white text, while (100,100,100) keeps black.
			if (((pc.getRed() + pc.getBlue() + pc.getGreen()) / 3) < 80) {
				tc = Color.white;
			}
			g.setColor(tc);
			g.setFont(new Font("Arial", Font.PLAIN, 10));
			g.getFontMetrics(g.getFont());
			// The label starts 2 pixels in from the left, with its baseline 2 pixels above the
			// cell's bottom edge.
			g.drawString(getStringColor(), x1+2, y1+getPieceSize()-2);
		} else {
			g.setColor(Color.white);
			g.fillRect(x1, y1, getPieceSize(), getPieceSize());
			g.setColor(Color.black);
			g.setFont(new Font("Arial", Font.PLAIN, 10));
			g.getFontMetrics(g.getFont());
			g.drawString(getStringColor(), x1+2, y1+getPieceSize()-2);
		}

		/* grid points from pos1, row by row: p1..p3 top, p4..p6 middle, p7..p9 bottom */	
		
		int p1X = (int)pos1.getX()*getPieceSize();
		// With size 10 and pos1 at pixel (20,10), p5 is (30,20) and p9 is (40,30); the lattice
		// spans the 2x2 area to the right of and below the anchor.
		int p1Y = (int)pos1.getY()*getPieceSize();
		int p2X = (int)pos1.getX()*getPieceSize()+getPieceSize();
		int p2Y = (int)pos1.getY()*getPieceSize();
		int p3X = (int)pos1.getX()*getPieceSize()+getPieceSize()*2;
		int p3Y = (int)pos1.getY()*getPieceSize();
		int p4X = (int)pos1.getX()*getPieceSize();
		int p4Y = (int)pos1.getY()*getPieceSize()+getPieceSize();
		int p5X = (int)pos1.getX()*getPieceSize()+getPieceSize();
		int p5Y = (int)pos1.getY()*getPieceSize()+getPieceSize();
		int p6X = (int)pos1.getX()*getPieceSize()+getPieceSize()*2;
		int p6Y = (int)pos1.getY()*getPieceSize()+getPieceSize();
		int p7X = (int)pos1.getX()*getPieceSize();
		int p7Y = (int)pos1.getY()*getPieceSize()+2*getPieceSize();
		int p8X = (int)pos1.getX()*getPieceSize()+getPieceSize();
		int p8Y = (int)pos1.getY()*getPieceSize()+2*getPieceSize();
		int p9X = (int)pos1.getX()*getPieceSize()+2*getPieceSize();
		int p9Y = (int)pos1.getY()*getPieceSize()+2*getPieceSize();
			
		// Each case fills the two cells besides the anchor, then outlines the shape. In
		// STYLE_COLOR, top and left edges use the brighter shade and bottom and right edges the
		// darker one; other styles draw every edge black.
		switch (getType()) {
			case K_DREIER_LOCH_OBEN_RECHTS:
				if (style == STYLE_COLOR || style == STYLE_COLORPRINT) {
					g.setColor(getRGBColor());
				} else {
					g.setColor(Color.white);
				}
				g.fillRect(p4X, p4Y, getPieceSize(), getPieceSize());
				g.fillRect(p5X, p5Y, getPieceSize(), getPieceSize());
				if (style == STYLE_COLOR) {
					g.setColor(getBrighterRGBColor());
				} else {
					g.setColor(Color.black);
				}
				// The -1 on end points keeps lines on a cell's last pixel column or row, since
				// fillRect with width size covers x up to x+size-1.
				g.drawLine(p1X, p1Y, p2X-1, p2Y);
				g.drawLine(p1X, p1Y, p7X, p7Y-1);
				// This is the top edge of the below-right cell; it starts at the inner corner p5
				// because the top-right cell is absent.
				g.drawLine(p5X, p5Y, p6X-1, p6Y);
				if (style == STYLE_COLOR) {
					g.setColor(getDarkerRGBColor());
					g.drawLine(p7X, p7Y-1, p9X-1, p9Y-1);
					g.drawLine(p2X-1, p2Y+1, p5X-1, p5Y);
					g.drawLine(p6X-1, p6Y+1, p9X-1, p9Y-1);
				} else {
					g.setColor(Color.black);
					g.drawLine(p7X, p7Y, p9X, p9Y);
					g.drawLine(p2X, p2Y+1, p5X, p5Y);
					g.drawLine(p6X, p6Y+1, p9X, p9Y-1);
				}
				break;
			case K_DREIER_LOCH_UNTEN_RECHTS:
				if (style == STYLE_COLOR || style == STYLE_COLORPRINT) {
					g.setColor(getRGBColor());
				} else {
					g.setColor(Color.white);
				}
				g.fillRect(p2X, p2Y, getPieceSize(), getPieceSize());
				g.fillRect(p4X, p4Y, getPieceSize(), getPieceSize());
				if (style == STYLE_COLOR) {
					g.setColor(getBrighterRGBColor());
				} else {
					g.setColor(Color.black);
				}
				g.drawLine(p1X, p1Y, p3X-1, p3Y);
				g.drawLine(p1X, p1Y, p7X, p7Y-1);
				if (style == STYLE_COLOR) {
					g.setColor(getDarkerRGBColor());
					g.drawLine(p7X+1, p7Y-1, p8X-1, p8Y-1);
					// These lines trace the inner corner at p5: the right edge of the lower cell
					// and the bottom edge of the right cell, both facing the missing bottom-right
					// cell.
					g.drawLine(p5X-1, p5Y, p8X-1, p8Y-1);
					g.drawLine(p5X-1, p5Y-1, p6X-1, p6Y-1);
					g.drawLine(p3X-1, p3Y+1, p6X-1, p6Y-1);
				} else {
					g.setColor(Color.black);				
					g.drawLine(p7X+1, p7Y, p8X-1, p8Y);
					g.drawLine(p5X, p5Y, p8X, p8Y-1);
					g.drawLine(p5X, p5Y, p6X-1, p6Y);
					g.drawLine(p3X, p3Y+1, p6X, p6Y-1);
				}
				break;
			case K_DREIER_LOCH_UNTEN_LINKS:
				if (style == STYLE_COLOR || style == STYLE_COLORPRINT) {
					g.setColor(getRGBColor());
				} else {
					g.setColor(Color.white);
				}
				g.fillRect(p2X, p2Y, getPieceSize(), getPieceSize());
				g.fillRect(p5X, p5Y, getPieceSize(), getPieceSize());
				if (style == STYLE_COLOR) {
					g.setColor(getBrighterRGBColor());
				} else {
					g.setColor(Color.black);
				}
				g.drawLine(p1X, p1Y, p3X-1, p3Y);
				g.drawLine(p1X, p1Y, p4X, p4Y-1);
				// This is the left edge of the below-right cell, exposed because the bottom-left
				// cell is missing.
				g.drawLine(p5X, p5Y, p5X, p8Y-1);
				if (style == STYLE_COLOR) {
					g.setColor(getDarkerRGBColor());
					g.drawLine(p4X+1, p4Y-1, p5X, p5Y-1);
					g.drawLine(p8X+1, p8Y-1, p9X-1, p9Y-1);
					g.drawLine(p3X-1, p3Y+1, p9X-1, p9Y-1);
				} else {
					g.setColor(Color.black);
					g.drawLine(p4X+1, p4Y, p5X, p5Y);
					g.drawLine(p8X+1, p8Y, p9X-1, p9Y);
					g.drawLine(p3X, p3Y+1, p9X, p9Y-1);
				}
				break;
			case K_DREIER_LOCH_OBEN_LINKS:
				if (style == STYLE_COLOR || style == STYLE_COLORPRINT) {
					g.setColor(getRGBColor());
				} else {
					g.setColor(Color.white);
				}
				// The lattice begins at the anchor, so this shape's extra left column is reached
				// by subtracting one piece size from every x; this first fill is the below-left
				// cell.
				g.fillRect(p4X - getPieceSize(), p4Y, getPieceSize(), getPieceSize());
				g.fillRect(p4X, p4Y, getPieceSize(), getPieceSize());
				if (style == STYLE_COLOR) {
					g.setColor(getBrighterRGBColor());
				} else {
					g.setColor(Color.black);
				}
				g.drawLine(p2X - getPieceSize(), p2Y, p3X-1 - getPieceSize(), p3Y);
				g.drawLine(p2X - getPieceSize(), p2Y, p2X - getPieceSize(), p5Y);
				// This is the top edge of the below-left cell, which borders the missing top-left
				// cell.
				g.drawLine(p4X - getPieceSize(), p4Y, p5X - getPieceSize(), p5Y);
				g.drawLine(p4X - getPieceSize(), p4Y, p7X - getPieceSize(), p7Y-1);
				if (style == STYLE_COLOR) {
					g.setColor(getDarkerRGBColor());
					g.drawLine(p7X - getPieceSize()+1, p7Y-1, p9X-1 - getPieceSize(), p9Y-1);
					g.drawLine(p3X-1 - getPieceSize(), p3Y+1, p9X-1 - getPieceSize(), p9Y-1);
				} else {
					g.setColor(Color.black);
					g.drawLine(p7X - getPieceSize()+1, p7Y, p9X-1 - getPieceSize(), p9Y);	
					g.drawLine(p3X - getPieceSize(), p3Y+1, p9X - getPieceSize(), p9Y-1);
				}
				break;
		}
	}
}
