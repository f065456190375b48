/*
 * Dispenses pieces of one color from a fixed 40-stone layout and refills by appending a further
 * full layout whenever stock runs low or iteration passes the end. It also counts pieces used per
 * form group and converts counts into whole magazines by rounding up. Callers start with getFirst
 * and then walk with getNext; removing a piece changes the Vector under the iterator, so getFirst
 * must be called again before getNext.
 */
package de.elvodex.ministeck;

import java.util.Iterator;
import java.util.Vector;

/**
 * Ein StdMagazin enthält 40 Bausteine einer Farbe. 
 * <p> Bausteine werden mit getFirst und getNext aus dem Magazin entnommen. 
 **/
public class StdMagazine {
    
  /**
   * One strip holds 20 single stones; MAG_SIZE is twice this.
   */
  public static final int EINER_JE_EINERSTREIFEN = 20;    
  
  private byte _color;
  public void setColor (byte color) {
    _color = color;
  }
  
  public byte getColor () {
    return _color;
  }
  
  /**
   * Grows by 40 pieces on each refill and shrinks only through remove.
   */
  private Vector pieces;
  private int currentPos;
  private Iterator pieceIt = null;
    
  public StdMagazine (byte color) {
    setColor(color);
    pieces = new Vector();
    appendNewStones();
    pieceIt = pieces.iterator();
    currentPos = 0;
    // countUsed is already allocated here because field initializers run before the constructor
    // body.
    initCounts();
  }

  public static StdMagazine createNewMagazine (byte color) {
    return new StdMagazine (color);
  }
  
  /**
   * Statistik für Magazinverbrauch.
   **/
   
  private int[] countUsed = new int[Piece.COUNT_PIECEFORM];
  
  public void initCounts(){
    for (int i=0; i < Piece.COUNT_PIECEFORM; i++){
        countUsed[i] = 0;
    }
  }
  public void increaseUsed(Piece piece){
      // Pieces of another color, or with a type outside 1 to 10, are not counted.
      if (piece.getColor()==getColor()){
        switch (piece.getType()){
            case Piece.EINER :
                countUsed[0]++;
            break;
            
            case Piece.ZWEIER_H : case Piece.ZWEIER_V :
                countUsed[1]++;
            break;
            
            case Piece.G_DREIER_H : case Piece.G_DREIER_V : 
                countUsed[2]++;
            break;
            
            case Piece.K_DREIER_LOCH_OBEN_RECHTS :
            case Piece.K_DREIER_LOCH_UNTEN_RECHTS :
            case Piece.K_DREIER_LOCH_UNTEN_LINKS :
            case Piece.K_DREIER_LOCH_OBEN_LINKS :
                countUsed[3]++;
            break;
            
            case Piece.VIERER :
                countUsed[4]++;
            break;
        
        }
      }
    
  }
  public int[] getCountUsed (){
      // Returns the live array, so callers see later increments.
      return countUsed;
  }
  
  /**
   * pieceType is the form group index 0 to 4 (as in countUsed), not a type code; e.g. group 1 with
   * count 33 gives 33/16 = 2.06, rounded up to 3.
   */
  public int getNeededMagazine(int pieceType, int count){
    int[] bestueckung = {2,16,12,4,8};
    float fNeededMags = (float) count / bestueckung[pieceType];
    int iNeededMags = (int) fNeededMags;
    if (iNeededMags < fNeededMags)
        iNeededMags++;
    return iNeededMags;
  }
  
  public int getNeededEiner(int count){
      float fNeededEiner = (float) count / EINER_JE_EINERSTREIFEN;
      int iNeededEiner = (int) fNeededEiner;
      // Rounds up to whole strips, e.g. 41 stones give 2.05, hence 3; 40 give exactly 2.
      if (iNeededEiner < fNeededEiner)
          iNeededEiner++;
      return iNeededEiner;
  }
  
  private static final int MAG_SIZE = EINER_JE_EINERSTREIFEN * 2; //Größe eines Magazins, hier 40 Steine! 
  
  private void appendNewStones () 
  {
      
      // Forty type codes, one per slot; the tallies are 16 for groups 2/3, 12 for 4/5, 4 for 6 to
      // 9 and 8 for 10, matching bestueckung entries 1 to 4, and no slot holds EINER.
      int verteilung[] = new int[] { 	10, 9, 10, 4, 5, 10, 4, 5, 6, 10,
                                                2, 5, 4, 5, 7, 10, 3, 4, 3, 10,
                                                4, 3, 4, 5, 2, 10, 3, 2, 5, 10,
                                                2, 3, 2, 3, 2, 2, 3, 2, 3, 8};
      for (int i = 0; i < MAG_SIZE ; i++) {
        // A value matching no case would add nothing, leaving the refill short.
        switch (verteilung [i]) {
            case Piece.ZWEIER_H :
                pieces.add (new Zweier (Piece.ZWEIER_H, getColor()));
                break;
            case Piece.ZWEIER_V : 
                pieces.add (new Zweier (Piece.ZWEIER_V, getColor()));
                break;
            case Piece.G_DREIER_H : 
                pieces.add (new GDreier (Piece.G_DREIER_H, getColor()));
                break;
            case Piece.G_DREIER_V : 
                pieces.add (new GDreier (Piece.G_DREIER_V, getColor()));
                break;
            case Piece.K_DREIER_LOCH_OBEN_RECHTS : 
                pieces.add (new KDreier (Piece.K_DREIER_LOCH_OBEN_RECHTS, getColor()));
                break;
            case Piece.K_DREIER_LOCH_UNTEN_RECHTS : 
                pieces.add (new KDreier (Piece.K_DREIER_LOCH_UNTEN_RECHTS, getColor()));
                break;
            case Piece.K_DREIER_LOCH_UNTEN_LINKS : 
                pieces.add (new KDreier (Piece.K_DREIER_LOCH_UNTEN_LINKS, getColor()));
                break;
            case Piece.K_DREIER_LOCH_OBEN_LINKS : 
                pieces.add (new KDreier (Piece.K_DREIER_LOCH_OBEN_LINKS, getColor()));
                break;
            case Piece.VIERER : 
                pieces.add (new Vierer (Piece.VIERER, getColor()));
                break;
        }
      }
    
  }

  public Piece getFirst(){
    // Refills only when fewer than 40 pieces remain, then restarts iteration from index 0.
    if (pieces.size() < MAG_SIZE)
      appendNewStones();
    pieceIt = pieces.iterator();
    return (Piece) pieceIt.next();    
  }
    
  public Piece getNext (){
    Piece nextPiece = (Piece) pieceIt.next();
    // Once the last piece is handed out, 40 more are appended and iteration restarts at index 0,
    // so pieces not removed are offered again.
    if (!pieceIt.hasNext()) {
      appendNewStones();
      pieceIt = pieces.iterator();
    }
    return nextPiece;
  }
  
  public void remove (Piece piece) {
    // Piece does not override equals, so this removes that exact instance.
    pieces.removeElement(piece);
  }
  
  public boolean atEnd(){
    boolean end;
    // A true result still triggers a refill, so the magazine is stocked again after reporting
    // empty.
    if (pieces.size() > 0){
        end = false;
    }
    else{
        end = true;
        appendNewStones();
    }
    return end;
  }
}
