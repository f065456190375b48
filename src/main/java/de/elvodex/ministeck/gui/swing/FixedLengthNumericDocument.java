package de.elvodex.ministeck.gui.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A javax.swing.text.Document representing a fixed length numeric input field.<br>
 * This class can be used to limit any JTextComponent to a fixed length number
 * as input through inspection and acceptance of input characters on an actually maximum length.
 */
public class FixedLengthNumericDocument extends PlainDocument
{
    private int maxLength;
    
    /**
     * Constructor.
     * @param aMaxLength The maximum number of characters that are allowed.
     */
    public FixedLengthNumericDocument(int aMaxLength) {
        super();
        maxLength = aMaxLength;
    }
    
    /**
     * A method that is called whenever a character is inserted in a JTextComponent attached
     * to this document. It prevents the character from being inserted either because it is
     * not numeric or because the maximum length is already reached.
     * @param anOffset the position an offset into the Document to insert the character.
     * @param aString the character to insert (if it is a digit)
     * @param anAttrSet the attributes of the inserted content
     */
    public void insertString(int anOffset, String aString, AttributeSet anAttrSet) throws BadLocationException
    {
        // The combined length is checked, so a paste that would exceed the limit is rejected
        // whole; e.g. max 3 with "12" present rejects "34".
        if ((getLength() + aString.length()) > maxLength) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // The text as it would read after the insertion must be a number. parseLong accepts a
        // leading sign, so "-5" passes at the start but not between digits, while a lone "-" or a
        // value beyond the long range is rejected. An empty string skips the check.
        try {
            // don't check for empty strings!
            if (!aString.equals("")) Long.parseLong(getText(0, anOffset) + aString + getText(anOffset, getLength() - anOffset));
        } catch (NumberFormatException e) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Reached only when both checks pass.
        super.insertString(anOffset, aString, anAttrSet);
    }
}
