package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.Einer;
import de.elvodex.ministeck.GDreier;
import de.elvodex.ministeck.KDreier;
import de.elvodex.ministeck.Piece;
import de.elvodex.ministeck.Vierer;
import de.elvodex.ministeck.Zweier;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * This class draws the area with all the available color stones.
 * Clicking one of the stones selects it as the current stone.
 * It is shown at the left side of the main window.
 * 
 */
public class PieceSelect extends JComponent implements MouseListener, MouseMotionListener, ColorSelectListener {

    /** Width of the component. */
    protected int componentWidth;
    
    /** Height of the component. */
    protected int componentHeight;
    
    /**
     * Layout constants; the actual drawing and hit testing use literal offsets instead.
     */
    private final int RECT_SIZE = 10;

    private final int INSET = 3;
    
    private final int PREVIEW_WIDTH = 54;
    
    private final int PREVIEW_HEIGHT = 30;
    
    private Piece piece;
    
    /** Which of the color stones is currently selected. */
    private int selectedComponent;
    
    /** The main Ministeck GUI. */
    private MinisteckUI ministeckUI;

    //
    // All coloring stones available
    //
    private Piece einer;
    private Piece zweier_h;
    private Piece zweier_v;
    private Piece g_dreier_h;
    private Piece g_dreier_v;
    private Piece k_dreier_loch_oben_rechts;
    private Piece k_dreier_loch_unten_rechts;
    private Piece k_dreier_loch_unten_links;
    private Piece k_dreier_loch_oben_links;
    private Piece vierer;

    /** Colored cursor. */
    private Cursor pieceCursor;

	/**
	 * Initializes this component.
	 */
    public void init() {
	    // Piece type of k_dreier_loch_unten_rechts
	    this.selectedComponent = Piece.K_DREIER_LOCH_UNTEN_RECHTS;
	}

    /**
     * Initializes the component.
     *
     */
    private synchronized void initialize() {
        this.componentWidth = getWidth();
        this.componentHeight = getHeight();
	    setPreferredSize(new Dimension(this.componentWidth, this.componentHeight));
    }	

    /**
     * Creates a new object of PieceSelect.
     */
    public PieceSelect() {
	    this.componentWidth = 64;
	    this.componentHeight = 118;		
 	    setPreferredSize(new Dimension(this.componentWidth, this.componentHeight));
 	    setMinimumSize(new Dimension(this.componentWidth,this.componentHeight));
 	    setMaximumSize(new Dimension(this.componentWidth,this.componentHeight));

	    // Every stone starts with colour 1; setPieceColor below gives them all colour 0.
	    byte color = 1;
        // The first argument is the piece type, also used as selection index
        einer = new Einer(Piece.EINER, color);
        zweier_h = new Zweier(Piece.ZWEIER_H, color);
        zweier_v = new Zweier(Piece.ZWEIER_V, color);
        g_dreier_h = new GDreier(Piece.G_DREIER_H, color);
        g_dreier_v = new GDreier(Piece.G_DREIER_V, color);
        k_dreier_loch_oben_rechts = new KDreier(Piece.K_DREIER_LOCH_OBEN_RECHTS, color);
        k_dreier_loch_unten_rechts = new KDreier(Piece.K_DREIER_LOCH_UNTEN_RECHTS, color);
        k_dreier_loch_unten_links = new KDreier(Piece.K_DREIER_LOCH_UNTEN_LINKS, color);
        k_dreier_loch_oben_links = new KDreier(Piece.K_DREIER_LOCH_OBEN_LINKS, color);
        vierer = new Vierer(Piece.VIERER, color);
        // All stones share one color, which getPieceColor reads back from einer alone.
        setPieceColor((byte) 0);
        init();
	}

	/**
	 * Sets the color of each available piece.
	 * @param color The color to set.
	 */
	private void setPieceColor(byte color) {
	    einer.setColor(color);
        zweier_h.setColor(color);
        zweier_v.setColor(color);
        g_dreier_h.setColor(color);
        g_dreier_v.setColor(color);
        k_dreier_loch_oben_rechts.setColor(color);
        k_dreier_loch_unten_rechts.setColor(color);
        k_dreier_loch_unten_links.setColor(color);
        k_dreier_loch_oben_links.setColor(color);
        vierer.setColor(color);
	}

