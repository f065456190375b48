/*
 * Runs the Swing main window of the Ministeck program and steps the user through importing a
 * picture, choosing an area size, creating the ministeck, editing it and printing it. The current
 * step is kept in task, and initComp switches menus, toolbar buttons and the visible right-hand
 * panel to match it. Every menu item and button sends a command string to the single
 * actionPerformed, which hands the work to the Ministeck core object, the ExtImageDisplay and
 * ImagePrint. The color table, the edit mode colorWork, the chosen size type and the current file
 * name and path are shared by these handlers. The constructor builds all components, lays them
 * out, reads lastDir from the properties file and then enters step 1; end writes lastDir back
 * before the program exits.
 */
package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.ColorTable;
import de.elvodex.ministeck.ExtImageDisplay;
import de.elvodex.ministeck.ExtensionFilter;
import de.elvodex.ministeck.ImagePrint;
import de.elvodex.ministeck.Ministeck;
import de.elvodex.ministeck.MinisteckPanel;
import de.elvodex.ministeck.UndoableAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/** <p>User interface for Ministeck. The three step process is controlled here</p>
 */
public class MinisteckUI extends JFrame implements ActionListener, KeyListener, FocusListener {

	/** <p>The properties file</p>
	 */
	private static final String propFile = "Ministeck_prop.properties";

	// HelpDialog
	private HelpDialog helpDialog;

	/** <p>Last directory used in the file dialogs</p>
	 */
	private String lastDir;


	// Window parameter
	private int lastPosX = 0, lastPosY = 0, lastWidth = 800, lastHeight = 600;

	/** <p>The current task (1-import picture -
	 *  2-adapt size - 3-make ministeck - 4 - edit -
	 *  5 - print.</p>
	 */
	private int task = 0;

	/** <p>Constant for the display of the selection.</p>
	 */
	public static final int SCALE_DISPLAY_SELECTION = 2;

	/** <p>The ministeck "core" class</p>
	 */
	protected Ministeck ministeck = new Ministeck();

	/** <p>The Image Print class for creating print jobs</p>
	 */
	private ImagePrint imagePrint = new ImagePrint();

	/** <p>Name of current file</p>
	 */
	private String currentFilename = "";

	/** <p>Path and name of current file, needed for "save". Loading and Saving</p>
	 */
	private String currentFilePath = "";

	/** <p>Information, if a ministeck as generated
	 * (needed to decide, if a current work is lost
	 * if a new picture is loaded).</p>
	 */
	private boolean ministeckCreated = false;

    /** <p>Remember, which size was chosen.
     * This is needed to produce the cutting
     * instructions. Initial: 0 (no standard size)</p>
     * <p>To distinguish this, there are different
     * types, for which internal names are used</p>
     */
    private int sizeType;

    /** <p>First size.</p>
     */
    public static final int SIZE_TYPE1  = 1;
    /**
     * Selection size for the first standard format: 4*40 by 3*40+8 gives 160 by 128. Like the
     * other SIZEn constants it is passed to imageDisplay.setSelectionArea when the matching Size
     * command arrives.
     */
    private static final Dimension SIZE1 = new Dimension(4*40, 3*40 + 8);
    /** <p>Second size.</p>
     */
    public static final int SIZE_TYPE2  = 2;
    /**
     * Second standard format: 8*40 by 3*40+8 gives 320 by 128, twice the width of the first format
     * at the same height.
     */
    private static final Dimension SIZE2 = new Dimension(8*40, 3*40 + 8);
    /** <p>Third size.</p>
     */
    public static final int SIZE_TYPE3  = 3;
    /**
     * Third standard format: 6*40+16 by 4*40 gives 256 by 160.
     */
    private static final Dimension SIZE3 = new Dimension(6*40 + 16, 4*40);
    /** <p>Forth size.</p>
     */
    public static final int SIZE_TYPE4  = 4;
    /**
     * Fourth standard format: 8*40 by 6*40+16 gives 320 by 256.
     */
    private static final Dimension SIZE4 = new Dimension(8*40, 6*40 + 16);
    /** <p>Fifth size.</p>
     */
    public static final int SIZE_TYPE5  = 5;
    /**
     * Fifth standard format, a square: 5*40-8 in both directions gives 192 by 192.
     */
    private static final Dimension SIZE5 = new Dimension(5*40 - 8, 5*40 - 8);
    /** <p>Sixth size.</p>
     */
    public static final int SIZE_TYPE6  = 6;
    /**
     * Sixth standard format: 4*40 by 5*40-8 gives 160 by 192, the first format's width with the
     * fifth format's height.
     */
    private static final Dimension SIZE6 = new Dimension(4*40, 5*40 - 8);
    /** <p>User defined size.</p>
     */
    public static final int SIZE_NO_STANDARD = 0;

    // GUI

	// MainPanels
	/** <p>Main panel</p>
	 */
	private JPanel panelMain = new JPanel();

	/** <p>Left part of main panel</p>
	 */
	private JPanel panelLeft = new JPanel();

	/** <p>Right part of main panel</p>
	 */
	private JPanel panelRight = new JPanel();

	/** <p>Current work on ministeck-picture</p>
	 */
	private int colorWork;

	// 0 - no work
	// 1 - change piece color
	// 2 - change area color
	// 3 - exchange area color
	// 4 - set piece
	// 11 to 13 listen for pipette mouse event

	// Components
	// Menu
	/** <p>Menubar of the UI</p>
	 */
	private JMenuBar menuBar = new JMenuBar();

	/** <p>Menu File with sub-menu and items</p>
	 */
	private JMenu menuFile = new JMenu(Ministeck.getResource("file"));
	/** <p>Menuitem Open</p>
	 */
		private JMenuItem menuFileOpen = new JMenuItem(Ministeck.getResource("open"));
	/** <p>Menuitem Save</p>
	 */
	private JMenuItem menuFileSave = new JMenuItem(Ministeck.getResource("save"));
	/** <p>Menuitem Save As</p>
	 */
	private JMenuItem menuFileSaveAs = new JMenuItem(Ministeck.getResource("saveas"));
	/** <p>Sub-Menu Print</p>
	 */
	private JMenu menuFilePrint = new JMenu(Ministeck.getResource("print"));
	/** <p>Menuitem Print Normal</p>
	 */
	private JMenuItem menuFilePrintNormal = new JMenuItem(Ministeck.getResource("normalprint"));
	/** <p>Menuitem Print B/W</p>
	 */
	private JMenuItem menuFilePrintBW = new JMenuItem(Ministeck.getResource("bwprint"));
	/** <p>Menuitem Print Material</p>
	 */
	private JMenuItem menuFilePrintMaterial = new JMenuItem(Ministeck.getResource("materialprint"));
	/** <p>Menuitem Print Reference</p>
	 */
	private JMenuItem menuFilePrintRef = new JMenuItem(Ministeck.getResource("referenceprint"));
	/** <p>Menuitem Exit</p>
	 */
	private JMenuItem menuExit = new JMenuItem(Ministeck.getResource("quit"));

	/** <p>Menu PictureImport</p>
	 */
	private JMenu menuPicImport = new JMenu(Ministeck.getResource("pictureimport"));
	/** <p>Menuitem import picture from scan</p>
	 */
	private JMenuItem menuPicImportScan = new JMenuItem(Ministeck.getResource("scan"));
	/** <p>Menuitem import picture from file</p>
	 */
	private JMenuItem menuPicImportFile = new JMenuItem(Ministeck.getResource("importpicture"));

	/** <p>Menu Work</p>
	 */
	private JMenu menuWork = new JMenu(Ministeck.getResource("edit"));
	/** <p>Menuitem set piece</p>
	 */
	private JMenuItem menuWorkSetPiece = new JMenuItem(Ministeck.getResource("set_piece"));
	/** <p>Menuitem change color of selected piece</p>
	 */
	private JMenuItem menuWorkChangePieceColor = new JMenuItem(Ministeck.getResource("colorize_stone"));
	/** <p>Menuitem change color of selected area</p>
	 */
	private JMenuItem menuWorkChangeAreaColor = new JMenuItem(Ministeck.getResource("colorize_area"));
	/** <p>Menuitem change specific color of area</p>
	 */
	private JMenuItem menuWorkExchangeAreaColor = new JMenuItem(Ministeck.getResource("change_color_area"));
	/** <p>Menuitem recalculate the ministeck</p>
	 */
	private JMenuItem menuWorkRecalculateMinisteck = new JMenuItem(Ministeck.getResource("recalculate_ministeck"));

	/** <p>Menu Picture</p>
	 */
	private JMenu menuPic = new JMenu(Ministeck.getResource("picture"));
	/** <p>Menuitem zoom picture in fast</p>
	 */
	private JMenuItem menuPicZoomInFast = new JMenuItem(Ministeck.getResource("zoom_in_fast"));
	/** <p>Menuitem zoom picture in slow</p>
	 */
	private JMenuItem menuPicZoomInSlow = new JMenuItem(Ministeck.getResource("zoom_in_slow"));
	/** <p>Menuitem zoom picture out slow</p>
	 */
	private JMenuItem menuPicZoomOutSlow = new JMenuItem(Ministeck.getResource("zoom_out_slow"));
	/** <p>Menuitem zoom picture out fast</p>
	 */
	private JMenuItem menuPicZoomOutFast = new JMenuItem(Ministeck.getResource("zoom_out_fast"));
	/** <p>Menuitem make ministeck</p>
	 */
	private JMenuItem menuPicMakeMinisteck = new JMenuItem(Ministeck.getResource("generate_ministeck"));

	// Menu Palette
	/** <p>Menu Palette</p>
	 */
	private JMenu menuPalette = new JMenu(Ministeck.getResource("color_table"));
	/** <p>Menuitem select standard palette</p>
	 */
	private JRadioButtonMenuItem menuPaletteStandard = new JRadioButtonMenuItem(Ministeck.getResource("color_table_standard"));
	/** <p>Menuitem select beige palette</p>
	 */
	private JRadioButtonMenuItem menuPaletteBeige = new JRadioButtonMenuItem(Ministeck.getResource("color_table_brown"));
	/** <p>Menuitem select grey palette</p>
	 */
	private JRadioButtonMenuItem menuPaletteGrau = new JRadioButtonMenuItem(Ministeck.getResource("color_table_grey"));
	/** <p>Group of the palette menu items</p>
	 */
	private ButtonGroup menuPaletteGroup=new ButtonGroup();

	/** <p>Menuitem select jarvis error-diffusion-filter</p>
	 */
	private JRadioButtonMenuItem menuPaletteJarvis;
	/** <p>Menuitem select steinberg error-diffusion-filter</p>
	 */
	private JRadioButtonMenuItem menuPaletteSteinberg;
	/** <p>Menuitem select own error-diffusion-filter</p>
	 */
	private JRadioButtonMenuItem menuPaletteOwn;
	/** <p>Group of the filter menu items</p>
	 */
	private ButtonGroup menuFilterGroup;

	/** <p>Menu Size</p>
	 */
	private JMenu menuSize;
	/** <p>Sub-Menu Standard Size</p>
	 */
	private JMenu menuSizeStandard;
	/** <p>First standard size</p>
	 */
	private JMenuItem menuSizeStandard1;
	/** <p>Second standard size</p>
	 */
	private JMenuItem menuSizeStandard2;
	/** <p>Third standard size</p>
	 */
	private JMenuItem menuSizeStandard3;
	/** <p>Fourth standard size</p>
	 */
	private JMenuItem menuSizeStandard4;
	/** <p>Fifth standard size</p>
	 */
	private JMenuItem menuSizeStandard5;
	/** <p>Sixth standard size</p>
	 */
	private JMenuItem menuSizeStandard6;
	/** <p>Define user size</p>
	 */
	private JMenuItem menuSizeDefUserSize;
	/** <p>Load user size</p>
	 */
	private JMenuItem menuSizeLoadUserSize;
	/** <p>Rotate size</p>
	 */
	private JMenuItem menuSizeRotateSize;

	/** <p>Menu Help</p>
	 */
	private JMenu menuHelp;
	/** <p>Menuitem Info</p>
	 */
	private JMenuItem menuHelpInfo;
	/** <p>Menuitem Help</p>
	 */
	private JMenuItem menuHelpHelp;

	// ToolBar
	/** <p>Panel ToolBar</p>
	 */
	private JPanel panelToolBar;
	/** <p>ToolBar-Button Loading new Image</p>
	 */
	private JButton btnToolImportPic;
	/** <p>ToolBar-Button Selecting a size from the original picture</p>
	 */
	private JButton btnToolSize;
	/** <p>ToolBar-Button creating the ministeck-picture</p>
	 */
	private JButton btnToolMinisteck;
	/** <p>ToolBar-Button editing ministeck-picture</p>
	 */
	private JButton btnToolColor;
	/** <p>ToolBar-Button printing</p>
	 */
	private JButton btnToolPrint;

	// Left Panel
	/** <p>The source picture</p>
	 */
	private PlanarImage source;

	/** <p>The image</p>
	 */
	private ExtImageDisplay imageDisplay;

	/** <p>Scroll pane for image viewing</p>
	 */
	private JScrollPane scrollImage;

	// Status Bar
	/** <p>Panel memory usage</p>
	 */
	private JPanel panelMemory;
	/** <p>Panel Memory left</p>
	 */
	private JPanel panelMemoryLeft;
	/** <p>Panel Memory right</p>
	 */
	private JPanel panelMemoryRight;
	/** <p>Label for used memory</p>
	 */
	private JLabel lblUsedMemory;
	/** <p>Label for free memory</p>
	 */
	private JLabel lblFreeMemory;
	/** <p>Label for total memory</p>
	 */
	private JLabel lblTotalMemory;
	/** <p>Label to show used memory</p>
	 */
	private JLabel lblShowUsedMemory;
	/** <p>Label to show free memory</p>
	 */
	private JLabel lblShowFreeMemory;
	/** <p>Label to show total memory</p>
	 */
	private JLabel lblShowTotalMemory;

	/** <p>Panel Zoom</p>
	 */
	private JPanel panelZoom;
	/** <p>Panel Zoom-Zoom</p>
	 */
	private JPanel panelZoomZoom;
	/** <p>Panel Zoom-Undo</p>
	 */
	private JPanel panelZoomUndo;
	/** <p>Panel Zoom-Zoom left</p>
	 */
	private JPanel panelZoomZoomLeft;
	/** <p>Panel Zoom-Zoom middle</p>
	 */
	private JPanel panelZoomZoomMiddle;
	/** <p>Panel Zoom-Zoom right</p>
	 */
	private JPanel panelZoomZoomRight;
	/** <p>Button Undo</p>
	 */
	private JButton btnZoomUndo;
	/** <p>Button Redo</p>
	 */
	private JButton btnZoomRedo;
	/** <p>Button zoom in fast</p>
	 */
	private JButton btnZoomInFast;
	/** <p>Button zoom in slow</p>
	 */
	private JButton btnZoomInSlow;
	/** <p>Label zoom</p>
	 */
	private JLabel lblZoom;

	/** <p>Field to display and change zoom</p>
	 */
	private FixedLengthNumericField numFieldScale;
	/** <p>Button zoom out slow</p>
	 */
	private JButton btnZoomOutSlow;
	/** <p>Button zoom out fast</p>
	 */
	private JButton btnZoomOutFast;
	/** <p>Panel status text label</p>
	 */
	private JPanel panelStatus;
	/** <p>Label status text</p>
	 */
	private JLabel lblStatus;

	/** <p>Panel for ministeck picture</p>
	 */
	private JPanel panelMinisteckPic;
	/** <p>Label ministeck picture</p>
	 */
	private JLabel lblMinisteckPic;
	/** <p>Ministeck icon</p>
	 */
	private Icon ministeckIcon;

	// Right Panel
	// Panel import pic
	/** <p>Panel import picture</p>
	 */
	private JPanel panelImportPic;
	/** <p>Label import picture</p>
	 */
	private JLabel lblImportPic;
	/** <p>Button import picture from scanner</p>
	 */
	private JButton btnImportPicScan;
	/** <p>Button import picture from file</p>
	 */
	private JButton btnImportPicLoad;

	// Panel size
	/** <p>Panel define size</p>
	 */
	private JPanel panelSize;
	/** <p>Panel Size, containing buttons for Standardsizes</p>
	 */
	private JPanel panelSizeButtons;
	/** <p>Label size</p>
	 */
	private JLabel lblSize;
	/** <p>Label standard size</p>
	 */
	private JLabel lblStandardSize;
	/** <p>First size button</p>
	 */
	private JButton btnSize1;
	/** <p>Second size button</p>
	 */
	private JButton btnSize2;
	/** <p>Third size button</p>
	 */
	private JButton btnSize3;
	/** <p>Fourth size button</p>
	 */
	private JButton btnSize4;
	/** <p>Fifth size button</p>
	 */
	private JButton btnSize5;
	/** <p>Sixth size button</p>
	 */
	private JButton btnSize6;
	/** <p>Label user size</p>
	 */
	private JLabel lblUserSize;
	/** <p>Button define user defined size</p>
	 */
	private JButton btnDefUserSize;
	/** <p>Button load user defined size</p>
	 */
	private JButton btnLoadUserSize;
	/** <p>Button rotate size</p>
	 */
	private JButton btnRotateSize;
	/** <p>Button make ministeck</p>
	 */
	private JButton btnMinisteck;

