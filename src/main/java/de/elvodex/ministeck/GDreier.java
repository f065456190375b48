/*
 * Models a straight three-cell piece lying either horizontally or vertically, selected by its
 * type. It reports which cell offsets it covers and its width and height in cells, and paints
 * itself in pixels by scaling its cell position by the shared piece size. Painting has a raised
 * colored style, a flat colored style with a labeled color name, and a fallback style with a white
 * fill, a dark gray border and the label.
 */
package de.elvodex.ministeck;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;

public class GDreier extends Piece {
	/**
	 * Static, so every instance shares these two offset lists, and each constructor call rebuilds
	 * both.
	 */
	private static ArrayList coord_hor, coord_vert;
	
	/**
	 * Fills both offset lists; the public constructor chains here first so the lists exist before
	 * type and color are set.
	 */
	protected GDreier() {
		coord_hor = new ArrayList(3);
		coord_hor.add(new Point(0, 0));
		coord_hor.add(new Point(1, 0));
		coord_hor.add(new Point(2, 0));
		
		coord_vert = new ArrayList(3);
		coord_vert.add(new Point(0, 0));
		coord_vert.add(new Point(0, 1));
		coord_vert.add(new Point(0, 2));
	}
	
	public GDreier(int type, byte color) {
		this();
		setType(type);
		setColor(color);
	}
	
	public void setType(int type) {
		super.setType(type);	
	}
	
	// type 4 is horizontal, anything else vertical
	public Collection getMatchingCoordinates() {
		// Returns the shared list itself, not a copy, so a caller that modifies it changes the
		// offsets for every instance; offsets are relative to the piece position.
		if ( getType()==G_DREIER_H )
			return GDreier.coord_hor;
		else return GDreier.coord_vert;
	}
	
	/**
	 * Size in cells, not pixels: horizontal gives 3 wide by 1 high, any other type 1 by 3.
	 */
	public int getWidth() {
		if ( getType()==G_DREIER_H ) return 3; else return 1;
	}
	
	public int getHeight() {
		if ( getType()==G_DREIER_H ) return 1; else return 3;	
	}
	
	// style 1: 3D, style 3: show colors, otherwise plain outline
	protected void paint(Graphics g, int style) {
		// The position is in cells; each drawing call multiplies it by the piece size, e.g.
		// position (2,1) with size 10 gives a top-left pixel of (20,10).
		Point pos = getPos();
		
		g.setColor(getRGBColor());
		if ( style==STYLE_COLOR ) {
			g.setColor(getRGBColor());
			// With size 10, a horizontal piece fills a 30 by 10 raised rectangle.
			if ( getType()==G_DREIER_H ) g.fill3DRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*3, Piece.getPieceSize(), true);
			else g.fill3DRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize(), Piece.getPieceSize()*3, true);
		}
		else  if ( style==STYLE_COLORPRINT ) {
			// farbtonwahl anpassen
			Color pc = getRGBColor();
			Color rc = Color.black;
			Color tc = Color.black;
			// Integer average of the channels; for example RGB (60,60,90) averages 70, which is
			// below 80, so the label switches to white for contrast.
			if ((pc.getRed()+pc.getBlue() +pc.getGreen())/3 < 80) tc = Color.white;
			
			if ( getType()==G_DREIER_H ) {
				g.setColor(pc);
				g.fillRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*3, Piece.getPieceSize());
				g.setColor(rc);
				g.drawRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*3, Piece.getPieceSize());
				g.setColor(tc);
				g.setFont(new Font("Arial", Font.PLAIN, 10));
				g.getFontMetrics(g.getFont());
				// The label always sits in the first cell, 2 pixels in from the left and 2 pixels
				// above that cell's bottom edge, for both orientations.
				g.drawString(getStringColor(), (int)(pos.getX()*Piece.getPieceSize()+2), (int)(pos.getY()*Piece.getPieceSize()+Piece.getPieceSize()-2));
			}
			else {
				g.setColor(pc);
				g.fillRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize(), Piece.getPieceSize()*3);
				g.setColor(rc);
				g.drawRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize(), Piece.getPieceSize()*3);
				g.setColor(tc);
				g.setFont(new Font("Arial", Font.PLAIN, 10));
				g.getFontMetrics(g.getFont());
				g.drawString(getStringColor(), (int)(pos.getX()*Piece.getPieceSize()+2), (int)(pos.getY()*Piece.getPieceSize()+Piece.getPieceSize()-2));
			}
			
		}
		else {
			// Fallback for any other style value, so the piece still draws as an outline with its
			// label.
			if ( getType()==G_DREIER_H ) {
				g.setColor(Color.white);
				g.fillRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*3, Piece.getPieceSize());
				g.setColor(Color.darkGray);
				g.drawRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*3, Piece.getPieceSize());
				g.setFont(new Font("Arial", Font.PLAIN, 10));
				g.getFontMetrics(g.getFont());
				g.drawString(getStringColor(), (int)(pos.getX()*Piece.getPieceSize()+2), (int)(pos.getY()*Piece.getPieceSize()+Piece.getPieceSize()-2));
			}
			else {
				g.setColor(Color.white);
				g.fillRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize(), Piece.getPieceSize()*3);
				g.setColor(Color.darkGray);
				g.drawRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize(), Piece.getPieceSize()*3);
				g.setFont(new Font("Arial", Font.PLAIN, 10));
				g.getFontMetrics(g.getFont());
				g.drawString(getStringColor(), (int)(pos.getX()*Piece.getPieceSize()+2), (int)(pos.getY()*Piece.getPieceSize()+Piece.getPieceSize()-2));			
			}				
		}
	}
}
