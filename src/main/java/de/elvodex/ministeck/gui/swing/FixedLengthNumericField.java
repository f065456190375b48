package de.elvodex.ministeck.gui.swing;

import javax.swing.JTextField;

/**
 * A numeric input field that has a fixed maximum length.
 * The field is backed by an instance of the FixedLengthNumericDocument class.
 */
public class FixedLengthNumericField extends JTextField
{
    /**
     * Creates a new FixedLengthNumericField with no initial content.
     * @param aLength the maximum number of allowed input characters
     */
    public FixedLengthNumericField(int aLength) {
        // A null text means the field starts empty.
        this(null, aLength);
    }
    
    /**
     * Creates a new FixedLengthNumericField with an initial content.
     * @param aText the initial content of the input field
     * @param aLength the maximum number of allowed input characters
     */
    public FixedLengthNumericField(String aText, int aLength) {
        // aLength sets both the document's character limit and the visible column count.
        super(new FixedLengthNumericDocument(aLength), aText, aLength);
    }
    
    /**
     * Convenience method that returns the positive or negative integer represented
     * by the content of the text field.
     * @return the numeric content as an integer. OBS! Returns 0 if content is not an integer.
     */
    public int getIntValue()
    {
        int value = 0;
        try {
            // An empty field or a value beyond the int range throws; the trace is printed and 0 is
            // returned, indistinguishable from a typed 0.
            value = Integer.parseInt(getText());
        } catch (Exception e) {
            System.out.println("FixedLengthNumericField::getIntValue(): " + e.toString());
            e.printStackTrace(System.out);
        }
        return value;
    }
    
    /**
     * Convenience method that returns the positive or negative float represented
     * by the content of the text field.
     * @return the numeric content as a float. OBS! Returns 0 if content is not a float.
     */
    public float getFloatValue()
    {
        float value = 0;
        try {
            // Typed input cannot contain a dot because the document rejects it, so typed values
            // here are whole numbers.
            value = Float.valueOf(getText()).floatValue();
        } catch (Exception e) {
            System.out.println("FixedLengthNumericField::getFloatValue(): " + e.toString());
            e.printStackTrace(System.out);
        }
        return value;
    }
}
