/*
 * Shows an error in its own frame: a header as the title, a short description in a bordered panel,
 * and a details and an OK button beneath it. The full message sits in a wrapped, scrolling text
 * area that joins the layout only when the details button is pressed, and the same button removes
 * it again, switching its label and action command each time. OK and the window's close box end
 * the same way, by hiding and disposing the frame.
 */
package de.elvodex.ministeck.gui.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.SoftBevelBorder;

/**
 * Dient zur Anzeige einer Fehlermeldung.
 *
 */
public class ErrorMessageDialog extends JFrame implements ActionListener
{
    JPanel _panel = new JPanel(new GridBagLayout());
    JLabel _error = new JLabel();
    JTextArea _detail;
    JButton _detailButton = new JButton("<< Details");
    JButton _okButton = new JButton("OK");
    JPanel _errorLP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel _detailLP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JScrollPane _scroll;
    
    public ErrorMessageDialog(String aHeader, String aShortDescription, String aFullErrorMessage)
    {
        // OK reaches this listener too, so both ways of closing release the frame.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                ErrorMessageDialog.this.setVisible(false);
                ErrorMessageDialog.this.dispose();
            }
        });
        
        setTitle(aHeader);
        _error.setText(aShortDescription);
        _errorLP.add(_error);
        _errorLP.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        _errorLP.setMinimumSize(new Dimension(100,50));
        _errorLP.setPreferredSize(new Dimension(300,50));
        addToGridBag(_errorLP,_panel,1,1);
        displayButtons();
        // Word wrapping breaks long lines inside the 300-pixel-wide scroll pane.
        _detail = new JTextArea(aFullErrorMessage);
        _detail.setLineWrap(true);
        _detail.setWrapStyleWord(true);
        _detailLP.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        _detailLP.setMinimumSize(new Dimension(100,100));
        _detailLP.setPreferredSize(new Dimension(300,150));
        // The scroll pane is put into _detailLP here but is not shown until actionPerformed adds
        // it to the main panel in row 3.
        _scroll = new JScrollPane(_detail);
        _scroll.setPreferredSize(new Dimension(300,100));
        _detailLP.add(_scroll);
        getContentPane().add(_panel);
        // pack sizes the frame to the short message and the buttons only, since the details are
        // not yet in the panel.
        pack();
        validate();
        setVisible(true);
    }
    
    private void displayButtons()
    {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        _detailButton.setActionCommand("detail");
        _okButton.setActionCommand("ok");
        
        _detailButton.addActionListener(this);
        _okButton.addActionListener(this);
        
        buttonPanel.add(_detailButton);
        buttonPanel.add(_okButton);
        
        addToGridBag(buttonPanel, _panel, 1, 2);
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        // The button's action command carries the toggle state: "detail" shows the text, "hide"
        // removes it, and each branch swaps the command so the next press does the opposite.
        if (ae.getActionCommand().equals("detail")) {
            addToGridBag(_scroll, _panel, 1, 3);
            _detailButton.setText(">> Hide Details");
            _detailButton.setActionCommand("hide");
            // revalidate and pack together rebuild the layout and resize the frame to fit the
            // added row.
            _panel.revalidate();
            pack();
        } else if (ae.getActionCommand().equals("hide")) {
            _panel.remove(_scroll);
            _detailButton.setText("<< Details");
            _detailButton.setActionCommand("detail");
            _panel.revalidate();
            pack();
        } else if (ae.getActionCommand().equals("ok")) {
            dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING)); 
        }
    }

    /**
     * Adds a component to the panel's grid bag layout at the given cell.
     */
    private void addToGridBag(Component component, JPanel panel, int x, int y)
    {
        // Unlike GridBagHelper's four-argument form, this fills horizontally, so the rows stretch
        // to a common width.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5,5,5,5);
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(component, constraints);
    }
    
}
