/*
 * Undo/redo contract over a panel; destroy releases held data.
 */
package de.elvodex.ministeck;

public interface UndoableAction 
{
  public void undo(MinisteckPanel panel);
  
  public void redo(MinisteckPanel panel);

  public void destroy();
  
}
