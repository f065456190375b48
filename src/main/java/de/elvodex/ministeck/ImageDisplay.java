package de.elvodex.ministeck;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.media.jai.PlanarImage;
import javax.swing.JComponent;

/** Swing-Komponente, die ein JAI-Bild anzeigt.
 * Ist die Komponente grösser als das Bild, wird das Bild zentriert; ein grösseres
 * Bild bestimmt die bevorzugte Grösse, so dass es in einem JScrollPane gerollt
 * werden kann. Die Mausereignisse behandeln die Unterklassen.
 */
public abstract class ImageDisplay extends JComponent
    implements MouseListener, MouseMotionListener {

    /** das angezeigte Bild */
    protected PlanarImage source;
    /** Position des Bildes in der Komponente */
    protected int originX;
    protected int originY;
    /** aktuelle Grösse der Komponente */
    protected int componentWidth;
    protected int componentHeight;
    /** Grenzen, die die Komponente für das aktuelle Bild braucht (siehe updateBounds) */
    protected int visibleX;
    protected int visibleY;
    protected int visibleW;
    protected int visibleH;

    public ImageDisplay() {
    }

    public ImageDisplay(PlanarImage image) {
        set(image);
    }

    /** Zeigt ein neues Bild an und berechnet die dafür nötigen Grenzen der Komponente.
     */
    public void set(PlanarImage image) {
        source = image;
        Container parent = getParent();
        // The location stays where it is; only the size needed for this image is worked out.
        visibleX = getX();
        visibleY = getY();
        // At least the image and at least the parent, so a small image still fills the viewport
        // and can be centred. With no parent, only the image size counts.
        visibleW = Math.max(image.getWidth(), parent == null ? 0 : parent.getWidth());
        visibleH = Math.max(image.getHeight(), parent == null ? 0 : parent.getHeight());
        // The preferred size is the image alone, so a scroll pane scrolls only when the image is
        // larger than the view.
        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        center();
        revalidate();
        repaint();
    }

    /** Ersetzt das Bild ohne die Grösse der Komponente anzupassen; null leert die Anzeige.
     */
    public void setImage(PlanarImage image) {
        source = image;
        repaint();
    }

    public PlanarImage getImage() {
        return source;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    /** Setzt die Komponente auf die in set() berechneten Grenzen.
     */
    public void updateBounds() {
        setBounds(visibleX, visibleY, visibleW, visibleH);
    }

    /**
     * Every resize, including one from layout, centres the image again.
     */
    public void reshape(int x, int y, int w, int h) {
        super.reshape(x, y, w, h);
        componentWidth = w;
        componentHeight = h;
        center();
    }

    private void center() {
        if (source != null) {
            // For example, a 500 wide component with a 400 wide image gives 50. An image wider
            // than the component gives a negative origin.
            originX = (componentWidth - source.getWidth()) / 2;
            originY = (componentHeight - source.getHeight()) / 2;
        }
    }

    public void paintComponent(Graphics g) {
        // A null image paints nothing and leaves the background as it is.
        if (source != null) {
            g.drawImage(source.getAsBufferedImage(), originX, originY, null);
        }
    }
}
