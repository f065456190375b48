/*
 * Stand-in for Java Advanced Imaging (JAI), which no package registry serves. Own code on
 * java.awt.image with only the members this program calls; see README.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/** The result of JAI.create, computed at once. */
public class RenderedOp extends PlanarImage {

    RenderedOp(BufferedImage image, int minX, int minY) {
        super(image, minX, minY);
    }

    public PlanarImage getRendering() {
        return this;
    }

    /**
     * Returns this, where JAI renders the node anew.
     */
    public PlanarImage getNewRendering() {
        return this;
    }
}
