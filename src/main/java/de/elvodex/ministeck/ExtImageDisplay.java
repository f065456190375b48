package de.elvodex.ministeck;

import de.elvodex.ministeck.gui.swing.MinisteckUI;
import de.elvodex.ministeck.gui.swing.SelectionArea;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.TiledImage;

/** Die erweiterte Version der Klasse ImageDisplay.
 * Der Zweck besteht darin, ein JAI-Bild wiedergeben
 * zu können. Desweiteren bietet die Klasse passende Unterfunktionen, welche
 * eine Eigenbearbeitung ermöglichen.
 * Die Berechnung die die internen Koordinaten bestimmt, wann welcher Stein
 * platziert wurde, geschieht innerhalb dieser Klasse
 */
public class
    ExtImageDisplay extends ImageDisplay {

    public static final int MAX_ZOOM=900;
    public static final float MAX_ZOOM_FLOAT=9f;
    public static final int MIN_ZOOM=5;
    public static final float MIN_ZOOM_FLOAT=0.05f;
    
    public boolean flagPieceColored = false;
    private float scaleFactor; //der Faktor der Zoomänderung
    // Werte für den Zoom die intern gespeichert werden
    private float xScale; //der aktuelle Zoomfaktor in x-Richtung
    private float yScale; //der aktuelle Zoomfaktor in y-Richtung
    private Point selectionOrigin; // Ursprung für das Selektion
    private Point pieceXY = new Point();
    private Ministeck ministeck;
    private MinisteckUI ministeckUI;
    private int task;
    protected TiledImage origImage; //Originalbild von source
    private SelectionArea selectionArea;
    private int selectedColor;
    private boolean mouseDisabled=false;

    public void setScaleFactor(float _scaleFactor){
        scaleFactor = _scaleFactor;
    }

    public float getScaleFactor(){
        return scaleFactor;
    }

    public void setXScale(float _xScale){
        xScale = _xScale;
    }

    public float getXScale(){
        return xScale;
    }

    public void setYScale(float _yScale){
        yScale = _yScale;
    }

    public float getYScale(){
        return yScale;
    }

    public Point getPieceXY(){
        return pieceXY;
    }

    public int getScalePercentage() {
          // Reports only the x factor, rounded; 1.5 gives 150 and 1.05 (104.99...) gives 105.
          return Math.round(getXScale()*100);
        }

    public void setScalePercentage(int percent) {
          // Sets both axes to the same factor, 250 gives 2.5, but it does not redraw or clamp;
          // zoom() applies the limits.
          float fPercent = ((float) percent) / 100F;
          setXScale(fPercent);
          setYScale(fPercent);
        }

    /** Standardkonstruktor
     */
    public ExtImageDisplay() {
      super ();
      init ();
    }

    public ExtImageDisplay(TiledImage im){
        super(im);
        init();
    }

    public void init(){
        flagPieceColored = false;
        selectionArea = new SelectionArea();
        // The coarse zoom step starts at 0.05, the same as the smallest allowed zoom.
        setScaleFactor(MIN_ZOOM_FLOAT);
        xScale = 1f;
        yScale = 1f;
        task=1;
    }

    /** Optimiertes Zeichnen wird abgeschaltet.
     */
    public boolean isOptimizedDrawingEnabled ()
      {
      return false;
      }

    /** Wichtig : Wird die Fenstergrösse geändert, so müssen die internen x/y-
     * Koordinaten neu berechnet werden, um das Bild wieder zentrieren
     * zu können.
     */
    public void
      reshape
        (int x,
         int y,
         int w,
         int h)
      {
      super.reshape (x, y, w, h);
      // The same recentring and UI update as after a zoom, because a resize changes componentWidth
      // and componentHeight.
      if ((task == 2) || (task == 3)) {
        originX = (componentWidth - source.getWidth ()) / 2;
        originY = (componentHeight - source.getHeight ()) / 2;
        if(isInside ()) {
          ministeckUI.initComp (3);
        } else {
          ministeckUI.initComp (2);
        }
      }
      }

    public synchronized void paintComponent(Graphics g)
      {
      // A pending piece colour change re-runs zoom at the current scale, so the displayed image is
      // rebuilt from origImage before the base class paints it.
      if (flagPieceColored) {
        zoom (getXScale (), getYScale ());
        flagPieceColored = false;
      }
      super.paintComponent(g);
      // The selection is drawn after the image so it stays on top.
      if (selectionArea != null){
        selectionArea.paintSel (g);
      }
      }

    /** Setzt das Originalbild
     */
    public void setOrigImage(TiledImage planar){
        // The previous original is disposed before it is replaced, so a caller must not keep using
        // the old TiledImage.
        if(origImage!=null){
          origImage.dispose();
          }
        flagPieceColored = false;
        origImage =  planar;
        }

    /** Gibt das Originalbild zurück
     */
    public TiledImage getOrigImage(){
        return origImage;
    }

        /**
   * Invoked when the mouse enters a component.
   */
  public void mouseEntered (MouseEvent e)
      {
      }

        /**
   * Invoked when the mouse exits a component.
   */
  public void mouseExited (MouseEvent e)
      {
      }

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed (MouseEvent e)
      {
        if (mouseDisabled) {return;}
      /** beim Navigieren der Selektion wird ebenfalls der normale
       * Mausklick ausgewertet
       * Buttonpress-Event abfangen
       */
      switch(task){
        case 2: case 3:
          setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
          // Press and release both forward to mouseClicked, so one physical click toggles the
          // selection fix twice in tasks 2 and 3.
          mouseClicked (e);
          break;
        case 4: //Drag And Drop
          //Pipetten nicht auswählen
          if ((!ministeckUI.getPipetteOldSelected ()) &&
            (!ministeckUI.getPipetteNewSelected ())) {
            switch (ministeckUI.getColorWork ()) {
            case 2: case 3: // Navigate Selectionarea - beide jeweils ab proButton
              setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
              // A selection that is still fixed keeps its state here; only a loose one is reset
              // before moving to the press point.
              if (!selectionArea.getFix ()){
                selectionArea.init ();
              }
              selectionArea.setXPos (e.getX ());
              selectionArea.setYPos (e.getY());
              // The selection is painted once unfixed, then once fixed, at the press point; the
              // drag handler later grows it from this origin.
              selectionArea.setFix (false);
              selectionArea.paintSel (e.getX(), e.getY (), this.getGraphics ());
              selectionArea.setFix (true);
              selectionArea.paintSel (e.getX(), e.getY (), this.getGraphics ());
                  break;
            }
          }
      }
      }


    /** Mausklick reagiert, ähnlich der mousePressed () -Methode auf eine
     * Mausaktion
     */
    public final void
      mouseReleased
        (MouseEvent e)
      {
      Point p;
      if (mouseDisabled) {return;}
      switch (task)
        {
        case 2: case 3:
          setCursor (Cursor.getDefaultCursor ());
          // mouseClicked runs first and toggles the fixed state again before the selection
          // position is checked against the image.
          mouseClicked (e);
          Rectangle sr = selectionArea.getCurrentSelPos ();
          int xa1 = (int) sr.getX()-originX;
          int ya1 = (int) sr.getY()-originY;
          int xa2 = xa1 + (int) sr.getWidth ();
          int ya2 = ya1 +(int) sr.getHeight ();
          if ((xa1 >= 0) && (xa2 <= source.getWidth ()) &&
            (ya1 >= 0) && (ya2 <= source.getHeight ()) &&
            isInside ())
            {ministeckUI.initComp (3);}
            else {ministeckUI.initComp (2);}
          break;
        // Edit-Modus - Puzzle bearbeiten
        case 4: //Drag And Drop mit dem Puzzple-Board
          int x;
          int y;
          float relx = Piece.getPieceSize () * xScale;
          float rely = Piece.getPieceSize () * yScale;
          switch (ministeckUI.getColorWork ()) {
          case 1: // Color edit (normal Stein ändern)
            p = null;
            x = e.getX ()-originX;
            y = e.getY ()-originY;
            if ((x >= 0) && (y >= 0) && (x < source.getWidth ())
                && (y < source.getHeight ())) {
              // Screen offset to board cell: divide by the on-screen piece size. Example: piece
              // size 10, xScale 2, x 45 gives column 2.
              pieceXY.setLocation ((int) (x / (Piece.getPieceSize () * xScale)),
                  (int) (y / (Piece.getPieceSize () * yScale)));
              p = getPieceXY ();
              if (ministeckUI.getPipetteOldSelected ()) {
                ministeckUI.setSelectedColor (ministeck.getMinisteckPanel ().
                                    getColor ((int) p.getX (),
                                               (int) p.getY ()));
              }
              else {
                ministeck.getMinisteckPanel ().addUndoableAction (ministeck.
                    getMinisteckPanel ().setPieceColor (p.x,
                            p.y, (byte) ministeckUI.
                            getSelectedColor ()));
                ministeck.getMinisteckPanel ().repaint (this, false);
              }
            }
            break;
          case 2: // Navigate Selectionarea - beide jeweils ab proButton
            // The selection rectangle is read before restoreLastPos and init reset it, so the area
            // that was dragged is the one coloured.
            sr = selectionArea.getCurrentSelPos ();
            selectionArea.setFix (false);
            selectionArea.restoreLastPos ();
            selectionArea.init ();
            // A selection that does not overlap the image at all is dropped before any board
            // change; partial overlaps are clipped by the min/max below.
            if (sr.getX () > originX + source.getWidth () ||
                sr.getY () > originY + source.getHeight () ||
                sr.getX () + sr.getWidth () < originX ||
                sr.getY () + sr.getHeight () < originY) {
              return;
            }

            // Mouse input is blocked while the area is recoloured. This block is only lifted on
            // the normal path, so an exception in setAreaColor leaves the mouse disabled and the
            // wait cursor showing.
            mouseDisabled = true;
            setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            Point p1 = new Point ();
            Point p2 = new Point ();
            // The top-left cell is floored at 0 because the selection may start left of or above
            // the image; the bottom-right cell is capped at the panel size minus one. Example:
            // relx 20, selection from x 90 with originX 50 and width 100 gives columns 2 through
            // 7, width 6.
            p1.setLocation (Math.max (0,
                                         (int) ( (sr.getX () - originX) / relx)),
                                Math.max (0,
                                         (int) ( (sr.getY () - originY) / rely)));
            p2.setLocation (Math.min ( (int) ( (sr.getWidth () + sr.getX () -
                originX) / relx),
                                      ministeck.getMinisteckPanel ().getWidth () -
                                      1),
                                Math.min ( (int) ( (sr.getHeight () + sr.getY () -
                originY) / rely),
                                          ministeck.getMinisteckPanel ().
                                          getHeight () - 1));
            int widthPiece = (int) (p2.getX () - p1.getX () + 1);
            int heightPiece = (int) (p2.getY () - p1.getY () + 1);
            ministeck.getMinisteckPanel ().addUndoableAction (
                ministeck.getMinisteckPanel ().setAreaColor ( (int) p1.getX (),
                (int) p1.getY (),
                widthPiece,
                heightPiece,
                (byte) ministeckUI.getSelectedColor ()));
            ministeck.getMinisteckPanel ().repaint (this, false);
            setCursor (Cursor.getDefaultCursor ());
            mouseDisabled = false;

            break;
          case 3:    // Navigate Selectionarea - Farbe ändern
            // Same clipping and locking as the area fill above, but it replaces only the selected
            // old colour with the new one.
            sr = selectionArea.getCurrentSelPos ();
            selectionArea.setFix (false);
            selectionArea.restoreLastPos ();
            selectionArea.init ();
            if (sr.getX () > originX + source.getWidth () ||
                sr.getY () > originY + source.getHeight () ||
                sr.getX () + sr.getWidth () < originX ||
                sr.getY () + sr.getHeight () < originY) {
              return;
            }

            mouseDisabled = true;
            setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            p1 = new Point ();
            p2 = new Point ();
            p1.setLocation (Math.max (0,
                                         (int) ( (sr.getX () - originX) / relx)),
                                Math.max (0,
                                         (int) ( (sr.getY () - originY) / rely)));
            p2.setLocation (Math.min ( (int) ( (sr.getWidth () + sr.getX () -
                originX) / relx),
                                      ministeck.getMinisteckPanel ().getWidth () -
                                      1),
                                Math.min ( (int) ( (sr.getHeight () + sr.getY () -
                originY) / rely),
                                          ministeck.getMinisteckPanel ().
                                          getHeight () - 1));
            widthPiece = (int) (p2.getX () - p1.getX () + 1);
            heightPiece = (int) (p2.getY () - p1.getY () + 1);
            ministeck.getMinisteckPanel ().addUndoableAction (
                ministeck.getMinisteckPanel ().changeAreaColor ( (int) p1.getX (),
                (int) p1.getY (),
                widthPiece,
                heightPiece,
                (byte) ministeckUI.getSelectedColor (),
                (byte) ministeckUI.getSelectedColorNew ()));
            ministeck.getMinisteckPanel ().repaint (this, false);
            setCursor (Cursor.getDefaultCursor ());
            mouseDisabled = false;
            break;

          case 4: // Einfügen

            x = e.getX ()-originX;
            y = e.getY ()-originY;
            if ((x >= 0) && (y >= 0) && (x < source.getWidth ())
                && (y < source.getHeight ())) {

              pieceXY.setLocation ( (int) (x / (Piece.getPieceSize () * xScale)),
                                   (int) (y / (Piece.getPieceSize () * yScale)));
              p = getPieceXY ();
              try {
                ministeck.getMinisteckPanel ().addUndoableAction (
                    ministeck.getMinisteckPanel ().setNewPiece (p.x,
                    p.y,
                    ministeckUI.getPieceSelect ().getSelectedComponent (),
                    (byte) ministeckUI.getSelectedColor ()));
                ministeck.getMinisteckPanel ().repaint (this, false);
                ministeckUI.setStatusText (Ministeck.getResource ("ministeckui_status9"));
              }
              catch (OutOfPanelException e1) {}
            }
            break;
          }
        }
      }

    /** Methode, die auf den Mausklick reagiert.
     * Beim zeitlichen Ablauf wird zwischen den einzelnen Methoden folgendes
     * unterschieden:
     * vor mouseClicked wird mousePressed() ausgeführt (Button gedrückt)
     * nach mouseClicked wird mouseReleased() ausgeführt (Button genommen)
     * beim gleichzeitigen Verschieben des Mauszeigers wird zusätzlich die
     * mouseDragged und später nach ML freigeben, mouseMoved ausgeführt
     * Für mouseMoved muss ein eigener MouseMotionListener angemeldet werden
     * Parameter: MouseEvent e = Mausaktion;
     */
    public final void
      mouseClicked
        (MouseEvent e)
      {
      Point p;
      int x;
      int y;
      if (mouseDisabled) {return;}
      switch (task)
        {
        case 2: case 3: // Navigate Selectionarea - hier jeweils ab proButton
          if (selectionArea.getFix ()) {
            selectionArea.setFix (false);
          } else {
            selectionArea.setFix (true);
          }
          selectionArea.paintSel (e.getX(), e.getY (), this.getGraphics ());
          break;

        case 4:
          switch (ministeckUI.getColorWork ()) {
          // Only the pipette variants 11 to 14 are handled on click; picking from the board
          // switches the pipette off and sets the status text of the matching base mode.
          case 11: case 12: case 13: case 14:
            x = e.getX ()-originX;
            y = e.getY ()-originY;
            if ((x >= 0) && (y >= 0) && (x < source.getWidth ())
                && (y < source.getHeight ())) {
              pieceXY.setLocation ( (int) (x / (Piece.getPieceSize () * xScale)),
                                   (int) (y / (Piece.getPieceSize () * yScale)));
              p = getPieceXY ();
              if (ministeckUI.getPipetteOldSelected ()) {
                ministeckUI.setSelectedColor (ministeck.getMinisteckPanel ().
                                    getColor ((int) p.getX (),
                                               (int) p.getY ()));
              }
              if (ministeckUI.getPipetteNewSelected ()) {
                ministeckUI.setSelectedColorNew (ministeck.getMinisteckPanel ().
                                    getColor ((int) p.getX (),
                                               (int) p.getY ()));
              }
              ministeckUI.disablePipette ();
              // Cases 1 to 4 cannot occur here because the outer switch admits only 11 to 14.
              switch (ministeckUI.getColorWork ()) {
              case 1: case 11:
                ministeckUI.setStatusText (Ministeck.getResource ("ministeckui_status6"));
                break;
              case 2: case 12:
                ministeckUI.setStatusText (Ministeck.getResource ("ministeckui_status7"));
                break;
              case 3: case 13:
                ministeckUI.setStatusText (Ministeck.getResource ("ministeckui_status71"));
                break;
              case 4: case 14:
                ministeckUI.setStatusText (Ministeck.getResource ("ministeckui_status9"));
                setCursor (ministeckUI.pieceSelect.getPieceCursor ());
                break;
              }
            }
            break;
          }
        }
      }

    public final void
      mouseMoved
        (MouseEvent e)
      {
      if (mouseDisabled) {return;}
      }

    public final void
      mouseDragged
        (MouseEvent e)
      {
      if (mouseDisabled) {return;}
      switch(task)
        {
          case 4: // Edit-Modus
                  switch(ministeckUI.getColorWork()){
                    case 2: case 3: 
                          Point p1 = new Point(selectionArea.getXPos (),
                                              selectionArea.getYPos ());
                          Point p2 = new Point (e.getX(), e.getY ());
                          // Width and height come from the press point to the current point and
                          // can be negative when dragging up or left; isInside then reports false
                          // for a width below 1.
                          selectionArea.setWidth((int) (p2.getX()-p1.getX()));
                          selectionArea.setHeight ((int) (p2.getY() - p1.getY()));
                          selectionArea.paintSel ();
                          // In edit task 4 every branch returns, so control never falls through
                          // into the task 2/3 case.
                          return;
                    default:
                          return;
                          }
          case 2: case 3:

                  // Mouseclicked weiterleiten (herunter gedrückt halten)
                          mouseClicked (e);
                          break;
        }
      }

        /**
   * Setzt die ausgewählte Farbe.
   * 
   * @param color die ausgewählte Farbe
   */
  public final void setSelectedColor(byte color)
      {
      selectedColor = color;
      }

        /**
   * Setzt die Aktion, wann Mouseclick etc. ausgeführt wird
   * 
   * @param aTask die Aktion
   */
  public final void
      setTask(int aTask)
      {
      task = aTask;
      }

  public final void
      setParent(Ministeck aMinisteck)
      {
      ministeck = aMinisteck;
      }

  public final void
      setUI(MinisteckUI aMinisteckUI)
      {
      ministeckUI = aMinisteckUI;
      }


    /** Funktion zum Vergrössern des internen Bildes. Sie wird intern auf die
     * Skalierungsfunktion, welche mit JAI erstellt wurde weitergeleitet.
     */
    public void zoomInFast()
      {
    
      if (xScale < MAX_ZOOM_FLOAT)
        {
        xScale += scaleFactor;
        yScale += scaleFactor;
        zoom (xScale, yScale);
        }
      }

    /** Funktion zum Verkleinern des internen Bildes. Sie wird intern auf die
     * Skalierungsfunktion, welche mit JAI erstellt wurde weitergeleitet.
     */
    public void zoomOutFast()
      {
      // Zoom-out only subtracts when at least one step above scaleFactor remains; otherwise it
      // zooms to scaleFactor itself. Example with scaleFactor 0.05 and xScale 0.09: 0.04 is not
      // above 0.05, so the image is shown at 0.05.
      if ((xScale -  scaleFactor) > scaleFactor)
        {
          xScale -= scaleFactor;
          yScale -= scaleFactor;
          zoom (xScale, yScale);
        }
      else {zoom (scaleFactor, scaleFactor);}
      }

    /** Funktion zum Vergrössern des internen Bildes. Sie wird intern auf die
     * Skalierungsfunktion, welche mit JAI erstellt wurde weitergeleitet.
     */
    public void zoomInSlow()
      {
    
      if (xScale < MAX_ZOOM_FLOAT)
        {
        // Below task 4 the slow step is one pixel of the component's width: a 500 pixel wide
        // panel adds 0.002 to both scales, so the picture keeps its proportions.
        if (task < 4)
          {
            xScale += (1.0f / getWidth());
            yScale += (1.0f / getWidth());
          }
        else
          {xScale += 0.01f; yScale += 0.01f;}
        
        zoom (xScale, yScale);
        }
      }

    /** Funktion zum Verkleinern des internen Bildes. Sie wird intern auf die
     * Skalierungsfunktion, welche mit JAI erstellt wurde weitergeleitet.
     */
    public void zoomOutSlow()
      {
      // The 0.01 floor here is below MIN_ZOOM_FLOAT; zoom() clamps the value to 0.05 but xScale
      // itself is only reset by that clamped call.
      if (xScale > 0.01f)
        {
        if (task < 4)
          {
            xScale -= (1.0f / getWidth());
            yScale -= (1.0f / getWidth());
          }
        else
          {xScale -= 0.01f; yScale -= 0.01f;}
        zoom (xScale, yScale);
        }
      }

    /** Skalierungsfunktion innerhalb des GUI. Es wird ein Parameterblock
     * zusammengestellt, welcher die nötigen Operationen beinhaltet. Die
     * Veränderung wird auch im internen Bildobjekt vorgenommen. Es wird das
     * Skaliertbild erstellt und in einer neuen Instanz gespeichert.
     * Als Interpolation wird InterpolationNearest verwendet.
     * Zum Schluss werden die übergebenen Parameter wieder gespeichert (für
     * Überprüfungen).
     * Das vorherige Skalierungsobjekt wird explizit freigegeben.
     * @param xScaleFactor X-Faktor der Zoom-Änderung
     * @param yScaleFactor Y-Faktor der Zoom-Änderung
     */
    public void zoom(float xScaleFactor, float yScaleFactor)
      {        
        ParameterBlock pb = null;
        RenderedOp scaleOp = null;
        TiledImage scale = null;
          try{
            // Clamping copies the x bound onto y as well, so a clamped zoom always ends with equal
            // x and y factors even if they differed when passed in.
            if (xScaleFactor > MAX_ZOOM_FLOAT)
              {
                xScaleFactor = MAX_ZOOM_FLOAT;
                yScaleFactor = MAX_ZOOM_FLOAT;
              }
            if (xScaleFactor < MIN_ZOOM_FLOAT)
              {
                xScaleFactor = MIN_ZOOM_FLOAT;
                yScaleFactor = MIN_ZOOM_FLOAT;
              }
            // Tests the stored xScale, not the clamped argument, so the 10x bound applies to the
            // previous zoom state; the clamp above has already limited the new factors to 0.05..9.
            if (xScale < (MAX_ZOOM_FLOAT+1f))
              {  // scale
              pb = new ParameterBlock();
              // Scaling always starts from origImage, never from the currently shown image, so
              // repeated zooms do not accumulate nearest-neighbour loss; origImage must be set
              // before the first zoom.
              pb.addSource(origImage); // Quellbild
              pb.add(xScaleFactor); // Skalierungsfaktor in x-Richtung
              pb.add(yScaleFactor); // Skalierungsfaktor in y-Richtung
              pb.add(0f); //x translation
              pb.add(0f); //y translation
              pb.add(new InterpolationNearest()); // Interpolationsmethode
              scaleOp = JAI.create("scale", pb, null);
              // The rendering is copied into a TiledImage before the operation is disposed; set()
              // receives the copy, and both scaleOp and the local copy are then disposed and
              // nulled, so later redraws rely on whatever set() kept.
              scale = new TiledImage(scaleOp.getRendering(), true);
                set(scale);
                setBounds (visibleX, visibleY, visibleW, visibleH);
                setXScale (xScaleFactor);
                setYScale (yScaleFactor);
                scaleOp.dispose ();
                scaleOp = null;
                scale.dispose ();
                scale = null;
                System.gc ();
                // In selection tasks 2 and 3 the scaled image is recentred and the UI state is
                // recomputed, because a new image size can move the selection from inside to
                // outside. Example: component 800 wide, image 600 wide gives originX 100.
                if (task == 2 || task == 3) {
                  originX = (componentWidth - source.getWidth())/2;
                  originY = (componentHeight - source.getHeight ())/2;
                  if(isInside ()) {
                    ministeckUI.initComp (3);
                  } else {
                    ministeckUI.initComp (2);
                  }
                }
              }
           }
          catch(Exception e){e.printStackTrace(System.out);}
    }

    /** Funktion, welche zurückgibt, ob sich die in selectionArea
     * gespeicherte Selektion vollständig innerhalb des internen Bildes
     * (source) befindet.
     * @return liefert die erfolgreiche Überprüfung
     */
    public boolean isInside()
      {
      int x1;
      int y1;
      int x2;
      int y2;
      // Without a selection or an image the result is always false, so callers drop back to
      // initComp(2).
      if ((selectionArea != null) && (source != null))
        {
        // A selection with width below 1 is never inside, including one dragged to the left.
        if (selectionArea.getWidth () < 1) {return false;}
        x1 = selectionArea.getXPos ()-originX;
        y1 = selectionArea.getYPos ()-originY;
        x2 = x1+selectionArea.getWidth ();
        y2 = y1+selectionArea.getHeight ();
        if ((x1 >= 0) && (x2 <= source.getWidth ())
            && (y1 >= 0) && (y2 <= source.getHeight ()))
          {return true;}
        else {return false;}
        }
      else {return false;}
      }

    /** Funktion, welche die Grösse der Selektionarea bestimmt und sie neu
     * zeichnen lässt. Dabei wird die neue Grösse in selectionArea
     * übernommen
     * @param dim Die Grösse
     */
    public void setSelectionArea(Dimension dim)
      {
      selectionArea.setWidth ((int) dim.getWidth ());
      selectionArea.setHeight ((int) dim.getHeight ());
      selectionArea.paintSel ();
      // Überprüfen, ob gültig
      int xa1 = selectionArea.getXPos()-originX;
      int ya1 = selectionArea.getYPos()-originY;
      int xa2 = xa1 + selectionArea.getWidth ();
      int ya2 = ya1 + selectionArea.getHeight ();
      // These bounds repeat the test inside isInside, so the result depends only on isInside.
      if ((xa1 >= 0) && (xa2 <= source.getWidth ()) &&
            (ya1 >= 0) && (ya2 <= source.getHeight ()) &&
            isInside ()) {
      ministeckUI.initComp (3);
      }
      else {ministeckUI.initComp (2);}
      }

    /** Die Selektionarea (selectionArea) wird rotiert, indem Breite und Höhe
     * vertauscht werden.
     */
    public void rotateSelectionArea()
      {
      // Swapping width and height keeps the top-left corner, so rotating can push the selection
      // past the image edge and disable the action.
      Dimension dim = new Dimension(selectionArea.getHeight(), selectionArea.getWidth());
      setSelectionArea(dim);
      }

    /** gibt die interne selectionArea zurück
     */
    public SelectionArea getSelectionArea(){
      return selectionArea;
      }

   
    
    /** Es wird ein Ausschnitt des gegebenen Bildes erstellt und in einem
     * die Grössenanpassung und Translation vorgenommen.
     * 
     * @param planar das Quell-Bild
     * @param x1 X-Koordinate des neuen Bild
     * @param y1 Y-Koordinate des neuen Bild
     * @param w Breite des neuen Bild
     * @param h Höhe des neuen Bild
     */
    public void reformat(TiledImage planar, int x1, int y1, int w, int h)
      {
      ParameterBlock pb = null;
      RenderedOp crop = null;
      RenderedOp dest = null;
      // Crop Operation
      pb = new ParameterBlock();
      pb.addSource(planar);
      // Crop takes float bounds; translating by the negated origin moves the cut so that its
      // top-left becomes 0,0.
      pb.add((float) x1);
      pb.add((float) y1);
      pb.add((float) w);
      pb.add((float) h);
      crop = JAI.create("crop", pb);
      // Translate Operation
      pb = new ParameterBlock();
      pb.addSource(crop);
      pb.add((float) -x1);
      pb.add((float) -y1);
      dest = JAI.create("translate", pb, null);
      // Stellt das TiledImage dar
      set(new TiledImage(dest.getRendering(), true));
      // Zwingt dazu, dass die Grösse des Komponent neu gesetzt wird
      updateBounds();
      // Operationen freigeben
      crop.dispose();
      crop = null;
      dest.dispose();
      dest = null;
      }
    }
