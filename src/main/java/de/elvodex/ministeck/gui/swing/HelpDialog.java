/*
 * Shows a fixed-size, non-resizable dialog placed over its parent frame, which loads an HTML help
 * page into a read-only editor pane inside a scroll pane. The constructor builds the components
 * first, then picks the page path from resources by task number and loads it. If loading fails, a
 * short text message is shown instead. Activated links in the page go through the pane's listener
 * to hyperlinkUpdate, which shows the link target in the same pane.
 */
package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.Ministeck;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpDialog extends JDialog {
	public static final int DIAG_WIDTH = 600;

	public static final int DIAG_HEIGHT = 400;

	private JPanel panelMain = new JPanel();

	private JEditorPane jEditorPane;

	private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	private File helpFile;

	/**
	 * Shows a dialog with the help page selected by the given task.
	 */
	public HelpDialog(JFrame parent, int task) {
	    // Placed before sizing, using half of DIAG_WIDTH and DIAG_HEIGHT; the parent must not be
	    // null.
	    centerOnParent(parent);
	    initComponents();
	    // Tasks 1 to 5 pick the resources "helpfile1" to "helpfile5"; any other value, such as 0
	    // or 7, falls back to "helpfile". The resource value is used as a file path.
	    switch (task) {
	    case 1: {
		    helpFile = new File(Ministeck.getResource("helpfile1"));
		    break;
	    }
	    case 2: {
		    helpFile = new File(Ministeck.getResource("helpfile2"));
		    break;
	    }
	    case 3: {
		    helpFile = new File(Ministeck.getResource("helpfile3"));
		    break;
	    }
	    case 4: {
		    helpFile = new File(Ministeck.getResource("helpfile4"));
		    break;
	    }
	    case 5: {
		    helpFile = new File(Ministeck.getResource("helpfile5"));
		    break;
	    }
	    default: {
		    helpFile = new File(Ministeck.getResource("helpfile"));
		    break;
	    }
	    }
	    try {
		    // On an IOException the error is printed and the pane shows a plain message, so the
		    // dialog still opens.
		    jEditorPane.setPage(helpFile.toURL());
	    } catch (IOException e) {
		    System.out.println(e);
	            jEditorPane.setText("Helptext not found.");
	        }
	    this.setTitle(Ministeck.getResource("help_dialog_title"));
	    // Centering already used these same constants, so for a parent at 100,50 of size 800x600
	    // the dialog sits at 200,150 and its middle matches the parent's middle.
	    this.setSize(new Dimension(DIAG_WIDTH, DIAG_HEIGHT));
	    this.setVisible(true);
    }

	private void initComponents() {
	        jEditorPane = new javax.swing.JEditorPane();
	
	        //
	        // Main Dialog window
	        //
	        getContentPane().setLayout(new java.awt.FlowLayout(FlowLayout.CENTER));
	        this.setResizable(false);
	        addWindowListener(new java.awt.event.WindowAdapter() {
	            public void windowClosing(java.awt.event.WindowEvent evt) {
	                exitForm(evt);
	            }
	        });
	
	        //
	        // EditorPane
	        //
	        jEditorPane.setEditable(false);
	        // This fixed 600x400 view is larger than the 585x350 scroll pane set below, so the
	        // scroll bars can appear.
	        jEditorPane.setPreferredSize(new Dimension(DIAG_WIDTH, DIAG_HEIGHT));
	        jEditorPane.setContentType("text/html");
	        jEditorPane.addHyperlinkListener(new HyperlinkListener() {
	            public void hyperlinkUpdate(HyperlinkEvent evt) {
	                jEditorPaneHyperlinkUpdate(evt);
	            }
	        });
	        jEditorPane.setEditable(false);
	        
	        //
	        // Scrollpane
	        //
	        this.scrollPane.setPreferredSize(new Dimension(DIAG_WIDTH - 15, DIAG_HEIGHT - 50));
	        this.scrollPane.setViewportView(this.jEditorPane);
	
	        //
	        // Main Panel
	        //
	        Insets insets = new Insets(5, 5, 5, 5);
	        int orient = GridBagConstraints.CENTER;
	        int fill = GridBagConstraints.BOTH;
	        this.panelMain.setLayout(new GridBagLayout());
	        // The scroll pane sits alone in cell 0,0, filling both directions with 5 pixels of
	        // inset on each side.
	        GridBagHelper.addToGridBag(this.scrollPane, this.panelMain, 0, 0, orient, fill, insets);
	
	        this.getContentPane().add(this.panelMain);
	    }

	private void jEditorPaneHyperlinkUpdate(HyperlinkEvent evt) {
	        this.hyperlinkUpdate(evt);
	    }

	/** Wird beim Schließen des Fensters aufgerufen. */
	final void exitForm(java.awt.event.WindowEvent evt) {
	    }

	/** Callback für Links in der HTML Seite. */
	public void hyperlinkUpdate(HyperlinkEvent e) {
	        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	            // Only this dialog's pane registers the listener, so the source is the same pane
	            // the field already holds.
	            this.jEditorPane = (JEditorPane) e.getSource();
	            // Frame link events are handed to the HTMLDocument, which loads the target into
	            // the named frame rather than replacing the whole page.
	            if (e instanceof HTMLFrameHyperlinkEvent) {
	                HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;
	                HTMLDocument doc = (HTMLDocument) this.jEditorPane.getDocument();
	                doc.processHTMLFrameHyperlinkEvent(evt);
	            } else {
	                try {
	                    this.jEditorPane.setPage(e.getURL());
	                } catch (Throwable t) {
	                    t.printStackTrace();
	                    this.jEditorPane.setText("Helptext not found.");
	                }
	            }
	        }
	    }

	/** Positioniert das Dialog aufs Hauptfenster. */
	private void centerOnParent(JFrame parent) {
	    // For a parent at 0,0 of size 1000x800, x = 0 + 500 - 300 = 200 and y = 0 + 400 - 200 =
	    // 200.
	    int x = parent.getX() + parent.getWidth() / 2 - DIAG_WIDTH / 2;
	    int y = parent.getY() + parent.getHeight() / 2 - DIAG_HEIGHT / 2;
	    this.setLocation(x, y);
	}

}
