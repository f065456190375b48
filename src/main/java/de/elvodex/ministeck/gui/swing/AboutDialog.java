/*
 * Shows a fixed-size, non-resizable dialog with an HTML page loaded from a file whose path comes
 * from the program's resources, and opens activated links outside the dialog. The constructor
 * positions the dialog, builds the editor and scroll pane, then loads the page and makes itself
 * visible, so creating an instance is enough to show it. Link clicks flow from the editor's
 * listener through jEditorPaneHyperlinkUpdate into hyperlinkUpdate, which either lets the HTML
 * document handle frame targets or passes the URL to BrowserControl.
 */
package de.elvodex.ministeck.gui.swing;

import de.elvodex.ministeck.Ministeck;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Diese Dialogbox zeigt die "About"-Datei als HTML an.
 * Links werden im Browser geöffnet.
 */
public class AboutDialog extends JDialog
{
    public static final int DIAG_WIDTH = 450;
    public static final int DIAG_HEIGHT = 450;
    private JPanel panelMain = new JPanel();
    private JEditorPane jEditorPane;
    private JScrollPane scrollPane = new JScrollPane(
    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private File about;
    
    
    
    /** Creates the about dialog centered on the parent frame */
    public AboutDialog(JFrame parent) {
        // Positioning needs only the parent's bounds and the size constants, so it can run before
        // any component exists; a null parent fails here.
        centerOnParent(parent);
        initComponents();
        // Loading has to come after initComponents because it fills the editor created there; the
        // resource value is used as a file path, so a relative path resolves against the working
        // directory.
        about = new File(Ministeck.getResource("aboutfile"));
        try {
            jEditorPane.setPage(about.toURL());
        } catch (IOException e) {
            // A missing or unreadable file leaves the dialog open with a short fallback text
            // instead of failing.
            System.out.println(e);
            jEditorPane.setText("Abouttext not found.");
        }
        setTitle(Ministeck.getResource("about_dialog_title"));
        setSize(new Dimension(DIAG_WIDTH, DIAG_HEIGHT));
        // The dialog appears as soon as it is constructed.
        setVisible(true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() 
    {
        jEditorPane = new JEditorPane();
        getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER));
        
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        jEditorPane.setEditable(false);
        jEditorPane.setPreferredSize(new Dimension(DIAG_WIDTH, DIAG_HEIGHT));
        jEditorPane.setContentType("text/html");
        jEditorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                jEditorPaneHyperlinkUpdate(evt);
            }
        });
        
        jEditorPane.setEditable(false);
        // The scroll pane is smaller than the dialog (435 by 400 for 450 by 450) so that it, plus
        // the 5-pixel insets, fits inside the fixed dialog size.
        scrollPane.setPreferredSize(new Dimension(DIAG_WIDTH-15, DIAG_HEIGHT-50));
        scrollPane.setViewportView(jEditorPane);
        Insets insets = new Insets(5,5,5,5);
        int orient = GridBagConstraints.CENTER;
        int fill = GridBagConstraints.BOTH;
        
        panelMain.setLayout(new GridBagLayout());
        GridBagHelper.addToGridBag(scrollPane, panelMain, 0, 0,orient, fill, insets);
        getContentPane().add(panelMain);
        
    }
    
    private void jEditorPaneHyperlinkUpdate(HyperlinkEvent evt)
    {
        hyperlinkUpdate(evt);
    }
    
    /** Called when the window is closing; does nothing */
    final void exitForm(WindowEvent evt) {
    }
    
    /** Handles activated hyperlinks */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // The field is replaced by the editor that fired the event, so the document lookup
            // below uses the pane the link belongs to.
            jEditorPane = (JEditorPane)e.getSource();
            if (e instanceof HTMLFrameHyperlinkEvent) {
                HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
                HTMLDocument doc = (HTMLDocument)jEditorPane.getDocument();
                doc.processHTMLFrameHyperlinkEvent(evt);
            } else {
                // Every other activated link goes to BrowserControl; any error, including a link
                // without a URL, is only printed, and the dialog stays open.
                try {
                    BrowserControl.displayURL(e.getURL().toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Places the dialog in the middle of the parent frame.
     */
    private void centerOnParent(JFrame parent) {
        // Example: a parent at x 100 with width 800 gives 100 + 400 - 225 = 275; a parent smaller
        // than the dialog can yield a position left of or above it.
        int x = parent.getX() + parent.getWidth()/2 - DIAG_WIDTH/2;
        int y = parent.getY() + parent.getHeight()/2 - DIAG_HEIGHT/2;
        setLocation(x,y);
    } // centerOnParent()
    
} // AboutDialog-Klasse
