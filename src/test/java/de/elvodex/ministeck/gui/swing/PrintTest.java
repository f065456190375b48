/*
 * Checks the five print commands by rendering their pages into images through the window's
 * ImagePrint object instead of a printer. Each test starts from the board that makeBoard makes.
 * print and printNormal run a command while a watcher cancels the printer dialog, and pages then
 * asks ImagePrint for one page after another. The page images are judged by pixel colours, by
 * counting runs of inked rows as text lines, and by counting pages for the tiling.
 */
package de.elvodex.ministeck.gui.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvodex.ministeck.ImagePrint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The five prints, their pages rendered into images instead of printed. */
class PrintTest extends WindowTest {

    /**
     * Colours from rgb carry no alpha, so white compares as 0xFFFFFF.
     */
    static final int WHITE = 0xFFFFFF;

    @BeforeEach
    void makeBoard() throws Exception {
        // Every test starts with a board made from MinisteckTest.halves() in Size1 with the
        // standard palette.
        driver.make(dir, MinisteckTest.halves(), "Size1", "PaletteStandard");
    }

    /** Runs a print command, cancels the printer's dialog and renders the pages. */
    List<BufferedImage> print(String command) throws Exception {
        // The watcher is started before the action, because the action only returns once its
        // dialog has closed.
        UiDriver.closeDialog();
        driver.action(command);
        return pages();
    }

