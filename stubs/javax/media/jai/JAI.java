/*
 * Stand-in for Java Advanced Imaging (JAI), which no package registry serves. Own code on
 * java.awt.image with only the members this program calls; see README.
 */
package javax.media.jai;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

/**
 * The operations this program uses, each computed at once:
 * "scale" (x and y factor, x and y translation, nearest neighbour) multiplies the bounds,
 * "crop" (x, y, width, height) keeps the source's coordinates,
 * "translate" (x and y offset) moves them,
 * "overlay" lays the second source over the first at the second's own position.
 */
public final class JAI {

    private JAI() {
    }

    public static RenderedOp create(String operation, ParameterBlock pb) {
        return create(operation, pb, null);
    }

    public static RenderedOp create(String operation, RenderedImage source0, RenderedImage source1) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(source0);
        pb.addSource(source1);
        return create(operation, pb, null);
    }

    public static RenderedOp create(String operation, ParameterBlock pb, RenderingHints hints) {
        RenderedImage source = (RenderedImage) pb.getSource(0);
        BufferedImage pixels = PlanarImage.pixelsOf(source, true);
        int minX = source.getMinX();
        int minY = source.getMinY();
        if (operation.equals("scale")) {
            float xScale = pb.getFloatParameter(0);
            float yScale = pb.getFloatParameter(1);
            float xTrans = pb.getFloatParameter(2);
            float yTrans = pb.getFloatParameter(3);
            int x1 = Math.round(minX * xScale + xTrans);
            int y1 = Math.round(minY * yScale + yTrans);
            int x2 = Math.round((minX + pixels.getWidth()) * xScale + xTrans);
            int y2 = Math.round((minY + pixels.getHeight()) * yScale + yTrans);
            BufferedImage dest = new BufferedImage(pixels.getColorModel(),
                pixels.getRaster().createCompatibleWritableRaster(x2 - x1, y2 - y1),
                pixels.isAlphaPremultiplied(), null);
            Graphics2D g = dest.createGraphics();
            g.setComposite(AlphaComposite.Src);
            // Always nearest neighbour: the interpolation in the block and the hints are ignored,
            // while JAI uses the ones given.
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g.drawImage(pixels, new AffineTransform(xScale, 0, 0, yScale,
                minX * xScale + xTrans - x1, minY * yScale + yTrans - y1), null);
            g.dispose();
            return new RenderedOp(dest, x1, y1);
        }
        if (operation.equals("crop")) {
            int x = Math.round(pb.getFloatParameter(0));
            int y = Math.round(pb.getFloatParameter(1));
            int w = Math.round(pb.getFloatParameter(2));
            int h = Math.round(pb.getFloatParameter(3));
            return new RenderedOp(pixels.getSubimage(x - minX, y - minY, w, h), x, y);
        }
        if (operation.equals("translate")) {
            // Offsets are rounded to whole pixels, where JAI interpolates fractional ones.
            return new RenderedOp(pixels, minX + Math.round(pb.getFloatParameter(0)),
                                  minY + Math.round(pb.getFloatParameter(1)));
        }
        if (operation.equals("overlay")) {
            RenderedImage top = (RenderedImage) pb.getSource(1);
            BufferedImage dest = PlanarImage.pixelsOf(source, false);
            dest.getRaster().setRect(top.getMinX() - minX, top.getMinY() - minY,
                                     PlanarImage.pixelsOf(top, true).getRaster());
            return new RenderedOp(dest, minX, minY);
        }
        throw new IllegalArgumentException("operation not supported: " + operation);
    }
}