	/**
	 * Gets the color of every piece which is the same.
	 * @return The current piece color.
	 */
	public byte getPieceColor() {
	    // Valid only because setPieceColor always sets every stone to the same color.
	    return einer.getColor();
	}

	/**
	 * Changes the current color.
	 * Note: this method is also registered as an Event listener in the main GUI.
	 * @param e Event with the new color.
	 */
	@Override
    public void colorChanged(ColorSelectEvent e) {
	    setPieceColor(e.getColor());
	    // Only in work mode 4 does the cursor show the stone, so only then is it rebuilt in the
	    // new color.
	    if (this.ministeckUI.getColorWork() == 4) {
		    this.ministeckUI.setImageCursor(getPieceCursor());
	    }
	    repaint();
    }

	/**
	 * Creates a new object of this type.
	 * @param ui Main GUI needed as an listener for repainting.
	 */
	public PieceSelect(MinisteckUI ui) {
		this();
		// Without this UI, colorChanged, mouseClicked and getPieceCursor throw because they call
		// into it.
		this.ministeckUI = ui;
	}

    /**
     * Sets the rectangle of this component.
     */
	@Override
	public void setBounds(int x, int y, int width, int height) {
	    Insets inset = getInsets();
	    // Insets are added on top of the requested size, so the component ends up larger than
	    // asked.
	    this.componentWidth = width + inset.left + inset.right;
	    this.componentHeight = height + inset.top + inset.bottom;	    
	    super.setBounds(x, y, this.componentWidth, this.componentHeight);
	}

	/**
	 * Draws the coloring stone objects and a frame around them.
	 * @param g Graphics context to use.
	 */
	@Override
	public synchronized void paintComponent(Graphics g) {
	    Graphics2D g2D = null;
	
	    if (g instanceof Graphics2D) {
	        g2D = (Graphics2D) g;
	        //
	        // The coloring stones List
	        //
	        int pieceScale = 2;
	        // The shared piece size is doubled for drawing and must be restored afterwards, or
	        // every other view would paint at double size.
	        int oldPieceSize = Piece.getPieceSize();
	        int newPieceSize = oldPieceSize * pieceScale;
	        Piece.setPieceSize(newPieceSize);
	        // Each translate is undone by its negative pair so every row starts from the origin;
	        // row offsets 5, 25, 45, 73 and 94 must match the click bands in mouseClicked.
	        g2D.translate(6, 5);
	        k_dreier_loch_unten_rechts.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(25, 0);
	        k_dreier_loch_unten_links.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(-31, -5);
	        g2D.translate(6, 25);
	        k_dreier_loch_oben_rechts.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(33, 0);
	        k_dreier_loch_oben_links.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(-39, -25);
	        g2D.translate(6, 45);
	        g_dreier_v.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(17, 10);
	        g_dreier_h.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(-23, -55);
	        g2D.translate(6, 73);
	        vierer.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(33, 0);
	        zweier_v.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(-39, -73);
	        g2D.translate(6, 94);
	        zweier_h.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(33, 0);
	        einer.paintPiece(g2D, Piece.STYLE_COLOR);
	        g2D.translate(-39, -94);
	        //
	        // Overall Rect
	        //
	        Piece.setPieceSize(oldPieceSize);
	        g2D.setColor(Color.darkGray);
	        // Frame of 53 by 108 pixels around all stones, inside the 64 by 118 component.
	        g2D.drawRect(0, 0, 53, 108);
	    } else {
	        return;
	    }
	}
	
	@Override
    public void mouseEntered(MouseEvent e) {
	    return;
	}
	
	@Override
    public void mouseExited(MouseEvent e) {
	    return;
	}
	
	@Override
    public void mousePressed(MouseEvent e) {
	    // Pressing and dragging select just like a click, so a stone is chosen on press without
	    // waiting for release.
	    mouseClicked(e);
	}
	
	@Override
    public void mouseReleased(MouseEvent e) {
	    return;
	}
	
