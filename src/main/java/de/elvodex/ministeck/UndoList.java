package de.elvodex.ministeck;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * UndoList
 * Eine Liste, welche Undoable Actions speichert. 
 * Maximal werden 10 Einträge gespeichert.
 **/
public class UndoList {

  //Konstanten
  final static int maxLength = 10;
  //Klasseninstanzen
  private LinkedList    list = new LinkedList();  
  //Zeiger, Referenz auf die aktuelle Edit-Schicht, sprich, welcher Schritt zuvor von was abgelöst wurde. 
  private UndoableAction reference = null;
  
  public void addAction(UndoableAction action) 
  {
    if (!list.isEmpty()) {
       if (reference != null){
          // A new action discards all redo steps after the current one and destroys them.
          while (reference != list.getLast()) 
          {
            UndoableAction act = (UndoableAction)list.removeLast();
            act.destroy();
          }
          
          // Drops the oldest step to keep at most 10 entries.
          if (list.size() >= maxLength) {
            UndoableAction act = (UndoableAction)list.removeFirst();
            act.destroy();
          }
          list.addLast(action);
          reference = action;          
       }
       else
       {
         // If every step has been undone, the history is discarded and the new action starts a
         // fresh list.
         clear();  
         list.add(action);
         reference = (UndoableAction) list.getLast();       
       }       
    }
    else {
      list.add(action);
      reference = action;
    }
  }
  
  public boolean canUndo() 
  {
    if (reference != null)
      return true;
    else
      return false;	
  }
  
  public void undo(MinisteckPanel panel) 
  {
    UndoableAction action = null;
    if (canUndo()) {
      action = reference;
      // Undoing the first entry sets reference to null, which means nothing is left to undo.
      if (reference == list.getFirst()) 
        reference = null;
      else
        reference = (UndoableAction) list.get (list.indexOf(reference) - 1);
      
      action.undo(panel);
    }
  }
  
  public boolean canRedo() 
  {
    if (!list.isEmpty() && (reference != list.getLast()))
      return true;
    else 
      return false;    
  }
  
  public void redo(MinisteckPanel panel) 
  {
    if (canRedo()) {
      // With reference null, indexOf returns -1, so the redo goes to the first entry.
      reference = (UndoableAction) list.get (list.indexOf(reference) + 1);
      reference.redo(panel);
    }    
  }
  
  /**
   * Entfernt alle Einträge und ruft dabei destroy auf allen Actions auf.
   * Dies soll die Garbage Collection unterstützen. 
   */
  public void clear()
  {
    Iterator it = list.iterator();
    while (it.hasNext()) {
      UndoableAction act = (UndoableAction) it.next();
      act.destroy();
    }
    list = new LinkedList();
    reference = null;
  }
}
