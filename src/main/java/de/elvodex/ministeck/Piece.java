/*
 * Abstract base for one mosaic stone: it holds a type code, a byte color index, a separately
 * stored old color and a grid position, while the static piece size and color table are shared by
 * every piece for drawing and color lookups. Subclasses supply size, matching cells and paint, and
 * the paintColor, paintBW, paintColorPrint and paintPiece wrappers all route to that paint.
 * add2Document writes a dom4j element named after the concrete class, and createFromDocument
 * reverses it by reflection. create maps a type code to its subclass.
 */
package de.elvodex.ministeck;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

import org.dom4j.Element;

abstract public class Piece 
{

  /**
   * Sizes the per-form arrays elsewhere: StdMagazine folds the ten type codes below into five form
   * groups, indexed 0 to 4.
   */
  public static final int COUNT_PIECEFORM = 5; //Anzahl der Klassen die von Piece abgeleitet wurden

  /**
   * Type codes 1 to 10; create and StdMagazine switch on these values, and the horizontal/vertical
   * pairs and the four K_DREIER variants each share one subclass.
   */
  public static final int EINER = 1;
  public static final int ZWEIER_H = 2;
  public static final int ZWEIER_V = 3;
  public static final int G_DREIER_H = 4;
  public static final int G_DREIER_V = 5;
  public static final int K_DREIER_LOCH_OBEN_RECHTS = 6;
  public static final int K_DREIER_LOCH_UNTEN_RECHTS = 7;
  public static final int K_DREIER_LOCH_UNTEN_LINKS = 8;
  public static final int K_DREIER_LOCH_OBEN_LINKS = 9;
  public static final int VIERER = 10;
  

  /**
   * Hier die verschiedenen Styles 
   **/
  public static final int STYLE_COLOR = 1;
  /**
   * Style values passed to paint; Vierer treats any value other than STYLE_COLOR and
   * STYLE_COLORPRINT as black/white.
   */
  public static final int STYLE_BW = 2;
  public static final int STYLE_COLORPRINT = 3;
  
  /**
   * Hier wird festgelegt wie groß der Baustein dargestellt werden soll
   **/
  public static int pieceSize = 4;
  /**
   * Grid cell coordinates, not pixels; painting multiplies them by pieceSize.
   */
  protected Point position = new Point (0,0);

  /**
   * Static, so a new size changes how every piece is drawn from then on.
   */
  public static void setPieceSize (int aPieceSize) {
    pieceSize = aPieceSize;
  }
  
  public static int getPieceSize () {
    return pieceSize;
  }
  
  private int _type;
  /**
   * Color index resolved through the shared ColorTable; setColor and setOldColor each change only
   * their own field.
   */
  private byte _color;
  private byte _oldColor; 
  
  public void setType (int type) {
    _type = type;
  }
  
  public int getType () {
    return _type;
  }
  
  public void setColor (byte color) {
    _color = color;
  }
  
  public byte getColor () {
    return _color;
  }
  
  public void setOldColor (byte oldColor) {
    _oldColor = oldColor;
  }
  
  public byte getOldColor () {
    return _oldColor;
  }
  
  /**
   * Shared by all pieces; it must be set before any color getter runs, since those dereference it
   * directly and would throw NullPointerException while it is null.
   */
  private static ColorTable colorTable;
  
  public static void setColorTable (ColorTable color) {
    colorTable = color;
  }
  
  public static ColorTable getColorTable () {
    return colorTable;
  }
  
  /**
   * Errechnen, wie breit und hoch der Baustein ist
   **/
  abstract public int getWidth();
  abstract public int getHeight();

  /**
   * Ein Baustein besteht aus 1-4 KoordinatenPaaren, 
   * in die er hineinpasst.
   * @return Collection mit 1-4 Punkten
   **/  
  abstract public Collection getMatchingCoordinates();