	// Panel color
	/** <p>Panel for color maipulation</p>
	 */
	private JPanel panelColor;
	/** <p>Label select color</p>
	 */
	private JLabel lblColor;
	/** <p>Button to set new piece</p>
	 */
	private JButton btnSetPiece;
	/** <p>Button to select new color for stone</p>
	 */
	private JButton btnChangePieceColor;
	/** <p>Button to select new color for ministeck</p>
	 */
	private JButton btnChangeAreaColor;
	/** <p>Button to select new color for certain area in ministeck</p>
	 */
	private JButton btnExchangeAreaColor;
	/** <p>Button to recreate ministeck</p>
	 */
	private JButton btnRecalculateMinisteck;
	/** <p>Panel for color selection</p>
	 */
	private JPanel panelColorSelects;
	/** <p>Label old color</p>
	 */
	private JLabel lblColorVon;
	/** <p>Label new color</p>
	 */
	private JLabel lblColorNach;
	/** <p>Old color</p>
	 */
	private ColorSelect colorSelectOld;
	/** <p>New color</p>
	 */
	private ColorSelect colorSelectNew;
	/** <p>Old color pippette</p>
	 */
	private JToggleButton btnPipetteOld;
	/** <p>New color pippette</p>
	 */
	private JToggleButton btnPipetteNew;

	/** <p>Selection area for pieces</p>
	 */
	public PieceSelect pieceSelect;

	// Panel output
	/** <p>Panel for printing datas</p>
	 */
	private JPanel panelOutput;
	/** <p>Label print</p>
	 */
	private JLabel lblOutput;
	/** <p>Button for normal print</p>
	 */
	private JButton btnPrintNormal;
	/** <p>Button for b/w print</p>
	 */
	private JButton btnPrintBW;
	/** <p>Button for material print</p>
	 */
	private JButton btnPrintMaterial;
	/** <p>Button for reference print</p>
	 */
	private JButton btnPrintRef;

	/** <p>The Color-Table</p>
	 */
	private static ColorTable colorTable;

	/** <p>Returns the selection area for pieces</p>
    * @return The selection area for pieces
    */
public PieceSelect getPieceSelect() {
        // Returns the PieceSelect that was built with this window as argument in the constructor;
        // it is the instance that is laid out in the color panel and that receives color changes
        // from colorSelectOld.
        return pieceSelect;
    }


    /** <p>Sets colorWork to value</p>
    * @param _colorWork The value
    */
public void setColorWork(int _colorWork) {
        // No check is made on the value. The codes used are 0 to 4, and 10 is added to a code
        // while a pipette is switched on; disablePipette subtracts it again.
        colorWork = _colorWork;
    }

    /** <p>Returns the current work on ministeck image (
    * if no work, then 0)</p>
    * @return The current work on ministeck image
    */
public int getColorWork() {
        // Callers can test for a value above 10 to see whether a pipette is active, because the
        // pipette handlers raise the code by 10.
        return colorWork;
    }

    /** <p>Returns the ColorTable</p>
    * @return The ColorTable
    */
public static ColorTable getColorTable() {
        // The table is static, so every caller sees the same object. Palette commands and a reset
        // for a new picture replace the object itself, so callers should fetch it again rather
        // than keep an old reference.
        return colorTable;
    }

	/** <p>Sets the ColorTable</p>
	 * @param table The new ColorTable
	 */
	public static void setColorTable(ColorTable table) {
		// Only the field is replaced. The palette and filter radio items and the two ColorSelect
		// boxes are not updated here; the boxes get the current table when initComp enters step 4.
		colorTable=table;
	}

    /** <p>Returns, if the pipette for old color is selected</p>
    * @return True, if it is selected, false otherwise
    */
public boolean getPipetteOldSelected() {
        // Reads the toggle state of the old-color pipette button directly, so the result matches
        // what the user sees on the button.
        return btnPipetteOld.isSelected();
    }

    /** <p>Returns, if the pipette for new color is selected</p>
    * @return True, if it is selected, false otherwise
    */
public boolean getPipetteNewSelected() {
        // Reads the toggle state of the new-color pipette button directly.
        return btnPipetteNew.isSelected();
    }

    /** <p>Returns the selected old color</p>
    * @return The selected old color
    */
public int getSelectedColor() {
       // Delegates to the old-color ColorSelect, which is the box used by every edit mode,
       // including setting a piece.
       return colorSelectOld.getSelectedColor();
    }

    /** <p>Changes the selected old color to "color"</p>
    * @param color The new old color
    */
public void setSelectedColor(int color) {
        // Delegates to the old-color box. SetPiece and RecalculateMinisteck use this to copy the
        // color of the selected piece into it.
        colorSelectOld.setSelectedColor(color);
    }

    /** <p>Returns the selected new color</p>
    * @return The selected new color
    */
public int getSelectedColorNew() {
        // Delegates to the new-color box, which is shown only in exchange mode.
        return colorSelectNew.getSelectedColor();
    }

    /** <p>Changes selected new color to "color"</p>
    * @param color The new color
    */
public void setSelectedColorNew(int color) {
        // Delegates to the new-color box.
        colorSelectNew.setSelectedColor(color);
    }

    /** <p>Returns the size type</p>
    * @return the size type
    */
public int getSizeType() {
        // Returns one of SIZE_TYPE1 to SIZE_TYPE6 or SIZE_NO_STANDARD; a material print passes
        // this value on to ImagePrint.
        return sizeType;
    }

    /** <p>Sets the sizeType to aSizeType</p>
    * @param aSizeType The new type
    */
public void setSizeType(int aSizeType) {
        // No range check is made; the value goes unchanged into the material print.
        sizeType = aSizeType;
    }

	/** <p>Closes window. Saves inits. Exits application.</p>
	 */
protected void processWindowEvent(WindowEvent e) {
		// Only a closing event is acted on here. It leads to end, which saves the properties and
		// exits the virtual machine.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			end();
		}
	}

	/** <p>Changes the cursor of the image</p>
	 * @param cursor The new cursor
	 */
	public void setImageCursor(Cursor cursor) {
		// Sets the cursor on the image component only, so the frame's own cursor, used as a wait
		// cursor during long work, is not touched.
		imageDisplay.setCursor(cursor);
	}

    /** <p>Recreates window after resizing</p>
     */