    List<BufferedImage> printNormal(String button) throws Exception {
        // The given button answers the format dialog first.
        UiDriver.whenDialog(PrintFormatDialog.class, dialog -> {
            try {
                ((JButton) UiDriver.field(dialog, button)).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Registered only from within the format dialog's answer, since closeDialog takes any
            // showing dialog and would otherwise close the format dialog itself.
            UiDriver.closeDialog();
        });
        driver.action("PrintNormal");
        return pages();
    }

    List<BufferedImage> pages() throws Exception {
        // ImagePrint holds what the last print command prepared, and it is read from the window
        // through reflection.
        ImagePrint imagePrint = (ImagePrint) driver.field("imagePrint");
        PageFormat pf = ImagePrint.pf;
        List<BufferedImage> pages = new ArrayList<>();
        // The page index is the count so far, starting at 0; rendering stops at NO_SUCH_PAGE, and
        // the cap of 50 ends the loop should that never come.
        while (pages.size() < 50) {
            BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = page.createGraphics();
            g.setColor(Color.white);
            // Each page starts white with a black pen, so anything drawn shows up as a pixel that
            // is not white.
            g.fillRect(0, 0, page.getWidth(), page.getHeight());
            g.setColor(Color.black);
            int result = imagePrint.print(g, pf, pages.size());
            g.dispose();
            if (result == Printable.NO_SUCH_PAGE) {
                break;
            }
            pages.add(page);
        }
        return pages;
    }

    static int rgb(BufferedImage page, int x, int y) {
        // Masks off the alpha byte so that results compare with plain 0xRRGGBB values.
        return page.getRGB(x, y) & 0xFFFFFF;
    }

    /** Lines of text (runs of rows with ink) between two x positions. */
    static int textLines(BufferedImage page, int x1, int x2) {
        int lines = 0;
        boolean inLine = false;
        for (int y = 0; y < page.getHeight(); y++) {
            boolean ink = false;
            // A row has ink when any pixel from x1 up to, but not including, x2 is not white.
            for (int x = x1; x < x2 && !ink; x++) {
                ink = rgb(page, x, y) != WHITE;
            }
            // Only the first row of each run counts: ink in rows 5 to 9 and 13 to 15, with white
            // between, gives 2.
            if (ink && !inLine) {
                lines++;
            }
            inLine = ink;
        }
        return lines;
    }

    @Test
    void originalColourPlanIsTiledWithLettersInThePieces() throws Exception {
        List<BufferedImage> pages = printNormal("btnOriginal");
        // 80 x 64 studs of 12 points plus the outline: 961 x 769 on pages of 468 x 626
        assertEquals(6, pages.size());
        BufferedImage first = pages.get(0);
        int left = (int) ImagePrint.pf.getImageableX();
        int top = (int) ImagePrint.pf.getImageableY();
        boolean red = false;
        boolean letter = false;
        // Scans the inside of the first 12 point stud, leaving out its outline, for the fill
        // colour 0xF00000 and for black letter pixels.
        for (int x = left + 2; x < left + 11; x++) {
            for (int y = top + 2; y < top + 11; y++) {
                red |= rgb(first, x, y) == 0xF00000;
                letter |= rgb(first, x, y) == 0;
            }
        }
        assertTrue(red && letter);
    }

    @Test
    void dinA4ScalesTheBoardOntoOnePage() throws Exception {
        List<BufferedImage> pages = printNormal("btnDINA4");
        assertEquals(1, pages.size());
        PageFormat pf = ImagePrint.pf;
        assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
        // The board is scaled by the smaller of the two ratios so that it fits both ways, which
        // puts its right edge at left + 320 * scale.
        float scale = Math.min((float) pf.getImageableWidth() / 320, (float) pf.getImageableHeight() / 256);
        int left = (int) pf.getImageableX();
        int right = left + Math.round(320 * scale);
        int y = (int) pf.getImageableY() + 20;
        // Two points inside that edge there is ink, and two points outside it the page is white.
        assertTrue(rgb(pages.get(0), right - 2, y) != WHITE);
        assertEquals(WHITE, rgb(pages.get(0), right + 2, y));
    }

    @Test
    void blackAndWhitePlanIsFollowedByTheLegendOfEveryColourUsed() throws Exception {
        // a single white stud: white needs no standard strip, only single pieces
        driver.edit("SetPiece", MinisteckTest.WHITE);
        UiDriver.onEdt(() -> {
            driver.ui.getPieceSelect().setSelectedComponent(de.elvodex.ministeck.Piece.EINER);
            return null;
        });
        driver.click(driver.display.getOriginX() + 4, driver.display.getOriginY() + 4);
        int[] used = driver.ui.ministeck.getMinisteckPanel().getUsedMaterial();
        assertEquals(0, used[MinisteckTest.WHITE]);
        assertEquals(1, used[23 + MinisteckTest.WHITE]);

        List<BufferedImage> pages = print("PrintBW");
        assertEquals(7, pages.size(), "six tiles and the legend");
        BufferedImage tile = pages.get(0);
        boolean dark = false;
        // Every pixel of the first tile must be grey, with red, green and blue equal, and at least
        // one must be darker than 128.
        for (int x = 0; x < tile.getWidth(); x++) {
            for (int y = 0; y < tile.getHeight(); y++) {
                Color c = new Color(tile.getRGB(x, y));
                assertTrue(c.getRed() == c.getGreen() && c.getGreen() == c.getBlue());
                dark |= c.getRed() < 128;
            }
        }
        assertTrue(dark);
        BufferedImage legend = pages.get(6);
        assertEquals(4, textLines(legend, 0, legend.getWidth()), "title, red, yellow and white");
        assertEquals(3, textLines(legend, (int) ImagePrint.pf.getImageableX() + 30, legend.getWidth()) - 1);
    }

    @Test
    void boardAsTallAsThePageIsTiledSoThatNoTileRunsIntoThePageNumber() throws Exception {
        // the tallest board whose print (12 points a stud and the outline) fits the page's
        // printable height, but not a tile, which leaves the band of the page number free
        int page = (int) PrinterJob.getPrinterJob().defaultPage().getImageableHeight();
        File plate = new File(dir, "tall.platte");
        // The plate is 48 studs wide and (page - 1) / 12 tall, the most rows whose 12 points each
        // plus one for the outline still fit: for a height of 626, 52 rows take 625 points.
        Files.write(plate.toPath(), List.of("48", String.valueOf((page - 1) / 12)));
        // The board from makeBoard is dropped with its window, and a new one is made of a 300 x
        // 300 picture at the loaded size.
        driver.close();
        driver = new UiDriver();
        driver.importPicture(UiDriver.write(PictureTest.picture(300, 300), dir, "p.png"));
        UiDriver.chooseFile(plate);
        driver.makeOfShownPicture("LoadUserSize");

        // The height fits the page but not a tile, so the board goes onto two rows of tiles as
        // well as two columns.
        assertEquals(4, printNormal("btnOriginal").size(), "two columns of two tiles");
        assertEquals(5, print("PrintBW").size(), "four tiles and the legend");
    }

    @Test
    void materialListNamesStripsAndTheAccessoriesOfTheSize() throws Exception {
        List<BufferedImage> pages = print("PrintMaterial");
        assertEquals(1, pages.size());
        int left = (int) ImagePrint.pf.getImageableX();
        // The part of the page from 250 points into the printable area must hold exactly three
        // lines of text.
        assertEquals(3, textLines(pages.get(0), left + 250, pages.get(0).getWidth()),
                     "hanger, lever and plate of the 33 x 27 cm size");
        assertTrue(textLines(pages.get(0), left, left + 240) >= 3, "title and strips of two colours");
    }

    @Test
    void materialListOfABoardOpenedInAFreshProgramHasTheAccessoriesOfItsSize() throws Exception {
        // A new window makes a Size2 board of a 500 x 300 picture, whose list must differ from the
        // Size1 board's.
        driver.close();
        driver = new UiDriver();
        driver.make(dir, PictureTest.picture(500, 300), "Size2", "PaletteStandard");
        BufferedImage made = print("PrintMaterial").get(0);
        int left = (int) ImagePrint.pf.getImageableX();
        assertEquals(4, textLines(made, left + 250, made.getWidth()), "washers, hangers, lever and plates of 67 x 27 cm");
        UiDriver.chooseFile(new File(dir, "board"));
        // The board is saved under the name board, and the file appears as board.ministeck.
        driver.action("MinisteckSaveAs");

        driver.close();
        // A third window opens the saved file, and its material page must match the one printed
        // from the made board pixel for pixel.
        driver = new UiDriver();
        UiDriver.chooseFile(new File(dir, "board.ministeck"));
        driver.action("MinisteckOpen");
        BufferedImage opened = print("PrintMaterial").get(0);
        int w = made.getWidth();
        int h = made.getHeight();
        assertArrayEquals(made.getRGB(0, 0, w, h, null, 0, w), opened.getRGB(0, 0, w, h, null, 0, w));
    }

    @Test
    void referenceShowsASwatchForEachColour() throws Exception {
        List<BufferedImage> pages = print("PrintRef");
        assertEquals(1, pages.size());
        BufferedImage page = pages.get(0);
        Graphics2D g = page.createGraphics();
        // The height of a bold 12 point Arial line, plus 4, sets where scanning starts, so that
        // the title is not counted as a swatch.
        int title = g.getFontMetrics(new Font("Arial", Font.BOLD, 12)).getHeight();
        g.dispose();
        int x = (int) ImagePrint.pf.getImageableX() + 3;
        int swatches = 0;
        boolean inSwatch = false;
        // Counts runs of ink down the column 3 points into the printable area; each run is one
        // swatch.
        for (int y = (int) ImagePrint.pf.getImageableY() + title + 4; y < page.getHeight(); y++) {
            boolean ink = rgb(page, x, y) != WHITE;
            if (ink && !inSwatch) {
                swatches++;
            }
            inSwatch = ink;
        }
        assertEquals(23, swatches);
    }
}
