/*
 * Collects a custom plate size, either typed in centimetres on a modal form or read from a
 * two-line text file, and keeps it as whole plate units. showNewSize resets the state, lays out
 * the form and blocks in setVisible until a button closes the dialog. actionPerformed sets the
 * action code, validates and converts the entries, closes the dialog and, for use-and-save, writes
 * the size to a file. showLoadSize never shows the form and only fills width and height from a
 * chosen file. Callers read the outcome afterwards through getAction and the size getters, which
 * share the width, height, userSize and action fields.
 */
package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.ExtensionFilter;
import de.elvodex.ministeck.Ministeck;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Bietet einen Dialog zum Eingeben der Maße für eine benutzerdefinierte Steckplatte.
 */
public class UserDefinedSizeDialog extends JDialog implements ActionListener {

	/**
	 * validateEntries divides each entered value by this and truncates the result, so 10 gives 10
	 * / 0.415625 = 24.06, stored as 24.
	 */
	public static final float MINISTECK_PIXEL_CM = 0.415625f;
	public static final String fileExtension = "platte";
	public static final int DIAG_WIDTH = 400;
	public static final int DIAG_HEIGHT = 150;
	/**
	 * Result codes read through getAction; init sets the action to 0, meaning no result yet.
	 */
	public static final int USE = 1;
	public static final int USE_AND_SAVE = 2;
	public static final int CANCEL = 3;
	public static final int LOADED = 4;

	private JPanel panel = new JPanel(new GridBagLayout());

	private JLabel lblWidth = new JLabel(Ministeck.getResource("size_dialog_width"));
	private JLabel lblHeight = new JLabel(Ministeck.getResource("size_dialog_height"));

	private FixedLengthNumericField numFieldWidth = new FixedLengthNumericField("", 3);
	private FixedLengthNumericField numFieldHeight = new FixedLengthNumericField("", 3);
	
	private JLabel lblDummy = new JLabel(" ");

	private JButton btnUse = new JButton(Ministeck.getResource("size_dialog_use"));
	private JButton btnUseSave = new JButton(Ministeck.getResource("size_dialog_save_use"));
	private JButton btnCancel = new JButton(Ministeck.getResource("size_dialog_cancel"));

	private JPanel panelMain = new JPanel();
	private JPanel panelFields = new JPanel();
	private JPanel panelButtons = new JPanel();
	
	/**
	 * Plate units, set by validateEntries or loadSize and written out by saveSize.
	 */
	private int width;
	private int height;
  /**
   * Set only by validateEntries and getUserSize(int); loadSize leaves it unchanged.
   */
  private Dimension userSize;

	private int action;

	public int getUserWidth() {
		return width;
	}

	public int getUserHeight() {
		return height;
	}

  public Dimension getUserSize() {
    return userSize;
  }

  /**
   * Scales the width and height fields themselves, so later calls to getUserWidth and
   * getUserHeight return the scaled values and a second call multiplies again: 24 with factor 2
   * gives 48, and again gives 96.
   */
  public Dimension getUserSize(int scaleFactor) {
		width *= scaleFactor;
		height *= scaleFactor;
    userSize = new Dimension(width, height);
    return userSize;
  }

	public int getAction() {
		return action;
	}

