/*
 * Models a single-cell puzzle piece one unit wide and high, built on Piece, which supplies
 * position, colour, letter and piece size. Its only occupied offset, (0,0), sits in a static list
 * that every instance shares and that each construction rebuilds. Painting turns the cell position
 * into pixels by multiplying it with the piece size, then draws one of three looks chosen by the
 * style argument.
 */
package de.elvodex.ministeck;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;

public class Einer extends Piece {

	            /**
	             * Shared by all instances; holds the occupied cell offsets relative to the piece
	             * position, here only (0,0).
	             */
	            static private ArrayList coord_einer;
	        
	       	    public int getWidth()  { return 1; }
	            public int getHeight() { return 1; }

	            protected Einer() {
	              coord_einer = new ArrayList(1);
	              coord_einer.add(new Point(0,0));
	            }

	            public Collection getMatchingCoordinates() {
	              return( coord_einer );
	            }

	            public Einer(int type, byte color) {
	              // Calls the no-argument constructor first so the shared coordinate list exists
	              // before type and colour are set.
	              this();
	              this.setType(type);
	              this.setColor(color);
	            }
	            

	            /**
	             * Draws only when g is a Graphics2D. With style 1 it fills a raised 3D cell, with
	             * style 3 it draws the filled cell with a frame and its letter, and any other value
	             * gives a white cell with a black frame and the letter.
	             */
	            protected void paint(Graphics g, int style) {
					Graphics2D  g2D = null;
	            	
	                           
	                if (g instanceof Graphics2D) {
					    g2D = (Graphics2D) g;
									
					    Point pos = getPos();
					    if (style == STYLE_COLOR) {
							    // style 1 = farbig
						        g2D.setColor(getRGBColor());
								
							    // Grid position times piece size gives the pixel corner, e.g.
							    // position (3,2) with a piece size of 10 draws a 10 by 10 cell at
							    // (30,20).
							    g2D.fill3DRect((int) (pos.getX() * Piece.getPieceSize()),
											   (int) (pos.getY() * Piece.getPieceSize()),
											   Piece.getPieceSize(), Piece.getPieceSize(), true);
								
								
					    } else {
							if (style == STYLE_COLORPRINT) {
								Color pc = this.getRGBColor();
								Color rc = Color.black; // rahmen Color
								// The integer average of the three channels picks the text colour:
								// piece colour (40,40,40) averages 40 and gets white text, while
								// (131,173,251) averages 185 and keeps black.
								Color tc = Color.black; // type Color
								
								// Farben bestimmen: helle Schrift auf dunklem Stein
								if((pc.getRed()+pc.getBlue()+pc.getGreen())/3<80)
								    tc = Color.white;
								
								// Zeichnen
								g2D.setColor(pc);
								g2D.fillRect((int) (pos.getX() * Piece.getPieceSize()),
											 (int) (pos.getY() * Piece.getPieceSize()),
											 Piece.getPieceSize(), Piece.getPieceSize());
								
								g2D.setColor(rc);
								g2D.drawRect((int) (pos.getX() * Piece.getPieceSize()),
											 (int) (pos.getY() * Piece.getPieceSize()),
											 Piece.getPieceSize(), Piece.getPieceSize());
	
								g2D.setColor(tc);
								g2D.setFont(new Font("Arial",Font.PLAIN, 10));
								g2D.getFontMetrics(g2D.getFont());
								// The y value is the text baseline, so the letter sits 2 pixels in
								// from the left edge and 2 above the bottom edge; with size 10 at
								// (30,20) that is (32,28).
								g2D.drawString(getStringColor(),
											  (int)(pos.getX() * Piece.getPieceSize() + 2.0),
											  (int)(pos.getY() * Piece.getPieceSize() + Piece.getPieceSize() - 2.0));
								
								 
							} else {
								// sonst weiss
						        g2D.setColor(Color.white);
								g2D.fillRect((int) (pos.getX() * Piece.getPieceSize()),
	                                         (int) (pos.getY() * Piece.getPieceSize()),
	                                          Piece.getPieceSize(), Piece.getPieceSize());
								
	                            g2D.setColor(Color.black);
								g2D.drawRect((int) (pos.getX() * Piece.getPieceSize()),
								             (int) (pos.getY() * Piece.getPieceSize()),
								              Piece.getPieceSize(), Piece.getPieceSize());
	                            g2D.setFont(new Font("Arial",Font.PLAIN, 10));
								g2D.getFontMetrics(g2D.getFont());
								g2D.drawString(getStringColor(),
											  (int)(pos.getX() * Piece.getPieceSize() + 2.0),
											  (int)(pos.getY() * Piece.getPieceSize() + Piece.getPieceSize() - 2.0));
							}
						  }
					   }
	                
	                
	            }
	          
	        }