	@Override
    public void mouseClicked(MouseEvent e) {
        int indexX = e.getX();
        int indexY = e.getY();

        //
        // Check what was clicked; the areas follow the layout of paintComponent
        //
        if (indexY > 2 && indexY < 22) {
            if (indexX > 5 && indexX < 23) {
                setSelectedComponent(Piece.K_DREIER_LOCH_UNTEN_RECHTS);
            } else if (indexX > 30 && indexX < 48) {
                setSelectedComponent(Piece.K_DREIER_LOCH_UNTEN_LINKS);
            }
        } else if (indexY > 24 && indexY < 42) {
            if (indexX > 5 && indexX < 23) {
                setSelectedComponent(Piece.K_DREIER_LOCH_OBEN_RECHTS);
            } else if (indexX > 30 && indexX < 48) {
                setSelectedComponent(Piece.K_DREIER_LOCH_OBEN_LINKS);
            }
        } else if (indexY > 44 && indexY < 70) {
            if (indexX > 5 && indexX < 15) {
                setSelectedComponent(Piece.G_DREIER_V);
            } else if (indexX > 22 && indexX < 48) {
                setSelectedComponent(Piece.G_DREIER_H);
            }
        } else if (indexY > 72 && indexY < 90) {
            if (indexX > 5 && indexX < 23) {
                setSelectedComponent(Piece.VIERER);
            } else if (indexX > 30 && indexX < 48) {
                setSelectedComponent(Piece.ZWEIER_V);
            }
        } else if (indexY > 93 && indexY < 104) {
            if (indexX > 5 && indexX < 23) {
                setSelectedComponent(Piece.ZWEIER_H);
            } else if (indexX > 30 && indexX < 48) {
                setSelectedComponent(Piece.EINER);
            }
        }
	    // A UI reference is required here; the component built without one fails on any click.
	    this.ministeckUI.setImageCursor(getPieceCursor());	
	    repaint();
	}   	
	
	@Override
    public void mouseMoved(MouseEvent e) {
	    return;
	}

	@Override
    public void mouseDragged(MouseEvent e) {
	    mousePressed(e);
	}
	
	/**
	 * Selects a new coloring stone as current.
	 * @param index Piece type of the stone.
	 */
    public void setSelectedComponent(int index) {
        this.selectedComponent = index;
        repaint();
    }

    /**
     * Gets the index of the current selected stone.
     * @return Piece type of the stone.
     */
    public int getSelectedComponent() {
        return this.selectedComponent;
    }

    /**
     * Gets the cursor associated with the currently selected stone.
     * @return The Cursor object to use.
     */
    public Cursor getPieceCursor() {

	    // The cursor image is drawn at the normal piece size.
	
	    // Draw only current selected component
	    int pieceType = getSelectedComponent();
	    // Create Image
	    Image img = new java.awt.image.BufferedImage(12, 12, java.awt.image.BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2D = (Graphics2D) img.getGraphics();
	    switch (pieceType) {
	        case Piece.EINER: {
	            this.einer.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.ZWEIER_H: {
	            this.zweier_h.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.ZWEIER_V: {
	            this.zweier_v.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.G_DREIER_H: {
	            this.g_dreier_h.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.G_DREIER_V: {
	            this.g_dreier_v.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.K_DREIER_LOCH_OBEN_RECHTS: {
	            this.k_dreier_loch_oben_rechts.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.K_DREIER_LOCH_UNTEN_RECHTS: {
	            this.k_dreier_loch_unten_rechts.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.K_DREIER_LOCH_UNTEN_LINKS: {
	            this.k_dreier_loch_unten_links.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        case Piece.K_DREIER_LOCH_OBEN_LINKS: {
	            // This stone is shifted 4 pixels right in the image, and its hotspot below is
	            // moved to match.
	            g2D.translate(4, 0);
	            this.k_dreier_loch_oben_links.paintPiece(g2D, Piece.STYLE_COLOR);
	            g2D.translate(-4, 0);
	            break;
	        }
	        case Piece.VIERER: {
	            this.vierer.paintPiece(g2D, Piece.STYLE_COLOR);
	            break;
	        }
	        // Unknown types leave the image empty, giving an invisible cursor.
	        default: {
	            break;
	        }
	    }
	
	    ImageIcon icon = new ImageIcon(img);
	
	    Toolkit tk = this.ministeckUI.getToolkit();
	    if (pieceType == Piece.K_DREIER_LOCH_OBEN_LINKS) {
	        // Hotspot 7, 3 for type 9: the 3, 3 of all others, moved with the stone by 4 pixels.
	        this.pieceCursor = tk.createCustomCursor(img, new Point(7, 3), "PieceCursor");
	    } else {
	        this.pieceCursor = tk.createCustomCursor(img, new Point(3, 3), "PieceCursor");
	    }
	    return this.pieceCursor;
	}
}