public void resize() {
        // Takes no arguments and only calls repaint, so the layout steps in repaint also run here.
        repaint();
    }

	/** <p>Repaints window</p>
	 */
	public void repaint() {
			// The base repaint is requested first, and then the layout is updated and painted
			// synchronously, so that status text and a hidden image show before a long operation
			// blocks the event thread.
			super.repaint();
			// The left panel is given 80 percent of the frame width before the scroll pane size is
			// worked out from it. With a frame 800 wide the panel becomes 640 wide.
			panelLeft.setSize((int) (getWidth() * 0.8), panelLeft.getHeight());
		   // Width left for the image: left panel width minus right panel width minus a 50 pixel
		   // margin. With 640 and a right panel of 160 this gives 640 - 160 - 50 = 430.
		   int w = panelLeft.getWidth() - panelRight.getWidth() - 50;
		   // Height left for the image: main panel height minus zoom panel height minus 50. With a
		   // main panel 500 high and the zoom panel's fixed 86 this gives 364.
		   int h = panelMain.getHeight() - panelZoom.getHeight() - 50;
			// Paints the image component at once through its own graphics instead of waiting for
			// the repaint manager.
			imageDisplay.paintAll(imageDisplay.getGraphics());
			scrollImage.setPreferredSize(new Dimension(w, h));
 	    // Paints all child components synchronously after the scroll pane has its new preferred
 	    // size.
 	    paintComponents(getGraphics());
        // Asks the virtual machine to collect garbage after every repaint, which can free memory
        // from large images that were replaced.
        System.gc();
	}

	/** <p>Calculates memory usage and updates the display
	 * in the status bar.</p>
	 */
	private void showMemoryUsage() {
		// Figures are in bytes as the runtime reports them. Used memory is derived as total minus
		// free, for example 64000000 total and 20000000 free show 44000000 used.
		Runtime rt =Runtime.getRuntime();
		long freeMem=rt.freeMemory();
		long totalMem=rt.totalMemory();
		long usedMem=totalMem-freeMem;
		String usedMemory=String.valueOf(usedMem);
		String freeMemory=String.valueOf(freeMem);
		String totalMemory=String.valueOf(totalMem);
		lblShowUsedMemory.setText(usedMemory);
		lblShowFreeMemory.setText(freeMemory);
		lblShowTotalMemory.setText(totalMemory);

	}

	/** <p>Sets the box for choosing the old color visible
	 * (value true) or invisible (value false).</p>
	 * @param visible Visibility or invisibility
	 */
	public void colorSelectOldVisible(boolean visible){
		// Shows or hides just the old-color box; the pipette buttons and labels next to it keep
		// their own visibility.
		colorSelectOld.setVisible(visible);
	}

	/** <p>Sets the box for choosing the new color visible
	 * (value true) or invisible (value false).</p>
	 * @param visible Visibility or invisibility
	 */
	public void colorSelectNewVisible(boolean visible){
		// Shows or hides just the new-color box, which exchange mode needs besides the old-color
		// box.
		colorSelectNew.setVisible(visible);
	}

	/** <p>Sets the panels for choosing the color
	 * visible (value true) or invisible (value false).</p>
	 * @param visible Visibility or invisibility
	 */
	public void panelColorSelectsVisible(boolean visible){
		// Hides or shows the whole selection block: both color boxes, the piece selector, their
		// labels and the pipette buttons.
		panelColorSelects.setVisible(visible);
	}

	/** <p>Constructor for Ministeck-GUI</p>
	 */
	public MinisteckUI() {
		// The title is reset later to this text followed by the name of the current file, after a
		// picture is imported or a ministeck is opened or saved.
		super("Ministeck 2.00");

		
		// The ButtonGroup keeps the three palette items mutually exclusive, so selecting one
		// deselects the others.
		menuPaletteGroup.add(menuPaletteStandard);
		menuPaletteGroup.add(menuPaletteBeige);
		menuPaletteGroup.add(menuPaletteGrau);

		// The three error diffusion filter items form a separate group, so one palette and one
		// filter can be selected at the same time.
		menuPaletteJarvis = new JRadioButtonMenuItem(Ministeck.getResource("color_table_jarvis"));
		menuPaletteSteinberg = new JRadioButtonMenuItem(Ministeck.getResource("color_table_steinberg"));
		menuPaletteOwn = new JRadioButtonMenuItem(Ministeck.getResource("color_table_own"));
		menuFilterGroup = new ButtonGroup();
		menuFilterGroup.add(menuPaletteJarvis);
		menuFilterGroup.add(menuPaletteSteinberg);
		menuFilterGroup.add(menuPaletteOwn);

		// The standard size items each send a Size command that sets sizeType and the selection
		// rectangle.
		menuSize = new JMenu(Ministeck.getResource("size"));
		menuSizeStandard = new JMenu(Ministeck.getResource("use_standard_size"));
		menuSizeStandard1 = new JMenuItem(Ministeck.getResource("size_33x27"));
      menuSizeStandard2 = new JMenuItem(Ministeck.getResource("size_67x27"));
      menuSizeStandard3 = new JMenuItem(Ministeck.getResource("size_53x33"));
      menuSizeStandard4 = new JMenuItem(Ministeck.getResource("size_67x53"));
      menuSizeStandard5 = new JMenuItem(Ministeck.getResource("size_40x40"));
      menuSizeStandard6 = new JMenuItem(Ministeck.getResource("size_33x40"));

		// Defining, loading and rotating a user size are plain items next to the standard size
		// sub-menu.
		menuSizeDefUserSize = new JMenuItem(Ministeck.getResource("size_define"));
		menuSizeLoadUserSize = new JMenuItem(Ministeck.getResource("size_load"));
		menuSizeRotateSize = new JMenuItem(Ministeck.getResource("size_rotate"));
    
		// Help offers the general help dialog and the about dialog; F1 opens the help dialog for
		// the current step instead.
		menuHelp = new JMenu(Ministeck.getResource("help"));
		menuHelpInfo = new JMenuItem(Ministeck.getResource("info"));
		menuHelpHelp = new JMenuItem(Ministeck.getResource("help_topics"));

		// Each toolbar button jumps to one step of the workflow; initComp enables only the buttons
		// that make sense in the current step.
		panelToolBar = new JPanel();
		btnToolImportPic = new JButton(Ministeck.getResource("toolbar_picture_import"));
		btnToolSize = new JButton(Ministeck.getResource("toolbar_choose_area"));
		btnToolMinisteck = new JButton(Ministeck.getResource("toolbar_create_ministeck"));
		btnToolColor = new JButton(Ministeck.getResource("toolbar_edit"));
		btnToolPrint = new JButton(Ministeck.getResource("toolbar_output"));

		// The display is wired to the core object and to this window in buildImage, which must run
		// before the display is used.
		imageDisplay = new ExtImageDisplay();
		// Both scroll bars appear only when the image is larger than the view.
		scrollImage = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// These status panels and labels are laid out by buildMemory and filled by
		// showMemoryUsage.
		panelMemory = new JPanel();
		panelMemoryLeft = new JPanel();
		panelMemoryRight = new JPanel();
		lblUsedMemory = new JLabel("Used memory: ");
		lblFreeMemory = new JLabel("Free memory:");
		lblTotalMemory = new JLabel("Total memory:");
		lblShowUsedMemory = new JLabel();
		lblShowFreeMemory = new JLabel();
		lblShowTotalMemory = new JLabel();
		panelZoom = new JPanel();
		panelZoomZoom = new JPanel();
		panelZoomUndo = new JPanel();
		panelZoomZoomLeft = new JPanel();
		panelZoomZoomMiddle = new JPanel();
		panelZoomZoomRight = new JPanel();
		// Undo and redo act on the undo list of the ministeck panel; checkUndoButton enables them.
		btnZoomUndo = new JButton(Ministeck.getResource("btn_zoom_undo"));
		btnZoomRedo = new JButton(Ministeck.getResource("btn_zoom_redo"));
		btnZoomInFast = new JButton(Ministeck.getResource("btn_zoom_in_fast"));
		btnZoomInSlow = new JButton(Ministeck.getResource("btn_zoom_in_slow"));
		lblZoom = new JLabel(Ministeck.getResource("lbl_zoom"));
		// Starts at 100 percent. The value is read as a percentage and divided by 100 before it is
		// passed to the display's zoom.
		numFieldScale = new FixedLengthNumericField("100", 3);
		btnZoomOutSlow = new JButton(Ministeck.getResource("btn_zoom_out_slow"));
		btnZoomOutFast = new JButton(Ministeck.getResource("btn_zoom_out_fast"));
		panelStatus = new JPanel();
		lblStatus = new JLabel();
		panelMinisteckPic = new JPanel();
		lblMinisteckPic = new JLabel();
      // The logo is loaded from the class path next to this class. getResource returns null if the
      // file is missing, and building the icon then fails with an exception, so the frame cannot
      // be created.
      ministeckIcon = new ImageIcon(getClass().getResource("ministeck_logo_klein.gif"));
		panelImportPic = new JPanel();
		lblImportPic = new JLabel(Ministeck.getResource("lbl_import_pic"));
		btnImportPicScan = new JButton(Ministeck.getResource("btn_import_pic_scan"));
		btnImportPicLoad = new JButton(Ministeck.getResource("btn_import_pic_load"));
		panelSize = new JPanel();
		panelSizeButtons = new JPanel();
		lblSize = new JLabel(Ministeck.getResource("lbl_size"));
		lblStandardSize = new JLabel(Ministeck.getResource("lbl_standard_size"));
		btnSize1 = new JButton(Ministeck.getResource("btn_size1"));
		btnSize2 = new JButton(Ministeck.getResource("btn_size2"));
		btnSize3 = new JButton(Ministeck.getResource("btn_size3"));
		btnSize4 = new JButton(Ministeck.getResource("btn_size4"));
		btnSize5 = new JButton(Ministeck.getResource("btn_size5"));
		btnSize6 = new JButton(Ministeck.getResource("btn_size6"));
		lblUserSize = new JLabel(Ministeck.getResource("lbl_user_size"));
		btnDefUserSize = new JButton(Ministeck.getResource("btn_def_user_size"));
		btnLoadUserSize = new JButton(Ministeck.getResource("btn_load_user_size"));
		btnRotateSize = new JButton(Ministeck.getResource("btn_rotate_size"));
		btnMinisteck = new JButton(Ministeck.getResource("btn_ministeck"));
		panelColor = new JPanel();
		lblColor = new JLabel(Ministeck.getResource("lbl_color"));
		btnSetPiece = new JButton(Ministeck.getResource("btn_set_piece"));
		btnChangePieceColor = new JButton(Ministeck.getResource("btn_change_piece_color"));
		btnChangeAreaColor = new JButton(Ministeck.getResource("btn_change_area_color"));
		btnExchangeAreaColor = new JButton(Ministeck.getResource("btn_exchange_area_color"));
		btnRecalculateMinisteck = new JButton(Ministeck.getResource("btn_recalculate_ministeck"));
		panelColorSelects = new JPanel();
		lblColorVon = new JLabel(Ministeck.getResource("lbl_color_von"));
		lblColorNach = new JLabel(Ministeck.getResource("lbl_color_nach"));
		colorSelectOld = new ColorSelect();
		colorSelectNew = new ColorSelect();
		// The pipette buttons start with placeholder text; the constructor later gives them the
		// pipette icon and empty text.
		btnPipetteOld = new JToggleButton("pip1");
		btnPipetteNew = new JToggleButton("pip2");
		pieceSelect = new PieceSelect();
		panelOutput = new JPanel();
		lblOutput = new JLabel(Ministeck.getResource("lbl_output"));
		btnPrintNormal = new JButton(Ministeck.getResource("btn_print_normal"));
		btnPrintBW = new JButton(Ministeck.getResource("btn_print_bw"));
		btnPrintMaterial = new JButton(Ministeck.getResource("btn_print_material"));
		btnPrintRef = new JButton(Ministeck.getResource("btn_print_ref"));

		// These instances, built with this window as argument, replace the ones created just above
		// and are the ones that buildColorSelects lays out and wires up.
		colorSelectOld = new ColorSelect(this);
		colorSelectNew = new ColorSelect(this);
		pieceSelect = new PieceSelect(this);
		// Closing the window does nothing by default, so every close goes through end and the
		// properties are saved before the program exits.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// A first color table so the static field is set early; the existing comment below
		// explains that it is replaced.
		colorTable = new ColorTable();

      // Marks the standard palette and the Jarvis filter as selected in the menu before the
      // starting table is built.
      menuPaletteStandard.setSelected(true);
		menuPaletteJarvis.setSelected(true);
		// The color table started with is the one built here with filter 1, the Jarvis filter
		// that the menu shows. It replaces the table created a few lines above.
		colorTable = new ColorTable(ColorTable.COLORTABLE_GRAY2);
		colorTable.setFilter(ColorTable.FILTER_JARVIS);

		// Closing the frame runs end, which saves lastDir and exits.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				end();
			}
		});
		// The frame itself also listens for keys so that F1 reaches keyPressed when the frame has
		// the focus.
		addKeyListener(this);
		// Keys go to the component that has the focus, so the other components of this window
		// hand their key presses on to keyPressed as well (F1 help).
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				// The zoom field is skipped because it has its own key listener that already calls
				// keyPressed; without this check Enter and F1 in that field would be handled
				// twice. Only components inside this window are passed on, so key presses in
				// dialogs are left alone.
				if (e.getID() == KeyEvent.KEY_PRESSED && e.getComponent() != numFieldScale
				    && SwingUtilities.getWindowAncestor(e.getComponent()) == MinisteckUI.this) {
					keyPressed(e);
				}
				// Returning false lets every key event go on to its normal target after keyPressed
				// has seen it.
				return false;
			}
		});

		// The main panel is added to the content pane only after all parts have been built.
		Container cp = getContentPane();
		// The three main panels all use GridBagLayout; the build methods place their components
		// through GridBagHelper.
		panelMain.setLayout(new GridBagLayout());
		panelLeft.setLayout(new GridBagLayout());
		panelRight.setLayout(new GridBagLayout());
		panelLeft.setBorder(new BevelBorder(BevelBorder.LOWERED));

 
		// buildMenuBar, buildToolBar, buildImage, buildCommands, buildStatus and buildMinisteckPic
		// fill the panels in this order; buildImage links the display to the core before anything
		// later relies on it.
		buildMenuBar();
		buildToolBar();
		buildImage();
		buildCommands();
		buildStatus();
		buildMinisteckPic();


		// Main layout
		Insets insets = new Insets(1, 1, 1, 1);
		// Main grid: the toolbar on the top row, the image panel and the command panel in the
		// middle row, the status bar and the logo on the bottom row.
		int orient = GridBagConstraints.NORTHWEST;
		int fill = GridBagConstraints.NONE;
		// The toolbar is given two grid columns so it runs above both the image panel and the
		// command panel.
		GridBagHelper.addToGridBag(panelToolBar, panelMain, 0, 0, orient, fill, insets, 100, 10, 2, 1);
		fill = GridBagConstraints.BOTH;
		// The image side gets the larger weight, so extra window width goes mostly to the picture.
		GridBagHelper.addToGridBag(panelLeft, panelMain, 0, 1, orient, fill, insets, 90, 80);
		GridBagHelper.addToGridBag(panelRight, panelMain, 1, 1, orient, fill, insets, 10, 80, 1, 1);
		GridBagHelper.addToGridBag(panelStatus, panelMain, 0, 2, orient, fill, insets, 90, 10, 1, 1);
		GridBagHelper.addToGridBag(panelMinisteckPic, panelMain, 1, 2, GridBagConstraints.CENTER, fill, insets, 10, 10, 1, 1);
		// One pipette icon from the class path is shared by both pipette buttons; the same
		// missing-resource rule as for the logo applies.
		Icon pipIcon = new ImageIcon(getClass().getResource("pipette_btn.gif"));
		
		
      
		// Icon first, then empty text, so the buttons show only the pipette image.
		btnPipetteOld.setIcon(pipIcon);
		btnPipetteOld.setText("");
		btnPipetteNew.setIcon(pipIcon);
		btnPipetteNew.setText("");
		// The right panel asks for a fixed width of 160; the layout may still stretch it, and
		// repaint subtracts its actual width when sizing the image.
		panelRight.setPreferredSize(new Dimension(160, 0));
		// Reads lastDir and sets the frame to the field values 800 by 600; the properties file
		// supplies no window size.
		loadProps();
		// No ministeck exists yet, so the step 1 check passes without a dialog and the full reset
		// for a new picture runs.
		initComp(1);

		// Main layout
		cp.add(panelMain);
		// Lays out the content after the main panel has been added.
		validate();
		
			
	}
	// initialize ui components
	/** <p>Configures visible user interface elements with respect to the current state 
	 * <li>io visible state</li>
	 * <li>image display mode</li>
	 * </p>
	 * @param taskNr The task to set up the ui for
	 */
	public void initComp(int taskNr) {
		// The previous step is remembered so that step 1 can go back to it if the user declines to
		// lose the current ministeck.
		int lastTask = task;
		// The display's step is changed before the check, which is why the decline branch sets it
		// back.
		imageDisplay.setTask(taskNr);
		task = taskNr;

		// Numbers outside 1 to 5 change task and the display step but leave every control as it
		// was.
		switch (taskNr) {
			case 1 :
				// Resetting for a new picture throws away the color table, the file path and the
				// displayed image. It is only done after checkTaskChangeOK has returned 0. If the
				// user declines, the task number and the display task go back to the last task.
				if (checkTaskChangeOK() == 0) {
					// A fresh color table is built here with the same arguments as in the
					// constructor, so each new picture starts with filter 1, and the menu shows it.
					colorTable = new ColorTable(ColorTable.COLORTABLE_GRAY2);
						// Set right after the table so the new table uses the filter that the menu
						// marks as selected on the next line.
						colorTable.setFilter(ColorTable.FILTER_JARVIS);
					menuPaletteJarvis.setSelected(true);
					// With no file path, Save stays disabled in steps 4 and 5 until a ministeck is
					// opened or saved under a name.
					currentFilePath = "";
					// Clears the displayed picture, so the display is empty until a new image is
					// imported.
					imageDisplay.setImage(null);
					setImageVisible(true);

					// Toolbar
					setToolBar(true, false, false, false, false);

					// With no ministeck marked as created, the next import or step 1 request does
					// not ask the user again.
					ministeckCreated = false;

					// Menu 
					menuFileOpen.setEnabled(true);
					// Saving, printing, palette, editing, picture and size menus are all disabled
					// because there is no picture or ministeck yet.
					menuFileSave.setEnabled(false);
					menuFileSaveAs.setEnabled(false);
					menuFilePrint.setEnabled(false);
					menuPicImport.setEnabled(true);
					menuPalette.setEnabled(false);
					menuWork.setEnabled(false);
					menuPic.setEnabled(false);
					menuPicMakeMinisteck.setEnabled(false);
					menuSize.setEnabled(false);

					// GUI
					panelImportPic.setVisible(true);
					panelSize.setVisible(false);
					btnMinisteck.setVisible(false);
					panelColor.setVisible(false);
					panelOutput.setVisible(false);

					// Undo & Zoom
					btnZoomUndo.setEnabled(false);
					btnZoomRedo.setEnabled(false);
					btnZoomInFast.setEnabled(false);
					btnZoomInSlow.setEnabled(false);
					lblZoom.setEnabled(false);
					btnZoomOutFast.setEnabled(false);
					btnZoomOutSlow.setEnabled(false);
					// The zoom field is reset to 100 and locked, matching the empty display.
					numFieldScale.setText("100");
					numFieldScale.setEnabled(false);

					// Clears any edit or pipette mode so later mouse clicks on the display are not
					// taken as edits.
					setColorWork(0);
					imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// Status text for the step is taken from the resource bundle like all other
					// visible texts.
					setStatusText(Ministeck.getResource("ministeckui_status1"));
				} else {
					// Declined: the display and task go back to the step that was active, and all
					// controls stay as they were.
					imageDisplay.setTask(lastTask);
					task = lastTask;
				}
				break;
			// Step 2, choosing an area: only import and size are enabled on the toolbar.
			case 2 :
				setImageVisible(true);

				// Toolbar
				setToolBar(true, true, false, false, false);

				// Entering this step clears the created flag, so a later import no longer asks
				// before replacing the picture.
				ministeckCreated = false;

				// Menu
				menuFileOpen.setEnabled(true);
				menuFileSave.setEnabled(false);
				menuFileSaveAs.setEnabled(false);
				menuFilePrint.setEnabled(false);
				menuPicImport.setEnabled(true);
				menuPalette.setEnabled(true);
				menuWork.setEnabled(false);
				menuPic.setEnabled(true);
				menuPicMakeMinisteck.setEnabled(false);
				// Palette, picture and size menus are enabled so the user can pick colors, zoom
				// and set the selection size.
				menuSize.setEnabled(true);

				// GUI
				panelImportPic.setVisible(false);
				// Only the size panel is visible; the make-ministeck button inside it stays hidden
				// until step 3.
				panelSize.setVisible(true);
				btnMinisteck.setVisible(false);
				panelColor.setVisible(false);
				panelOutput.setVisible(false);

				// Undo & Zoom
				checkUndoButton();
				// Undo and redo follow the undo list; the zoom controls and zoom field are
				// enabled.
				btnZoomInFast.setEnabled(true);
				btnZoomInSlow.setEnabled(true);
				lblZoom.setEnabled(true);
				btnZoomOutFast.setEnabled(true);
				btnZoomOutSlow.setEnabled(true);
				numFieldScale.setEnabled(true);
				imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// Status text for the size step.
				setStatusText(Ministeck.getResource("ministeckui_status2"));
				break;
			// Step 3, ready to create: the image visibility and cursor are left as they are, and
			// the toolbar offers import and create.
			case 3 :
				// Toolbar
				setToolBar(true, false, true, false, false);

				// As in step 2 the created flag is cleared here.
				ministeckCreated = false;

				// Menu
				menuFileOpen.setEnabled(true);
				menuFileSave.setEnabled(false);
				menuFileSaveAs.setEnabled(false);
				menuFilePrint.setEnabled(false);
				menuPicImport.setEnabled(true);
				menuPalette.setEnabled(true);
				menuWork.setEnabled(false);
				menuPic.setEnabled(true);
				// Creating the ministeck is possible from the Picture menu only in this step.
				menuPicMakeMinisteck.setEnabled(true);
				menuSize.setEnabled(true);

				// GUI
				panelImportPic.setVisible(false);
				panelSize.setVisible(true);
				// The make-ministeck button inside the size panel becomes visible only in this
				// step.
				btnMinisteck.setVisible(true);
				panelColor.setVisible(false);
				panelOutput.setVisible(false);

				// Undo & Zoom
				checkUndoButton();
				btnZoomInFast.setEnabled(true);
				btnZoomInSlow.setEnabled(true);
				lblZoom.setEnabled(true);
				btnZoomOutFast.setEnabled(true);
				btnZoomOutSlow.setEnabled(true);
				// Repaints the display so the selection is shown for the new step.
				imageDisplay.repaint();
				numFieldScale.setEnabled(true);
				setStatusText(Ministeck.getResource("ministeckui_status3"));
				break;
			// Step 4, editing: the ministeck exists, so editing, saving and printing are enabled
			// and the palette and size menus are locked.
			case 4 :
				setImageVisible(true);

				// Toolbar
				setToolBar(true, false, false, true, true);

				// Marks the ministeck as created so that a new import or step 1 asks before
				// discarding it.
				ministeckCreated = true;

				// Menu
				menuFileOpen.setEnabled(true);
				// Save needs a known file path; a ministeck created from an imported picture can
				// only be saved with Save As first.
				if (currentFilePath.length() > 0)
					menuFileSave.setEnabled(true);
				else
					menuFileSave.setEnabled(false);
				menuFileSaveAs.setEnabled(true);
				menuFilePrint.setEnabled(true);
				menuPicImport.setEnabled(true);
				// The palette cannot be changed while a ministeck exists; a new palette takes
				// effect when a new ministeck is created.
				menuPalette.setEnabled(false);
				menuWork.setEnabled(true);
				menuPic.setEnabled(true);
				menuPicMakeMinisteck.setEnabled(false);
				menuSize.setEnabled(false);

				// GUI
				panelImportPic.setVisible(false);
				panelSize.setVisible(false);
				btnMinisteck.setVisible(false);
				// The color panel shows the edit commands; its selection block stays hidden until
				// one of them is chosen.
				panelColor.setVisible(true);
				panelColorSelects.setVisible(false);
				pieceSelect.setVisible(false);
				// Both color boxes get the table that was current when the ministeck was made, so
				// they offer the same colors as the picture.
				colorSelectOld.setColorTable(colorTable);
				colorSelectNew.setColorTable(colorTable);
				panelOutput.setVisible(false);

				// Undo & Zoom
				checkUndoButton();
				btnZoomInFast.setEnabled(true);
				btnZoomInSlow.setEnabled(true);
				lblZoom.setEnabled(true);
				btnZoomOutFast.setEnabled(true);
				btnZoomOutSlow.setEnabled(true);
				numFieldScale.setEnabled(true);
				// The zoom field shows the display's actual scale, which was set by the zoom steps
				// that lead into this step.
				numFieldScale.setText(Integer.toString(imageDisplay.getScalePercentage()));

				// Edit mode and cursor are reset, so no edit stays active after a step change or a
				// reload.
				setColorWork(0);
				imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setStatusText(Ministeck.getResource("ministeckui_status4"));
				break;
			// Step 5, printing: the same menus as in step 4, but only the output panel is shown.
			case 5 :
				setImageVisible(true);

				// Toolbar
				setToolBar(true, false, false, true, true);

				// The ministeck still exists, so the created flag stays set.
				ministeckCreated = true;

				// Menu
				menuFileOpen.setEnabled(true);
				if (currentFilePath.length() > 0)
					menuFileSave.setEnabled(true);
				else
					menuFileSave.setEnabled(false);
				menuFileSaveAs.setEnabled(true);
				menuFilePrint.setEnabled(true);
				menuPicImport.setEnabled(true);
				menuPalette.setEnabled(false);
				menuWork.setEnabled(true);
				menuPicMakeMinisteck.setEnabled(false);
				menuPic.setEnabled(true);
				menuSize.setEnabled(false);

				// GUI
				panelImportPic.setVisible(false);
				panelSize.setVisible(false);
				btnMinisteck.setVisible(false);
				panelColor.setVisible(false);
				// Only the output panel with the print buttons is visible on the right.
				panelOutput.setVisible(true);

				// Undo und Zoom
				btnZoomUndo.setEnabled(false);
				// Undo and redo are switched off while printing; zoom stays available.
				btnZoomRedo.setEnabled(false);
				btnZoomInFast.setEnabled(true);
				btnZoomInSlow.setEnabled(true);
				lblZoom.setEnabled(true);
				btnZoomOutFast.setEnabled(true);
				btnZoomOutSlow.setEnabled(true);
				numFieldScale.setEnabled(true);
				// The edit mode is not reset here; the edit panels that use it are hidden.
				setStatusText(Ministeck.getResource("ministeckui_status5"));
				break;
		}
	}

	/**
	 * The five flags are positional: import, size, create, edit and print buttons in toolbar
	 * order.
	 */
	private void setToolBar(boolean importPic, boolean size, boolean ministeck, boolean color, boolean print) {
		btnToolImportPic.setEnabled(importPic);
		btnToolSize.setEnabled(size);
		btnToolMinisteck.setEnabled(ministeck);
		btnToolColor.setEnabled(color);
		btnToolPrint.setEnabled(print);
	}

	/**
	 * Called by the zoom field's listener, the frame's listener and the global key dispatcher, so
	 * it handles keys from anywhere in the window.
	 */
	public void keyPressed(KeyEvent e) {
		// Change scale Factor
		if (e.getSource() == numFieldScale && e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter in the zoom field applies the typed percentage at once; consuming the event
			// stops other handling of that Enter press.
			numFieldScaleImage();
			e.consume();
		}
		// F1 opens help for the current step by passing task; the Help menu passes 0 instead.
		if (e.getKeyCode() == KeyEvent.VK_F1) helpDialog = new HelpDialog(this, task);
}

	/**
	 * Typed and released keys are not needed; the KeyListener interface requires these methods.
	 */
	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Nothing happens on gaining focus; only leaving the zoom field matters.
	 */
	public void focusGained(FocusEvent e) {

	}

	/**
	 * Leaving the zoom field applies its value, so a typed zoom also takes effect when the user
	 * clicks elsewhere without pressing Enter.
	 */
	public void focusLost(FocusEvent e) {
		// Focus events from other sources are ignored, because only the zoom field registers this
		// window as its focus listener.
		if (e.getSource() == numFieldScale) {
			numFieldScaleImage();
		}
	}

	/**
	 * Turns the zoom field's percentage into a zoom factor for the display; an empty field skips
	 * the zoom but the left panel is still repainted.
	 */
	private void numFieldScaleImage() {
		// An empty field has length 0 and would give no number to read, so nothing is zoomed in
		// that case.
		if (numFieldScale.getText().length() > 0) {
			// Replace value if too large
			if (numFieldScale.getIntValue() > ExtImageDisplay.MAX_ZOOM) {
				// A value above ExtImageDisplay.MAX_ZOOM is written back as MAX_ZOOM before it is
				// read, so the field and the zoom agree.
				numFieldScale.setText(Integer.toString(ExtImageDisplay.MAX_ZOOM));
			}
			// Read as a float so fractions survive the division by 100.
			float fieldScale = numFieldScale.getFloatValue();
			// Percent to factor: a field value of 250 gives 2.5, and 100 gives 1.0.
			fieldScale = fieldScale / 100;
			// The same factor is used for both axes, so the picture keeps its aspect ratio.
			imageDisplay.zoom(fieldScale, fieldScale);
		}
		// Paints the left panel synchronously so the new zoom shows at once.
		panelLeft.paintComponents(panelLeft.getGraphics());
	}

	/**
	 * Every command string is compared in turn without else, so the branches must use distinct
	 * strings; menu items and buttons that do the same thing share one string.
	 */
	public void actionPerformed(ActionEvent event) {

	    // Switch between standard color table and grey level
	    if (event.getActionCommand().equals("PaletteStandard")) {
	        // A new table is made for each palette choice; the old object is dropped, so earlier
	        // references to it no longer see palette changes.
	        colorTable = new ColorTable();
	        colorTable.setUsedColorTable(ColorTable.COLORTABLE_STANDARD);
	        menuPaletteStandard.setSelected(true);
			// The Steinberg and own filters are enabled again, since the beige and grey palettes
			// turn them off.
			menuPaletteSteinberg.setEnabled(true);
			menuPaletteOwn.setEnabled(true);
	    }
	    // Beige palette: the menu is set to the Jarvis filter and the other two filters are
	    // disabled; no setFilter call is made on the new table here.
	    if (event.getActionCommand().equals("PaletteBeige")) {
	        colorTable = new ColorTable();
	        colorTable.setUsedColorTable(ColorTable.COLORTABLE_BEIGE);
	        menuPaletteBeige.setSelected(true);
			// Selects the Jarvis item in the menu so the two disabled items cannot stay selected.
			menuPaletteJarvis.setSelected(true);
	    		menuPaletteSteinberg.setEnabled(false);
			menuPaletteOwn.setEnabled(false);
	    }
	    // Grey palette: handled like beige, with the Jarvis item selected and the other two
	    // filters disabled.
	    if (event.getActionCommand().equals("PaletteGrau")) {
	        colorTable = new ColorTable();
	        colorTable.setUsedColorTable(ColorTable.COLORTABLE_GRAY);
	        menuPaletteGrau.setSelected(true);
			menuPaletteJarvis.setSelected(true);
	    		menuPaletteSteinberg.setEnabled(false);
	    		menuPaletteOwn.setEnabled(false);
	    }
	    // Filter changes act on the current table object and do not replace it, so the chosen
	    // palette stays.
	    if (event.getActionCommand().equals("PaletteJarvis")) {
	        // The radio item is set again because this branch can be reached by code as well as by
	        // a click.
	        colorTable.setFilter(ColorTable.FILTER_JARVIS);
			  menuPaletteJarvis.setSelected(true);
	    }
	    // Floyd-Steinberg filter on the current table.
	    if (event.getActionCommand().equals("PaletteSteinberg")) {
	        colorTable.setFilter(ColorTable.FILTER_FLOYD_STEINBERG);
			  menuPaletteSteinberg.setSelected(true);
	    }
	    // The filter named own on the current table.
	    if (event.getActionCommand().equals("PaletteOwn")) {
	        colorTable.setFilter(ColorTable.FILTER_OWN);
			  menuPaletteOwn.setSelected(true);
	    }

	    // Pippette
	    if (event.getActionCommand().equals("PipetteOld")) {
			  // Switched on: the other pipette is switched off, because isSelected()==false is
			  // false here, so only one pipette is active.
			  if (btnPipetteOld.isSelected()) {
		        btnPipetteNew.setSelected(btnPipetteOld.isSelected()==false);
		        // The mode is raised by 10 only from a plain mode. For example 2 becomes 12; if
		        // the other pipette was active and the mode is already 12, it stays 12 and does
		        // not become 22.
		        if (getColorWork() < 11) {
		            setColorWork(getColorWork() + 10);
					}
		        // The pipette cursor shows that the next click on the display picks a color.
		        imageDisplay.setCursor(Ministeck.pipCursor);
		        setStatusText(Ministeck.getResource("ministeckui_status61"));
			  }
			  else {
		        // Switched off: disablePipette lowers the mode by 10 again and clears both buttons
		        // before the status text for the mode is restored.
		        disablePipette();
		        // The status text is chosen from the edit mode: 1 is piece color, 2 is area color,
		        // 3 is exchange; mode 4 keeps the current text.
		        switch (getColorWork()) {
		            case 1 :
		            case 11 :
		                setStatusText(Ministeck.getResource("ministeckui_status6"));
		                break;
		            case 2 :
		            case 12 :
		                setStatusText(Ministeck.getResource("ministeckui_status7"));
		                break;
		            case 3 :
		            case 13 :
		                setStatusText(Ministeck.getResource("ministeckui_status71"));
		                break;
		        }
			  }
	    }
	    // The new-color pipette works like the old-color one, but switches off the old-color
	    // button.
	    if (event.getActionCommand().equals("PipetteNew")) {
	        if (btnPipetteNew.isSelected()) {
		        // isSelected()==false is false here, so the old-color pipette is switched off.
		        btnPipetteOld.setSelected(btnPipetteNew.isSelected()==false);
		        if (getColorWork() < 11) {
		            setColorWork(getColorWork() + 10);
					}
		        imageDisplay.setCursor(Ministeck.pipCursor);
		        setStatusText(Ministeck.getResource("ministeckui_status61"));
		    }
		    else {
		        // Same restore as for the old-color pipette; both buttons end up deselected.
		        disablePipette();
		        switch (getColorWork()) {
		            case 1 :
		            case 11 :
		                setStatusText(Ministeck.getResource("ministeckui_status6"));
		                break;
		            case 2 :
		            case 12 :
		                setStatusText(Ministeck.getResource("ministeckui_status7"));
		                break;
		            case 3 :
		            case 13 :
		                setStatusText(Ministeck.getResource("ministeckui_status71"));
		                break;
		        }
			  }
		}

	    // Make ministeck with selection area
	    if (event.getActionCommand().equals("MakeMinisteck")) {
	        // The selection rectangle is in display coordinates and has to be moved to image
	        // coordinates before the core uses it.
	        SelectionArea sel = imageDisplay.getSelectionArea();
	        Rectangle rect = sel.getCurrentSelPos();
	        // Subtracting the display origin gives image coordinates: a rectangle at x 150 with
	        // origin 50 starts at image x 100.
	        int x1 = (int) rect.getX() - imageDisplay.getOriginX();
	        int y1 = (int) rect.getY() - imageDisplay.getOriginY();
	        // The far corner is start plus size: with x1 100 and width 160, x2 is 260.
	        int x2 = x1 + (int) rect.getWidth();
	        int y2 = y1 + (int) rect.getHeight();

	        // The wait cursor goes on the frame, while the image is hidden so that automatic
	        // repaints do not disturb the calculation.
	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        setImageVisible(false);
	        setStatusText(Ministeck.getResource("ministeckui_loading_ministeck"));
	        // Paints the status text and hidden image before the long calculation blocks the event
	        // thread.
	        repaint();
			  
	        // This line makes the ministeck
	        UndoableAction action = ministeck.createMinisteck(imageDisplay, x1, y1, x2, y2,
	            imageDisplay.getImage().getColorModel(), imageDisplay.getImage().getSampleModel());

	        // Creation is recorded as an undoable action on the new panel, so Undo can take it
	        // back.
	        ministeck.getMinisteckPanel().addUndoableAction(action);

	        // The display gets the generated ministeck image both as current and as original
	        // image, then init prepares it.
	        imageDisplay.set(ministeck.getDisplayableImage());
	        imageDisplay.setOrigImage(ministeck.getDisplayableImage());
					  
	        imageDisplay.init();

	        // Zoom 2 followed by a scale factor of 0.5; the open, recalculate and setMinisteckWork
	        // paths repeat the same two calls.
	        imageDisplay.zoom(2, 2);
	        imageDisplay.setScaleFactor(0.5f);

	        // The display step is set to 4 before initComp, which sets it again and marks the
	        // ministeck as created.
	        imageDisplay.setTask(4);
	        initComp(4);


	        // The image becomes visible again only after everything is set up, and the frame gets
	        // its normal cursor back.
	        setImageVisible(true);
	        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	        // The selection is no longer fixed once the ministeck is shown.
	        imageDisplay.getSelectionArea().setFix(false);

	        // Paints the left panel synchronously so the ministeck appears before control returns.
	        panelLeft.paintComponents(panelLeft.getGraphics());
	    }

	    // Undo
	    if (event.getActionCommand().equals("Undo")) {
	        // Undo and redo act on the undo list held by the current ministeck panel.
	        MinisteckPanel panel = ministeck.getMinisteckPanel();
	        panel.undoList.undo(panel);
	        // Repaints the panel's content into the display after the change.
	        panel.repaint(imageDisplay, false);
	        // Updates the undo and redo buttons, since the step can empty either list.
	        checkUndoButton();
	    }

	    // Redo
	    if (event.getActionCommand().equals("Redo")) {
	        // Redo mirrors undo on the same list.
	        MinisteckPanel panel = ministeck.getMinisteckPanel();
	        panel.undoList.redo(panel);
	        panel.repaint(imageDisplay, false);
	        checkUndoButton();
	    }

	    // Faster zoom
	    if (event.getActionCommand().equals("ZoomInFast")) {
	        // Each zoom button zooms in the display and then copies the display's percentage into
	        // the zoom field so both show the same value.
	        imageDisplay.zoomInFast();
	        numFieldScale.setText(String.valueOf(imageDisplay.getScalePercentage()));
	        // Synchronous paint so the new zoom shows before the next event.
	        panelLeft.paintComponents(panelLeft.getGraphics());
	    }

	    // Faster unzoom
	    if (event.getActionCommand().equals("ZoomOutFast")) {
	        // Fast zoom out, then the same field update and paint as the other zoom commands.
	        imageDisplay.zoomOutFast();
	        numFieldScale.setText(String.valueOf(imageDisplay.getScalePercentage()));
	        panelLeft.paintComponents(panelLeft.getGraphics());
	    }
	    // Slower zoom
	    if (event.getActionCommand().equals("ZoomInSlow")) {
	        // Slow zoom in; the display decides the size of the step.
	        imageDisplay.zoomInSlow();
	        numFieldScale.setText(String.valueOf(imageDisplay.getScalePercentage()));
	        panelLeft.paintComponents(panelLeft.getGraphics());
	    }
	    // Slower unzoom
	    if (event.getActionCommand().equals("ZoomOutSlow")) {
	        // Slow zoom out.
	        imageDisplay.zoomOutSlow();
	        numFieldScale.setText(String.valueOf(imageDisplay.getScalePercentage()));
	        panelLeft.paintComponents(panelLeft.getGraphics());
	    }

	    // Load file
	    if (event.getActionCommand().equals("MinisteckOpen")) {
	        // Opens a file chooser restricted to ministeck files, starting in the last directory
	        // used.
	        JFileChooser fileDialog = new JFileChooser();
	        fileDialog.setFileFilter(new ExtensionFilter("ministeck", "Ministeck File"));
	        if (lastDir != null)
	            fileDialog.setCurrentDirectory(new File(lastDir));
	        // Nothing happens if the user cancels the dialog.
	        if (fileDialog.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	            String filename = fileDialog.getSelectedFile().getAbsolutePath();

	            // The image is hidden and the status shown before the load so that repaints do not
	            // disturb it.
	            setImageVisible(false);
	            setStatusText(Ministeck.getResource("ministeckui_loading_ministeck"));
	            repaint();

	            // A failed load leaves title, path and display unchanged, shows an error and shows
	            // the image again.
	            if (ministeck.loadMinisteck(filename)) {
	                // A successful load sets the save path and enables Save, so Save writes back
	                // to the opened file.
	                currentFilePath = filename;
	                menuFileSave.setEnabled(true);
	                // Takes the part after the last separator: a path ending in pic.ministeck
	                // gives pic.ministeck.
	                int lastsep = filename.lastIndexOf(System.getProperty("file.separator"));
	                if (lastsep >= 0)
	                    filename = filename.substring(lastsep + 1);

	                lastsep = filename.lastIndexOf(".");
	                // Cuts the extension only when a dot comes after the first character:
	                // pic.ministeck gives pic, while a name starting with its only dot, such as
	                // .ministeck, is kept whole.
	                if (lastsep > 0)
	                    currentFilename = filename.substring(0, lastsep);
	                else
	                    currentFilename = filename;
	                // The window title shows the program name and the file name without extension.
	                setTitle("Ministeck 2.00  " + currentFilename);
					  
	                // The loaded ministeck is shown with the same sequence as after creation: set,
	                // original image, init, zoom 2, scale 0.5, step 4.
	                imageDisplay.set(ministeck.getDisplayableImage());
	                imageDisplay.setOrigImage(ministeck.getDisplayableImage());
					  
	                imageDisplay.init();

	                imageDisplay.zoom(2, 2);
	                imageDisplay.setScaleFactor(0.5f);

	                imageDisplay.setTask(4);
	                // Step 4 marks the ministeck as created and, with the path set, enables Save.
	                initComp(4);
	                imageDisplay.getSelectionArea().setFix(false);
	                panelLeft.paintComponents(panelLeft.getGraphics());
	                // lastDir is updated only after a successful load.
	                if (fileDialog.getCurrentDirectory().getPath() != null) {
	                    lastDir = fileDialog.getCurrentDirectory().getPath();
	                }
	            } else {
	                // Error message on failure; the image is shown again and everything else stays
	                // as it was.
	                JOptionPane.showMessageDialog(this, Ministeck.getResource("ministeckui_error_loading"), Ministeck.getResource("ministeckui_error"), JOptionPane.ERROR_MESSAGE);
	                setImageVisible(true);
	            }
	        }
	    }

	    // Save file using save dialog
	    if (event.getActionCommand().equals("MinisteckSaveAs")) {
	        // Save is disabled while the dialog is open. It is enabled again once the user
	        // confirms a file, whether or not saving then succeeds, or on cancel when a file path
	        // is known.
	        menuFileSave.setEnabled(false);
	        // Save As suggests the current name with a ministeck extension, in the last directory.
	        JFileChooser fileDialog = new JFileChooser();
	        fileDialog.setFileFilter(new ExtensionFilter("ministeck", "Ministeck File"));
	        // With an empty name the suggestion is just .ministeck.
	        fileDialog.setSelectedFile(new File(currentFilename + ".ministeck"));
	        if (lastDir != null)
	            fileDialog.setCurrentDirectory(new File(lastDir));
	        // On cancel only the Save item and lastDir are updated, below.
	        if (fileDialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

	            // The image is hidden and the wait cursor set during the save, as for the other
	            // long operations.
	            setImageVisible(false);
	            setStatusText(Ministeck.getResource("ministeckui_saving_ministeck"));
	            repaint();

	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            String filename = fileDialog.getSelectedFile().getAbsolutePath();
	            // Save is enabled as soon as a file is confirmed, before the save result is known.
	            menuFileSave.setEnabled(true);
	            // The test is case-insensitive and checks only the ending ministeck: plan becomes
	            // plan.ministeck, plan.MINISTECK is kept as it is.
	            if (!filename.toLowerCase().endsWith("ministeck".toLowerCase())) {
	                filename = filename + ".ministeck";
	            }
	            // The path is stored before the save attempt, so a later Save targets this file
	            // even if this save fails.
	            currentFilePath = filename;
					  
	            // On failure an error dialog is shown and the title is left unchanged.
	            if (!ministeck.saveMinisteck(filename)) {
	                JOptionPane.showMessageDialog(this, Ministeck.getResource("ministeckui_error_saving"), Ministeck.getResource("ministeckui_error"), JOptionPane.ERROR_MESSAGE);
	            } else {
	                // On success the title is rebuilt from the file name without extension, as
	                // after opening.
	                int lastsep = filename.lastIndexOf(System.getProperty("file.separator"));
	                if (lastsep >= 0)
	                    filename = filename.substring(lastsep + 1);

	                lastsep = filename.lastIndexOf(".");
	                if (lastsep > 0)
	                    currentFilename = filename.substring(0, lastsep);
	                else
	                    currentFilename = filename;
	                setTitle("Ministeck 2.00  " + currentFilename);
	                    menuFileSave.setEnabled(true);
	            }
	            // Cursor, status text and image visibility are restored whether the save worked or
	            // not.
	            setCursor(Cursor.getDefaultCursor());
	            setStatusText("");
	            setImageVisible(true);
	        }
	        // Save ends up enabled exactly when a file path is known.
	        menuFileSave.setEnabled(currentFilePath.length() > 0);
	        // The last directory is stored even after a cancel.
	        if (fileDialog.getCurrentDirectory().getPath() != null) {
	            lastDir = fileDialog.getCurrentDirectory().getPath();
	        }
	    }

	    // No save dialog
	    if (event.getActionCommand().equals("MinisteckImageSave") && currentFilePath.length() > 0) {
	        // Writes the current image next to the ministeck file: the file path plus .gif, for
	        // example plan.ministeck.gif; it runs only when a file path is known.
	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        setImageVisible(false);
	        setStatusText("saving image");
	        repaint();
				// Also prints the command name to standard output.
				System.out.println("MinisteckImageSave");
	        // A failed save shows the same error dialog as a failed ministeck save.
	        if (ministeck.saveImage(currentFilePath + ".gif") == false) {
	            JOptionPane.showMessageDialog(this, Ministeck.getResource("ministeckui_error_saving"), Ministeck.getResource("ministeckui_error"), JOptionPane.ERROR_MESSAGE);
	        }
	        setCursor(Cursor.getDefaultCursor());
	        setStatusText("");
	        setImageVisible(true);
	    }
	
	    // No save dialog
	    if (event.getActionCommand().equals("MinisteckSave") && currentFilePath.length() > 0) {
	        // Save writes to the known path without a dialog; the condition on the path keeps it
	        // from running for an unnamed ministeck.
	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        setImageVisible(false);
	        setStatusText(Ministeck.getResource("ministeckui_saving_ministeck"));
	        repaint();
	        // On failure an error dialog is shown; the path is kept.
	        if (ministeck.saveMinisteck(currentFilePath) == false) {
	            JOptionPane.showMessageDialog(this, Ministeck.getResource("ministeckui_error_saving"), Ministeck.getResource("ministeckui_error"), JOptionPane.ERROR_MESSAGE);
	        }
	        setCursor(Cursor.getDefaultCursor());
	        setStatusText("");
	        setImageVisible(true);
	    }
	    // Normal printing, chosen format from dialog
	    if (event.getActionCommand().equals("PrintNormal")) {
	        // The dialog decides the kind of print: ORIGINAL prints the color image, DIN_A4 the 3D
	        // image. Any other result prints nothing, but the window still switches to task 5.
	        PrintFormatDialog printFormat = new PrintFormatDialog(this);

	        // ImagePrint is given this window before printing.
	        imagePrint.setUI(this);

	        // Only the two dialog results below print; any other result goes straight on to step
	        // 5.
	        switch (printFormat.getAction()) {
	            // Color image
	            case PrintFormatDialog.ORIGINAL :
	                // The wait cursor and status are shown and the window repainted before the
	                // print job blocks the event thread.
	                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                setStatusText(Ministeck.getResource("ministeckui_generating_print"));
	                repaint();
	                // The color image is printed with the template constant VORLAGE and the
	                // current color table.
	                imagePrint.printImage(ministeck.getPrintableImageColor(), ImagePrint.VORLAGE, getColorTable());
	                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	                break;

	            // 3D image
	            case PrintFormatDialog.DIN_A4 :
	                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                setStatusText(Ministeck.getResource("ministeckui_generating_print"));
	                repaint();
	                // The 3D image is printed with the DIN A4 template constant.
	                imagePrint.printImage(ministeck.getPrintableImage3D(), ImagePrint.VORLAGE_DINA4, getColorTable());
	                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	                break;
	        }
	        // After any print command the window moves to the printing step.
	        initComp(5);
	    }

	    // Printing black and white
	    if (event.getActionCommand().equals("PrintBW")) {
	        // Black and white print: the image is printed together with the material used by the
	        // ministeck panel.
	        imagePrint.setUI(this);
	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        setStatusText(Ministeck.getResource("ministeckui_generating_print"));
	        repaint();

	        imagePrint.printImageBW(ministeck.getPrintableImageBW(), ImagePrint.VORLAGE_BW, ministeck.getMinisteckPanel().getUsedMaterial(), getColorTable());
	        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        // Moves to the printing step after the print call returns.
	        initComp(5);

	    }

	    // Printing material
	    if (event.getActionCommand().equals("PrintMaterial")) {
	        // The material list needs no image, only the used material, the color table and the
	        // size type.
	        imagePrint.setUI(this);
	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        setStatusText(Ministeck.getResource("ministeckui_generating_material"));
	        repaint();
	        // sizeType tells ImagePrint which standard format was chosen; for user sizes it is
	        // SIZE_NO_STANDARD, 0.
	        imagePrint.printMaterial(ministeck.getMinisteckPanel().getUsedMaterial(), getColorTable(), sizeType);
	        initComp(5);
	        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }

	    // Printing reference
	    if (event.getActionCommand().equals("PrintRef")) {
	        // The reference print needs only the color table.
	        imagePrint.setUI(this);
	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        setStatusText(Ministeck.getResource("ministeckui_generating_reference"));
	        // No repaint is needed before printing, since setStatusText paints the label at once.
	        imagePrint.printRef(getColorTable());
	        initComp(5);
	        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        repaint();
	    }
	
	    // Ends this program
	    if (event.getActionCommand().equals("Exit")) {
	        // Exit runs the same path as closing the window.
	        end();
	    }

	    // Help window
	    if (event.getActionCommand().equals("Help")) {
	    		// The Help menu opens help with 0 instead of the current step.
	    		helpDialog = new HelpDialog(this, 0);
	    }

	    // Info Window
	    if (event.getActionCommand().equals("Info")) {
	        // The about dialog gets this window as owner.
	        new AboutDialog(this);
	    }

	    // Task1: Select Picture
	    if (event.getActionCommand().equals("Task1")) {
	        // The toolbar import button goes here; step 1 may ask before discarding an existing
	        // ministeck.
	        initComp(1);
	    }

	    // Task2: Use selection area
	    if (event.getActionCommand().equals("Task2")) {
	        // Step 2 can be entered again to choose another area on the loaded picture.
	        initComp(2);
	    }

	    // Task3: Creation of ministeck
	    if (event.getActionCommand().equals("Task3")) {
	        // Moves to step 3 without creating anything.
	        initComp(3);
	    }

	    // Task4: Working with ministeck
	    if (event.getActionCommand().equals("Task4")) {
	        // The toolbar edit button returns to editing.
	        initComp(4);
	    }

	    // Task5: Printing
	    if (event.getActionCommand().equals("Task5")) {
	        // The toolbar print button moves to the printing step without printing.
	        initComp(5);
	    }

	    // Importing picture from file
	    // A ministeck that exists is only given up for a new picture when the user agrees, as in
	    // task 1.
	    if (event.getActionCommand().equals("ImportFile") && checkTaskChangeOK() == 0) {
	        // Errors in the dialog or the load, and the rejection of gif and tif below, all end in
	        // the same error dialog in the catch block.
	        try {
	            JFileChooser jFileChooser = new JFileChooser();
	            // Only bmp, jpg and png files are offered in the chooser.
	            String[] extVorlagen = new String[] { "bmp", "jpg", "png"};
	            
					ExtensionFilter filterVorlagen = new ExtensionFilter(extVorlagen, Ministeck.getResource("ministeckui_pictures"));

	           jFileChooser.setFileFilter(filterVorlagen);
	           jFileChooser.setDialogTitle(Ministeck.getResource("ministeckui_load_graphic"));
	           if (lastDir != null) {
	                jFileChooser.setCurrentDirectory(new File(lastDir));
	            }
	            // One file at a time.
	            jFileChooser.setMultiSelectionEnabled(false);

		        int response = jFileChooser.showOpenDialog(this);
		        // Only cancel is tested, so an error result also goes on; the null check on the
		        // selected file covers that case.
		        if (response != JFileChooser.CANCEL_OPTION) {
		            File file = jFileChooser.getSelectedFile();
		            if (file != null) {
		        	      String filename = file.getAbsolutePath();

		        	      // GIF and TIF files chosen through the all-files option are rejected by
		        	      // an exception that goes straight to the error dialog.
		        	      if (filename.toUpperCase().endsWith(".GIF") || filename.toUpperCase().endsWith(".TIF")) {
		        		    throw new Exception("gif or tif is not possible");
		        	      }

		        	// A null result from the core changes nothing and shows no message.
		        	TiledImage img = ministeck.loadImage(filename);
		                if (img != null) {
                                    // The picture is set as current and original image, and init
                                    // prepares the display for area selection.
                                    imageDisplay.set(img);
                                    imageDisplay.setOrigImage(img);
		                imageDisplay.init();
	        	          // A loaded picture moves the UI straight to area selection (task 2). It has
	        	          // no ministeck file yet, so Save does not write over the last one opened.
	        	          currentFilePath = "";
	        	          initComp(2);
	        	          // Repaints the window so the new picture shows before the title is
	        	          // updated.
	        	          this.repaint();
			                // The title name is derived as after opening: folder removed,
			                // extension cut when a dot comes after the first character.
			                int lastsep = filename.lastIndexOf(System.getProperty("file.separator"));
			                if (lastsep >= 0) {
			                    filename = filename.substring(lastsep + 1);
			                }
			                lastsep = filename.lastIndexOf(".");
			                if (lastsep > 0) {
			                    currentFilename = filename.substring(0, lastsep);
			                }
			                else {
						       currentFilename = filename;
						    }
						    setTitle("Ministeck 2.00  " + currentFilename);
			            }
		            }
		        }
		        // The chooser's directory is stored as lastDir even after a cancel.
		        if (jFileChooser.getCurrentDirectory().getPath() != null) {
	                lastDir = jFileChooser.getCurrentDirectory().getPath();
	            }
	        } catch (Exception e) {
	            // The stack trace goes to standard output after the error dialog.
	            JOptionPane.showMessageDialog(this, Ministeck.getResource("ministeckui_error_loading"), Ministeck.getResource("ministeckui_error"), JOptionPane.ERROR_MESSAGE);
	            e.printStackTrace(System.out);
	        }
	    }

	    // Image import from scanner
	    if (event.getActionCommand().equals("ImportScan") && checkTaskChangeOK() == 0) {
	        // The core scans the picture; a null result leaves the window unchanged.
	        TiledImage img = ministeck.scanImage();
	        if (img != null) {
	            imageDisplay.set(img);
	            imageDisplay.setOrigImage(img);
	            imageDisplay.init();
	            // A scanned picture has no file, so Save stays off and the title shows the name
	            // scan.
	            currentFilePath = "";
	            initComp(2);

	            this.repaint();
	            currentFilename = "scan";
	            setTitle("Ministeck 2.00  " + currentFilename);
	        }
	    }
	    // Select first size
	    if (event.getActionCommand().equals("Size1")) {
	        // Each size command stores its type for the material print and sets the selection
	        // rectangle on the display; the step is not changed here.
	        sizeType = SIZE_TYPE1;
	        imageDisplay.setSelectionArea(SIZE1);
	    }
	    // Select second size
	    if (event.getActionCommand().equals("Size2")) {
	        // Second format, 320 by 128.
	        sizeType = SIZE_TYPE2;
	        imageDisplay.setSelectionArea(SIZE2);
	    }

	    // Select third size
	    if (event.getActionCommand().equals("Size3")) {
	        // Third format, 256 by 160.
	        sizeType = SIZE_TYPE3;
	        imageDisplay.setSelectionArea(SIZE3);
	    }

	    // Select forth size
	    if (event.getActionCommand().equals("Size4")) {
	        // Fourth format, 320 by 256.
	        sizeType = SIZE_TYPE4;
	        imageDisplay.setSelectionArea(SIZE4);
	    }

	    // Select fifth size
	    if (event.getActionCommand().equals("Size5")) {
	        // Fifth format, 192 by 192.
	        sizeType = SIZE_TYPE5;
	        imageDisplay.setSelectionArea(SIZE5);
	    }

	    // Select sixth size
	    if (event.getActionCommand().equals("Size6")) {
	        // Sixth format, 160 by 192.
	        sizeType = SIZE_TYPE6;
	        imageDisplay.setSelectionArea(SIZE6);
	    }

	    // Define a new user size
	    if (event.getActionCommand().equals("DefUserSize")) {

	        // A new dialog object is made for each request, so it carries no state from earlier
	        // use.
	        UserDefinedSizeDialog userDef = new UserDefinedSizeDialog();
			  userDef.showNewSize(this);
	        // Dialog result CANCEL, or 0 for a dialog closed without a valid size, leaves selection
	        // and size type unchanged; any other result applies the new size, shown at factor 2.
	        // Loading a size below accepts only LOADED.
	        if (userDef.getAction() != UserDefinedSizeDialog.CANCEL && userDef.getAction() != 0) {
	            imageDisplay.setSelectionArea(userDef.getUserSize(2));
	            // A user size counts as no standard size for the material print.
	            sizeType = SIZE_NO_STANDARD;
	        }
	    }

	    // Load sizes from a list
	    if (event.getActionCommand().equals("LoadUserSize")) {
	        // Moves to step 3 before the dialog opens, so the UI is in step 3 even if no size is
	        // loaded.
	        initComp(3);
	        UserDefinedSizeDialog userDef = new UserDefinedSizeDialog();
	        userDef.showLoadSize(this);
	        // Only a dialog result of LOADED applies the size, at factor 2, and marks it as
	        // non-standard.
	        if (userDef.getAction() == UserDefinedSizeDialog.LOADED) {
	            imageDisplay.setSelectionArea(userDef.getUserSize(2));
	            sizeType = SIZE_NO_STANDARD;
	        }
	    }

	    // Rotate a selected size
	    if (event.getActionCommand().equals("RotateSize")) {
	        // Turns the current selection on the display; sizeType stays as it was.
	        imageDisplay.rotateSelectionArea();
	    }

	    // Select a new piece
	    if (event.getActionCommand().equals("SetPiece")) {

	        // The cursor shows the selected piece shape while placing.
	        imageDisplay.setCursor(pieceSelect.getPieceCursor());

	        // initComp is called only when not already in step 4, because it hides the selection
	        // panels and resets the edit mode; the panel settings below must come after it.
	        if (task != 4) {
	            initComp(4);
		    }

		    // Select suitable picture elements
	        panelColorSelects.setVisible(true);
	        // Placing a piece shows the piece selector and the old-color box with its pipette; the
	        // new-color box is hidden.
	        pieceSelect.setVisible(true);
	        lblColorVon.setVisible(false);
	        lblColorNach.setVisible(false);
	        colorSelectOld.setVisible(true);
		    colorSelectNew.setVisible(false);
	        btnPipetteOld.setVisible(true);
	        btnPipetteNew.setVisible(false);
	        btnPipetteOld.setSelected(false);
	        btnPipetteNew.setSelected(false);

	        // Zoom is locked while placing pieces: the controls are disabled and the field shows
	        // 300.
	        btnZoomInFast.setEnabled(false);
	        btnZoomInSlow.setEnabled(false);
	        lblZoom.setEnabled(false);
	        btnZoomOutFast.setEnabled(false);
	        btnZoomOutSlow.setEnabled(false);
	        // The field text matches the zoom(3, 3) below.
	        numFieldScale.setText("300");
	        numFieldScale.setEnabled(false);

		    // Wait cursor on the frame while the display is zoomed.
		    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        // Zoom 3 and scale factor 0.5, the same pair of calls as the zoom 2 setup after
	        // creation.
	        imageDisplay.zoom(3, 3);
	        imageDisplay.setScaleFactor(0.5f);
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		    // Create new stone
	        setSelectedColor(pieceSelect.getPieceColor());
	        // The mode is set last, after initComp and the zoom, so nothing resets it.
	        setStatusText(Ministeck.getResource("ministeckui_status9"));
	        setColorWork(4);
	    }

	  // Change color of selected stone
	    if (event.getActionCommand().equals("ChangePieceColor")) {

	        // Normal cursor, since only a piece has to be picked.
	        imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	        // As for placing pieces, step 4 is entered first because it would reset the panels.
	        if (task != 4) {
	            initComp(4);
		    }

		    // Select suitable colors
	        panelColorSelects.setVisible(true);
	        // Only the old-color box and its pipette are shown for changing one piece.
	        pieceSelect.setVisible(false);
	        lblColorVon.setVisible(false);
	        lblColorNach.setVisible(false);
	        colorSelectOld.setVisible(true);
		    colorSelectNew.setVisible(false);
	        btnPipetteOld.setVisible(true);
	        btnPipetteNew.setVisible(false);
	        btnPipetteOld.setSelected(false);
	        btnPipetteNew.setSelected(false);

	        // Zoom is enabled again, since placing pieces may have disabled it.
	        btnZoomInFast.setEnabled(true);
	        btnZoomInSlow.setEnabled(true);
	        lblZoom.setEnabled(true);
	        btnZoomOutFast.setEnabled(true);
	        btnZoomOutSlow.setEnabled(true);
	        numFieldScale.setEnabled(true);

	        setStatusText(Ministeck.getResource("ministeckui_status6"));
		    // Mode 1: the next click on a piece recolors it.
		    setColorWork(1);
	    }

	    // Colorize selected area
	    if (event.getActionCommand().equals("ChangeAreaColor")) {

	        // Area recoloring: the mode is set right after step 4 is entered.
	        imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	        if (task != 4) {
	            initComp(4);
		    }
		    // Mode 2 is the area color.
		    setColorWork(2);

		    // Select suitable colors
	        panelColorSelects.setVisible(true);
	        // As for a single piece, only the old-color box and its pipette are shown.
	        pieceSelect.setVisible(false);
	        lblColorVon.setVisible(false);
	        lblColorNach.setVisible(false);
	        colorSelectOld.setVisible(true);
		    colorSelectNew.setVisible(false);
	        btnPipetteOld.setVisible(true);
	        btnPipetteNew.setVisible(false);
	        btnPipetteOld.setSelected(false);
	        btnPipetteNew.setSelected(false);

	        btnZoomInFast.setEnabled(true);
	        btnZoomInSlow.setEnabled(true);
	        lblZoom.setEnabled(true);
	        btnZoomOutFast.setEnabled(true);
	        btnZoomOutSlow.setEnabled(true);
	        numFieldScale.setEnabled(true);

	        // Status text for recoloring an area.
	        setStatusText(Ministeck.getResource("ministeckui_status7"));
	    }

	    // Change to specific color of area
	    if (event.getActionCommand().equals("ExchangeAreaColor")) {

	        // Exchanging a color in an area needs both colors.
	        imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	        if (task != 4)
	            initComp(4);
		    // Mode 3 is the exchange mode.
		    setColorWork(3);

		    // Select suitable colors
	        panelColorSelects.setVisible(true);
	        pieceSelect.setVisible(false);
	        // Both labels, both color boxes and both pipettes are shown for the from and to
	        // colors.
	        lblColorVon.setVisible(true);
	        lblColorNach.setVisible(true);
	        colorSelectOld.setVisible(true);
		    colorSelectNew.setVisible(true);
	        btnPipetteOld.setVisible(true);
	        // Both pipettes are shown and start switched off.
	        btnPipetteNew.setVisible(true);
	        btnPipetteOld.setSelected(false);
	        btnPipetteNew.setSelected(false);

	        btnZoomInFast.setEnabled(true);
	        btnZoomInSlow.setEnabled(true);
	        lblZoom.setEnabled(true);
	        btnZoomOutFast.setEnabled(true);
	        btnZoomOutSlow.setEnabled(true);
	        numFieldScale.setEnabled(true);

	        // Status text for exchanging a color.
	        setStatusText(Ministeck.getResource("ministeckui_status71"));
	    }

	    // Recalculate ministeck
	    if (event.getActionCommand().equals("RecalculateMinisteck")) {
	        // Recalculation clears the edit mode and rebuilds the ministeck from the image in the
	        // display.
	        imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        if (task != 4) {
	            initComp(4);
		    }
		    setColorWork(0);

	        // Wait cursor, hidden image and status as for creation, since the calculation can take
	        // time.
	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        setImageVisible(false);
	        setStatusText(Ministeck.getResource("ministeckui_loading_ministeck"));
	        repaint();

		    // The display image's color and sample models are passed to the core. Unlike creation,
		    // no undoable action is recorded here.
		    ministeck.recreateMinisteck(imageDisplay,
		      imageDisplay.getImage().getColorModel(),
		      imageDisplay.getImage().getSampleModel());

			// The normal cursor comes back before the display is refreshed.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    // The result is shown with the same sequence as after creation: set, original image,
		    // init, zoom 2, scale 0.5, step 4.
		    imageDisplay.set(ministeck.getDisplayableImage());
		    imageDisplay.setOrigImage(ministeck.getDisplayableImage());

		    imageDisplay.init();

		    imageDisplay.zoom(2, 2);
		    imageDisplay.setScaleFactor(0.5f);

		    imageDisplay.setTask(4);
		    // initComp(4) runs again, resetting the edit mode and hiding the selection panels.
		    initComp(4);

		    setImageVisible(true);
		    // The old-color box gets the color of the selected piece.
		    setSelectedColor(pieceSelect.getPieceColor());

	        // The selection is left free to move.
	        imageDisplay.getSelectionArea().setFix(false);

		    // Synchronous paint of the left panel.
		    panelLeft.paintComponents(panelLeft.getGraphics());
	    }
	}

	/**
	 * Returns 0 when no ministeck exists or the user answers yes; no gives 1, and closing the
	 * dialog gives -1, both of which callers treat as refusal.
	 */
	private int checkTaskChangeOK() {

		// 0 equals JOptionPane.YES_OPTION, so with no ministeck the result means go ahead.
		int answer = 0;
		if (ministeckCreated) {
			// Asks only while a ministeck exists, using texts from the resource bundle.
			answer = JOptionPane.showConfirmDialog(this, Ministeck.getResource("ministeckui_ask_picimport"), Ministeck.getResource("ministeckui_ask_picimport_title"), JOptionPane.YES_NO_OPTION);
		}
		return answer;
	}

	/**
	 * Builds all menus and links each item to actionPerformed through a command string, which must
	 * match the string tested there exactly or the item does nothing.
	 */
	private void buildMenuBar() {
		// Menu File & Submenu
		menuBar.add(menuFile);

		// Menuitem Open
		menuFile.add(menuFileOpen);
		// Each item is registered with this window as listener and then given its command.
		menuFileOpen.addActionListener(this);
		menuFileOpen.setActionCommand("MinisteckOpen");

		// Menuitem Save
		menuFile.add(menuFileSave);
		menuFileSave.addActionListener(this);
		menuFileSave.setActionCommand("MinisteckSave");

		// Menuitem Save As
		menuFile.add(menuFileSaveAs);
		menuFileSaveAs.addActionListener(this);
		menuFileSaveAs.setActionCommand("MinisteckSaveAs");

		// Submenu Print
		menuFile.addSeparator();
		// Printing is a sub-menu of File with four entries.
		menuFile.add(menuFilePrint);

		// Menuitem Print Normal
		menuFilePrint.add(menuFilePrintNormal);
		menuFilePrintNormal.addActionListener(this);
		menuFilePrintNormal.setActionCommand("PrintNormal");

		// Menuitem Print B/W
		menuFilePrint.add(menuFilePrintBW);
		menuFilePrintBW.addActionListener(this);
		menuFilePrintBW.setActionCommand("PrintBW");

		// Menuitem Print Materiallist
		menuFilePrint.add(menuFilePrintMaterial);
		menuFilePrintMaterial.addActionListener(this);
		menuFilePrintMaterial.setActionCommand("PrintMaterial");

		// Menuitem Print reference
		menuFilePrint.add(menuFilePrintRef);
		menuFilePrintRef.addActionListener(this);
		menuFilePrintRef.setActionCommand("PrintRef");

		// Menuitem Exit
		menuFile.addSeparator();
		// Exit is separated from the other File items.
		menuFile.add(menuExit);
		menuExit.addActionListener(this);
		menuExit.setActionCommand("Exit");

		// Submenu Picture Import
		menuBar.add(menuPicImport);

		// Menuitem Import from Scan
		menuPicImport.add(menuPicImportScan);
		menuPicImportScan.addActionListener(this);
      // The scan and file import items share their commands with the import buttons.
      menuPicImportScan.setActionCommand("ImportScan");

      // Menuitem Import from File
      menuPicImport.add(menuPicImportFile);
      menuPicImportFile.addActionListener(this);
      // File import leads to the chooser with bmp, jpg and png.
      menuPicImportFile.setActionCommand("ImportFile");

      // Menu Size
      menuBar.add(menuSize);

      // Submenu Use Standard Size
      menuSize.add(menuSizeStandard);

      // Menuitem First Standard Size
      menuSizeStandard.add(menuSizeStandard1);
      // Size items send Size1 to Size6, the same commands as the size buttons.
      menuSizeStandard1.addActionListener(this);
      menuSizeStandard1.setActionCommand("Size1");

      // Menuitem Second Standard Size
      menuSizeStandard.add(menuSizeStandard2);
      menuSizeStandard2.addActionListener(this);
      menuSizeStandard2.setActionCommand("Size2");

      // Menuitem Third Standard Size
      menuSizeStandard.add(menuSizeStandard3);
      menuSizeStandard3.addActionListener(this);
      menuSizeStandard3.setActionCommand("Size3");

      // Menuitem Fourth Standard Size
      menuSizeStandard.add(menuSizeStandard4);
      menuSizeStandard4.addActionListener(this);
      menuSizeStandard4.setActionCommand("Size4");

      // Menuitem Fifth Standard Size
      menuSizeStandard.add(menuSizeStandard5);
      menuSizeStandard5.addActionListener(this);
      menuSizeStandard5.setActionCommand("Size5");

      // Menuitem Sixth Standard Size
      menuSizeStandard.add(menuSizeStandard6);
      menuSizeStandard6.addActionListener(this);
      menuSizeStandard6.setActionCommand("Size6");

      // Menuitem Define User Size
      menuSize.add(menuSizeDefUserSize);
		menuSizeDefUserSize.addActionListener(this);
		menuSizeDefUserSize.setActionCommand("DefUserSize");

      // Menuitem Load User Size
      menuSize.add(menuSizeLoadUserSize);
		menuSizeLoadUserSize.addActionListener(this);
		menuSizeLoadUserSize.setActionCommand("LoadUserSize");

      // Menuitem Rotate Size
      menuSize.add(menuSizeRotateSize);
      menuSizeRotateSize.addActionListener(this);
      menuSizeRotateSize.setActionCommand("RotateSize");

		// Menu Palette
		menuBar.add(menuPalette);

		// The palette items are already grouped in the constructor; here they get their listeners
		// and commands.
		menuPalette.add(menuPaletteStandard);
		menuPaletteStandard.addActionListener(this);
		menuPaletteStandard.setActionCommand("PaletteStandard");

		menuPalette.add(menuPaletteBeige);
		menuPaletteBeige.addActionListener(this);
		menuPaletteBeige.setActionCommand("PaletteBeige");

		menuPalette.add(menuPaletteGrau);
		menuPaletteGrau.addActionListener(this);
		menuPaletteGrau.setActionCommand("PaletteGrau");

	    
		// The separator divides the palettes from the filters.
		menuPalette.addSeparator();

		// Filter items, grouped in the constructor.
		menuPalette.add(menuPaletteJarvis);
		menuPaletteJarvis.addActionListener(this);
		menuPaletteJarvis.setActionCommand("PaletteJarvis");
		menuPalette.add(menuPaletteSteinberg);
        menuPaletteSteinberg.addActionListener(this);
		menuPaletteSteinberg.setActionCommand("PaletteSteinberg");
		menuPalette.add(menuPaletteOwn);
		menuPaletteOwn.addActionListener(this);
		menuPaletteOwn.setActionCommand("PaletteOwn");


      // Menu Work
      menuBar.add(menuWork);

      // Menuitem Set New Piece
      menuWork.add(menuWorkSetPiece);
      // Work menu items send the same commands as the buttons in the color panel.
      menuWorkSetPiece.addActionListener(this);
      menuWorkSetPiece.setActionCommand("SetPiece");

      // Menuitem Recolorize Stone
      menuWork.add(menuWorkChangePieceColor);
      menuWorkChangePieceColor.addActionListener(this);
      menuWorkChangePieceColor.setActionCommand("ChangePieceColor");

      // Menuitem Recolorize Area
      menuWork.add(menuWorkChangeAreaColor);
		menuWorkChangeAreaColor.addActionListener(this);
        menuWorkChangeAreaColor.setActionCommand("ChangeAreaColor");

      // Menuitem Change of Old Color
      menuWork.add(menuWorkExchangeAreaColor);
      menuWorkExchangeAreaColor.addActionListener(this);
      menuWorkExchangeAreaColor.setActionCommand("ExchangeAreaColor");

		// Recalculation is set apart from the edit commands.
		menuWork.addSeparator();

      // Menuitem Recalculate Ministeck
      menuWork.add(menuWorkRecalculateMinisteck);
		menuWorkRecalculateMinisteck.addActionListener(this);
		menuWorkRecalculateMinisteck.setActionCommand("RecalculateMinisteck");


      // Menu Picture
      menuBar.add(menuPic);

      // Menuitem Zoom in fast
      menuPic.add(menuPicZoomInFast);
      // Zoom items send the same commands as the zoom buttons.
      menuPicZoomInFast.addActionListener(this);
      menuPicZoomInFast.setActionCommand("ZoomInFast");

      // Menuitem Zoom in slow
      menuPic.add(menuPicZoomInSlow);
      menuPicZoomInSlow.addActionListener(this);
      menuPicZoomInSlow.setActionCommand("ZoomInSlow");

      // Menuitem Zoom out slow
      menuPic.add(menuPicZoomOutSlow);
      menuPicZoomOutSlow.addActionListener(this);
      menuPicZoomOutSlow.setActionCommand("ZoomOutSlow");

      // Menuitem Zoom out fast
      menuPic.add(menuPicZoomOutFast);
      menuPicZoomOutFast.addActionListener(this);
      menuPicZoomOutFast.setActionCommand("ZoomOutFast");

      // Menuitem Create ministeck
      menuPic.add(menuPicMakeMinisteck);
      // This item is enabled only in step 3.
      menuPicMakeMinisteck.addActionListener(this);
      menuPicMakeMinisteck.setActionCommand("MakeMinisteck");


      // Menu Help
      menuBar.add(menuHelp);

		// Menuitem Help
		menuHelp.add(menuHelpHelp);
		// The help item opens general help with step 0.
		menuHelpHelp.addActionListener(this);
		menuHelpHelp.setActionCommand("Help");

      // Menuitem Info
      menuHelp.add(menuHelpInfo);
      menuHelpInfo.addActionListener(this);
      menuHelpInfo.setActionCommand("Info");

      // Installs the finished menu bar on the frame.
      setJMenuBar(menuBar);
	}

	/**
	 * Places the image display in a scroll pane and links the display, the core object and this
	 * window to each other.
	 */
	private void buildImage() {

		Insets insets;
		int orient;
		int fill;

		// Image
		insets = new Insets(1, 1, 1, 1);
		orient = GridBagConstraints.CENTER;
		fill = GridBagConstraints.BOTH;

		// Double buffering on the scroll pane reduces flicker when the image is repainted.
		scrollImage.setDoubleBuffered(true);
		scrollImage.setViewportView(imageDisplay);
		scrollImage.setBorder(new EmptyBorder(1, 1, 1, 1));
		// Each scroll arrow step moves 5 pixels.
		scrollImage.getVerticalScrollBar().setUnitIncrement(5);
		scrollImage.getHorizontalScrollBar().setUnitIncrement(5);
		// The display is not opaque, so the background of the parent shows through where it paints
		// nothing.
		imageDisplay.setOpaque(false);

		// The display handles its own mouse clicks and motion.
		imageDisplay.addMouseListener(imageDisplay);
		imageDisplay.addMouseMotionListener(imageDisplay);
		// The display gets the core object, and the core and display both get this window, so
		// either can call back into its public methods such as initComp or checkUndoButton.
		imageDisplay.setParent(ministeck);
		ministeck.setUI(this);
		imageDisplay.setUI(this);
      // The display starts in step 1.
      imageDisplay.setTask(1);
      imageDisplay.setBackground(Color.white);

      // The scroll pane is the only component in the left panel and fills it.
      GridBagHelper.addToGridBag(scrollImage, panelLeft, 0, 0, orient, fill, insets, 1, 1);
	}

	/**
	 * Puts the three memory labels in a left column and the three value labels in a right column
	 * of the memory panel.
	 */
	private void buildMemory() {

		Insets insets;
		int orient;
		int fill;

		// Memory display
		insets = new Insets(1, 2, 1, 2);
		orient = GridBagConstraints.CENTER;
		fill = GridBagConstraints.BOTH;

		panelMemory.requestFocus();

		// Left Panel
		panelMemoryLeft.setLayout(new GridBagLayout());

      // Rows 0 to 2 hold used, free and total memory in the same order on both sides.
      GridBagHelper.addToGridBag(lblUsedMemory, panelMemoryLeft, 0, 0, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(lblFreeMemory, panelMemoryLeft, 0, 1, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(lblTotalMemory, panelMemoryLeft, 0, 2, orient, fill, insets, 1, 1);

		// Right Panel
		panelMemoryRight.setLayout(new GridBagLayout());
        GridBagHelper.addToGridBag(lblShowUsedMemory, panelMemoryRight, 0, 0, orient, fill, insets, 1, 1);
        GridBagHelper.addToGridBag(lblShowFreeMemory, panelMemoryRight, 0, 1, orient, fill, insets, 1, 1);
        GridBagHelper.addToGridBag(lblShowTotalMemory, panelMemoryRight, 0, 2, orient, fill, insets, 1, 1);
		
		// Memory
      panelMemory.setLayout(new GridBagLayout());
      // Left column in grid cell 0 and right column in cell 1 of the memory panel.
      GridBagHelper.addToGridBag(panelMemoryLeft, panelMemory, 0, 0, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(panelMemoryRight, panelMemory, 1, 0, orient, fill, insets, 1, 1);


	}

	/**
	 * Puts undo and redo in the top row of the zoom panel and the zoom controls below: zoom-in
	 * buttons left, label and field in the middle, zoom-out buttons right.
	 */
	private void buildZoom() {

		Insets insets;
		int orient;
		int fill;

		// Undo and Zoom; Undo
		insets = new Insets(1, 1, 1, 1);
		orient = GridBagConstraints.SOUTH;
		fill = GridBagConstraints.BOTH;

		// The focus request is made before the panel is displayed.
		panelZoomUndo.requestFocus();

		// Undo Panel
		panelZoomUndo.setLayout(new GridBagLayout());

      // Undo in column 0, redo in column 1 of the same row.
      GridBagHelper.addToGridBag(btnZoomUndo, panelZoomUndo, 0, 0, orient, fill, insets, 1, 1);

      panelZoomUndo.setLayout(new GridBagLayout());

      GridBagHelper.addToGridBag(btnZoomRedo, panelZoomUndo, 1, 0, orient, fill, insets, 1, 1);

		// Zoom
		panelZoomZoom.requestFocus();

		// Fast zoom-in above slow zoom-in.
		panelZoomZoomLeft.setLayout(new GridBagLayout());
        GridBagHelper.addToGridBag(btnZoomInFast, panelZoomZoomLeft, 0, 0, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnZoomInSlow, panelZoomZoomLeft, 0, 1, orient, fill, insets, 1, 1);

		// Middle Panel
		panelZoomZoomMiddle.setLayout(new GridBagLayout());
		// The label does not stretch, so it keeps its natural size above the field.
		GridBagHelper.addToGridBag(lblZoom, panelZoomZoomMiddle, 0, 0, orient, GridBagConstraints.NONE, insets, 1, 1);
		GridBagHelper.addToGridBag(numFieldScale, panelZoomZoomMiddle, 0, 1, orient, fill, insets, 1, 1);

		// Right Panel
		panelZoomZoomRight.setLayout(new GridBagLayout());
      GridBagHelper.addToGridBag(btnZoomOutFast, panelZoomZoomRight, 0, 0, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnZoomOutSlow, panelZoomZoomRight, 0, 1, orient, fill, insets, 1, 1);

		insets = new Insets(0, 0, 0, 0);
		// The middle column does not stretch, so the field stays narrow between the buttons.
		GridBagHelper.addToGridBag(panelZoomZoomLeft, panelZoomZoom, 0, 0, orient, fill, insets, 1, 1);
		GridBagHelper.addToGridBag(panelZoomZoomMiddle, panelZoomZoom, 1, 0, orient, GridBagConstraints.NONE, insets, 1, 1);
		GridBagHelper.addToGridBag(panelZoomZoomRight, panelZoomZoom, 2, 0, orient, fill, insets, 1, 1);

		insets = new Insets(0, 0, 0, 0);
		panelZoom.requestFocus();

		// Undo row above the zoom row.
		GridBagHelper.addToGridBag(panelZoomUndo, panelZoom, 0, 0, orient, fill, insets, 1, 1);
		GridBagHelper.addToGridBag(panelZoomZoom, panelZoom, 0, 1, orient, fill, insets, 1, 1);

		// Action listener and tooltips
		btnZoomUndo.addActionListener(this);
		// Buttons get command strings and tool tips from the resource bundle.
		btnZoomUndo.setActionCommand("Undo");
		btnZoomUndo.setToolTipText(Ministeck.getResource("btnZoomUndo"));
		btnZoomRedo.addActionListener(this);
		btnZoomRedo.setActionCommand("Redo");
		btnZoomRedo.setToolTipText(Ministeck.getResource("btnZoomRedo"));

		btnZoomInFast.addActionListener(this);
		btnZoomInFast.setActionCommand("ZoomInFast");
		btnZoomInFast.setToolTipText(Ministeck.getResource("btnZoomInFast"));
		btnZoomOutFast.addActionListener(this);
		btnZoomOutFast.setActionCommand("ZoomOutFast");
		btnZoomOutFast.setToolTipText(Ministeck.getResource("btnZoomOutFast"));

		btnZoomInSlow.addActionListener(this);
		btnZoomInSlow.setActionCommand("ZoomInSlow");
		btnZoomInSlow.setToolTipText(Ministeck.getResource("btnZoomInSlow"));
		btnZoomOutSlow.addActionListener(this);
		btnZoomOutSlow.setActionCommand("ZoomOutSlow");
		btnZoomOutSlow.setToolTipText(Ministeck.getResource("btnZoomOutSlow"));
		// The zoom field registers this window for keys and focus, which lets Enter and leaving
		// the field apply the zoom; the global key dispatcher skips the field for that reason.
		numFieldScale.addKeyListener(this);
		numFieldScale.addFocusListener(this);
		numFieldScale.setToolTipText(Ministeck.getResource("numFieldScale"));

		// Undo and redo are 73 by 22; the zoom buttons are 50 by 22.
		btnZoomUndo.setPreferredSize(new Dimension(73, 22));
		btnZoomRedo.setPreferredSize(new Dimension(73, 22));
		btnZoomOutFast.setPreferredSize(new Dimension(50, 22));
		btnZoomInFast.setPreferredSize(new Dimension(50, 22));
		btnZoomOutSlow.setPreferredSize(new Dimension(50, 22));
		btnZoomInSlow.setPreferredSize(new Dimension(50, 22));

    // Preferred, minimum and maximum size are all 100 by 86, so the layout keeps the zoom panel at
    // that size; repaint subtracts its height when sizing the image.
    Dimension dim = new Dimension(100, 86);
    panelZoom.setPreferredSize(dim);
    panelZoom.setMinimumSize(dim);
    panelZoom.setMaximumSize(dim);
  }

	/**
	 * Shows the logo in the bottom right cell, sized to the icon.
	 */
	private void buildMinisteckPic() {
		Insets insets = new Insets(1, 1, 1, 1);
		int orient = GridBagConstraints.CENTER;
		int fill = GridBagConstraints.NONE;

		panelMinisteckPic.setLayout(new GridBagLayout());

		// Aligns the label to the top left.
		lblMinisteckPic.setAlignmentX(Component.LEFT_ALIGNMENT);
		lblMinisteckPic.setAlignmentY(Component.TOP_ALIGNMENT);
		lblMinisteckPic.setIcon(ministeckIcon);
		// A single space as text keeps the label's text line present.
		lblMinisteckPic.setText(" ");
		GridBagHelper.addToGridBag(lblMinisteckPic, panelMinisteckPic, 0, 0, orient, fill, insets, 1, 1);
		// The preferred size is taken from the icon's width and height.
		lblMinisteckPic.setPreferredSize(new Dimension(ministeckIcon.getIconWidth(), ministeckIcon.getIconHeight()));
	  }

	/**
	 * Builds the status bar as a single bordered label in the status panel.
	 */
	private void buildStatus() {
      Insets insets;
      int orient;
      int fill;

      insets = new Insets(1, 1, 1, 1);
      orient = GridBagConstraints.CENTER;
      fill = GridBagConstraints.HORIZONTAL;

      panelStatus.setLayout(new GridBagLayout());
      // An alignment above 1.0 is outside the usual 0 to 1 range of Swing alignments.
      lblStatus.setAlignmentX(2.0F);
		lblStatus.setAlignmentY(Component.TOP_ALIGNMENT);
		lblStatus.setBorder(new BevelBorder(BevelBorder.LOWERED));
      // A space keeps the label at its full height while there is no status text, like
      // setStatusText does for empty text.
      lblStatus.setText(" ");
      // The horizontal fill stretches the label to the panel width.
      GridBagHelper.addToGridBag(lblStatus, panelStatus, 0, 0, orient, fill, insets, 1, 1);
      // The left panel has no size yet at this point, so the preferred width is 0 and only the
      // height of 25 has an effect; the fill supplies the width.
      lblStatus.setPreferredSize(new Dimension(panelLeft.getWidth(), 25));
  	}

	/**
	 * Builds the import panel: a header and two buttons for scanning and loading a picture.
	 */
	private void buildImportPic() {

		Insets insets;
		int orient;
		int fill;

		// Import pic
		insets = new Insets(1, 1, 3, 1);
		orient = GridBagConstraints.CENTER;
		fill = GridBagConstraints.HORIZONTAL;

		// Header in row 0, scan button in row 1, load button in row 2.
		panelImportPic.setLayout(new GridBagLayout());
		// The header label sits in its own panel so it can have an etched border.
		JPanel panelImportPicHeader = new JPanel();
		panelImportPicHeader.add(lblImportPic);

      GridBagHelper.addToGridBag(panelImportPicHeader, panelImportPic, 0, 0, orient, fill, insets, 1, 1);
      insets = new Insets(1, 1, 1, 1);
      GridBagHelper.addToGridBag(btnImportPicScan, panelImportPic, 0, 1, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnImportPicLoad, panelImportPic, 0, 2, orient, fill, insets, 1, 1);

      // The header font is bold and 3 points larger than the label's default.
      lblImportPic.setFont(new Font(lblImportPic.getFont().getFontName(), Font.BOLD, lblImportPic.getFont().getSize() + 3));
      panelImportPicHeader.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

      // The buttons send ImportScan and ImportFile, the same commands as the import menu items.
      btnImportPicScan.addActionListener(this);
    	btnImportPicScan.setActionCommand("ImportScan");
   		btnImportPicScan.setToolTipText(Ministeck.getResource("btnImportPicScan"));
  		btnImportPicLoad.addActionListener(this);
      btnImportPicLoad.setActionCommand("ImportFile");
    	btnImportPicLoad.setToolTipText(Ministeck.getResource("btnImportPicLoad"));
  }

   /**
    * Builds the size panel: six standard size buttons, user size buttons, the rotate button and
    * the make-ministeck button.
    */
   private void buildSizes() {
      Insets insets;
      int orient;
      int fill;

      insets = new Insets(1, 1, 1, 1);
      orient = GridBagConstraints.CENTER;
      fill = GridBagConstraints.BOTH;

      // The six buttons form a grid of two columns and three rows, rows 1 to 3.
      panelSizeButtons.setLayout(new GridBagLayout());

      // Size1 left and Size2 right in the first row; the next rows follow the same pattern.
      GridBagHelper.addToGridBag(btnSize1, panelSizeButtons, 0, 1, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnSize2, panelSizeButtons, 1, 1, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnSize3, panelSizeButtons, 0, 2, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnSize4, panelSizeButtons, 1, 2, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnSize5, panelSizeButtons, 0, 3, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnSize6, panelSizeButtons, 1, 3, orient, fill, insets, 1, 1);

      // Define and load size
      panelSize.setLayout(new GridBagLayout());
      // The header gets 3 pixels above and 10 below to set it apart from the buttons.
      insets = new Insets(3, 1, 10, 1);
      
      JPanel panelSizeHeader = new JPanel();
      panelSizeHeader.add(lblSize);
      // Header in row 0, standard size title in row 1, button grid in row 2.
      GridBagHelper.addToGridBag(panelSizeHeader, panelSize, 0, 0, orient, fill, insets, 1, 1);

      insets = new Insets(1, 1, 1, 1);
      JPanel panelSizeStandardHeader = new JPanel();
      panelSizeStandardHeader.add(lblStandardSize);
      GridBagHelper.addToGridBag(panelSizeStandardHeader, panelSize, 0, 1, orient, fill, insets, 1, 1);
      // The button grid is placed as one cell of the size panel.
      GridBagHelper.addToGridBag(panelSizeButtons, panelSize, 0, 2, orient, fill, insets, 1, 1);
      JPanel panelSizeUSerHeader = new JPanel();
      panelSizeUSerHeader.add(lblUserSize);
      GridBagHelper.addToGridBag(panelSizeUSerHeader, panelSize, 0, 3, orient, fill, insets, 1, 1);
      // Define user size in row 4, load user size in row 5.
      GridBagHelper.addToGridBag(btnDefUserSize, panelSize, 0, 4, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnLoadUserSize, panelSize, 0, 5, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnLoadUserSize, panelSize, 0, 5, orient, fill, insets, 1, 1);

      // Rotate size
      insets = new Insets(5, 1, 5, 1);
      // Empty labels with a raised border serve as separator lines above rotate and above
      // make-ministeck.
      JLabel lblSeparate1 = new JLabel("");
      lblSeparate1.setBorder(new BevelBorder(BevelBorder.RAISED));

      // Separator in row 7, rotate button in row 8.
      GridBagHelper.addToGridBag(lblSeparate1, panelSize, 0, 7, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnRotateSize, panelSize, 0, 8, orient, fill, insets, 1, 1);
      
      // Make ministeck
      insets = new Insets(5, 1, 5, 1);
      JLabel lblSeparate2 = new JLabel("");
      lblSeparate2.setBorder(new BevelBorder(BevelBorder.RAISED));
      // Separator in row 9, make-ministeck button in row 10.
      GridBagHelper.addToGridBag(lblSeparate2, panelSize, 0, 9, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnMinisteck, panelSize, 0, 10, orient, fill, insets, 1, 1);
      
      // Size
      insets = new Insets(5, 1, 5, 1);
      // Header bold and 3 points larger; the two section titles bold at normal size.
      lblSize.setFont(new Font(lblSize.getFont().getFontName(), Font.BOLD, lblSize.getFont().getSize() + 3));
      panelSizeHeader.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      lblStandardSize.setFont(
          new Font(lblStandardSize.getFont().getFontName(), Font.BOLD, lblStandardSize.getFont().getSize()));
      lblUserSize.setFont(new Font(lblUserSize.getFont().getFontName(), Font.BOLD, lblUserSize.getFont().getSize()));

      // Size buttons
      btnSize1.addActionListener(this);
      // Each size button sends its own command, and all share one tool tip.
      btnSize1.setActionCommand("Size1");
      btnSize1.setToolTipText(Ministeck.getResource("btnSize"));
      btnSize2.addActionListener(this);
      btnSize2.setActionCommand("Size2");
      btnSize2.setToolTipText(Ministeck.getResource("btnSize"));
      btnSize3.addActionListener(this);
      btnSize3.setActionCommand("Size3");
      btnSize3.setToolTipText(Ministeck.getResource("btnSize"));
      btnSize4.addActionListener(this);
      btnSize4.setActionCommand("Size4");
      btnSize4.setToolTipText(Ministeck.getResource("btnSize"));
      btnSize5.addActionListener(this);
      btnSize5.setActionCommand("Size5");
      btnSize5.setToolTipText(Ministeck.getResource("btnSize"));
      btnSize6.addActionListener(this);
      btnSize6.setActionCommand("Size6");
      btnSize6.setToolTipText(Ministeck.getResource("btnSize"));

      // User size buttons send the same commands as the Size menu items.
      btnDefUserSize.addActionListener(this);
      btnDefUserSize.setActionCommand("DefUserSize");
      btnDefUserSize.setToolTipText(Ministeck.getResource("btnDefUserSize"));
      btnLoadUserSize.addActionListener(this);
      btnLoadUserSize.setActionCommand("LoadUserSize");
      btnLoadUserSize.setToolTipText(Ministeck.getResource("btnLoadUserSize"));

      btnRotateSize.addActionListener(this);
    	btnRotateSize.setActionCommand("RotateSize");
    	btnRotateSize.setToolTipText(Ministeck.getResource("btnRotateSize"));
      // This button is visible only in step 3.
      btnMinisteck.addActionListener(this);
      // Sends the same command as the Picture menu item and the toolbar create button.
      btnMinisteck.setActionCommand("MakeMinisteck");
      btnMinisteck.setToolTipText(Ministeck.getResource("btnMinisteck"));
	}

    /**
     * Builds the color panel: header, five edit buttons and the selection block below them.
     */
    private void buildColor(){
      Insets insets;
      int orient;
      int fill;

      insets = new Insets(1, 1, 5, 1);
      orient = GridBagConstraints.CENTER;
      fill = GridBagConstraints.BOTH;

      panelColor.setLayout(new GridBagLayout());
      JPanel panelColorHeader = new JPanel();
      panelColorHeader.add(lblColor);
      // All rows span two grid columns.
      GridBagHelper.addToGridBag(panelColorHeader, panelColor, 0, 0, orient, fill, insets, 1, 1, 2, 1);
      

      insets = new Insets(1, 1, 1, 1);
      fill = GridBagConstraints.HORIZONTAL;

      // Set piece, piece color, area color, exchange and recalculate in rows 1 to 5.
      GridBagHelper.addToGridBag(btnSetPiece, panelColor, 0, 1, orient, fill, insets, 1, 1, 2, 1);
      GridBagHelper.addToGridBag(btnChangePieceColor, panelColor, 0, 2, orient, fill, insets, 1, 1, 2, 1);
      GridBagHelper.addToGridBag(btnChangeAreaColor, panelColor, 0, 3, orient, fill, insets, 1, 1, 2, 1);
      GridBagHelper.addToGridBag(btnExchangeAreaColor, panelColor, 0, 4, orient, fill, insets, 1, 1, 2, 1);
      GridBagHelper.addToGridBag(btnRecalculateMinisteck, panelColor, 0, 5, orient, fill, insets, 1, 1, 2, 1);

      insets = new Insets(5, 1, 5, 1);
      // The selection block is built first and then placed in row 6.
      buildColorSelects();
      // Each edit command later shows the parts of this block it needs.
      GridBagHelper.addToGridBag(panelColorSelects, panelColor, 0, 6, orient, fill, insets, 1, 1, 2, 1);

      lblColor.setFont(new Font(lblColor.getFont().getFontName(), Font.BOLD, lblColor.getFont().getSize() + 3));
      panelColorHeader.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      
      // Buttons send the same commands as the Work menu.
      btnSetPiece.addActionListener(this);
      btnSetPiece.setActionCommand("SetPiece");
      btnSetPiece.setToolTipText(Ministeck.getResource("btnSetPiece"));
      btnChangePieceColor.addActionListener(this);
      btnChangePieceColor.setActionCommand("ChangePieceColor");
      btnChangePieceColor.setToolTipText(Ministeck.getResource("btnChangePieceColor"));
      btnChangeAreaColor.addActionListener(this);
      btnChangeAreaColor.setActionCommand("ChangeAreaColor");
      btnChangeAreaColor.setToolTipText(Ministeck.getResource("btnChangeAreaColor"));

      btnExchangeAreaColor.addActionListener(this);
      btnExchangeAreaColor.setActionCommand("ExchangeAreaColor");
      btnExchangeAreaColor.setToolTipText(Ministeck.getResource("btnExchangeAreaColor"));
      btnRecalculateMinisteck.addActionListener(this);
      btnRecalculateMinisteck.setActionCommand("RecalculateMinisteck");
      btnRecalculateMinisteck.setToolTipText(Ministeck.getResource("btnRecalculateMinisteck"));
	}

	/**
	 * Builds the selection block: from and to labels, old and new color boxes, the piece selector
	 * and the two pipette buttons.
	 */
	private void buildColorSelects() {
      Insets insets;
      int orient;
      int fill;

      insets = new Insets(1, 3, 3, 3);
		orient = GridBagConstraints.CENTER;
		fill = GridBagConstraints.BOTH;

		// Raised border around the block.
		panelColorSelects.setLayout(new GridBagLayout());
		panelColorSelects.setBorder(new BevelBorder(BevelBorder.RAISED));

      // Labels in row 0, above the color boxes.
      GridBagHelper.addToGridBag(lblColorVon, panelColorSelects, 0, 0, orient, fill, insets, 50, 100, 1, 1);
      GridBagHelper.addToGridBag(lblColorNach, panelColorSelects, 1, 0, orient, fill, insets, 50, 100, 1, 1);

      // color and pipette old color
      GridBagHelper.addToGridBag(colorSelectOld, panelColorSelects, 0, 1, orient, fill, insets, 50, 100, 1, 1);

      // Each color box handles its own mouse clicks.
      colorSelectOld.addMouseListener(colorSelectOld);

      // color and pipette new color
      GridBagHelper.addToGridBag(colorSelectNew, panelColorSelects, 1, 1, orient, fill, insets, 50, 100, 1, 1);

      // The new-color box sits beside the old one, in column 1.
      colorSelectNew.addMouseListener(colorSelectNew);

      // color and pipette for piece
      GridBagHelper.addToGridBag(pieceSelect, panelColorSelects, 2, 1, orient, fill, insets, 50, 100, 1, 1);

      // The piece selector sits in column 2 and handles its own mouse clicks.
      pieceSelect.addMouseListener(pieceSelect);
      // The piece selector listens to the old-color box, so choosing a color there reaches it.
      colorSelectOld.addColorSelectListener(pieceSelect);
      
	  fill = GridBagConstraints.BOTH;
      // Pipette buttons in row 2, each below its color box.
      GridBagHelper.addToGridBag(btnPipetteOld, panelColorSelects, 0, 2, orient, fill, insets, 50, 100, 1, 1);
      GridBagHelper.addToGridBag(btnPipetteNew, panelColorSelects, 1, 2, orient, fill, insets, 50, 100, 1, 1);

      // ToolTips
      colorSelectOld.setToolTipText(Ministeck.getResource("colorSelectOld"));
      colorSelectNew.setToolTipText(Ministeck.getResource("colorSelectNew"));

      // Both pipettes report through this window, which keeps their states and the edit mode in
      // step.
      btnPipetteOld.addActionListener(this);
      btnPipetteOld.setActionCommand("PipetteOld");
      btnPipetteOld.setToolTipText(Ministeck.getResource("btnPipetteOld"));
      btnPipetteNew.addActionListener(this);
      btnPipetteNew.setActionCommand("PipetteNew");
    	btnPipetteNew.setToolTipText(Ministeck.getResource("btnPipetteNew"));
  }

  /**
   * Builds the output panel: header and four print buttons.
   */
  private void buildOutput() {
    Insets insets;
    int orient;
    int fill;

      insets = new Insets(1, 1, 5, 1);
      orient = GridBagConstraints.CENTER;
      fill = GridBagConstraints.HORIZONTAL;

      panelOutput.setLayout(new GridBagLayout());
      JPanel panelOutputHeader = new JPanel();
      panelOutputHeader.add(lblOutput);

      // Header in row 0, print buttons in rows 1 to 4.
      GridBagHelper.addToGridBag(panelOutputHeader, panelOutput, 0, 0, orient, fill, insets, 1, 1);
      insets = new Insets(1, 1, 1, 1);
      // Normal, black and white, material and reference print, in that order.
      GridBagHelper.addToGridBag(btnPrintNormal, panelOutput, 0, 1, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnPrintBW, panelOutput, 0, 2, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnPrintMaterial, panelOutput, 0, 3, orient, fill, insets, 1, 1);
      GridBagHelper.addToGridBag(btnPrintRef, panelOutput, 0, 4, orient, fill, insets, 1, 1);

      // Header bold and 3 points larger.
      lblOutput.setFont(new Font(lblOutput.getFont().getFontName(), Font.BOLD, lblOutput.getFont().getSize() + 3));
    panelOutputHeader.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    // Buttons send the same commands as the Print sub-menu.
    btnPrintNormal.addActionListener(this);
      btnPrintNormal.setActionCommand("PrintNormal");
      btnPrintNormal.setToolTipText(Ministeck.getResource("btnPrintNormal"));
      btnPrintBW.addActionListener(this);
      btnPrintBW.setActionCommand("PrintBW");
      btnPrintBW.setToolTipText(Ministeck.getResource("btnPrintBW"));
      btnPrintMaterial.addActionListener(this);
      btnPrintMaterial.setActionCommand("PrintMaterial");
      btnPrintMaterial.setToolTipText(Ministeck.getResource("btnPrintMaterial"));
      btnPrintRef.addActionListener(this);
      btnPrintRef.setActionCommand("PrintRef");
    btnPrintRef.setToolTipText(Ministeck.getResource("btnPrintRef"));
  }

  /**
   * Builds the four step panels, stacks them in one command panel and puts the zoom panel at the
   * bottom of the right side; initComp controls which step panel is visible.
   */
  private void buildCommands() {
    Insets insets;
    int orient;
    int fill;

    // Different parting panels

    // Panel: Import picture
    buildImportPic();

    // Size panel second.
    buildSizes();

    // Color panel third; it also builds the selection block.
    buildColor();

    // Output panel fourth.
    buildOutput();

    // The zoom panel is built here and placed below the commands.
    buildZoom();

    // -------------------
    // Finishing touches for the right panel
    // -------------------

    // Panels of right panel
    insets = new Insets(1, 1, 3, 1);
    // Top left anchoring, so hidden panels leave no gap at the top.
    orient = GridBagConstraints.NORTHWEST;
    fill = GridBagConstraints.HORIZONTAL;

    // Import, size, color and output in rows 0 to 3 of one panel.
    JPanel panelCommands = new JPanel();
    panelCommands.setLayout(new GridBagLayout());

    // Each step panel gets its own row, so showing one at a time keeps them in order.
    GridBagHelper.addToGridBag(panelImportPic, panelCommands, 0, 0, orient);
    GridBagHelper.addToGridBag(panelSize, panelCommands, 0, 1, orient);
    GridBagHelper.addToGridBag(panelColor, panelCommands, 0, 2, orient);
    GridBagHelper.addToGridBag(panelOutput, panelCommands, 0, 3, orient);

    // The command panel takes the top of the right panel with most of the weight.
    GridBagHelper.addToGridBag(panelCommands, panelRight, 0, 0, orient, fill, insets, 100, 80);

    // Zoom panel at the bottom of the right panel
    insets = new Insets(1, 1, 3, 1);
    orient = GridBagConstraints.SOUTH;
    // The zoom panel is anchored at the bottom with a small weight.
    GridBagHelper.addToGridBag(panelZoom, panelRight, 0, 1, orient, fill, insets, 100, 5);
  }

  /**
   * Builds the toolbar with five buttons in one row, one for each step.
   */
  private void buildToolBar() {
    Insets insets;
    int orient;
    int fill;

    // Main layout
    insets = new Insets(1, 1, 1, 1);
    orient = GridBagConstraints.NORTHWEST;
    fill = GridBagConstraints.NONE;

    // Buttons in columns 0 to 4 of row 0.
    panelToolBar.setLayout(new GridBagLayout());
    GridBagHelper.addToGridBag(btnToolImportPic, panelToolBar, 0, 0, orient, fill, insets, 1, 1);
    GridBagHelper.addToGridBag(btnToolSize, panelToolBar, 1, 0, orient, fill, insets, 1, 1);
    GridBagHelper.addToGridBag(btnToolMinisteck, panelToolBar, 2, 0, orient, fill, insets, 1, 1);
    GridBagHelper.addToGridBag(btnToolColor, panelToolBar, 3, 0, orient, fill, insets, 1, 1);
    GridBagHelper.addToGridBag(btnToolPrint, panelToolBar, 4, 0, orient, fill, insets, 1, 1);

    // Import sends Task1, which may ask before discarding a ministeck.
    btnToolImportPic.addActionListener(this);
    btnToolImportPic.setActionCommand("Task1");
    btnToolImportPic.setToolTipText(Ministeck.getResource("btnToolImportPic"));
    btnToolSize.addActionListener(this);
    btnToolSize.setActionCommand("Task2");
    btnToolSize.setToolTipText(Ministeck.getResource("btnToolSize"));
    // The create button sends MakeMinisteck directly, so it creates the ministeck instead of just
    // entering step 3.
    btnToolMinisteck.addActionListener(this);
    btnToolMinisteck.setActionCommand("MakeMinisteck");
    btnToolMinisteck.setToolTipText(Ministeck.getResource("btnToolMinisteck"));

    btnToolColor.addActionListener(this);
    // Edit sends Task4.
    btnToolColor.setActionCommand("Task4");
    btnToolColor.setToolTipText(Ministeck.getResource("btnToolColor"));
    // Print sends Task5, which enters step 5 without printing.
    btnToolPrint.addActionListener(this);
    btnToolPrint.setActionCommand("Task5");
    btnToolPrint.setToolTipText(Ministeck.getResource("btnToolPrint"));
  }

  /** <p>Sets the visibility of the image component in the upper left
   * of the window. This component has to be
   * inactive for some time during calculation
   * processes, because else there are
   * automatic repaints of the image, that
   * disturb the program.</p>
   * @param visible Value true switches the
   * visibility of the image on,
   * false off.
   */
  public void setImageVisible(boolean visible) {
    // Hides or shows the display, then asks for a repaint.
    imageDisplay.setVisible(visible);
    imageDisplay.repaint();
  }

  /** <p>Sets the text in the status bar to String
   * text. If String is empty, " " is
   * inserted to avoid an
   * inadvertent height change.</p>
   * @param text String
   */
  public void setStatusText(String text) {
    // The text must not be null, since its length is read here.
    if (text.length() > 0) {
      lblStatus.setText(text);
    } else {
      // An empty text is replaced by a space so the label keeps its height.
      lblStatus.setText(" ");
		}
		// Paints the label at once, so the text shows even when a long task runs on the event
		// thread right after.
		lblStatus.paintImmediately(lblStatus.getX(), lblStatus.getY(), lblStatus.getWidth(), lblStatus.getHeight());
	}

  /** <p>Switches both pipettes off, if a pipette is active.</p>
   */
  public void disablePipette() {
    // Acts only while a pipette mode is active, that is above 10: 13 goes back to 3. A mode of 10
    // or less is left alone.
    if (getColorWork() > 10) {
          setColorWork(getColorWork() - 10);
		// Normal cursor back and both pipette buttons released.
		imageDisplay.setCursor(Cursor.getDefaultCursor());
		btnPipetteOld.setSelected(false);
		btnPipetteNew.setSelected(false);
		}
	}

  /**
   * Reads lastDir from the properties file, which is looked up relative to the working directory.
   */
  private void loadProps() {
    // The stream is closed by try with resources, also when reading fails.
    try (FileInputStream fis=new FileInputStream(MinisteckUI.propFile)) {
		  Properties props=new Properties();
		  props.load(fis);
            // lastDir stays null when the key is missing, and the file choosers then open in their
            // own default directory.
            lastDir=(String)props.get("lastDir");
        }
        catch (FileNotFoundException e) {
        // A missing file only prints a message; lastDir stays null.
        System.out.println("Couldn't find property-file '"+MinisteckUI.propFile+"'");
		}
        catch (Exception e) {
			e.printStackTrace(System.out);
        }
    // The size comes from the field values, 800 by 600, whether or not the file was read.
    setSize(lastWidth, lastHeight);
    }

	/**
	 * Writes the properties file, creating or overwriting it in the working directory.
	 */
	private void saveProps() {
		// The stream is closed by try with resources.
		try (FileOutputStream fos=new FileOutputStream(MinisteckUI.propFile)) {
		  Properties props=new Properties();
            // Only the last directory is stored, once a file dialog has set one. Window position
            // and size are not written.
            if (lastDir != null)
                props.put("lastDir",lastDir);
		  // The text inits is written as the header comment of the file.
		  props.store(fos,"inits");
        }
        catch (FileNotFoundException e) {
		  // Failure to open the file only prints a message; the program goes on to exit.
		  System.out.println("Couldn't save property-file '"+MinisteckUI.propFile+"'");
        }
        catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Shuts down in a fixed order: hide the window, save the properties, release the frame and
	 * exit the virtual machine.
	 */
	protected void end() {
		setVisible(false);
		// The save runs before exit, so lastDir is written even though the program ends right
		// after.
		saveProps();
		dispose();
		// Exits with status 0, ending the whole program, not only this window.
		System.exit(0);
	}


	/**
	 * Public entry that shows a new picture and moves to area selection, the same steps as a file
	 * import but with a fixed selection.
	 */
	public void setImageWork(TiledImage image) {
        imageDisplay.set(image);
        imageDisplay.setOrigImage(image);
        imageDisplay.init();
		  // initComp(2) clears the created flag and enables the size controls.
		  initComp(2);
        // The selection is fixed after initComp has run.
        imageDisplay.getSelectionArea().setFix(true);
    }

	/**
	 * Public entry that shows the core's current ministeck with the same steps as after creation.
	 */
	public void setMinisteckWork() {
		  imageDisplay.set(ministeck.getDisplayableImage());
		  imageDisplay.setOrigImage(ministeck.getDisplayableImage());

		  imageDisplay.init();

		  // Zoom 2, then scale 0.5, as in the other ministeck display paths.
		  imageDisplay.zoom(2, 2);
		  imageDisplay.setScaleFactor(0.5f);

		  imageDisplay.setTask(4);
		  // Step 4 marks the ministeck as created.
		  initComp(4);

		  // The selection is not fixed in editing.
		  imageDisplay.getSelectionArea().setFix(false);
		  panelLeft.paintComponents(panelLeft.getGraphics());

	}

	/**
	 * Enables undo and redo from the state of the current panel's undo list.
	 */
	public void checkUndoButton() {
        // With no ministeck panel yet, both buttons are disabled.
        if (ministeck.getMinisteckPanel() != null) {
            // Undo is enabled only when the list can undo.
            if (ministeck.getMinisteckPanel().undoList.canUndo()) {
                btnZoomUndo.setEnabled(true);
            } else {
                btnZoomUndo.setEnabled(false);
            }
            // Redo is enabled only when the list can redo.
            if (ministeck.getMinisteckPanel().undoList.canRedo()) {
                btnZoomRedo.setEnabled(true);
            } else {
                btnZoomRedo.setEnabled(false);
            }
        } else {
            // No panel: both buttons off.
            btnZoomUndo.setEnabled(false);
            btnZoomRedo.setEnabled(false);
        }
    }
}
