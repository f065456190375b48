/*
 * Undo step for converting an image into a mosaic. undo restores image mode with a fresh copy of
 * the saved image, so repeated undo/redo never alters the stored one. redo switches back to mosaic
 * mode, resizes the panel, reinserts every piece at its stored position and repaints the changed
 * area.
 */
package de.elvodex.ministeck;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;

import javax.media.jai.TiledImage;

/**
 *  UndoCreateMinisteck
 *  Wird bei der Erstellung eines neuen Ministecks aufgerufen. 
 **/

public class UndoCreateMinisteck implements UndoableAction
{

  private TiledImage  image;
  private Collection  pieces;
  private Rectangle changedArea;
  
  public UndoCreateMinisteck (TiledImage image, Collection newPieces, Rectangle changedArea )
  {
    // With false, the TiledImage does not share buffers with the caller's image.
    this.image = new TiledImage (image, false);
    pieces = newPieces;
    this.changedArea = changedArea;
  }

  public void undo(MinisteckPanel panel) 
  {
    panel.getUI().setImageWork( new TiledImage(image, false));
  }
  
  public void redo(MinisteckPanel panel) 
  {
    panel.getUI().setMinisteckWork();
    // Resizing to the area first gives setPiece a grid large enough for every stored position.
    panel.resize (changedArea.width, changedArea.height);
    Iterator it = pieces.iterator();
    while (it.hasNext()) {
      Piece piece = (Piece) it.next();
      Point pt =    new Point (piece.getPos());
      panel.setPiece(pt.x, pt.y, piece);
    }
    panel.invalidate(changedArea);
  }

  public void destroy() 
  {
    image.dispose();
    image = null;
    pieces = null;    
    System.gc();
  }
}
