/*
 * Drives the running Swing program through UiDriver, with driver and dir coming from WindowTest,
 * using painted pictures. Each test makes a board from the chosen area with menu items for palette
 * and filter. It then works through tool actions, clicks and drags, and checks the resulting
 * MinisteckPanel. Stud positions become display points from the display's origin, the piece size
 * read on the EDT and the display's zoom scale, so clicks land in the middle of a stud. Colours
 * are compared as standard palette indices, or as pixels of the display's unzoomed image.
 */
package de.elvodex.ministeck.gui.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvodex.ministeck.ColorTable;
import de.elvodex.ministeck.MinisteckPanel;
import de.elvodex.ministeck.Piece;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** Making the ministeck from the chosen area, editing it, undo and redo. */
class MinisteckTest extends WindowTest {

    /**
     * Indices in the standard colour table; the checks below show WHITE drawn as 0xF0F0F0 and RED
     * as 0xF00000.
     */
    static final int RED = 5;
    static final int YELLOW = 7;
    static final int WHITE = 12;

    /** Red left half, yellow right half: two colours of the standard palette. */
    static BufferedImage halves() {
        // The halves meet at picture x 200, which the area starting at x 100, at two pixels per
        // stud, puts between studs 49 and 50.
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(255, 0, 0));
        g.fillRect(0, 0, 200, 300);
        g.setColor(new Color(250, 250, 0));
        g.fillRect(200, 0, 200, 300);
        g.dispose();
        return picture;
    }

    /** Stripes of 40 pixels in the standard palette's red, green, blue and yellow, repeated. */
    static BufferedImage stripes() {
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        // The stripe index is x / 40 % 4, so x 120 gives 3 (yellow) and x 160 wraps back to 0
        // (red).
        for (int x = 0; x < 400; x += 40) {
            g.setColor(STRIPES[x / 40 % 4]);
            g.fillRect(x, 0, 40, 300);
        }
        g.dispose();
        return picture;
    }

    static final Color[] STRIPES = {new Color(255, 0, 0), new Color(3, 176, 3), new Color(36, 42, 127),
                                    new Color(250, 250, 0)};
    /** Their places in the standard palette. */
    static final int[] STRIPE_COLORS = {RED, 3, 1, YELLOW};

    /**
     * Runs from black at the left to orange at the right and is the same down each column, so most
     * studs fall between palette colours and the error filters have something to spread.
     */
    static BufferedImage gradient() {
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.black, 400, 0, new Color(255, 128, 0)));
        g.fillRect(0, 0, 400, 300);
        g.dispose();
        return picture;
    }

    MinisteckPanel make(BufferedImage picture, String... paletteItems) throws Exception {
        // Every board here is made with the "Size1" item; the checks show it gives 80 by 64 studs
        // of 4 pixels each.
        return driver.make(dir, picture, "Size1", paletteItems);
    }

    /** Makes the next ministeck in a freshly started program. */
    MinisteckPanel makeAnew(BufferedImage picture, String... paletteItems) throws Exception {
        // Importing over an existing board asks whether to drop it (see
        // aNewPictureTakesTheBoardsPlaceOnlyWhenTheUserAgrees); a fresh driver has made no board
        // yet, so make runs without that prompt.
        driver.close();
        driver = new UiDriver();
        return make(picture, paletteItems);
    }

    MinisteckPanel board() {
        return driver.ui.ministeck.getMinisteckPanel();
    }

    /**
     * Indexed [x][y] like getColor, so each colors()[x] is one column of the board.
     */
    int[][] colors() {
        MinisteckPanel panel = board();
        int[][] colors = new int[panel.getWidth()][panel.getHeight()];
        for (int x = 0; x < panel.getWidth(); x++) {
            for (int y = 0; y < panel.getHeight(); y++) {
                colors[x][y] = panel.getColor(x, y);
            }
        }
        return colors;
    }

    /** The piece size, read on the EDT: the piece selector's painting changes it for a moment. */
    static int pieceSize() throws Exception {
        return UiDriver.onEdt(Piece::getPieceSize);
    }

    /** Display point in the middle of a stud. */
    int sx(int stud) throws Exception {
        // Worked: with piece size 4 and scale 2, stud 10 lies at origin + 10.5 × 4 × 2 = origin +
        // 84.
        return driver.display.getOriginX() + (int) ((stud + 0.5f) * pieceSize() * driver.display.getXScale());
    }

    int sy(int stud) throws Exception {
        return driver.display.getOriginY() + (int) ((stud + 0.5f) * pieceSize() * driver.display.getYScale());
    }

    int shownColor(int studX, int studY) throws Exception {
        // Samples one pixel in from the stud's top left corner in the unzoomed image, and drops
        // alpha so the value compares as 0xRRGGBB.
        return driver.display.getOrigImage().getAsBufferedImage()
            .getRGB(studX * pieceSize() + 1, studY * pieceSize() + 1) & 0xFFFFFF;
    }

    @Test
    void boardFollowsThePictureAndUndoRedoStepOverMakingIt() throws Exception {
        MinisteckPanel panel = make(halves(), "PaletteStandard");

        // The area is 160 by 128 display pixels, and createMinisteck takes two pixels per stud,
        // giving 80 by 64.
        assertEquals(80, panel.getWidth());
        assertEquals(64, panel.getHeight());
        // Stud 49 averages picture x 198 and 199 (red), and stud 50 averages x 200 and 201
        // (yellow), so the border falls exactly between them.
        assertEquals(RED, panel.getColor(49, 30));
        assertEquals(YELLOW, panel.getColor(50, 30));
        // More than three distinct piece types show the board is filled with mixed shapes, not one
        // shape everywhere.
        Set<Integer> shapes = new HashSet<>();
        for (Object piece : panel.getPieces(new Rectangle(0, 0, 80, 64))) {
            shapes.add(((Piece) piece).getType());
        }
        assertTrue(shapes.size() > 3, "shapes " + shapes);
        // Only the top four bits of red are compared: 0xFF0000 & 0xF00000 is 0xF00000.
        assertEquals(0xFF0000 & 0xF00000, shownColor(10, 10) & 0xF00000);
        assertEquals(640, driver.display.getImage().getWidth(), "80 studs of 4 pixels, zoomed by 2");

        // Undoing the creation step shows the 400-pixel picture again and makes the panelSize
        // control visible again.
        driver.action("Undo");
        assertEquals(400, driver.display.getImage().getWidth(), "the picture again");
        assertTrue(((java.awt.Component) driver.field("panelSize")).isVisible());

        driver.action("Redo");
        assertEquals(640, driver.display.getImage().getWidth());
        // Redo brings back the same panel object instead of building a new one, so its pieces and
        // colours are the ones made before.
        assertSame(panel, board());
        assertEquals(YELLOW, panel.getColor(70, 60));
    }

    /** The colours of the board as they are drawn. */
    Set<Color> shownColors() {
        Set<Color> shown = new HashSet<>();
        for (int[] column : colors()) {
            for (int c : column) {
                shown.add(MinisteckUI.getColorTable().getRGBColor(c));
            }
        }
        return shown;
    }

    @Test
    void palettesAndFiltersChosenInTheMenuBarDecideTheColours() throws Exception {
        make(stripes(), "PaletteStandard");
        // the area starts at x 100 of the picture, in the third stripe; a stud is 2 pixels
        int[][] colors = colors();
        for (int x = 0; x < 80; x++) {
            // Worked: stud 0 reads picture x 100, and 100 / 40 % 4 = 2 gives blue (index 1); stud
            // 10 reads x 120, which gives 3, yellow.
            int stripe = STRIPE_COLORS[(100 + 2 * x) / 40 % 4];
            for (int y = 0; y < 64; y++) {
                assertEquals(stripe, colors[x][y], "stud " + x + "," + y);
            }
        }

        makeAnew(stripes(), "PaletteBeige");
        // Checked only as a superset: the board may use any of these beige palette colours, but it
        // must show at least three.
        Set<Color> browns = Set.of(new Color(40, 40, 40), new Color(240, 240, 0), new Color(249, 244, 195),
            new Color(211, 172, 69), new Color(168, 98, 28), new Color(85, 34, 10), new Color(240, 240, 240));
        Set<Color> shownBrowns = shownColors();
        assertTrue(browns.containsAll(shownBrowns) && shownBrowns.size() > 2, "" + shownBrowns);

        makeAnew(gradient(), "PaletteGrau");
        // The grey palette runs from 40 to 240 in each channel.
        Set<Color> greys = Set.of(new Color(40, 40, 40), new Color(80, 80, 80), new Color(180, 180, 180),
                                  new Color(240, 240, 240));
        Set<Color> shownGreys = shownColors();
        assertTrue(greys.containsAll(shownGreys) && shownGreys.size() > 2, "" + shownGreys);

        makeAnew(gradient(), "PaletteStandard");
        int[][] jarvis = colors();
        // The first of these three runs names no filter item, so it keeps the filter selected at
        // start; the other two pick the Steinberg and Own items.
        makeAnew(gradient(), "PaletteStandard", "PaletteSteinberg");
        int[][] steinberg = colors();
        makeAnew(gradient(), "PaletteStandard", "PaletteOwn");
        int[][] own = colors();

        // The gradient leaves error at most studs, so any two filters that spread it differently
        // must give different boards.
        assertNotEquals(java.util.Arrays.deepToString(jarvis), java.util.Arrays.deepToString(steinberg));
        assertNotEquals(java.util.Arrays.deepToString(jarvis), java.util.Arrays.deepToString(own));
        assertNotEquals(java.util.Arrays.deepToString(steinberg), java.util.Arrays.deepToString(own));
    }

    @Test
    void whiteAboveBlackKeepsAStraightEdgeThoughBothLieOutsideTheGreys() throws Exception {
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.white);
        // Rows 0 to 73 are white and the rest stays black.
        g.fillRect(0, 0, 400, 74);
        g.dispose();
        make(picture, "PaletteGrau");

        // the area starts at y 10, so the edge at y 74 lies between studs 31 and 32
        int[][] colors = colors();
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 64; y++) {
                // Every stud matches column 0 of its half: rows up to 31 match row 0 and rows from
                // 32 match row 63. White and black lie beyond the lightest and darkest greys (240
                // and 40), so every stud carries error, yet none may cross the edge or vary a row.
                assertEquals(colors[0][y < 32 ? 0 : 63], colors[x][y], "stud " + x + "," + y);
            }
        }
        // The two halves must still get different greys.
        assertNotEquals(colors[0][0], colors[0][63]);
    }

    @Test
    void colorizePieceChangesOnePieceAndUndoRedoStepThroughIt() throws Exception {
        MinisteckPanel panel = make(halves(), "PaletteStandard");
        // With ChangePieceColor and WHITE chosen, the click on stud 10,10 recolours the whole
        // piece there.
        driver.edit("ChangePieceColor", WHITE);
        driver.click(sx(10), sy(10));
        // This click lands just past the image's right edge, outside every stud; the loop below
        // shows it colours nothing.
        driver.click(driver.display.getOriginX() + driver.display.getImage().getWidth(), sy(10));

        Piece piece = pieceAt(10, 10);
        assertEquals(WHITE, piece.getColor());
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 64; y++) {
                if (pieceAt(x, y) != piece) {
                    assertTrue(panel.getColor(x, y) != WHITE);
                }
            }
        }
        // The drawn board follows the change: white is drawn as 0xF0F0F0.
        assertEquals(0xF0F0F0, shownColor(10, 10));

        driver.action("Undo");
        assertEquals(RED, panel.getColor(10, 10));
        assertEquals(0xF00000, shownColor(10, 10));
        driver.action("Redo");
        assertEquals(WHITE, panel.getColor(10, 10));
    }

    Piece pieceAt(int x, int y) {
        // Scans every piece of the 80 by 64 board and the studs it covers, which are given
        // relative to its position; returns null when no piece covers the stud.
        for (Object o : board().getPieces(new Rectangle(0, 0, 80, 64))) {
            Piece piece = (Piece) o;
            for (Object p : piece.getMatchingCoordinates()) {
                java.awt.Point point = (java.awt.Point) p;
                if (piece.getPos().x + point.x == x && piece.getPos().y + point.y == y) {
                    return piece;
                }
            }
        }
        return null;
    }

    @Test
    void colorizeAreaColoursEveryPieceAnchoredInTheDraggedArea() throws Exception {
        MinisteckPanel panel = make(halves(), "PaletteStandard");
        driver.edit("ChangeAreaColor", WHITE);
        // The drag from stud 40,20 to stud 60,30 includes both end studs, hence the 21 by 11
        // rectangle below.
        driver.drag(sx(40), sy(20), sx(60), sy(30));

        // Every piece getPieces returns for that rectangle turns white, while studs outside it
        // keep their colours: 30,25 to the left, 70,25 to the right and 55,40 below.
        for (Object o : panel.getPieces(new Rectangle(40, 20, 21, 11))) {
            assertEquals(WHITE, ((Piece) o).getColor());
        }
        assertEquals(RED, panel.getColor(30, 25));
        assertEquals(YELLOW, panel.getColor(70, 25));
        assertEquals(YELLOW, panel.getColor(55, 40));
    }

    @Test
    void changeColourTouchesOnlyTheFromColourInTheArea() throws Exception {
        MinisteckPanel panel = make(halves(), "PaletteStandard");
        driver.action("ExchangeAreaColor");
        // The from and to colours are set directly on the EDT instead of through the colour
        // widgets.
        UiDriver.onEdt(() -> {
            driver.ui.setSelectedColor(RED);
            driver.ui.setSelectedColorNew(WHITE);
            return null;
        });
        driver.drag(sx(40), sy(20), sx(60), sy(30));

        for (Object o : panel.getPieces(new Rectangle(40, 20, 21, 11))) {
            Piece piece = (Piece) o;
            // Only red pieces change: pieces anchored left of stud 50 lie in the red half and
            // become white, and the rest stay yellow.
            assertEquals(piece.getPos().x < 50 ? WHITE : YELLOW, piece.getColor());
        }
        assertEquals(RED, panel.getColor(30, 25));
    }

    @Test
    void setPiecePlacesTheChosenShapeAndRefillsTheRest() throws Exception {
        MinisteckPanel panel = make(halves(), "PaletteStandard");
        driver.action("SetPiece");
        UiDriver.onEdt(() -> {
            // VIERER and WHITE are set on the EDT, and the click then anchors the new piece at
            // stud 20,20.
            driver.ui.getPieceSelect().setSelectedComponent(Piece.VIERER);
            driver.ui.setSelectedColor(WHITE);
            return null;
        });
        driver.click(sx(20), sy(20));

        // The piece covers 20,20 and 21,21 but neither 19,20 nor 22,21, which the refill keeps
        // red.
        Piece piece = pieceAt(20, 20);
        assertEquals(Piece.VIERER, piece.getType());
        assertEquals(WHITE, piece.getColor());
        assertEquals(new java.awt.Point(20, 20), piece.getPos());
        assertSame(piece, pieceAt(21, 21));
        int[][] colors = colors();
        assertEquals(RED, colors[19][20]);
        assertEquals(RED, colors[22][21]);

        // the three-stud piece open at the top left, pressed in the piece selector
        UiDriver.onEdt(() -> {
            PieceSelect select = driver.ui.getPieceSelect();
            // A press at point 40,33 of the piece selector picks type 9; placed at 40,30, that
            // piece also covers 39,31, the stud below and to the left.
            select.dispatchEvent(new MouseEvent(select, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 33, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        driver.click(sx(40), sy(30));
        piece = pieceAt(40, 30);
        assertEquals(9, piece.getType());
        assertSame(piece, pieceAt(39, 31));
    }

    @Test
    void newPieceOverAnEmptyPinTakesItsPlace() throws Exception {
        MinisteckUI.setColorTable(new ColorTable());
        // A 2 by 1 board with a red single piece on stud 0 and no piece on stud 1.
        MinisteckPanel panel = MinisteckPanel.create(2, 1);
        panel.setUI(driver.ui);
        panel.setPiece(0, 0, Piece.create(Piece.EINER, RED));
        // The horizontal two-stud piece needs studs 0 and 1, so it must replace the single piece
        // and also fill the empty stud, leaving exactly one piece.
        UiDriver.onEdt(() -> panel.setNewPiece(0, 0, Piece.ZWEIER_H, (byte) WHITE));
        assertEquals(WHITE, panel.getColor(1, 0));
        assertEquals(1, panel.getPieces(new Rectangle(0, 0, 2, 1)).size());
    }

    @Test
    void theFilterTheMenuShowsIsTheOneUsedAtStartAndForANewPicture() throws Exception {
        // No palette item is chosen, so the board is made with the palette and filter the program
        // starts with.
        make(gradient());
        int[][] atStart = colors();
        driver.action("Undo");
        // Steinberg is chosen while the picture is shown again, and then the import button is
        // pressed.
        driver.menu("PaletteSteinberg");
        UiDriver.onEdt(() -> {
            ((JButton) driver.field("btnToolImportPic")).doClick();
            return null;
        });
        String shown = null;
        // Whichever filter item the menu shows after the import is passed to make; an equal board
        // means the shown filter is the one that made the board at start.
        for (String filter : new String[] {"PaletteJarvis", "PaletteSteinberg", "PaletteOwn"}) {
            if (((AbstractButton) driver.field("menu" + filter)).isSelected()) {
                shown = filter;
            }
        }
        make(gradient(), shown);
        assertArrayEquals(atStart, colors());
    }

    @Test
    void aNewPictureTakesTheBoardsPlaceOnlyWhenTheUserAgrees() throws Exception {
        make(halves(), "PaletteStandard");
        // Saving gives this board a file, unlike the board made at the end, whose Save item is
        // checked.
        UiDriver.chooseFile(new File(dir, "board"));
        driver.action("MinisteckSaveAs");
        driver.edit("ChangePieceColor", WHITE);
        // The next message dialog will be answered No, and asked receives the question it showed.
        AtomicReference<Object> asked = UiDriver.closeMessage(JOptionPane.NO_OPTION);
        UiDriver.onEdt(() -> {
            ((JButton) driver.field("btnToolImportPic")).doClick();
            return null;
        });
        assertEquals("The current ministeck will be lost. Continue?", asked.get());
        // After No the board stays in place, and the click still colours its piece white.
        driver.click(sx(10), sy(10));
        assertEquals(WHITE, board().getColor(10, 10), "still editing");

        // This time the answer is Yes, so importing next.png replaces the board, and the title
        // then carries the file name without its extension.
        asked = UiDriver.closeMessage(JOptionPane.YES_OPTION);
        UiDriver.chooseFile(UiDriver.write(stripes(), dir, "next.png"));
        driver.menu("ImportFile");
        assertEquals("The current ministeck will be lost. Continue?", asked.get());
        assertEquals("Ministeck 2.00  next", driver.ui.getTitle());
        driver.makeOfShownPicture("Size1");
        assertFalse(((JMenuItem) driver.field("menuFileSave")).isEnabled(), "the new board has no file yet");
    }

    @Test
    void pipetteTakesTheClickedPiecesColour() throws Exception {
        make(halves(), "PaletteStandard");
        // The old-colour pipette is switched on, both as a toggle button and through its action,
        // with WHITE selected beforehand.
        driver.action("ChangePieceColor");
        UiDriver.onEdt(() -> {
            driver.ui.setSelectedColor(WHITE);
            ((javax.swing.JToggleButton) driver.field("btnPipetteOld")).setSelected(true);
            return null;
        });
        driver.action("PipetteOld");
        // Clicking stud 70,10 in the yellow half takes yellow as the selected colour instead of
        // colouring the piece.
        driver.click(sx(70), sy(10));

        assertEquals(YELLOW, driver.ui.getSelectedColor());
        assertEquals(1, driver.ui.getColorWork(), "the pipette is off again");
        assertEquals(YELLOW, board().getColor(70, 10), "nothing was coloured");
    }

    @Test
    void recalculateRefitsThePiecesAsAnUndoableStep() throws Exception {
        MinisteckPanel panel = make(halves(), "PaletteStandard");
        driver.edit("ChangeAreaColor", WHITE);
        // Whitens columns 40 to 60 over every row, across the red and yellow border, so the pieces
        // there were fitted for the old colours.
        driver.drag(sx(40), sy(0), sx(60), sy(63));
        int[][] before = colors();
        Piece border = pieceAt(49, 30);

        // Recalculating keeps every stud colour but fits new pieces, so the piece at 49,30 changes
        // while the drawn board stays white there.
        driver.action("RecalculateMinisteck");
        assertEquals(java.util.Arrays.deepToString(before), java.util.Arrays.deepToString(colors()));
        assertNotEquals(border, pieceAt(49, 30));
        assertEquals(0xF0F0F0, shownColor(49, 30));

        driver.action("Undo");
        // Undo restores the very same piece object, not just an equal one.
        assertSame(border, pieceAt(49, 30));
    }
}
