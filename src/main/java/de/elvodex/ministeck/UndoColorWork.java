/*
 * Undo step for a recoloring: it keeps the pieces before and after the edit plus the changed
 * rectangle. undo writes the old pieces back, redo writes the new ones, and each then repaints
 * only that rectangle. destroy drops both collections.
 */
package de.elvodex.ministeck;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;

public class UndoColorWork implements UndoableAction {
 
  private Collection  oldPieces;
  private Collection  newPieces;
  private Rectangle   rect;
 
  public UndoColorWork(Collection oldPieces, Collection newPieces, Rectangle rect) 
  {
    this.rect = rect;
    this.oldPieces = oldPieces;
    this.newPieces = newPieces;    
  }

  public void redo(MinisteckPanel panel) 
  {
    Iterator it = newPieces.iterator();
    while (it.hasNext()) {
      Piece piece = (Piece) it.next();
      Point pt =    new Point (piece.getPos());
      // Each piece goes back into the cell recorded in its own position.
      panel.setPiece(pt.x, pt.y, piece);
    }
    panel.invalidate(rect);
  }

  public void undo(MinisteckPanel panel) 
  {
    Iterator it = oldPieces.iterator();
    while (it.hasNext()) {
      Piece piece = (Piece) it.next();
      Point pt =    new Point (piece.getPos());
      panel.setPiece(pt.x, pt.y, piece);
    }
    panel.invalidate(rect);    
  }

  public void destroy() 
  {
    oldPieces = null;
    newPieces = null;
  }

}
