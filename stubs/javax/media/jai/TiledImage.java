/*
 * Stand-in for Java Advanced Imaging (JAI), which no package registry serves. Own code on
 * java.awt.image with only the members this program calls; see README.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/** A writable image that can be drawn into. */
public class TiledImage extends PlanarImage {

    /** A new image of the given bounds, its pixels laid out like sampleModel. */
    public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset,
                      int tileGridYOffset, SampleModel sampleModel, ColorModel colorModel) {
        super(new BufferedImage(colorModel,
                                Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height), null),
                                colorModel.isAlphaPremultiplied(), null), minX, minY);
    }

    /** Shares the pixels of source when shared is true, else copies them. */
    public TiledImage(RenderedImage source, boolean shared) {
        super(pixelsOf(source, shared), source.getMinX(), source.getMinY());
    }

    /** A copy of source. */
    public TiledImage(RenderedImage source, int tileWidth, int tileHeight) {
        // The tile sizes are ignored, giving one tile, where JAI tiles the copy at that size.
        this(source, false);
    }

    /** Draws in image coordinates. */
    public Graphics2D createGraphics() {
        Graphics2D g = image.createGraphics();
        g.translate(-minX, -minY);
        return g;
    }
}
