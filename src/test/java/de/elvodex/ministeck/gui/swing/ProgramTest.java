/*
 * Checks the main window's title and menus, help opened by F1 and from the menu, the about dialog,
 * and the error dialog's details toggle. shownPage polls the open windows on the event thread
 * until a help or about dialog has loaded its page. It then closes that dialog and hands back the
 * page's address and text for the checks.
 */
package de.elvodex.ministeck.gui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The window, its help and about dialogs, and the error dialog. */
class ProgramTest extends WindowTest {

    /** The page shown by the help or about dialog that is showing, once loaded; closes it. */
    static String shownPage(Class<? extends JDialog> type) throws Exception {
        // Up to 100 tries 50 ms apart, about five seconds, because the pane loads its page after
        // the dialog shows.
        for (int tries = 0; tries < 100; tries++) {
            String page = UiDriver.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    JEditorPane pane = type.isInstance(w) && w.isShowing()
                        ? UiDriver.find((JDialog) w, JEditorPane.class) : null;
                    // A page counts as loaded once the pane has an address and its text holds a
                    // closing h2 tag.
                    if (pane != null && pane.getPage() != null && pane.getText().contains("</h2>")) {
                        w.dispose();
                        return pane.getPage() + "\n" + pane.getText();
                    }
                }
                return null;
            });
            if (page != null) {
                return page;
            }
            Thread.sleep(50);
        }
        // An empty result makes the callers' startsWith and contains checks fail.
        return "";
    }

    @Test
    void windowIsLabelledAndItsHelpShowsTheShippedPages() throws Exception {
        assertEquals("Ministeck 2.00", driver.ui.getTitle());
        JMenuBar menus = driver.ui.getJMenuBar();
        assertEquals(7, menus.getMenuCount());
        for (int i = 0; i < menus.getMenuCount(); i++) {
            JMenu menu = menus.getMenu(i);
            assertFalse(menu.getText().isEmpty());
            for (Component item : menu.getMenuComponents()) {
                if (item instanceof AbstractButton) {
                    assertFalse(((AbstractButton) item).getText().isEmpty());
                }
            }
        }

        UiDriver.onEdt(() -> {
            Component button = (Component) driver.field("btnToolImportPic");
            // F1 pressed on the import picture toolbar button must open that task's help page,
            // task1.html.
            button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        String help = shownPage(HelpDialog.class);
        assertTrue(help.startsWith("file:") && help.contains("help/task1.html\n"), help);
        assertTrue(help.contains("Import a picture"));

        driver.action("Help");
        assertTrue(shownPage(HelpDialog.class).contains("help/help.html\n"));

        driver.action("Info");
        assertTrue(shownPage(AboutDialog.class).contains("<a href=\"https://"));
    }

    @Test
    void errorDialogShowsAndHidesItsDetailsAndClosesWithOk() throws Exception {
        ErrorMessageDialog dialog = UiDriver.onEdt(() -> new ErrorMessageDialog("Error", "Saving failed", "disk full at /tmp"));
        // The details button and the scroll pane are read straight from the dialog's fields.
        JButton details = dialog._detailButton;
        JScrollPane scroll = dialog._scroll;

        // The first click shows the details and the second hides them again.
        UiDriver.onEdt(() -> {
            details.doClick();
            return null;
        });
        assertTrue(scroll.isShowing());
        assertEquals("disk full at /tmp", ((JTextArea) scroll.getViewport().getView()).getText());

        UiDriver.onEdt(() -> {
            details.doClick();
            return null;
        });
        assertFalse(scroll.isShowing());

        UiDriver.onEdt(() -> {
            dialog._okButton.doClick();
            return null;
        });
        // OK disposes the dialog, so it is no longer displayable.
        assertFalse(dialog.isDisplayable());
    }
}
