/*
 * Checks importing a picture into the window, zooming it, placing the selection area and making a
 * board. Each step goes through a UiDriver, which sends menu actions and mouse events on the event
 * thread. Answers to dialogs, such as file choosers, message boxes and the size dialog, are set up
 * before the action that opens them, because the action only returns once its modal dialog has
 * closed. Pictures are generated by picture, and the shared driver and dir come from WindowTest.
 */
package de.elvodex.ministeck.gui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** Importing a picture, zooming it and choosing the area. */
class PictureTest extends WindowTest {

    /**
     * Builds a picture whose upper half is red and lower half blue, so tests can tell rows apart
     * by colour.
     */
    static BufferedImage picture(int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, width, height / 2);
        g.setColor(Color.blue);
        // The blue band starts at height / 2 and is height - height / 2 tall, so odd heights are
        // fully covered: for a height of 5, rows 0 and 1 are red and rows 2 to 4 blue.
        g.fillRect(0, height / 2, width, height - height / 2);
        g.dispose();
        return picture;
    }

    @Test
    void importedPictureIsShownAndNamedInTheTitle() throws Exception {
        driver.importPicture(UiDriver.write(picture(300, 200), dir, "tulips.png"));

        assertEquals("Ministeck 2.00  tulips", driver.ui.getTitle());
        assertEquals(300, driver.display.getImage().getWidth());
        // Pixel (10, 150) of the 300 x 200 picture lies in the blue lower half, which starts at
        // row 100.
        assertEquals(Color.blue.getRGB(), driver.display.getImage().getAsBufferedImage().getRGB(10, 150));
        assertTrue(((java.awt.Component) driver.field("panelSize")).isVisible());
    }

    @Test
    void gifIsRefusedWithTheLoadingErrorBox() throws Exception {
        File gif = UiDriver.write(picture(30, 20), dir, "old.gif");
        // The message watcher must be started before importPicture, because the import call only
        // returns after the message box has been answered.
        AtomicReference<Object> message = UiDriver.closeMessage();
        driver.importPicture(gif);

        assertEquals("The file could not be loaded.", message.get());
        // The title keeps no picture name, since nothing was loaded.
        assertEquals("Ministeck 2.00", driver.ui.getTitle());
    }

    @Test
    void zoomControlsChangeTheShownSizeAndTheField() throws Exception {
        driver.importPicture(UiDriver.write(picture(200, 100), dir, "p.bmp"));
        FixedLengthNumericField field = (FixedLengthNumericField) driver.field("numFieldScale");

        // ZoomInFast takes the 200 wide picture to 210, a factor of 1.05, which the scale field
        // shows as the percentage 105.
        driver.menu("ZoomInFast");
        assertEquals(210, driver.display.getImage().getWidth());
        assertEquals("105", field.getText(), "1.05f is shown rounded");

        // Thirty slow steps in followed by ten slow steps out must still leave the picture wider
        // than after the single fast step.
        for (int i = 0; i < 40; i++) {
            driver.menu(i < 30 ? "ZoomInSlow" : "ZoomOutSlow");
        }
        int zoomedWidth = driver.display.getImage().getWidth();
        assertTrue(zoomedWidth > 210);
        assertEquals(zoomedWidth / 2f, driver.display.getImage().getHeight(), 1, "the picture keeps its 2:1 shape");

        // The field is edited and its focus loss delivered on the event thread, as typing and then
        // leaving the field would do.
        UiDriver.onEdt(() -> {
            field.setText("999");
            driver.ui.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST));
            return null;
        });
        // A typed 999 comes back as 900, and the 200 wide picture is then shown 1800 wide, nine
        // times its width.
        assertEquals("900", field.getText());
        assertEquals(1800, driver.display.getImage().getWidth());
    }

    @Test
    void clickingPlacesTheStandardSizeAndOnlyInsideThePictureEnablesMaking() throws Exception {
        driver.importPicture(UiDriver.write(picture(400, 300), dir, "p.jpg"));
        int left = driver.display.getOriginX();
        int top = driver.display.getOriginY();
        // Size1 places an area of 160 x 128 with its corner at the clicked point.
        driver.action("Size1");

        // From x 300 the area would reach x 460 in the 400 wide picture, so the make button stays
        // hidden.
        driver.click(left + 300, top + 10);
        assertFalse(driver.makeEnabled(), "160 x 128 from x 300 reaches past the 400 wide picture");

        // From (10, 10) the area ends at (170, 138), inside the 400 x 300 picture.
        driver.click(left + 10, top + 10);
        assertTrue(driver.makeEnabled());
        assertEquals(new java.awt.Rectangle(left + 10, top + 10, 160, 128),
                     driver.display.getSelectionArea().getCurrentSelPos());

        // RotateSize swaps the area's sides, giving 128 x 160.
        driver.action("RotateSize");
        assertEquals(128, driver.display.getSelectionArea().getWidth());
        assertEquals(160, driver.display.getSelectionArea().getHeight());
    }

    /** Fills in the size dialog and presses one of its buttons; hands back the widths of the
     * dialog and of its width field as they were shown. */
    static int[] answerSizeDialog(String width, String height, String button) {
        // Filled in by the answer on the event thread while the dialog shows, so the values are
        // only there after the action that opened the dialog has returned.
        int[] shown = new int[2];
        // The answer runs on the event thread once the dialog shows; checked exceptions are
        // rethrown as IllegalStateException, because a Consumer cannot throw them.
        UiDriver.whenDialog(UserDefinedSizeDialog.class, dialog -> {
            try {
                FixedLengthNumericField field = (FixedLengthNumericField) UiDriver.field(dialog, "numFieldWidth");
                shown[0] = dialog.getWidth();
                shown[1] = field.getWidth();
                field.setText(width);
                ((FixedLengthNumericField) UiDriver.field(dialog, "numFieldHeight")).setText(height);
                ((javax.swing.JButton) UiDriver.field(dialog, button)).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return shown;
    }

    @Test
    void ownSizeInCentimetresIsUsedSavedAndLoadedBack() throws Exception {
        driver.importPicture(UiDriver.write(picture(400, 300), dir, "p.png"));
        File plate = new File(dir, "mine.platte");
        // The dialog answer and the file choice must both be waiting before DefUserSize opens
        // them; btnUseSave applies 20 x 15 cm and then asks where to save.
        int[] shown = answerSizeDialog("20", "15", "btnUseSave");
        // The name is given without an extension, and the file written is mine.platte.
        UiDriver.chooseFile(new File(dir, "mine"));
        driver.menu("DefUserSize");

        assertEquals(UserDefinedSizeDialog.DIAG_WIDTH, shown[0], "the dialog is drawn in its size");
        assertTrue(shown[1] > 0, "the width field has a size on screen");

        // 20 x 15 cm becomes 48 x 36 in the saved file and 96 x 72 for the area, twice those
        // numbers, just as Size1's 80 x 64 studs give its 160 x 128 area.
        assertEquals(96, driver.display.getSelectionArea().getWidth());
        assertEquals(72, driver.display.getSelectionArea().getHeight());
        assertEquals(java.util.List.of("48", "36"), java.nio.file.Files.readAllLines(plate.toPath()));

        // Size1 first resets the area, so the 96 x 72 checked afterwards can only come from the
        // loaded file.
        driver.action("Size1");
        UiDriver.chooseFile(plate);
        driver.action("LoadUserSize");
        assertEquals(96, driver.display.getSelectionArea().getWidth());
        assertEquals(72, driver.display.getSelectionArea().getHeight());
    }

    @Test
    void emptyWidthShowsItsErrorBoxAndKeepsTheDialog() throws Exception {
        driver.importPicture(UiDriver.write(picture(400, 300), dir, "p.png"));
        // Size1 gives the area a width of 160, which must survive both ways of closing the dialog.
        driver.action("Size1");
        // closed with Cancel, then with the window's close box
        for (boolean closeBox : new boolean[] {false, true}) {
            AtomicReference<Object> message = UiDriver.closeMessage();
            // Only the height is filled in; pressing Use with an empty width must raise the
            // message box, which the closeMessage watcher answers, and leave the dialog open.
            UiDriver.whenDialog(UserDefinedSizeDialog.class, dialog -> {
                try {
                    ((FixedLengthNumericField) UiDriver.field(dialog, "numFieldHeight")).setText("15");
                    ((javax.swing.JButton) UiDriver.field(dialog, "btnUse")).doClick();
                    assertTrue(dialog.isShowing());
                    if (closeBox) {
                        dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
                    } else {
                        ((javax.swing.JButton) UiDriver.field(dialog, "btnCancel")).doClick();
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            driver.action("DefUserSize");

            // Whichever way the dialog was closed, the message was shown and the area kept Size1's
            // width.
            assertEquals("Please enter a width.", message.get());
            assertEquals(160, driver.display.getSelectionArea().getWidth());
        }
    }

    @Test
    void sizeDialogShownAgainRunsEachButtonOnce() throws Exception {
        // The dialog is built once and shown twice, each time cancelled, with no picture loaded.
        UserDefinedSizeDialog dialog = UiDriver.onEdt(UserDefinedSizeDialog::new);
        for (int shown = 0; shown < 2; shown++) {
            UiDriver.whenDialog(UserDefinedSizeDialog.class, d -> {
                try {
                    ((javax.swing.JButton) UiDriver.field(d, "btnCancel")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            UiDriver.onEdt(() -> {
                dialog.showNewSize(driver.ui);
                return null;
            });
        }
        // If a second showing added its listeners again, btnUse would hold two here.
        assertEquals(1, ((javax.swing.JButton) UiDriver.field(dialog, "btnUse")).getActionListeners().length);
    }

    @Test
    void scannedPictureFromTheTestScannerIsMadeIntoAMinisteck() throws Exception {
        // ImportScan takes the picture from a scanner rather than through a file dialog, and the
        // title takes the name scan.
        driver.action("ImportScan");
        assertEquals("Ministeck 2.00  scan", driver.ui.getTitle());
        assertEquals(157, driver.display.getImage().getWidth(), "SANE's test picture at 50 dpi");

        driver.action("ZoomInFast");
        driver.action("Size1");
        // After ZoomInFast, a click at (2, 2) puts Size1's area at the picture's corner, and
        // making is only enabled if the picture holds the whole area.
        driver.click(driver.display.getOriginX() + 2, driver.display.getOriginY() + 2);
        assertTrue(driver.makeEnabled());
        driver.action("MakeMinisteck");
        assertEquals(80, driver.ui.ministeck.getMinisteckPanel().getWidth());
    }
}
