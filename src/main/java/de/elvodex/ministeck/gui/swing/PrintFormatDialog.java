package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.Ministeck;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A simple dialog to control printing output (original/DIN A4).
 * 
 */
public class PrintFormatDialog extends JDialog implements ActionListener {

    /**
     * Fixed size also used to center the dialog on its parent.
     */
    public final static int DIAG_WIDTH = 350;
    public final static int DIAG_HEIGHT = 150;
	/**
	 * Different output scales.
	 */
    public final static int ORIGINAL = 1;
    public final static int DIN_A4 = 2;
    public final static int CANCEL = 3;

    //
    // Own components
    //
    private JPanel panel = new JPanel(new GridBagLayout());
    private JLabel lblFormat = new JLabel(Ministeck.getResource("print_dialog_which_format"));
    private JButton btnOriginal = new JButton(Ministeck.getResource("print_dialog_original"));
    private JButton btnDINA4 = new JButton(Ministeck.getResource("print_dialog_dina4"));
    private JButton btnCancel = new JButton(Ministeck.getResource("print_dialog_cancel"));
    private JPanel panelMain = new JPanel();
    private JPanel panelLabel = new JPanel();
    private JPanel panelButtons = new JPanel();
    /**
     * Stays 0 when the window is closed without a button, which callers must tell apart from
     * CANCEL.
     */
    private int action;

    /**
     * Gets the scale of the output.
     * @return ORIGINAL, DIN_A4, CANCEL or 0 if no button was clicked
     */
    public int getAction() {
        return this.action;
    }

    /**
     * Creates a new object of this type.
     * @param parent Parent of the dialog.
     */
    public PrintFormatDialog(JFrame parent) {
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                // Closing by button or window frame takes this same path, so the dialog is always
                // disposed.
                PrintFormatDialog.this.setVisible(false);
                	PrintFormatDialog.this.dispose();
            }
        });
        init();
        this.panelMain.setLayout(new GridBagLayout());
        buildLabel();
        buildButtons();
        getContentPane().add(this.panelMain);
        setSize(DIAG_WIDTH, DIAG_HEIGHT);
        validate();
        centerOnParent(parent);
        // The dialog is modal, so this call blocks until a button or close ends it; getAction is
        // meaningful only afterwards.
        setVisible(true);
    }

    /**
     * Initializes this dialog.
     */
    private void init() {
        setTitle(Ministeck.getResource("print_dialog_print"));
        setResizable(false);
        // Must be set before setVisible so the constructor waits for the user's choice.
        setModal(true);
        this.action = 0;
    }

    /**
     * Positions the window in the middle of its parent.
     * @param parent The parent of this dialog.
     */
    private void centerOnParent(JFrame parent) {
        // Example: parent at x 100, width 800 gives 100 + 400 - 175 = 325.
        int x = parent.getX() + (parent.getWidth() / 2) - (DIAG_WIDTH / 2);
        int y = parent.getY() + (parent.getHeight() / 2) - (DIAG_HEIGHT / 2);
        this.setLocation(x, y);
    }

    //
    // Build label portion
    //
    /**
     * Inits the label components.
     */
    private void buildLabel() {
        Insets insets = new Insets(5, 5, 5, 15);
        int orient = GridBagConstraints.CENTER;
        int fill = GridBagConstraints.BOTH;

        //
        // Label panel
        //
        this.panelLabel.setLayout(new GridBagLayout());
        GridBagHelper.addToGridBag(this.lblFormat, this.panelLabel, 0, 0, orient, fill, insets);

        //
        // Add the components to this panel
        //
        GridBagHelper.addToGridBag(this.panelLabel, this.panelMain, 0, 0, orient, fill, insets, 100, 80, 1, 1);
    }

    //
    // Build controlling buttons
    //
    /**
     * Inits the button components.
     */
    private void buildButtons() {
        Insets insets = new Insets(1, 5, 1, 5);
        int orient = GridBagConstraints.CENTER;
        int fill = GridBagConstraints.NONE;

        //
        // Button panel
        //
        this.panelButtons.setLayout(new GridBagLayout());
        GridBagHelper.addToGridBag(this.btnOriginal, this.panelButtons, 0, 0, orient, fill, insets);
        GridBagHelper.addToGridBag(this.btnDINA4, this.panelButtons, 1, 0, orient, fill, insets);
        GridBagHelper.addToGridBag(this.btnCancel, this.panelButtons, 2, 0, orient, fill, insets);

        //
        // Listener
        //
        this.btnOriginal.setActionCommand("original");
        this.btnDINA4.setActionCommand("dina4");
        this.btnCancel.setActionCommand("cancel");
        this.btnOriginal.addActionListener(this);
        this.btnDINA4.addActionListener(this);
        this.btnCancel.addActionListener(this);

        //
        // Add the components to this panel
        //
        GridBagHelper.addToGridBag(this.panelButtons, this.panelMain, 0, 1, orient, fill, insets, 100, 20, 1, 1);
    }

    //
    // Callback
    //
    /**
     * Some button was clicked.
     * @param ae Event with source.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals("original")) {
            this.action = ORIGINAL;
            // Closing by event runs the shared close listener, so the dialog disposes the same way
            // as from the window frame.
            this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        } else if (ae.getActionCommand().equals("dina4")) {
            this.action = DIN_A4;
            this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        } else if (ae.getActionCommand().equals("cancel")) {
            this.action = CANCEL;
            this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }

}
