/*
 * Checks saving a board to a .ministeck file, reopening it in a fresh window, saving again to the
 * same path and writing the board's picture as GIF. pieces flattens a board into strings of type,
 * colour and position, so that a saved board and a reopened one compare as lists. A file that
 * holds no board must bring up the loading message and leave no board open.
 */
package de.elvodex.ministeck.gui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvodex.ministeck.MinisteckPanel;
import de.elvodex.ministeck.Piece;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** Saving and opening .ministeck files, and the board's picture as GIF. */
class SaveTest extends WindowTest {

    static List<String> pieces(MinisteckPanel panel) {
        List<String> pieces = new ArrayList<>();
        // Asks for the pieces within the board's whole area, so that every piece is listed.
        for (Object o : panel.getPieces(new Rectangle(0, 0, panel.getWidth(), panel.getHeight()))) {
            Piece piece = (Piece) o;
            pieces.add(piece.getType() + "/" + piece.getColor() + "@" + piece.getPos());
        }
        return pieces;
    }

    @Test
    void savedBoardOpensInAFreshProgramWithItsPiecesAndPalette() throws Exception {
        MinisteckPanel saved = driver.make(dir, MinisteckTest.halves(), "Size1", "PaletteBeige");
        UiDriver.chooseFile(new File(dir, "board"));
        driver.action("MinisteckSaveAs");
        File file = new File(dir, "board.ministeck");
        assertTrue(file.isFile());
        assertEquals("Ministeck 2.00  board", driver.ui.getTitle());

        // The first window is closed and a new driver started, so the board that is checked must
        // come from the file.
        driver.close();
        driver = new UiDriver();
        UiDriver.chooseFile(file);
        driver.action("MinisteckOpen");

        MinisteckPanel opened = driver.ui.ministeck.getMinisteckPanel();
        assertEquals(pieces(saved), pieces(opened));
        assertEquals(3, MinisteckUI.getColorTable().getUsedColorTable());
        assertEquals(80 * Piece.getPieceSize(), driver.ui.ministeck.getDisplayableImage().getWidth());
        assertEquals("Ministeck 2.00  board", driver.ui.getTitle());
        assertTrue(((JMenuItem) driver.field("menuFileSave")).isEnabled());
    }

    @Test
    void saveWritesTheSamePathAgainAndTheGifShowsTheBoard() throws Exception {
        driver.make(dir, MinisteckTest.halves(), "Size1", "PaletteStandard");
        // The name already ends in .ministeck and is written under that exact name, without a
        // second extension.
        UiDriver.chooseFile(new File(dir, "board.ministeck"));
        driver.action("MinisteckSaveAs");
        File file = new File(dir, "board.ministeck");
        String first = Files.readString(file.toPath());

        driver.action("ChangePieceColor");
        UiDriver.onEdt(() -> {
            driver.ui.setSelectedColor(MinisteckTest.WHITE);
            return null;
        });
        // With ChangePieceColor and white selected, the click recolours the piece at the board's
        // origin.
        driver.click(driver.display.getOriginX() + 4, driver.display.getOriginY() + 4);
        driver.action("MinisteckSave");
        String second = Files.readString(file.toPath());
        // Save writes to the same path without a file dialog, so the file's content changes and
        // holds color="12".
        assertTrue(!first.equals(second) && second.contains("color=\"12\""));

        driver.action("MinisteckImageSave");
        // The GIF is written next to the board file, under the file's name with .gif added.
        BufferedImage gif = ImageIO.read(new File(dir, "board.ministeck.gif"));
        assertEquals(80 * Piece.getPieceSize(), gif.getWidth());
        assertEquals(64 * Piece.getPieceSize(), gif.getHeight());
        assertEquals(0xF0F0F0, gif.getRGB(1, 1) & 0xFFFFFF);
        // Pixel (1, 1) lies in the first piece, and the second pixel checked lies inside stud (70,
        // 10).
        assertEquals(0xFAFA00, gif.getRGB(70 * Piece.getPieceSize() + 1, 10 * Piece.getPieceSize() + 1) & 0xFFFFFF);
    }

    @Test
    void openingAFileThatIsNoBoardShowsTheLoadingErrorBox() throws Exception {
        File file = new File(dir, "notes.ministeck");
        // Well-formed XML that holds no board.
        Files.writeString(file.toPath(), "<notes><note>buy pins</note></notes>");
        AtomicReference<Object> message = UiDriver.closeMessage();
        UiDriver.chooseFile(file);
        driver.action("MinisteckOpen");

        assertEquals("The file could not be loaded.", message.get());
        // After the failed load, no board panel exists.
        assertEquals(null, driver.ui.ministeck.getMinisteckPanel());
    }
}