	public UserDefinedSizeDialog() {
		super();
		// Every close, including the WINDOW_CLOSING events that actionPerformed dispatches, hides
		// and disposes the dialog.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
			}
		});
	}

	private void init() {
		// Modal, so setVisible(true) in showNewSize does not return until the dialog is closed and
		// the result fields are set.
		setModal(true);
		action = 0;
		width = 0;
		height = 0;
	}

	/**
	 * The parent must not be null, because centerOnParent reads its position and size.
	 */
	public void showNewSize(JFrame parent) {
		init();
		setTitle(Ministeck.getResource("size_dialog_define_size"));
		setResizable(false);
		panelMain.setLayout(new GridBagLayout());
		buildFields();
		buildButtons();
		getContentPane().add(panelMain);
		setSize(DIAG_WIDTH, DIAG_HEIGHT);
		validate();
		centerOnParent(parent);
		setVisible(true);
	}

	public void showLoadSize(JFrame parent) {
		// Loading goes straight to the file chooser with no size form; on success the action
		// becomes LOADED.
		init();
		loadSize();
	}

	private void saveSize() {
		try {
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setDialogTitle(Ministeck.getResource("size_dialog_save_define_size"));
			jFileChooser.setMultiSelectionEnabled(false);
			jFileChooser.setFileFilter(
					new ExtensionFilter(UserDefinedSizeDialog.fileExtension, Ministeck.getResource("size_dialog_user_size")));
			int response = jFileChooser.showSaveDialog(this);
			// A chosen name without the extension gets it appended, so "brett" is saved as
			// "brett.platte".
			if (response != JFileChooser.CANCEL_OPTION) {
				File file = jFileChooser.getSelectedFile();
				String filename = file.getAbsolutePath();
				if (filename != null) {
					if (!filename.endsWith("." + UserDefinedSizeDialog.fileExtension))
						filename += "." + UserDefinedSizeDialog.fileExtension;
					FileOutputStream fosUserSize = new FileOutputStream(filename);
					PrintWriter pwUserSize = new PrintWriter(fosUserSize);
					// Two lines, width then height, the format loadSize reads back.
					pwUserSize.println(width);
					pwUserSize.println(height);
					pwUserSize.close();
					fosUserSize.close();
				}
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, Ministeck.getResource("size_dialog_cannot_save"), Ministeck.getResource("size_dialog_error"),
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(System.out);
		}
	}

	private void loadSize() {
		try {
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setDialogTitle(Ministeck.getResource("size_dialog_load"));
			jFileChooser.setMultiSelectionEnabled(false);
			jFileChooser.setFileFilter(
					new ExtensionFilter(UserDefinedSizeDialog.fileExtension, Ministeck.getResource("size_dialog_user_size")));
			int response = jFileChooser.showOpenDialog(this);
			if (response != JFileChooser.CANCEL_OPTION) {
				File file = jFileChooser.getSelectedFile();
				String filename = file.getAbsolutePath();
				if (filename != null) {
					// The file holds the width on the first line and the height on the second, in
					// plate units rather than centimetres, exactly as saveSize writes them. A
					// missing or non-numeric line ends up in the error message, and action then
					// stays 0; the file is closed either way.
					try (InputStream inStream = new FileInputStream(filename);
						 BufferedReader in = new BufferedReader(new InputStreamReader(inStream))) {
						width = Integer.parseInt(in.readLine());
						height = Integer.parseInt(in.readLine());
					}
					action = LOADED;
				}
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, Ministeck.getResource("size_dialog_cannot_load"), Ministeck.getResource("size_dialog_error"),
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(System.out);
		}
	}

	private boolean validateEntries() {
		boolean valid = true;

		// An entry below 0.415625 truncates to 0, for example 0.4 / 0.415625 = 0.96, and is
		// rejected below.
		width = (int) (numFieldWidth.getFloatValue() / MINISTECK_PIXEL_CM);
		height = (int) (numFieldHeight.getFloatValue() / MINISTECK_PIXEL_CM);

		// Both checks always run, so if both sizes are 0 the user sees two error messages one
		// after another.
		if (width == 0) {
			showError(Ministeck.getResource("size_dialog_enter_width"));
			valid = false;
		}
		if (height == 0) {
			showError(Ministeck.getResource("size_dialog_enter_height"));
			valid = false;
		}
    // On failure userSize is reset to 0 x 0 and the action to 0, so a caller never sees a size
    // from an earlier valid entry, nor a Use for an entry that was rejected.
    if (valid) {
      userSize = new Dimension(width, height);
    } else {
      userSize = new Dimension(0, 0);
      action = 0;
    }
		return valid;
	}

	private void showError(String text) {
		JOptionPane.showMessageDialog(this, text, Ministeck.getResource("size_dialog_input_error"), JOptionPane.ERROR_MESSAGE);
	}

	private void buildFields() {
		Insets insets = new Insets(5, 5, 5, 5);
		int orient = GridBagConstraints.NORTHWEST;
		int fill = GridBagConstraints.HORIZONTAL;

		panelFields.setLayout(new GridBagLayout());

		GridBagHelper.addToGridBag(lblWidth, panelFields, 0,0, orient, fill, insets, 5, 100, 1, 1);
		GridBagHelper.addToGridBag(numFieldWidth, panelFields, 1,0, orient, fill, insets, 5, 100, 1, 1);
		GridBagHelper.addToGridBag(lblDummy, panelFields, 2,0, orient, fill, insets, 90, 100, 1, 2);
		GridBagHelper.addToGridBag(lblHeight, panelFields, 0,1, orient, fill, insets, 5, 100, 1, 1);
		GridBagHelper.addToGridBag(numFieldHeight, panelFields, 1,1, orient, fill, insets, 5, 100, 1, 1);

		GridBagHelper.addToGridBag(panelFields, panelMain, 0,0, orient, fill, insets, 100, 80, 1, 1);
	}

	private void buildButtons() {
		Insets insets = new Insets(5, 5, 5, 5);
		int orient = GridBagConstraints.CENTER;
		int fill = GridBagConstraints.NONE;

		panelButtons.setLayout(new GridBagLayout());

		GridBagHelper.addToGridBag(btnUse, panelButtons, 0,0, orient, fill, insets);
		GridBagHelper.addToGridBag(btnUseSave, panelButtons, 1,0, orient, fill, insets);
		GridBagHelper.addToGridBag(btnCancel, panelButtons, 2,0, orient, fill, insets);

		// These strings must match the ones compared in actionPerformed; any other command is
		// ignored there.
		btnUse.setActionCommand("use");
		btnUseSave.setActionCommand("usesave");
		btnCancel.setActionCommand("cancel");

		// showNewSize runs this again for every showing of the same buttons, so the listener is
		// taken off first and every click runs actionPerformed once.
		btnUse.removeActionListener(this);
		btnUseSave.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnUse.addActionListener(this);
		btnUseSave.addActionListener(this);
		btnCancel.addActionListener(this);

		GridBagHelper.addToGridBag(panelButtons, panelMain, 0,1, orient, fill, insets, 100, 20, 1, 1);
	}

	public void actionPerformed(ActionEvent ae) {
		// The action is set before validation. If the entries are rejected, the dialog stays open
		// and validateEntries sets the action back to 0.
		if (ae.getActionCommand().equals("use")) {
			action = USE;
			if (validateEntries())
				dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		} else if (ae.getActionCommand().equals("usesave")) {
			action = USE_AND_SAVE;
			// The dialog is closed before the save chooser opens. The action stays USE_AND_SAVE
			// even if saving is cancelled or fails.
			if (validateEntries()) {
				dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
				saveSize();
			}
		} else if (ae.getActionCommand().equals("cancel")) {
			// Cancel skips validation, so width and height keep the values init set.
			action = CANCEL;
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}
	
	private void centerOnParent(JFrame parent) {
		// Centres on the fixed dialog size: for a parent at x 100 and 800 wide, x = 100 + 400 -
		// 200 = 300.
		int x = parent.getX() + parent.getWidth() / 2 - DIAG_WIDTH / 2;
		int y = parent.getY() + parent.getHeight() / 2 - DIAG_HEIGHT / 2;
		setLocation(x, y);
	}

}