  /**
   * Setzen der Position im Raster der Bausteine
   **/    
  public void setPos (int x, int y) {
    // Updates the existing Point in place, so the field keeps its identity.
    position.setLocation (x, y);
  }
  
  public void setPos (Point p) {
    position.setLocation (p);
  }
  
  public Point getPos (){
    // Returns a copy, so moving the returned point never moves the piece.
    return new Point (position);  
  }
  
  public Rectangle getBoundingBox () {
    Point pos = getPos(); 
    // Box in grid units, e.g. a 2x2 piece at (3,5) gives x=3, y=5, width 2, height 2.
    return new Rectangle ((int) pos.getX(), (int) pos.getY(), getWidth(), getHeight());
  }
  
  abstract protected void paint (Graphics g, int style);

  public void paintColor (Graphics g) {
    paint(g, STYLE_COLOR);
  }
  
  public void paintColorPrint (Graphics g) {
    paint(g, STYLE_COLORPRINT);
  }
  
  public void paintBW (Graphics g) {
    paint(g, STYLE_BW);
  }  
  
  public String getStringColor () {
    return colorTable.getColorChar (_color);
  }
  
  public Color getRGBColor () {
    return colorTable.getRGBColor (_color);
  }
  
  public Color getBrighterRGBColor () {
    // Brighter and darker variants come from java.awt.Color on the same table entry.
    return colorTable.getRGBColor (_color).brighter();
  }
  
  public Color getDarkerRGBColor () {
    return colorTable.getRGBColor (_color).darker();
  }  
  /**
   * Funktionen von aus dem Dokument und in das Dokument
   * Es wird immer Node verwendet, Element als Wrapper betrachtet.
   **/
  @SuppressWarnings("unchecked")  
  public void add2Document (Element el) {
    // The element name is the fully qualified class name, which createFromDocument loads back;
    // positions are written as doubles such as "3.0".
    el.addElement(getClass().getName())
            .addAttribute("xpos", Double.toString(getPos().getX()))
            .addAttribute("ypos", Double.toString(getPos().getY()))
            .addAttribute("type", Integer.toString(getType()))
            .addAttribute("color", Byte.toString(getColor()));
  }
  
  @SuppressWarnings("unchecked")  
  public static Piece createFromDocument (Element el) throws 
  ClassNotFoundException,
  IllegalAccessException,
  InstantiationException
  { 
    String className = el.getName(); 
    // Loads without running static initializers, so the subclass check below happens before any
    // code of the class runs.
    Class  pieceClass = Class.forName(className, false, Piece.class.getClassLoader());
    //Nur Unterklassen von Piece instanziieren
    if (!Piece.class.isAssignableFrom(pieceClass))
      throw new ClassCastException(className);
    // Needs a no-argument constructor; a missing or non-numeric attribute below makes the parse
    // calls throw.
    Piece  piece = (Piece) pieceClass.newInstance();
    int type =     Integer.parseInt(el.attributeValue("type"));
    byte  color =  Byte.parseByte(el.attributeValue("color"));
    double x = Double.parseDouble(el.attributeValue("xpos"));
    double y = Double.parseDouble(el.attributeValue("ypos"));
    
    piece.setType (type);
    piece.setColor (color);
    // Truncates the stored doubles, e.g. "3.0" becomes 3.
    piece.setPos ((int) x, (int) y);
    
    return piece;
  }
  
  //Dies sollte aus dem Dokument leicht aufrufbar sein.
  //Der Aufruf muss dann so aussehen:
  //piece.paintPiece(context, Piece.STYLE_BW);
  public void paintPiece(Graphics g, int style) {
    this.paint(g,style);
  }

