package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.ExtImageDisplay;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Drives the program's window in tests: runs its actions on the event thread and answers
 * the dialogs they open, as a user would. */
class UiDriver {

    final MinisteckUI ui;
    final ExtImageDisplay display;

    UiDriver() throws Exception {
        // The window is built and shown on the event thread. The display is then read by
        // reflection.
        ui = onEdt(() -> {
            MinisteckUI frame = new MinisteckUI();
            frame.setVisible(true);
            return frame;
        });
        display = (ExtImageDisplay) field("imageDisplay");
    }

    /**
     * Runs the call on the event thread and waits for it. An exception it throws is rethrown on
     * the caller's thread. Calling this from the event thread itself makes invokeAndWait throw. A
     * call that opens a modal dialog returns only once the dialog closes, so its answer must be
     * set up beforehand.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    void action(String command) throws Exception {
        onEdt(() -> {
            // Goes straight to the window's handler, ignoring whether a menu item for the command
            // exists or is enabled. menu() goes through the bar instead.
            ui.actionPerformed(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, command));
            return null;
        });
    }

    /** Clicks the enabled menu item with this action command in the window's menu bar, as a
     * user does; fails when the bar holds no such item. */
    void menu(String command) throws Exception {
        onEdt(() -> {
            JMenuItem item = menuItem(ui.getJMenuBar(), command);
            if (item == null) {
                throw new AssertionError("no enabled menu item " + command + " in the menu bar");
            }
            item.doClick(0);
            return null;
        });
    }

    static JMenuItem menuItem(MenuElement parent, String command) {
        for (MenuElement element : parent.getSubElements()) {
            // A disabled menu is skipped with everything under it, so items below it are never
            // found.
            if (!element.getComponent().isEnabled()) {
                continue;
            }
            if (element instanceof JMenuItem && command.equals(((JMenuItem) element).getActionCommand())) {
                return (JMenuItem) element;
            }
            JMenuItem inner = menuItem(element, command);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Chooses an edit tool and the colour it works with. */
    void edit(String command, int color) throws Exception {
        action(command);
        onEdt(() -> {
            ui.setSelectedColor(color);
            return null;
        });
    }

    Object field(String name) throws Exception {
        return field(ui, name);
    }

    /**
     * Only fields declared in the owner's own class are found, not inherited ones. They are read
     * even when private.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    boolean makeEnabled() throws Exception {
        // The make button's visibility is taken as making being possible.
        return ((Component) field("btnMinisteck")).isVisible();
    }

    /** Answers the next dialog that shows a component of the given type. */
    static <T extends Component> void whenDialog(Class<T> type, Consumer<T> answer) {
        // Polls every 50 ms for up to 60 s and answers only the first match. As a daemon it never
        // keeps the JVM running. If no dialog shows in time it ends quietly.
        Thread watcher = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    // Only showing JDialogs are looked at, whether the dialog itself is of the
                    // type or holds a component of it.
                    T found = !w.isShowing() || !(w instanceof JDialog) ? null
                        : type.isInstance(w) ? type.cast(w) : find(w, type);
                    if (found != null) {
                        // Runs later on the event thread, inside the loop of the modal dialog that
                        // is showing.
                        SwingUtilities.invokeLater(() -> answer.accept(found));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    static void chooseFile(File file) {
        whenDialog(JFileChooser.class, chooser -> {
            // Approving closes the chooser as if the user had pressed its approve button.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Closes the next message box and hands back its message. */
    static AtomicReference<Object> closeMessage() {
        return closeMessage(JOptionPane.OK_OPTION);
    }

    /** Answers the next message box with this option and hands back its message. */
    static AtomicReference<Object> closeMessage(int option) {
        AtomicReference<Object> message = new AtomicReference<>();
        whenDialog(JOptionPane.class, pane -> {
            message.set(pane.getMessage());
            // Setting a value closes the dialog built around the option pane.
            pane.setValue(option);
        });
        return message;
    }

    /** Closes the next dialog, whatever it shows (the print dialog, or its message that no
     * printer is there). */
    static void closeDialog() {
        whenDialog(JDialog.class, dialog -> {
            JOptionPane message = find(dialog, JOptionPane.class);
            if (message != null) {
                message.setValue(JOptionPane.OK_OPTION);
            } else {
                // The same as pressing the window's close box.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return (T) c;
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** A press, release and click at one point of the picture display. */
    void click(int x, int y) throws Exception {
        // Sent in the order AWT delivers a real click.
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    void mouse(int id, int x, int y) throws Exception {
        onEdt(() -> {
            // Coordinates are in the display's own space: no modifiers, one click, left button.
            display.dispatchEvent(new MouseEvent(display, id, System.currentTimeMillis(), 0, x, y, 1, false,
                                                 MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Writes a picture file for import. */
    static File write(BufferedImage picture, File dir, String name) throws Exception {
        File file = new File(dir, name);
        // The format comes from the extension, so "p.png" is written as png.
        ImageIO.write(picture, name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** Imports a picture file through the menu's file dialog. */
    void importPicture(File file) throws Exception {
        // The chooser's answer is set up first because the file dialog is modal.
        chooseFile(file);
        action("ImportFile");
    }

    /** Imports the picture, chooses the palette items and the size in the menu bar, places the
     * area at x 100 of the picture and makes the ministeck (Size1, 33 x 27 cm: 80 x 64 studs). */
    de.elvodex.ministeck.MinisteckPanel make(File dir, BufferedImage picture, String size, String... paletteItems)
            throws Exception {
        importPicture(write(picture, dir, "p.png"));
        return makeOfShownPicture(size, paletteItems);
    }

    /** Makes the ministeck of the picture shown, with this size item and these palette items. */
    de.elvodex.ministeck.MinisteckPanel makeOfShownPicture(String size, String... paletteItems) throws Exception {
        // Palette items before the size. The click at x 100, y 10 sets the area's top left corner.
        for (String item : paletteItems) {
            menu(item);
        }
        menu(size);
        click(display.getOriginX() + 100, display.getOriginY() + 10);
        action("MakeMinisteck");
        return ui.ministeck.getMinisteckPanel();
    }

    void close() throws Exception {
        onEdt(() -> {
            ui.dispose();
            return null;
        });
    }
}
