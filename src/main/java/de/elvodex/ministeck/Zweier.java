package de.elvodex.ministeck;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Diese Klasse stellt einen Baustein von zwei
 * Noppen Länge dar.
 *
 */
public class Zweier extends Piece
{
    /* Zweier sind entweder horizontal oder vertikal
     * im Baukasten, und jeweils beide von einer Farbe.
     * Die beim Stecken wichtigen Koordinaten sind in beiden
     * Fällen fest, daher werden sie statisch für die Klasse
     * gehalten. */
    private static ArrayList coord_h,coord_v;
    
    
    /* Der Konstruktor füllt die Matching-Koordinaten
     * für beide Ausrichtungen.
     */
    protected Zweier() 
    {
        // Die Matching-Koordinaten für horizontal:
        coord_h = new ArrayList(2);
        // Offsets are in studs from the piece position; (0,0) and (1,0) cover two cells side by
        // side. The lists are static, so each constructor call replaces the lists shared by all
        // instances with new ones of the same content.
        coord_h.add(new Point(0,0));
        coord_h.add(new Point(1,0));
        // Nun für vertikal:
        coord_v = new ArrayList(2);
        // (0,0) and (0,1): the second cell lies directly below the first.
        coord_v.add(new Point(0,0));
        coord_v.add(new Point(0,1));
    } // Constructor
    
    /**
     * @param type  <strong>VERTICAL</strong> oder <strong>HORIZONTAL</strong>
     * @param color eine <strong>Zahl</strong> als <strong>Byte</strong>
     */
    public Zweier(int type, byte color) 
    {
        // Fills the shared coordinate lists before type and colour are set.
        this();
        setType(type);
        setColor(color);
    } // "coloring" constructor
    
    /**
     * Only delegates to Piece; the type set here decides width, height, matching coordinates and
     * drawing.
     */
    public void setType(int type)
    {
        super.setType(type);
    } // setType()
    
    /**
     * Gibt zurück, welche Koordinaten eines potenziellen
     * Baustein-Bildauschnitts dem Standardbild dieses 
     * Bausteins bei blinder Justage entsprechen müssen
     * (Um den Baustein überhaupt reinstecken zu können).
     * @return die Matching-Koordinaten
     */
    public Collection getMatchingCoordinates() {
        // Typ 2 ist horizontal
        if (getType() == ZWEIER_H) return coord_h;
        else return coord_v;
    } // getMatchingPoints
    
    
    /**
     * Gibt die Breite in Noppen zurück
     * @return
     */
    public int getWidth() {
        // Any type other than 2 counts as vertical, so it is one stud wide.
        if (getType() == ZWEIER_H) return 2;
        else return 1;
    }

    /**
     * Gibt die Höhe in Noppen zurück
     * @return
     */
    public int getHeight() {
        // Mirrors getWidth(): 1 for type 2, 2 for every other type.
        if (getType() == ZWEIER_H) return 1;
        else return 2;
    }
    
    
    /**
     * Diese Methode malt den Legostein auf das Bild.
     * 
     * @param g
     *            die Grafik, in der gezeichnet wird
     * @param hint
     *            die Darstellungsart: 1 = farbig in 3D, 3 = farbig mit
     *            Beschriftung, sonst weiss mit Beschriftung
     */
    protected void paint(Graphics g, int hint) {
        // Pixel rectangles are the stud position times getPieceSize(); e.g. pos (3,1), size 10,
        // type 2 gives x=30, y=10, 20 x 10 pixels.
        Point pos = getPos();
        g.setColor(getRGBColor());
        
        if (hint == STYLE_COLOR) {
            g.setColor(getRGBColor());
            if (getType() == ZWEIER_H)
                g.fill3DRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                2 * getPieceSize(), getPieceSize(), true);
            else
                g.fill3DRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                getPieceSize(), 2 * getPieceSize(), true);
        } else if (hint == STYLE_COLORPRINT) {
            Color pc = getRGBColor();
            Color rc = Color.black;
            // Labels turn white when the mean of red, green and blue is below 80, e.g. (60,60,90)
            // gives 70, so text stays readable on dark pieces.
            Color tc = Color.black;
            /* Mittelwert der drei Farbwerte berechnen: */
            if ((pc.getRed() + pc.getBlue() + pc.getGreen())/3 < 80) tc = Color.white;
            if (getType() == ZWEIER_H) {
                g.setColor(pc);
                g.fillRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                2 * getPieceSize(), getPieceSize());
                // The outline is drawn after the fill so the border stays visible on top of it.
                g.setColor(rc);
                g.drawRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                2 * getPieceSize(), getPieceSize());
                g.setColor(tc);
                g.setFont(new Font("Arial", Font.PLAIN, 10));
                g.getFontMetrics(g.getFont());
                // The label starts 2 px right of the left edge with its baseline 2 px above the
                // bottom of the first cell, so on vertical pieces it sits in the upper cell.
                g.drawString(getStringColor(), (int)(pos.getX() * getPieceSize() + 2),
                (int)(pos.getY() * getPieceSize() + getPieceSize() -2));
            } else {
                g.setColor(pc);
                g.fillRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                getPieceSize(), 2 * getPieceSize());
                g.setColor(rc);
                g.drawRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                getPieceSize(), 2 * getPieceSize());
                g.setColor(tc);
                g.setFont(new Font("Arial", Font.PLAIN, 10));
                g.getFontMetrics(g.getFont());
                g.drawString(getStringColor(), (int)(pos.getX() * getPieceSize() + 2),
                (int)(pos.getY() * getPieceSize() + getPieceSize() -2));
            }
        } else {
            // Any other hint: white fill, dark grey border, and the label in that same dark grey,
            // since no text colour is set after the border.
            if (getType() == ZWEIER_H) {
                g.setColor(Color.white);
                g.fillRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                2 * getPieceSize(), getPieceSize());
                g.setColor(Color.darkGray);
                g.drawRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                2 * getPieceSize(), getPieceSize());
                g.setFont(new Font("Arial", Font.PLAIN, 10));
                g.getFontMetrics(g.getFont());
                g.drawString(getStringColor(), (int)(pos.getX() * getPieceSize() + 2),
                (int)(pos.getY() * getPieceSize() + getPieceSize() -2));
            } else {
                g.setColor(Color.white);
                g.fillRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                getPieceSize(), 2 * getPieceSize());
                g.setColor(Color.darkGray);
                g.drawRect((int)(pos.getX() * getPieceSize()), (int)(pos.getY() * getPieceSize()),
                getPieceSize(), 2 * getPieceSize());
                g.setFont(new Font("Arial", Font.PLAIN, 10));
                g.getFontMetrics(g.getFont());
                g.drawString(getStringColor(), (int)(pos.getX() * getPieceSize() + 2),
                (int)(pos.getY() * getPieceSize() + getPieceSize() -2));
            }
        }
    } // paint()
    
    // ende von Zweier

}
