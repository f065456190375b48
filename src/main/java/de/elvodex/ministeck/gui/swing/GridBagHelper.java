package de.elvodex.ministeck.gui.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Helper to add components into respective GridBag layouts.
 */
public class GridBagHelper
{
    /**
     * Add a component to a GridBagLayout. The GridBagLayout instance is retrieved from the panel passed into the method.
     * The method requires the component, the panel and the non-negative x and y coordinates that are used with the GridBagConstraints
     * object that hold the information about the added component.
     * The anchor and fill is set to GridBagConstraints.WEST and GridBagConstraints.NONE, respectively.
     */
    public static void addToGridBag(Component aComponent, JPanel aPanel, int x, int y)
    {
        // Defaults: WEST anchor, no fill, 5 px insets on every side, weight 0 and a 1 x 1 span.
        addToGridBag(aComponent,aPanel,x,y,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,5));
    }
    
    /**
     * Like the method above, but with the given anchor orientation. Fill is GridBagConstraints.NONE.
     */
    public static void addToGridBag(Component aComponent, JPanel aPanel, int x, int y, int anOrientation)
    {
        addToGridBag(aComponent,aPanel,x,y,anOrientation,GridBagConstraints.NONE,new Insets(5,5,5,5));
    }
    
    public static void addToGridBag(Component aComponent, JPanel aPanel, int x, int y, int anOrientation, int aFill, Insets anInsetsObject)
    {
        // Fresh constraints for each call, so settings never carry over between components.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = anOrientation;
        constraints.insets = anInsetsObject;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.fill = aFill;
        aPanel.add(aComponent, constraints);
    }
    
    
    /**
     * The weights are ints, though GridBagConstraints holds doubles. A weight of 0 gives the
     * component no share of spare space.
     */
    public static void addToGridBag(Component aComponent, JPanel aPanel, int x, int y, int anOrientation, int aFill, Insets anInsetsObject, int aWeightX, int aWeightY, int aGridWidth, int aGridHeight)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = anOrientation;
        constraints.insets = anInsetsObject;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.fill = aFill;
        constraints.weightx = aWeightX;
        constraints.weighty = aWeightY;
        constraints.gridwidth = aGridWidth;
        constraints.gridheight = aGridHeight;
        aPanel.add(aComponent, constraints);
    }


    /**
     * Helper method for more complex grid bag insertions... Just provide the weightx and weighty
     * Always WEST and NONE ...
     */
    public static void addToGridBag(Component aComponent, JPanel aPanel, int x, int y, int aWeightX, int aWeightY)
    {
        // Weight-only variant: WEST anchor, no fill, 5 px insets, 1 x 1 span.
        addToGridBag(aComponent,aPanel,x,y,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,5),aWeightX,aWeightY,1,1);
    }
    
/**
 * Helper method for more complex grid bag insertions... Just provide the orientation, weightx and weighty
 * Always NONE ...
 */
    public static void addToGridBag(Component aComponent, JPanel aPanel, int x, int y, int anOrientation, int aWeightX, int aWeightY)
    {
        // Like the weight-only variant, but with the caller's anchor.
        addToGridBag(aComponent,aPanel,x,y,anOrientation,GridBagConstraints.NONE,new Insets(5,5,5,5),aWeightX,aWeightY,1,1);
    }   
    
/**
 * Helper method for more complex grid bag insertions... Grid width and height are always 1.
 */
    public static void addToGridBag(Component aComponent, JPanel aPanel, int x, int y, int anOrientation, int aFill, Insets anInsetsObject, int aWeightX, int aWeightY)
    {
        // The span is fixed at one cell in each direction.
        addToGridBag(aComponent,aPanel,x,y,anOrientation,aFill,anInsetsObject,aWeightX,aWeightY,1,1);
    }     
    
}
