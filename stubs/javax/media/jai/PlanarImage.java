/*
 * Stand-in for Java Advanced Imaging (JAI), which no package registry serves. Own code on
 * java.awt.image with only the members this program calls; see README.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * An image whose pixels lie in one BufferedImage (raster origin 0,0) and whose bounds start at
 * (minX, minY), so that crop, translate and scale can keep or move image coordinates.
 */
public abstract class PlanarImage implements RenderedImage {

    BufferedImage image;
    int minX;
    int minY;

    PlanarImage(BufferedImage image, int minX, int minY) {
        this.image = image;
        this.minX = minX;
        this.minY = minY;
    }

    /** Returns the pixels of src in a BufferedImage, sharing them when asked and possible. */
    static BufferedImage pixelsOf(RenderedImage src, boolean shared) {
        if (src instanceof PlanarImage) {
            src = ((PlanarImage) src).image;
        }
        if (shared && src instanceof BufferedImage) {
            return (BufferedImage) src;
        }
        ColorModel cm = src.getColorModel();
        WritableRaster copy = src.copyData(null).createWritableTranslatedChild(0, 0);
        return new BufferedImage(cm, copy, cm.isAlphaPremultiplied(), null);
    }

    public int getWidth() { return image.getWidth(); }
    public int getHeight() { return image.getHeight(); }
    public int getMinX() { return minX; }
    public int getMinY() { return minY; }
    public ColorModel getColorModel() { return image.getColorModel(); }
    public SampleModel getSampleModel() { return image.getSampleModel(); }
    public int getTileWidth() { return getWidth(); }
    public int getTileHeight() { return getHeight(); }

    /** The pixels, without the image's position. */
    public BufferedImage getAsBufferedImage() {
        // These are the shared pixels, so drawing on them changes this image; JAI returns a copy
        // instead.
        return image;
    }

    /** Nothing to release: the pixels stay usable for whoever still shows them. */
    public void dispose() {
    }

    // The rest of RenderedImage: one tile covering the whole image.
    public Vector<RenderedImage> getSources() { return null; }
    public Object getProperty(String name) { return Image.UndefinedProperty; }
    public String[] getPropertyNames() { return null; }
    public int getNumXTiles() { return 1; }
    public int getNumYTiles() { return 1; }
    public int getMinTileX() { return 0; }
    public int getMinTileY() { return 0; }
    public int getTileGridXOffset() { return minX; }
    public int getTileGridYOffset() { return minY; }

    public Raster getTile(int tileX, int tileY) {
        return image.getRaster().createTranslatedChild(minX, minY);
    }

    public Raster getData() {
        return image.getData().createTranslatedChild(minX, minY);
    }

    public Raster getData(Rectangle rect) {
        return image.getData(new Rectangle(rect.x - minX, rect.y - minY, rect.width, rect.height))
            .createTranslatedChild(rect.x, rect.y);
    }

    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) {
            return image.copyData(null).createWritableTranslatedChild(minX, minY);
        }
        image.copyData(raster.createWritableTranslatedChild(raster.getMinX() - minX, raster.getMinY() - minY));
        return raster;
    }
}
