package de.elvodex.ministeck;

import de.elvodex.ministeck.gui.swing.MinisteckUI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.TiledImage;

import org.dom4j.Element;

/**
 * Class representing the ministeck panel.
 */

public class MinisteckPanel {
  private MinisteckUI ministeckUI;

  private int sizeType;

  private float step;
  private float percent;

  // piece covering each pin (one entry for every pin, so a Piece of type 2 is saved 2 times)
  private Piece[][] imageSetted;

  // piece stored only at its own position
  private Piece[][] filledPanel;

  private Piece[][] savedPanel;

  private int _xSize;
  private int _ySize;

  private HashMap magazines;
  private boolean[] setTypes = new boolean[9]; //this is interesting only during filling the panel
  // color model (actual color map) and image sample model) used as basis for new images
  private SampleModel baseSampleModel;
  private ColorModel baseColorModel;
  private Rectangle invalidArea = null;

	public UndoList undoList;

  public int getWidth() {
    return _xSize;
  }

  public int getHeight() {
    return _ySize;
  }

    /** Returns the size type of the panel.
     * @return int value representing the sizetype
     */
    public int getSizeType() {
        return sizeType;
    }

    /**
     * Method used to initialize the sizeType variable, e.g. when a file is loaded or the panel is filled.
     * @param aSizeType the actual sizetype
     */
    public void setSizeType(int aSizeType) {
        sizeType = aSizeType;
    }

	public void addUndoableAction(UndoableAction undoableAction) {
		undoList.addAction(undoableAction);
		ministeckUI.checkUndoButton();
	}


    /**
     * Sets the UI
     * @param aMinisteckUI the UI
     */
    public void setUI(MinisteckUI aMinisteckUI) {
        ministeckUI = aMinisteckUI;
    }

    /**
     * get the User Interface
     * @return the UI
     */
    public MinisteckUI getUI() {
        return ministeckUI;
    }

	private MinisteckPanel(int xSize, int ySize) {
		_xSize = xSize;
		_ySize = ySize;
		undoList = new UndoList();
	}

	// reallocates the piece arrays with the given size
	public void resize(int xSize, int ySize) {
		_xSize = xSize;
		_ySize = ySize;
		imageSetted = new Piece[xSize][ySize];
		filledPanel = new Piece[xSize][ySize];
	}


	public static MinisteckPanel create(int xSize, int ySize) {
		MinisteckPanel panel = new MinisteckPanel(xSize, ySize);
		panel.imageSetted = new Piece[xSize][ySize];
		panel.filledPanel = new Piece[xSize][ySize];
		return panel;
	}

	/**
	 * Writes piece into both grids: every covered pin points to it in imageSetted, and only the
	 * anchor (x, y) holds it in filledPanel. Pieces already covering those pins are not removed
	 * and may stay anchored elsewhere.
	 */
	public void setPiece(int x, int y, Piece piece) {
		Collection coll = piece.getMatchingCoordinates();
		Iterator it = coll.iterator();
		while (it.hasNext())
		{
			Point pt = (Point)it.next();
			int newX = x + pt.x;
			int newY = y + pt.y;
			imageSetted[newX][newY] = piece;
			//will be set (if necessary) as part of another already set bigger piece
			filledPanel[newX][newY] = null;
		}

		filledPanel[x][y] = piece;
		piece.setPos(x, y);
	}

