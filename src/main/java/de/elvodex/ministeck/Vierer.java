/*
 * A 2x2 stone whose matching coordinates are the four cell offsets (0,0), (1,0), (0,1) and (1,1).
 * paint draws it at position times the shared piece size, as a raised 3D block in color style, as
 * a flat color square with an outline and color label in color-print style, and as a white square
 * with a dark gray outline and label in any other style.
 */
package de.elvodex.ministeck;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;

public class Vierer extends Piece 
{

  public int getWidth() {return 2; }
  public int getHeight() {return 2; }
  
  /**
   * Static and shared: each constructor call replaces it with a fresh list, so every Vierer
   * returns the most recently built list.
   */
  private static ArrayList coord_vierer;

  
  /**
   * Empfangen der Koordinaten des Zusammenpassens der Steine 
   * @return Collection of Points
   **/  
  public Collection getMatchingCoordinates() 
  {
    // Returns the shared list itself, so changes made by a caller affect every Vierer.
    return coord_vierer;
  }
  
  protected Vierer () {
    coord_vierer = new ArrayList (4);
    coord_vierer.add (new Point (0,0));
    coord_vierer.add (new Point (1,0));
    coord_vierer.add (new Point (0,1));
    coord_vierer.add (new Point (1,1));    
  }
  
  public Vierer (int type, byte color) {
    // Builds the coordinate list before type and color are set.
    this();
    setType (type);
    setColor (color);
  };
  
  //Zeichnet den Stein beim Aufrufenden Widget
	protected void paint(Graphics g,int style) {
    Point pos = getPos();
    if (style==STYLE_COLOR){
	    g.setColor(getRGBColor());
	    // Pixel rectangle: position (3,2) with piece size 4 starts at (12,8) and covers 8x8
	    // pixels, two cells each way.
	    g.fill3DRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*2, Piece.getPieceSize()*2, true);
    } 
    else if (style==STYLE_COLORPRINT) {
      Color pc = getRGBColor();
      Color rc = Color.black;
      //Color der Beschriftung
      Color tc = Color.black;
      //Wenn dunkler Baustein, Beschriftung weiß sonst schwarz
      if (((pc.getRed()+ pc.getBlue() + pc.getGreen())/3)<80)
        tc = Color.white;

      g.setColor(pc);
      g.fillRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*2, Piece.getPieceSize()*2);

      g.setColor(rc);
      g.drawRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*2, Piece.getPieceSize()*2);
      g.setColor(tc);
      g.setFont(new Font ("Arial", Font.PLAIN, 10));
      g.getFontMetrics(g.getFont());
      // The label baseline sits 2 pixels above the bottom of the first cell row and 2 pixels from
      // the left; the 10-point font does not scale with the piece size.
      g.drawString(getStringColor(), (int)(pos.getX()*Piece.getPieceSize()+2.0), (int)(pos.getY()*Piece.getPieceSize()+Piece.getPieceSize()-2.0));
      
    }
    else { //black/white
      g.setColor(Color.white);
      // Black/white style ignores the piece color for filling but still prints its color label.
      g.fillRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*2, Piece.getPieceSize()*2);
      g.setColor(Color.darkGray);
      g.drawRect((int)(pos.getX()*Piece.getPieceSize()), (int)(pos.getY()*Piece.getPieceSize()), Piece.getPieceSize()*2, Piece.getPieceSize()*2);
      g.setFont(new Font ("Arial", Font.PLAIN, 10));
      g.getFontMetrics(g.getFont());
      g.drawString(getStringColor(), (int)(pos.getX()*Piece.getPieceSize()+2.0), (int)(pos.getY()*Piece.getPieceSize()+Piece.getPieceSize()-2.0));
    }

	}	
}