  public String toString() {
    String pieceText = "";
    // A type outside 1 to 10 adds no name, leaving just " (" at the start.
    switch(getType()) {
      case EINER:
        pieceText += "EINER";
        break;
      case ZWEIER_H:
        pieceText += "ZWEIER_H";
        break;
      case ZWEIER_V:
        pieceText += "ZWEIER_V";
        break;
      case G_DREIER_H:
        pieceText += "G_DREIER_H";
        break;
      case G_DREIER_V:
        pieceText += "G_DREIER_V";
        break;
      case K_DREIER_LOCH_OBEN_RECHTS:
        pieceText += "K_DREIER_LOCH_OBEN_RECHTS";
        break;
      case K_DREIER_LOCH_UNTEN_RECHTS:
        pieceText += "K_DREIER_LOCH_UNTEN_RECHTS";
        break;
      case K_DREIER_LOCH_UNTEN_LINKS:
        pieceText += "K_DREIER_LOCH_UNTEN_LINKS";
        break;
      case K_DREIER_LOCH_OBEN_LINKS:
        pieceText += "K_DREIER_LOCH_OBEN_LINKS";
        break;
      case VIERER:
        pieceText += "VIERER";
        break;
    }
    pieceText += " (";
    // Indices 0 to 22 map to fixed labels; any other index leaves the parentheses with only the
    // position, e.g. "VIERER (, java.awt.Point[x=2,y=3])".
    switch(getColor()) {
      case 0:
        pieceText += "31601 schwarz";
        break;
      case 1:
        pieceText += "31602 dunkelblau";
        break;
      case 2:
        pieceText += "31603 hellblau";
        break;
      case 3:
        pieceText += "31604 hellgrün";
        break;
      case 4:
        pieceText += "31605 dunkelgrün";
        break;
      case 5:
        pieceText += "31606 rot";
        break;
      case 6:
        pieceText += "31607 orange";
        break;
      case 7:
        pieceText += "31608 gelb";
        break;
      case 8:
        pieceText += "31609 beige";
        break;
      case 9:
        pieceText += "31610 hellbraun";
        break;
      case 10:
        pieceText += "31611 mittelbraun";
        break;
      case 11:
        pieceText += "31612 dunkelbraun";
        break;
      case 12:
        pieceText += "31613 weiß";
        break;
      case 13:
        pieceText += "31614 hellgrau";
        break;
      case 14:
        pieceText += "31615 rosa";
        break;
      case 15:
        pieceText += "31616 dunkelgrau";
        break;
      case 16:
        pieceText += "31617 oliv";
        break;
      case 17:
        pieceText += "31619 fleisch";
        break;
      case 18:
        pieceText += "31620 violett";
        break;
      case 19:
        pieceText += "31621 mittelgrün";
        break;
      case 20:
        pieceText += "31622 maisgelb";
        break;
      case 21:
        pieceText += "31623 pink";
        break;
      case 22:
        pieceText += "31624 mittelbau";
        break;
    }
    pieceText += (", " + position + ")");
    return pieceText;
  }

  /**
   * Returns null for a type code outside 1 to 10; the int color is narrowed to a byte, e.g. 300
   * becomes 44.
   */
  public static Piece create (int type, int color)
  {
    Piece piece = null;
    
    switch (type)
    {
      case EINER :
        piece = new Einer (type, (byte) color);
        break;
      case ZWEIER_H : 
        piece = new Zweier (type, (byte) color);
        break;
	  case ZWEIER_V : 
        piece = new Zweier (type, (byte) color);
        break;
      case G_DREIER_H : 
        piece = new GDreier (type, (byte) color);
        break;
      case G_DREIER_V :
        piece = new GDreier (type, (byte) color);
        break;
      case K_DREIER_LOCH_OBEN_RECHTS : 
        piece = new KDreier (type, (byte) color);
        break;
      case K_DREIER_LOCH_UNTEN_RECHTS :
        piece = new KDreier (type, (byte) color);
        break;
      case K_DREIER_LOCH_UNTEN_LINKS :
        piece = new KDreier (type, (byte) color);
        break;
      case K_DREIER_LOCH_OBEN_LINKS :
        piece = new KDreier (type, (byte) color);
        break;
      case VIERER :
        piece = new Vierer (type, (byte) color);
        break;
    }    
   
    return piece;

  }
  
}