		/** Method to fill a (rectangular) area of the panel
		 * @param xOffset x position of the area in the panel
		 * @param yOffset y position of the area in the panel
		 * @param imageBuffer colors of the area
		 */
		public void fillPanel(int xOffset, int yOffset, byte[][] imageBuffer) {
		  try {
				/*
				 * Hole alle StdMagazines und initialisiert das Magazin mit dem
				 * Verbrauch 0
				 */
				magazines = new HashMap();
				// Magazines are rebuilt on every fill, one per color index, so earlier consumption
				// is not carried over.
				for (int i = 0; i < MinisteckUI.getColorTable().getCount(); i++) {
					magazines.put(new Integer(i), StdMagazine.createNewMagazine((byte) i));
				}
				// Filling reports the first half of the progress (up to 50 percent), since each
				// row adds 100/_ySize/2; paint later adds the other half. For a 40-row panel each
				// row adds 1.25 percent.
				step = 100f / _ySize / 2f;
				percent = 0f;
				int xSize = imageBuffer.length;
				int ySize = imageBuffer[0].length;
				int xEnd = xOffset + xSize;
				int yEnd = yOffset + ySize;
				// fill all remaining spaces in the selected rectangle area with StdPieces
				//just scan panel for free areas:
				for (int y = 0; y < ySize; y++) {
					percent += step;
					ministeckUI.setStatusText(
						Ministeck.getResource("ministeck_panel_wait1")
							+ " "
							+ (int) percent
							+ Ministeck.getResource("ministeck_panel_wait2"));

					for (int x = 0; x < xSize; x++) {
						// Pins already covered, for example by Einer pieces or a piece placed
						// before the fill, are skipped and keep their piece.
						if (imageSetted[xOffset + x][yOffset + y] == null) {

							// The image byte is used directly as the color key, so it must lie
							// between 0 and the color count minus 1 or mag is null and the fill
							// stops in the catch.
							StdMagazine mag = (StdMagazine) magazines.get(new Integer(imageBuffer[x][y]));

							boolean isSetted = false;
							boolean allTypesChecked = false;
							for (int i = 0; i < setTypes.length; i++) {
								setTypes[i] = false;
							}
							Piece piece = mag.getFirst();
							// The loop ends once a piece is placed or every one of the nine types
							// has been offered at least once; a magazine that keeps returning the
							// same types without covering all nine would keep this loop running as
							// long as getNext returns pieces.
							while (!isSetted && !allTypesChecked) {
								if (piece != null) {
									// setTypes has 9 slots for piece types 2 to 10, so a piece
									// type outside that range throws here and the whole fill is
									// abandoned by the catch below.
									setTypes[piece.getType() - 2] = true;
									// Each type is only tried where its footprint stays inside the
									// given area: types 2 and 4 need one and two free columns to
									// the right, types 3 and 5 one and two rows below, types 6, 7,
									// 8 and 10 a 2x2 block, and type 9 reaches one column to the
									// left and one row down.
									if (
										((x < xSize - 1) && (piece.getType() == Piece.ZWEIER_H))
											|| ((y < ySize - 1) && (piece.getType() == Piece.ZWEIER_V))
											|| ((x < xSize - 2) && (piece.getType() == Piece.G_DREIER_H))
											|| ((y < ySize - 2) && (piece.getType() == Piece.G_DREIER_V))
											|| ((x > 0) && (y < ySize - 1) && (piece.getType() == Piece.K_DREIER_LOCH_OBEN_LINKS))
											|| ((x < xSize - 1) && (y < ySize - 1) && (piece.getType() == Piece.K_DREIER_LOCH_OBEN_RECHTS))
											|| ((x < xSize - 1) && (y < ySize - 1) && (piece.getType() == Piece.K_DREIER_LOCH_UNTEN_LINKS))
											|| ((x < xSize - 1) && (y < ySize - 1) && (piece.getType() == Piece.K_DREIER_LOCH_UNTEN_RECHTS))
											|| ((x < xSize - 1) && (y < ySize - 1) && (piece.getType() == Piece.VIERER))) {

											Collection matchedCoor = piece.getMatchingCoordinates();
											Iterator it = matchedCoor.iterator();
											boolean isOk = true;
											while (it.hasNext()) {
												Point point = (Point) it.next();
												int xRel = (int) point.getX();
												int yRel = (int) point.getY();
												// A piece fits only if every pin it covers is still
												// empty and has exactly the piece's color in the
												// source image, so pieces never mix colors.
												if ((imageSetted[xOffset + x + xRel][yOffset + y + yRel] != null)
													|| (imageBuffer[x + xRel][y + yRel] != piece.getColor())) {
													isOk = false;
													break;
												}
											}
											if (isOk) {
												Iterator itSet = matchedCoor.iterator();
												while (itSet.hasNext()) {
													Point point = (Point) itSet.next();
													int xRelSet = (int) point.getX();
													int yRelSet = (int) point.getY();
													imageSetted[xOffset + x + xRelSet][yOffset + y + yRelSet] = piece;
													// Any owner entry left at a covered pin is cleared
													// so filledPanel keeps each piece only at its own
													// anchor position.
													filledPanel[xOffset + x + xRelSet][yOffset + y + yRelSet] = null;
												}
												piece.setPos(xOffset + x, yOffset + y);
												filledPanel[xOffset + x][yOffset + y] = piece;
												isSetted = true;
												mag.remove(piece);
											}
										}
									}
									// On failure the next piece from the magazine is tried; when
									// getNext returns null, piece stays null and only the
									// all-types check can end the loop.
									if (!isSetted) {
										piece = mag.getNext();
										allTypesChecked = true;
										for (int i = 0; i < setTypes.length; i++) {
											allTypesChecked = allTypesChecked && setTypes[i];
										}
									}
								}
							/*
							 * we have not been able to fill this single
							 * position, so nothing was found in the magazines;
							 * so we have to use 1*1 non-stan. bricks so MUST
							 * use nonStdPiece's -> in this case yes we do not
							 * check this position in the magazines...
							 */
							if (!isSetted) {
								// No magazine piece fits here, so the pin falls back to a single
								// 1x1 Einer piece of the same color.
								piece = new Einer(Piece.EINER, mag.getColor());
								Piece.setColorTable(MinisteckUI.getColorTable());
								piece.setPos(xOffset + x, yOffset + y);
								filledPanel[xOffset + x][yOffset + y] = piece;
								imageSetted[xOffset + x][yOffset + y] = piece;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				System.out.println("MinisteckPanel::fillPanel(): "+e.toString());
				e.printStackTrace(System.out);
			}
		}

	/** Method to fill the panel with image given <br>
	 * WARNING: the given image should be (at this state) scaled using the scaletype of the probl.
	 * associated with this panel (we won't scale the picture here)
	 *
	 * @param image image D I S P L A Y E D
	 */
	public void fillPanel(byte[][] image) {

		// Both grids start empty so no piece from an earlier fill survives.
		imageSetted = new Piece[_xSize][_ySize];
		filledPanel = new Piece[_xSize][_ySize];

		Piece.setColorTable(MinisteckUI.getColorTable());
		setSizeType(ministeckUI.getSizeType());
		// Einer beim öffnen setzen
		setEiner(image);
        // The image must be at least _xSize by _ySize, since it is indexed with panel coordinates.
        fillPanel(0, 0, image);
	}

	/**
	 * Einer-Teile setzen
	 *
	 * @param imageBuffer colors of the panel
	 */
	private void setEiner(byte[][] imageBuffer) {
		try {
			for (int y = 0; y < _ySize; y++) {
				for (int x = 0; x < _xSize; x++) {
					// Einer setzen wenn möglich
					boolean isEiner = true;
					if (y > 0) {
						if (isEiner) {
							if (imageBuffer[x][y] != imageBuffer[x][y - 1]) {
								isEiner = true;
							} else {
								isEiner = false;
							}
						}
					}
					if (y < _ySize - 1) {
						if (isEiner) {
							if (imageBuffer[x][y] != imageBuffer[x][y + 1]) {
								isEiner = true;
							} else {
								isEiner = false;
							}
						}
					}
					if (x > 0) {
						if (isEiner) {
							if (imageBuffer[x][y] != imageBuffer[x - 1][y]) {
								isEiner = true;
							} else {
								isEiner = false;
							}
						}
					}
					if (x < _xSize - 1) {
						if (isEiner) {
							if (imageBuffer[x][y] != imageBuffer[x + 1][y]) {
								isEiner = true;
							} else {
								isEiner = false;
							}
						}
					}
					if (isEiner) {
						Piece piece = new Einer(Piece.EINER, imageBuffer[x][y]);
						Piece.setColorTable(MinisteckUI.getColorTable());
						piece.setPos(x, y);
						filledPanel[x][y] = piece;
						imageSetted[x][y] = piece;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("MinisteckPanel::setEiner(): " + e.toString());
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Throws NullPointerException if no piece covers (x, y).
	 */
	public int getColor(int x, int y) {
		return imageSetted[x][y].getColor();
	}

  public PlanarImage paint(Dimension dim, ColorModel colorModel, SampleModel sampleModel) {

    PlanarImage planarImage = null;

    baseColorModel = colorModel;
    baseSampleModel = sampleModel;

    try {
      TiledImage tiled = new TiledImage(0, 0, (int)dim.getWidth()  *
                                              Piece.getPieceSize(),
                                              (int)dim.getHeight() *
                                              Piece.getPieceSize(),
                                              (int)dim.getWidth()  *
                                              Piece.getPieceSize(),
                                              (int)dim.getHeight() *
                                              Piece.getPieceSize(), sampleModel, colorModel);
      Graphics2D g2D = tiled.createGraphics();
      ministeckUI.repaint();

      // percent is still 0 only when no fill ran before, so the paint alone reports the full 100
      // percent; after a fill it adds the second half.
      if (percent == 0f)
        // We only paint and dont fill -> step is a little bit bigger
        step = 100f / _ySize;
      else
        step = 100f / _ySize / 2f;

      for (int y = 0; y < _ySize; y++) {
        if (step > 0) {
          percent += step;
          ministeckUI.setStatusText(Ministeck.getResource("ministeck_panel_wait1") + " " + (int)percent + Ministeck.getResource("ministeck_panel_wait2"));
        }
        for (int x = 0; x < _xSize; x++) {
          Piece curPiece = filledPanel[x][y];

          if (curPiece != null)
            curPiece.paintColor(g2D);

        }
      }

      planarImage = tiled;
      // Progress is reset so the next fill or paint starts again from 0.
      step = 0f;
      percent = 0f;
      g2D.dispose();
    } catch (Exception e) {
      System.out.println("MinisteckPanel::paint(): " + e.toString());
      e.printStackTrace(System.out);
    }
    return planarImage;
  }

  public PlanarImage paintBW(PlanarImage baseImage, ColorModel colorModel, SampleModel sampleModel) {
    PlanarImage planarImage = null;

    baseColorModel = colorModel;
    baseSampleModel = sampleModel;

    /** @todo stimmen 3 statt Auflösung immer? */
    int pieceScale = 3;
    // The piece size is shared by all pieces, so it is scaled for drawing and restored after the
    // try block, even when drawing failed.
    int oldPieceSize = Piece.getPieceSize();
    int newPieceSize = oldPieceSize * pieceScale;
    Piece.setPieceSize(newPieceSize);

    try {
	  ministeckUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The print image is three times the base image plus one pixel, so the outline of the last
      // row and column stays inside the image.
      TiledImage tiled = new TiledImage(0, 0, baseImage.getWidth()  * pieceScale + 1,
                                              baseImage.getHeight() * pieceScale + 1,
                                              baseImage.getWidth()  * pieceScale + 1,
                                              baseImage.getHeight() * pieceScale + 1, sampleModel, colorModel);
      Graphics2D g2D = tiled.createGraphics();
      for (int y = 0; y < _ySize; y++) {
        for (int x = 0; x < _xSize; x++) {
          Piece curPiece = filledPanel[x][y];

          if (curPiece != null)
            curPiece.paintBW(g2D);

        }
      }

      planarImage = tiled;
      tiled.dispose();
      g2D.dispose();
	  ministeckUI.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } catch (Exception e) {
      System.out.println("MinisteckPanel::paintBW(): " + e.toString());
      e.printStackTrace(System.out);
    }

    Piece.setPieceSize(oldPieceSize);
    return planarImage;
  }

	/**
	 * paints the panel in color-print mode (white kiss-marks are drawn around bricks) into a returned
	 * PlanarImage
	 * @param baseImage
	 * @param colorModel
	 * @param sampleModel
	 * @return the PlanarImage where the panel has been painted into
	 */
	public PlanarImage paintColorPrint(
		PlanarImage baseImage,
		ColorModel colorModel,
		SampleModel sampleModel) {
		PlanarImage planarImage = null;

		baseColorModel = colorModel;
		baseSampleModel = sampleModel;

		/** @todo stimmen 3 statt Auflösung immer? */
		int pieceScale = 3;
		int oldPieceSize = Piece.getPieceSize();
		int newPieceSize = oldPieceSize * pieceScale;
		Piece.setPieceSize(newPieceSize);

		try {
			ministeckUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			TiledImage tiled =
				new TiledImage(
					0,
					0,
					baseImage.getWidth() * pieceScale + 1,
					baseImage.getHeight() * pieceScale + 1,
					baseImage.getWidth() * pieceScale + 1,
					baseImage.getHeight() * pieceScale + 1,
					sampleModel,
					colorModel);
			Graphics2D g2D = tiled.createGraphics();
			for (int y = 0; y < _ySize; y++) {
				for (int x = 0; x < _xSize; x++) {
					Piece curPiece = filledPanel[x][y];

					if (curPiece != null)
						curPiece.paintColorPrint(g2D);

				}
			}

			planarImage = tiled;
			tiled.dispose();
			g2D.dispose();
			ministeckUI.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception e) {
			System.out.println("MinisteckPanel::paintColorPrint(): " + e.toString());
			e.printStackTrace(System.out);
		}

		Piece.setPieceSize(oldPieceSize);
		return planarImage;
	}


  /** paints the panel in color mode at the current piece size into a returned
   * PlanarImage
   * @param baseImage
   * @param colorModel
   * @param sampleModel
   * @return the PlanarImage where the panel has been painted into
   */
  public PlanarImage paintColorPrint3D(
						  PlanarImage baseImage,
						  ColorModel colorModel,
						  SampleModel sampleModel) {
	  PlanarImage planarImage = null;

	  baseColorModel = colorModel;
	  baseSampleModel = sampleModel;

	  // A scale of 1 keeps the current piece size; the structure is kept parallel to the print
	  // methods.
	  int pieceScale = 1;
	  int oldPieceSize = Piece.getPieceSize();
	  int newPieceSize = oldPieceSize * pieceScale;
	  Piece.setPieceSize(newPieceSize);

	  try {
		  ministeckUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		  TiledImage tiled =
			  new TiledImage(
				  0,
				  0,
				  baseImage.getWidth() * pieceScale,
				  baseImage.getHeight() * pieceScale,
				  baseImage.getWidth() * pieceScale,
				  baseImage.getHeight() * pieceScale,
				  sampleModel,
				  colorModel);
		  Graphics2D g2D = tiled.createGraphics();
		  for (int y = 0; y < _ySize; y++) {
			  for (int x = 0; x < _xSize; x++) {
				  Piece curPiece = filledPanel[x][y];

				  if (curPiece != null)
					  curPiece.paintColor(g2D);

			  }
		  }

		  planarImage = tiled;
		  tiled.dispose();
		  g2D.dispose();
		  ministeckUI.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	  } catch (Exception e) {
		  System.out.println("MinisteckPanel::paintColorPrint(): " + e.toString());
		  e.printStackTrace(System.out);
	  }

	  Piece.setPieceSize(oldPieceSize);
	  return planarImage;
  }

	/**
	 * Liefert alle Einerstreifen und StandardStreifen für alle vorhandenen Farben
	 * die weiter belegt werden müssen. Der Array hat (wenn es f Farben gibt) die Größe 2*f. Wobei die
	 * jeweils ersten f-Einträge für die Standardstreifen stehen, die restlichen für die Einerstreifen
	 * Zur Übersicht: Wenn ich 4 Farben hätte, heißt das, dies wäre die Reihenfolge:
	 *
	 * 0 -> Standardstreifen Farbe 0 1 -> Standardstreifen Farbe 1 2 -> Standardstreifen Farbe 2 3 ->
	 * Standardstreifen Farbe 3 4 -> Einerstreifen Farbe 0 5 -> Einerstreifen Farbe 1 6 ->
	 * Einerstreifen Farbe 2 7 -> Einerstreifen Farbe 3
	 *
	 * @return gebrauchte Streifen MUST start with 0
	 */
	public int[] getUsedMaterial() {

		int[]
			usedStdStreifen = new int[MinisteckUI.getColorTable().getCount()],
			usedEinerStreifen = new int[MinisteckUI.getColorTable().getCount()],
			used = new int[MinisteckUI.getColorTable().getCount() * 2];
		int colorCount = MinisteckUI.getColorTable().getCount();

		/*
		 * init Magazine
		 */
		magazines = new HashMap();
		for (int i = 0; i < MinisteckUI.getColorTable().getCount(); i++) {
			magazines.put(new Integer(i), StdMagazine.createNewMagazine((byte) i));
		}
		Iterator it = magazines.values().iterator();
		while (it.hasNext()) {
			StdMagazine stdMag = (StdMagazine) it.next();
			stdMag.initCounts();
		}

		/*
		 *  steht da rechnerisch raus was alles benutzt wird
		 */
		for (int y = 0; y < _ySize; y++) {
			for (int x = 0; x < _xSize; x++) {
				Piece piece = filledPanel[x][y];
				if (piece != null) {
					StdMagazine mag = (StdMagazine) magazines.get(new Integer(piece.getColor()));
					mag.increaseUsed(piece);
				}
			}
		}

		/*
		 * erzeuge Tabelle die Auskunft darüber gibt wie viele Streifen benötigt werden
		 * jeder Typ ist zwar nur einmal vorhanden muß aber evtl. aufgefüllt werden.
		 * da ein verbauter 1er+2er+3er die Minimalhöhe besitzen,
		 * erstmal berechnen was alles gebraucht wird jeweils ohne Einer
		 * dann erst Einerstreifen
		 */
		it = magazines.values().iterator();
		while (it.hasNext()) {
			StdMagazine stdMag = (StdMagazine) it.next();
			int[] counts = stdMag.getCountUsed();
			int thisMag = 0;
			int maxMag = 0;
			// Indices 1 to 4 of the used counts are the non-Einer types; the strip count of a
			// color is the largest number any single type needs.
			for (int i = 1; i < Piece.COUNT_PIECEFORM; i++) {
				thisMag = stdMag.getNeededMagazine(i, counts[i]);
				if (thisMag > maxMag)
					maxMag = thisMag;
			}
			usedStdStreifen[stdMag.getColor()] = maxMag;
		}
		// fülle erst Höchste Streifenzahl auf 1er auf bzw. 0, falls nötig
		it = magazines.values().iterator();
		while (it.hasNext()) {
			StdMagazine stdEiner = (StdMagazine) it.next();
			int[] countsEiner = stdEiner.getCountUsed();
			int thisEiner = 0;
			// Each standard strip already supplies two Einer pieces, so only the Einer pieces
			// beyond that need extra Einer strips. For example 7 Einer with 3 standard strips
			// leaves 1.
			int einerMitStd = countsEiner[0] - usedStdStreifen[stdEiner.getColor()] * 2;
			if (einerMitStd > 0) {
				thisEiner = stdEiner.getNeededEiner(einerMitStd);
			}
			usedEinerStreifen[stdEiner.getColor()] = thisEiner;
		}
		for(int streifen=0;streifen < colorCount;streifen++){
			used[streifen] = usedStdStreifen[streifen];
		}
		for(int streifen = colorCount;streifen< (colorCount*2) ;streifen++){
			used[streifen] = usedEinerStreifen[streifen - colorCount];
		}
		return used;
	}

	/**
	 * Returns the distinct pieces currently under the footprint that piece would have at (x, y);
	 * empty pins add nothing. Throws if any covered pin lies outside the panel.
	 */
	private HashSet getAdjacentPieces(int x, int y, Piece piece) throws OutOfPanelException {
		Collection coordinates = piece.getMatchingCoordinates();
		Iterator iter = coordinates.iterator();
		HashSet setOfAdjacentPieces = new HashSet();
		while (iter.hasNext()) {
			Point point = (Point) iter.next();
			int newX = x + point.x;
			int newY = y + point.y;

			if (newX < 0 || newY < 0 || newX > _xSize - 1 || newY > _ySize - 1)
				throw new OutOfPanelException("Ministeck-Teil liegt au\u00dferhalb des Panels");
			else {
				Piece actualPiece = imageSetted[newX][newY];
				if (actualPiece != null)
					setOfAdjacentPieces.add(actualPiece);
			}
		}
		return setOfAdjacentPieces;
	}
	/**
	 * Returns {x, y, width, height} of the smallest rectangle covering every pin of the given
	 * pieces. For pieces covering pins (2,3) to (4,5) this gives {2, 3, 3, 3}.
	 */
	private int[] getRefillCoordinates(HashSet setOfAdjacentPieces) {
		int xOffset = 0, yOffset = 0, width = 0, height = 0;
		Iterator iter2 = setOfAdjacentPieces.iterator();
		int xMin = _xSize, xMax = 0, yMin = _ySize, yMax = 0;
		while (iter2.hasNext()) {
			Piece adjacentPiece = (Piece) iter2.next();
			Point adjacentPoint = adjacentPiece.getPos();
			Iterator iter3 = adjacentPiece.getMatchingCoordinates().iterator();
			while (iter3.hasNext()) {
				Point adjacentCoordinate = (Point) iter3.next();
				int px = adjacentPoint.x + adjacentCoordinate.x;
				int py = adjacentPoint.y + adjacentCoordinate.y;
				xMin = Math.min(xMin, px);
				yMin = Math.min(yMin, py);
				xMax = Math.max(xMax, px);
				yMax = Math.max(yMax, py);
			}
		}
		xOffset = xMin;
		yOffset = yMin;
		width = xMax - xMin + 1;
		height = yMax - yMin + 1;
		int[] coordinates = new int[4];
		coordinates[0] = xOffset;
		coordinates[1] = yOffset;
		coordinates[2] = width;
		coordinates[3] = height;
		return coordinates;
	}

	/**
	 * Does nothing to the grids if no piece is anchored at the piece's position.
	 */
	private void removeSinglePiece(Piece piece) {
		Point point = piece.getPos();
		if (filledPanel[point.x][point.y] != null) {
			filledPanel[point.x][point.y] = null;
			Iterator iter = piece.getMatchingCoordinates().iterator();
			while (iter.hasNext()) {
				Point relPt = (Point) iter.next();
				imageSetted[point.x + relPt.x][point.y + relPt.y] = null;
			}
		} else {
			System.out.println("kein Element an Position " + point);
		}
	}

	public void add2Document(Element el) {
	  Element panel =
		  el.addElement("panel").addAttribute("width", Integer.toString(_xSize)).addAttribute(
				  "height", Integer.toString(_ySize)).addAttribute(
					  "sizetype", Integer.toString(getSizeType()));

	  // Only anchored pieces are written, so each piece appears once in the document.
	  for (int i = 0; i < getWidth(); i++) {
		  for (int j = 0; j < getHeight(); j++) {
			  Piece pc = filledPanel[i][j];
			  if (pc != null) pc.add2Document(panel);
		  }
	  }

	  //also add the palette
	  el.addElement("palette").addAttribute(
		  "type",
		  Integer.toString(Piece.getColorTable().getUsedColorTable()));
	}


	/** creates a MinisteckPanel from XML-Data
	 * @param el
	 * @return a new MinisteckPanel object
	 */
	public static
	 MinisteckPanel createFromDocument(Element el) {
		MinisteckPanel thePanel = null;
		try {
			Element panel = el.element("panel");
			if (panel == null)
				return null;
			// A missing or non-numeric width or height ends in the catch and returns null; a bad
			// sizetype falls back to 0.
			int xsize = Integer.parseInt(panel.attributeValue("width"));
			int ysize = Integer.parseInt(panel.attributeValue("height"));
			String sztyp = panel.attributeValue("sizetype");
			int size = 0;
			try {
				size = Integer.parseInt(sztyp);
			} catch (NumberFormatException e) {}
			thePanel = MinisteckPanel.create(xsize, ysize);
			thePanel.setSizeType(size);
			Iterator it = panel.elementIterator();
			while (it.hasNext()) {
				Element pEl = (Element) it.next();
				Piece thePiece = Piece.createFromDocument(pEl);
				int x = (int) thePiece.getPos().getX();
				int y = (int) thePiece.getPos().getY();

				Collection coll = thePiece.getMatchingCoordinates();
				Iterator itSet = coll.iterator();
				while (itSet.hasNext()) {
					Point point = (Point) itSet.next();
					int xRelSet = (int) point.getX();
					int yRelSet = (int) point.getY();
					thePanel.imageSetted[x + xRelSet][y + yRelSet] = thePiece;
					//will be set (if necessary) as part of another already set bigger piece
					thePanel.filledPanel[x + xRelSet][y + yRelSet] = null;
				}
				// The anchor is set after its pins are cleared, as in setPiece.
				thePanel.filledPanel[x][y] = thePiece;
			}

			//create colortable
			Element palette = el.element("palette");
			// A document without a palette yields null even though the panel was built.
			if (palette == null)return null;
			int paletteType = Integer.parseInt(palette.attributeValue("type"));
			Piece.setColorTable(new ColorTable(paletteType));
			MinisteckUI.setColorTable(Piece.getColorTable());


		} catch (Exception exc) {
			thePanel = null;
			exc.printStackTrace();
		}

		return thePanel;
	}


	public Rectangle getInvalidArea() {
		return invalidArea;
	}

	/**
	 * Merges r into the pending repaint area and clips it to the panel. The first call only copies
	 * r and then clips it.
	 */
	public void invalidate(Rectangle r) {
		if (invalidArea == null) {
			invalidArea = new Rectangle(r);
		}
		int min_x = Math.max(0, Math.min((int)invalidArea.getMinX(), (int)r.getMinX()));
		int min_y = Math.max(0, Math.min((int)invalidArea.getMinY(), (int)r.getMinY()));
		// getMaxX is exclusive while the clip bound is the last index, so one is taken off.
		int max_x = Math.min(_xSize-1, Math.max((int)invalidArea.getMaxX(), (int)r.getMaxX()) - 1);
		int max_y = Math.min(_ySize-1, Math.max((int)invalidArea.getMaxY(), (int)r.getMaxY()) - 1);
		invalidArea.setBounds(min_x, min_y, max_x - min_x + 1, max_y - min_y + 1);
	}

	public void repaint(ExtImageDisplay source, boolean full) {
		Rectangle r = invalidArea;
		if (full)r = new Rectangle(0, 0, _xSize, _ySize);
		if (r != null) {
			Graphics2D g2D = source.getOrigImage().createGraphics();
			// Only anchored pieces are painted, so a piece whose anchor lies outside r is not
			// redrawn.
			for (int i = 0; i < r.getWidth(); i++) {
				for (int j = 0; j < r.getHeight(); j++) {
					Piece piece = filledPanel[r.x + i][r.y + j];
					if (piece != null) {
						piece.paintColor(g2D);
					}
				}
			}
			g2D.dispose();
			g2D = null;

			// The screen position is in panel pixels times the display scale, while the crop below
			// works in unscaled image pixels.
			float xPos = (float) r.getX() * Piece.getPieceSize() * source.getXScale();
			float yPos = (float) r.getY() * Piece.getPieceSize() * source.getYScale();
			source.flagPieceColored = true;

			//get sub-image and scale it
			ParameterBlock pbCrop = new ParameterBlock();
			pbCrop.addSource(source.getOrigImage());
			pbCrop.add((float) r.getX() * Piece.getPieceSize());
			pbCrop.add((float) r.getY() * Piece.getPieceSize());
			pbCrop.add((float) r.getWidth() * Piece.getPieceSize());
			pbCrop.add((float) r.getHeight() * Piece.getPieceSize());

	        ParameterBlock pbScale = new ParameterBlock();
			pbScale.addSource(JAI.create("crop", pbCrop, null));
			pbScale.add(source.getXScale());
			pbScale.add(source.getYScale());
			pbScale.add(0.0f);
			pbScale.add(0.0f);
			pbScale.add(new InterpolationNearest());
			PlanarImage scale = JAI.create("scale", pbScale, null).getRendering();

			Graphics2D g2D2 = (Graphics2D) source.getGraphics();
			g2D2.drawImage(scale.getAsBufferedImage(),
			AffineTransform.getTranslateInstance(xPos + source.getOriginX(),yPos + source.getOriginY()),source);

			PlanarImage src = source.getImage();
			RenderedOp overlay = JAI.create("overlay", src, scale);
			TiledImage timg = new TiledImage(
				overlay.getNewRendering(),overlay.getTileWidth(),overlay.getTileHeight());
			source.setImage(timg);

			overlay.dispose(); overlay = null;
			timg.dispose(); timg = null;
			src.dispose(); src = null;
			scale.dispose(); scale = null;
			g2D2.dispose(); g2D2 = null;
			pbCrop = null;
			pbScale = null;
			System.gc();
			// The pending area is cleared only after a redraw; with full set it is cleared as
			// well.
			invalidArea = null;
		}
	}

	/**
	 * returns all Pieces in a given rectangle area.
	 * @param area Rectangle describing part of panel 
	 * @return Collection of pieces
	 */
	public Collection getPieces(Rectangle area) {	  
	  Vector pieces = new Vector(); 
	  for (int i=0;i<area.width;i++) {
		for (int j=0;j<area.height;j++) {
		  Piece piece = filledPanel[area.x+i][area.y+j];
		  if (piece != null) {
			pieces.addElement(piece);  
		  } 
		}
	  }
	  return pieces;
	} 

	
    public UndoableAction setPieceColor(int x, int y, byte color) {
        // collect old pieces
        Vector oldPieces = new Vector(); 
        Vector newPieces = new Vector();

        // The piece keeps its type and anchor and only gets the new color; the whole bounding box
        // is repainted.
        Piece old_piece = imageSetted[x][y];
        oldPieces.addElement(old_piece);

        Rectangle rt = old_piece.getBoundingBox();

        int type = old_piece.getType();
        Point oldPosition = old_piece.getPos();
        Piece new_piece = Piece.create(type, color);
        setPiece(oldPosition.x, oldPosition.y, new_piece);
        newPieces.addElement(new_piece);
        invalidate(rt);
        return new UndoColorWork(oldPieces, newPieces, rt);        
	}
    
    public UndoableAction setNewPiece(int x, int y, int type, byte color) throws OutOfPanelException { 
        // collect old pieces
        Vector oldPieces = new Vector(); 
        Vector newPieces = new Vector();

        Piece new_piece = Piece.create(type, color);
        
        // compute new rectangular area which may incorporate new adjacent pieces
        // collect all previous adjacent pieces
		HashSet adjacentPieces = getAdjacentPieces(x, y, new_piece);
		oldPieces.addAll(adjacentPieces);
		
		int[] refillAreaCoordinates = getRefillCoordinates(adjacentPieces);
        
		int xOffset = refillAreaCoordinates[0];
		int yOffset = refillAreaCoordinates[1];
		int width = refillAreaCoordinates[2];
		int height = refillAreaCoordinates[3];
		// The colors of the area to refill are read before the old pieces are removed, since
		// removal clears imageSetted.
		byte imgArray[][] = new byte[width][height];
		for (int ya = yOffset; ya < yOffset + height; ya++) {
			for (int xa = xOffset; xa < xOffset + width; xa++) {
				Piece pie = imageSetted[xa][ya];
				if (pie != null) {
					imgArray[xa - xOffset][ya - yOffset] = pie.getColor();
				} else {
					System.err.println("Fehler: kein Teil gefunden!!");
				}
			}
		}
		Iterator iter4 = adjacentPieces.iterator();
		while (iter4.hasNext()) {
			Piece rmPiece = (Piece) iter4.next();
			removeSinglePiece(rmPiece);
		}
		setPiece(x, y, new_piece);
		// setPiece runs first so that the fill skips the pins of the new piece.
		fillPanel(xOffset, yOffset, imgArray);
        Rectangle changedArea = new Rectangle(xOffset, yOffset, width, height);
        newPieces.addAll(getPieces(changedArea));
        invalidate(changedArea);
        return new UndoColorWork(oldPieces, newPieces, changedArea);        
	}
    
    
    
    public UndoableAction setAreaColor(int x, int y, int width, int height,
                                       byte color) { 
        // collect old pieces
        Vector oldPieces = new Vector(); 
        Vector newPieces = new Vector();

        for (int i=0;i<width;i++) {
          for (int j=0;j<height;j++) {
            Piece old_piece = filledPanel[x+i][y+j];
            if (old_piece != null) {
              oldPieces.addElement(old_piece);
              int type = old_piece.getType();
              Piece new_piece = Piece.create(type, color);

              setPiece(x+i,y+j,new_piece);
              newPieces.addElement(new_piece);
            }
          } 
        } 
        // The repaint area is widened by 2 pins on every side; invalidate clips it to the panel.
        Rectangle changedArea = new Rectangle(x-2, y-2, width+4, height+4);
        invalidate(changedArea);
        return new UndoColorWork(oldPieces, newPieces, changedArea);        
	}

	public UndoableAction changeAreaColor(int x, int y, int width, int height, byte fromColor, byte toColor) {
		// collect old pieces
		Vector oldPieces = new Vector();
		Vector newPieces = new Vector();

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				Piece old_piece = filledPanel[x + i][y + j];
				if (old_piece != null) {
					if (old_piece.getColor() == fromColor) {
						oldPieces.addElement(old_piece);
						int type = old_piece.getType();
						Piece new_piece = Piece.create(type, toColor);

						setPiece(x + i, y + j, new_piece);
						newPieces.addElement(new_piece);
					}
				}
			}
		}
		Rectangle changedArea = new Rectangle(x - 2, y - 2, width + 4, height + 4);
		invalidate(changedArea);
		return new UndoColorWork(oldPieces, newPieces, changedArea);
	}


    public UndoableAction refillPanel() {
        Vector oldPieces = new Vector();
        Vector newPieces = new Vector();
        // refill whole panel
        Rectangle changedArea = new Rectangle(0, 0, _xSize, _ySize);
        oldPieces.addAll(getPieces(changedArea));

        // Every pin must be covered, or reading its color throws NullPointerException.
        byte[][] imgArray = new byte[_xSize][_ySize];
        for (int y = 0; y < _ySize; y++) {
          for (int x = 0; x < _xSize; x++) {
            Piece piece = imageSetted[x][y];
            imgArray[x][y] = piece.getColor();
          }
        }

        // The whole panel is rebuilt from the current colors, including new Einer placement.
        fillPanel(imgArray);
        newPieces.addAll(getPieces(changedArea));
        invalidate(changedArea);
        return new UndoColorWork(oldPieces, newPieces, changedArea);        
    }
}
